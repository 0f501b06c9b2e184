package com.brinefen.studyapps.studyappslib.studyappsconstants.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable per-quiz summary. writeToParcel and the Parcel constructor must read and write the
 * same types in the same order: long, int, String, int, int, int, String, String.
 */
public class StudyAppsQuizDataIndex implements Parcelable {

    private long quizId;
    private int totalCount;
    private String title;
    private int answeredCount;
    int correctCount;
    private String summary;
    /**
     * lastIndex has no setter. It is set through the full constructor, a parcel, or direct access
     * from within the package.
     */
    int lastIndex;
    private String notes;

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public long getQuizId() {
        return this.quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setAnsweredCount(int answeredCount) {
        this.answeredCount = answeredCount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public String getTitle() {
        return title;
    }

    public int getAnsweredCount() {
        return answeredCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Leaves all counts at 0 and all strings null.
     */
    public StudyAppsQuizDataIndex() {
    }

    /**
     * The argument order differs from the field order: lastIndex comes before summary.
     * answeredCount, correctCount and lastIndex are adjacent ints, so swapping them still
     * compiles.
     */
    public StudyAppsQuizDataIndex(long quizId, int totalCount, String title, int answeredCount, int correctCount, int lastIndex, String summary, String notes) {
        this.quizId = quizId;
        this.totalCount = totalCount;
        this.title = title;
        this.answeredCount = answeredCount;
        this.correctCount = correctCount;
        this.lastIndex = lastIndex;
        this.summary = summary;
        this.notes = notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.quizId);
        dest.writeInt(this.totalCount);
        dest.writeString(this.title);
        dest.writeInt(this.answeredCount);
        dest.writeInt(this.correctCount);
        dest.writeInt(this.lastIndex);
        dest.writeString(this.summary);
        dest.writeString(this.notes);
    }

    protected StudyAppsQuizDataIndex(Parcel in) {
        this.quizId = in.readLong();
        this.totalCount = in.readInt();
        this.title = in.readString();
        this.answeredCount = in.readInt();
        this.correctCount = in.readInt();
        this.lastIndex = in.readInt();
        this.summary = in.readString();
        this.notes = in.readString();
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
