/*
 * Holds one common-problem entry and carries it between Android components as a Parcelable. An
 * entry has a title, content, link, ordering and language values, plus a list of sub-entries.
 * writeToParcel and the Parcel constructor must write and read the fields in the same order:
 * language_code, link, sort_index, title, content, is_top, then subs. Reordering one side alone
 * shifts every later read. CREATOR is what the framework calls to rebuild instances.
 */
package com.eltavel.fitup.setup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 常见问题
 */
public class CommonProblemBean implements Parcelable {
    private int language_code;
    private String link;
    private int sort_index;
    private String title;//标题
    private String content;
    private int is_top;
    private List<CommonProblemSubsBean> subs;//次级问题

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

    public List<CommonProblemSubsBean> getSubs() {
        return subs;
    }

    public void setSubs(List<CommonProblemSubsBean> subs) {
        this.subs = subs;
    }

    /**
     * Reads in the exact order writeToParcel writes. Sub-entries are rebuilt through
     * CommonProblemSubsBean.CREATOR, so that class must also keep its own write and read order
     * matched.
     */
    protected CommonProblemBean(Parcel in) {
        language_code = in.readInt();
        link = in.readString();
        sort_index = in.readInt();
        title = in.readString();
        content = in.readString();
        is_top = in.readInt();
        subs = in.createTypedArrayList(CommonProblemSubsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(language_code);
        dest.writeString(link);
        dest.writeInt(sort_index);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(is_top);
        // A null subs list is written as a length of -1 and comes back as null, not as an empty
        // list.
        dest.writeTypedList(subs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonProblemBean> CREATOR = new Creator<CommonProblemBean>() {
        @Override
        public CommonProblemBean createFromParcel(Parcel in) {
            return new CommonProblemBean(in);
        }

        @Override
        public CommonProblemBean[] newArray(int size) {
            return new CommonProblemBean[size];
        }
    };
}
