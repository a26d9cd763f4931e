/*
 * Pairs a top-level CommonProblemBean with a list of further CommonProblemBean entries and passes
 * the pair through a Parcel. The question is written with writeParcelable, which records its class
 * name so readParcelable can find its CREATOR through the given class loader. The list is written
 * as a typed list and read back through CommonProblemBean.CREATOR.
 */
package com.eltavel.fitup.setup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommonProblemListBean implements Parcelable {

    private CommonProblemBean question;
    private List<CommonProblemBean> subs;

    public CommonProblemListBean() {
    }

    public CommonProblemListBean(CommonProblemBean question, List<CommonProblemBean> subs) {
        this.question = question;
        this.subs = subs;
    }

    /**
     * Read order must match writeToParcel: question first, then subs.
     */
    protected CommonProblemListBean(Parcel in) {
        question = in.readParcelable(CommonProblemBean.class.getClassLoader());
        subs = in.createTypedArrayList(CommonProblemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(question, flags);
        dest.writeTypedList(subs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonProblemListBean> CREATOR = new Creator<CommonProblemListBean>() {
        @Override
        public CommonProblemListBean createFromParcel(Parcel in) {
            return new CommonProblemListBean(in);
        }

        @Override
        public CommonProblemListBean[] newArray(int size) {
            return new CommonProblemListBean[size];
        }
    };

    public CommonProblemBean getQuestion() {
        return question;
    }

    public void setQuestion(CommonProblemBean question) {
        this.question = question;
    }

    public List<CommonProblemBean> getSubs() {
        return subs;
    }

    public void setSubs(List<CommonProblemBean> subs) {
        this.subs = subs;
    }

    @Override
    public String toString() {
        // CommonProblemBean does not override toString, so the question and each list element
        // print as the default class name and hash code.
        return "CommonProblemListBean{" +
                "question=" + question +
                ", subs=" + subs +
                '}';
    }
}
