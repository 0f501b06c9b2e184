/*
 * Tracks one answered question in a score list: its ids, correct answer, score, result and up to
 * two chosen answer numbers, and parcels all of it. The selections array is the shared state:
 * toggleAnswer picks a single answer in slot 0 only, selectAnswer picks up to two across both
 * slots, and getSelectedCount, formatAnswer and getSelections read it back.
 */
package com.brinefen.studyapps.studyappslib.studyappsconstants.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyAppsQuizScoreItem implements Parcelable {
    private final long rowId;
    private String questionIdx;
    private long listId;
    private String tag;
    private float questionScore;
    private String date;
    private final String correctAnswer;
    private int questionType;
    /**
     * Holds 1-based answer numbers, with 0 meaning empty; selectAnswer keeps slot 0 filled before
     * slot 1.
     */
    private int[] selections = {0, 0};
    private int result;

    /**
     * Neither constructor sets questionType, so it stays 0 until setQuestionType is called.
     */
    public StudyAppsQuizScoreItem(long rowId, String questionIdx, long listId, String tag, String correctAnswer, int selection, float questionScore, int result, String date) {
        this.rowId = rowId;
        this.questionIdx = questionIdx;
        this.listId = listId;
        this.tag = tag;
        this.correctAnswer = correctAnswer;
        this.selections[0] = selection;
        this.questionScore = questionScore;
        this.result = result;
        this.date = date;
    }

    /**
     * This constructor sets result to -1 and leaves date null.
     */
    public StudyAppsQuizScoreItem(long rowId, String questionIdx, long listId, String tag, float questionScore, String correctAnswer) {
        this.rowId = rowId;
        this.questionIdx = questionIdx;
        this.listId = listId;
        this.tag = tag;
        this.correctAnswer = correctAnswer;
        this.selections[0] = 0;
        this.questionScore = questionScore;
        this.result = -1;
    }

    @Override
    public String toString() {
        return "quizscore";
    }

    /**
     * Returns 0 for an index outside 1..itemCount and leaves the state unchanged. It returns the
     * index itself when it deselects, and otherwise the previous pick, which is 0 if there was
     * none. Example: slot 0 holds 2; toggleAnswer(4, 3) stores 3 and returns 2, and calling it
     * again clears the slot and returns 3.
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
     * Returns -1 for an out-of-range index. With nothing picked, it stores the index and returns
     * 0. With one pick, a repeat removes it and returns the index; a new number becomes the second
     * pick and both are returned as two digits, so 2 then 4 gives 24, which stays unambiguous only
     * while indices are below 10.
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
            // With two picks, removing either one returns the index; removing slot 0 shifts slot 1
            // into it. A third number replaces both and returns the old pair negated, so picks 2
            // and 4 followed by 5 leave only 5 and return -24.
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
            // Not reached through these methods, because getSelectedCount only yields 0, 1 or 2.
            default:
                returnVal = -1;
                break;
        }
        return returnVal;
    }

    public int getSelectedCount() {
        return ((selections[0] > 0) ? 1 : 0) + ((selections[1] > 0) ? 1 : 0);
    }

    /**
     * Returns the live field, so writes by the caller change this item's selections.
     */
    public int[] getSelections() {
        return this.selections;
    }

    /**
     * Gives "3" for one pick, "2,4" for two, and "0" when nothing is picked.
     */
    public String formatAnswer() {
        if (selections[1] == 0) {
            return String.valueOf(selections[0]);
        } else {
            return selections[0] + "," + selections[1];
        }
    }

    public int getResult() {
        return result;
    }

    public String getQuestionIdx() {
        return questionIdx;
    }

    public float getQuestionScore() {
        return questionScore;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setQuestionIdx(String questionIdx) {
        this.questionIdx = questionIdx;
    }

    public void setQuestionScore(float questionScore) {
        this.questionScore = questionScore;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rowId);
        dest.writeString(this.questionIdx);
        dest.writeLong(this.listId);
        dest.writeString(this.tag);
        dest.writeString(this.correctAnswer);
        dest.writeIntArray(this.selections);
        dest.writeInt(this.questionType);
        dest.writeFloat(this.questionScore);
        dest.writeInt(this.result);
        dest.writeString(this.date);
    }

    protected StudyAppsQuizScoreItem(Parcel in) {
        this.rowId = in.readLong();
        this.questionIdx = in.readString();
        this.listId = in.readLong();
        this.tag = in.readString();
        this.correctAnswer = in.readString();
        // Replaces the array with a newly allocated one of the written length, which is why
        // selections is not final.
        this.selections = in.createIntArray();
        this.questionType = in.readInt();
        this.questionScore = in.readFloat();
        this.result = in.readInt();
        this.date = in.readString();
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
