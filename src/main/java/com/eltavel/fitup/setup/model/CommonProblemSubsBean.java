/*
 * Holds one sub-entry of a common problem and parcels it, so CommonProblemBean can carry a list of
 * them. It has the same title, content, link, ordering and language fields as CommonProblemBean
 * but no nested list. The Parcel constructor and writeToParcel share one field order, which
 * differs from the declaration order; only the parcel order matters.
 */
package com.eltavel.fitup.setup.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonProblemSubsBean implements Parcelable {

    private String content;
    private int is_top;//是否置顶
    private int language_code;
    private String link;
    private int sort_index;
    private String title;

    /**
     * Leaves the strings null and the ints at 0 until the setters fill them.
     */
    public CommonProblemSubsBean() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getLanguage_code() {
        return language_code;
    }

    public void setLanguage_code(int language_code) {
        this.language_code = language_code;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSort_index() {
        return sort_index;
    }

    public void setSort_index(int sort_index) {
        this.sort_index = sort_index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Must read in the same order writeToParcel writes, since a Parcel carries no field names; a
     * mismatch would assign values to the wrong fields.
     */
    protected CommonProblemSubsBean(Parcel in) {
        language_code = in.readInt();
        link = in.readString();
        sort_index = in.readInt();
        title = in.readString();
        content = in.readString();
        is_top = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(language_code);
        dest.writeString(link);
        dest.writeInt(sort_index);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(is_top);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CommonProblemBean's Parcel constructor uses this creator to rebuild its subs list.
     */
    public static final Creator<CommonProblemSubsBean> CREATOR = new Creator<CommonProblemSubsBean>() {
        @Override
        public CommonProblemSubsBean createFromParcel(Parcel in) {
            return new CommonProblemSubsBean(in);
        }

        @Override
        public CommonProblemSubsBean[] newArray(int size) {
            return new CommonProblemSubsBean[size];
        }
    };

}
