package com.brinefen.studyapps.studyappslib.studyappsconstants.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds up to two 1-based answer selections in selections, where 0 marks an empty slot.
 */
public class StudyAppsQuizScoreItem implements Parcelable {
    private final long userId;
    private String userName;
    private long timestamp;
    private String quizTitle;
    private float percent;
    private String note;
    private final String quizCode;
    private int correctCount;
    /**
     * selectAnswer keeps the slots packed, so slot 1 is nonzero only when slot 0 is.
     */
    private int[] selections = {0, 0};
    private int attempt;

    public StudyAppsQuizScoreItem(long userId, String userName, long timestamp, String quizTitle, String quizCode, int selection, float percent, int attempt, String note) {
        this.userId = userId;
        this.userName = userName;
        this.timestamp = timestamp;
        this.quizTitle = quizTitle;
        this.quizCode = quizCode;
        this.selections[0] = selection;
        this.percent = percent;
        this.attempt = attempt;
        this.note = note;
    }

    /**
     * This constructor sets attempt to -1 and leaves note null.
     */
    public StudyAppsQuizScoreItem(long userId, String userName, long timestamp, String quizTitle, float percent, String quizCode) {
        this.userId = userId;
        this.userName = userName;
        this.timestamp = timestamp;
        this.quizTitle = quizTitle;
        this.quizCode = quizCode;
        this.selections[0] = 0;
        this.percent = percent;
        this.attempt = -1;
    }

    @Override
    public String toString() {
        // Returns a fixed tag, not the field values.
        return "quizscore";
    }

    /**
     * Single-answer toggle on slot 0. An index outside 1..itemCount returns 0 and changes nothing.
     * Picking the current answer clears it and returns that answer. Any other pick replaces it and
     * returns the previous answer, or 0 if there was none.
     */
    public int toggleAnswer(int itemCount, int index) {
        if (index > itemCount || index < 1) {
            return 0;
        } else if (this.selections[0] == index) {
            this.selections[0] = 0;
            return index;
        } else {
            int prevSelection = this.selections[0];
            this.selections[0] = index;
            return prevSelection;
        }
    }

    /**
     * Return codes: -1 for an index out of range. 0 when the first answer is stored. The index
     * when an answer is deselected. first*10+second when a second answer is added, so 2 then 4
     * gives 24. The negated pair when a third pick replaces both, so -24, leaving {pick, 0}. The
     * pair encoding is only unambiguous for answers 1 to 9.
     */
    public int selectAnswer(int itemCount, int index) {
        if (index > itemCount || index < 1) {
            return -1;
        }
        int returnVal;
        switch (getSelectedCount()) {
            case 0: {
                this.selections[0] = index;
                returnVal = 0;
                break;
            }
            case 1: {
                if (this.selections[0] == index) {
                    this.selections[0] = 0;
                    returnVal = index;
                } else {
                    this.selections[1] = index;
                    returnVal = this.selections[0] * 10 + this.selections[1];
                }

                break;
            }
            case 2: {
                if (this.selections[0] == index) {
                    this.selections[0] = this.selections[1];
                    this.selections[1] = 0;
                } else if (this.selections[1] == index) {
                    this.selections[1] = 0;
                } else {
                    returnVal = (this.selections[0] * 10 + this.selections[1]) * -1;
                    this.selections[0] = index;
                    this.selections[1] = 0;
                    return returnVal;
                }
                returnVal = index;
                break;
            }
            // getSelectedCount only returns 0, 1 or 2, so this branch is not reached.
            default:
                returnVal = -1;
                break;
        }
        return returnVal;
    }

    public int getSelectedCount() {
        return ((selections[0] > 0) ? 1 : 0) + ((selections[1] > 0) ? 1 : 0);
    }

    public int[] getSelections() {
        return this.selections;
    }

    /**
     * Gives "3" for one answer and "2,4" for two.
     */
    public String formatAnswer() {
        if (selections[1] == 0) {
            return String.valueOf(selections[0]);
        } else {
            return selections[0] + "," + selections[1];
        }
    }

    public int getAttempt() {
        return attempt;
    }

    public String getUserName() {
        return userName;
    }

    public float getPercent() {
        return percent;
    }

    public String getQuizCode() {
        return quizCode;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setQuizTitle(String quizTitle) {
        this.quizTitle = quizTitle;
    }

    public void setQuestionIdx(String questionIdx) {
        this.userName = questionIdx;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeLong(this.timestamp);
        dest.writeString(this.quizTitle);
        dest.writeString(this.quizCode);
        dest.writeIntArray(this.selections);
        dest.writeInt(this.correctCount);
        dest.writeFloat(this.percent);
        dest.writeInt(this.attempt);
        dest.writeString(this.note);
    }

    protected StudyAppsQuizScoreItem(Parcel in) {
        this.userId = in.readLong();
        this.userName = in.readString();
        this.timestamp = in.readLong();
        this.quizTitle = in.readString();
        this.quizCode = in.readString();
        // Replaces the default {0, 0} array with the array read from the parcel.
        this.selections = in.createIntArray();
        this.correctCount = in.readInt();
        this.percent = in.readFloat();
        this.attempt = in.readInt();
        this.note = in.readString();
    }

    public static final Parcelable.Creator<StudyAppsQuizScoreItem> CREATOR = new Parcelable.Creator<StudyAppsQuizScoreItem>() {
        @Override
        public StudyAppsQuizScoreItem createFromParcel(Parcel source) {
            return new StudyAppsQuizScoreItem(source);
        }

        @Override
        public StudyAppsQuizScoreItem[] newArray(int size) {
            return new StudyAppsQuizScoreItem[size];
        }
    };
}
