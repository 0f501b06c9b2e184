package com.brinefen.studyapps.studyappslib.studyappsconstants.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable per-question summary. writeToParcel and the Parcel constructor must read and write the
 * same types in the same order: long, int, String, int, int, int, String, String.
 */
public class StudyAppsQuizDataIndex implements Parcelable {

    private long rowId;
    private int questionNo;
    private String questionIdx;
    private int subject;
    int questionType;
    private String tag;
    /**
     * noHtmlMode has no setter. It is set through the full constructor, a parcel, or direct access
     * from within the package.
     */
    int noHtmlMode;
    private String correctAnswer;

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public long getRowId() {
        return this.rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setQuestionIdx(String questionIdx) {
        this.questionIdx = questionIdx;
    }

    public int getNoHtmlMode() {
        return noHtmlMode;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }

    public String getCorrectAnswer() {
        return this.correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getQuestionIdx() {
        return questionIdx;
    }

    public int getSubject() {
        return subject;
    }

    public int getQuestionNo() {
        return questionNo;
    }

    /**
     * Leaves all counts at 0 and all strings null.
     */
    public StudyAppsQuizDataIndex() {
    }

    /**
     * The argument order differs from the field order: noHtmlMode comes before tag.
     * subject, questionType and noHtmlMode are adjacent ints, so swapping them still
     * compiles.
     */
    public StudyAppsQuizDataIndex(long rowId, int questionNo, String questionIdx, int subject, int questionType, int noHtmlMode, String tag, String correctAnswer) {
        this.rowId = rowId;
        this.questionNo = questionNo;
        this.questionIdx = questionIdx;
        this.subject = subject;
        this.questionType = questionType;
        this.noHtmlMode = noHtmlMode;
        this.tag = tag;
        this.correctAnswer = correctAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rowId);
        dest.writeInt(this.questionNo);
        dest.writeString(this.questionIdx);
        dest.writeInt(this.subject);
        dest.writeInt(this.questionType);
        dest.writeInt(this.noHtmlMode);
        dest.writeString(this.tag);
        dest.writeString(this.correctAnswer);
    }

    protected StudyAppsQuizDataIndex(Parcel in) {
        this.rowId = in.readLong();
        this.questionNo = in.readInt();
        this.questionIdx = in.readString();
        this.subject = in.readInt();
        this.questionType = in.readInt();
        this.noHtmlMode = in.readInt();
        this.tag = in.readString();
        this.correctAnswer = in.readString();
    }

    public static final Parcelable.Creator<StudyAppsQuizDataIndex> CREATOR = new Parcelable.Creator<StudyAppsQuizDataIndex>() {
        @Override
        public StudyAppsQuizDataIndex createFromParcel(Parcel source) {
            return new StudyAppsQuizDataIndex(source);
        }

        @Override
        public StudyAppsQuizDataIndex[] newArray(int size) {
            return new StudyAppsQuizDataIndex[size];
        }
    };
}
