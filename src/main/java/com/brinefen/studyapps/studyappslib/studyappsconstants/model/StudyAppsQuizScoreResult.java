/*
 * Carries the result of one scoring across a Parcel: the subject count, the pass code and the
 * score array, from which getScore derives the average per subject. The parcel constructor reads
 * the three fields in the order writeToParcel writes them, and CREATOR hands that constructor to
 * the framework.
 */
package com.brinefen.studyapps.studyappslib.studyappsconstants.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable result of one scoring, handed to the score dialog. subjectScores holds the total in
 * slot 0 and one sum per subject after it. The array is copied, because the caller keeps changing
 * its own array after this is built.
 */
public class StudyAppsQuizScoreResult implements Parcelable {

    private final int subjectCount;
    private final int resultCode;
    private final float[] subjectScores;

    public StudyAppsQuizScoreResult(int updatedRows, String quizTitle, String quizUri, int subjectCount,
                                    int totalCount, int solvedCount, int resultCode, float[] subjectScores) {
        this.subjectCount = subjectCount;
        this.resultCode = resultCode;
        this.subjectScores = subjectScores.clone();
    }

    public float[] getSubjectScores() {
        return subjectScores;
    }

    /**
     * The pass code of the scoring: 1 passed; the other values are the caller's fail codes.
     */
    public int getResultCode() {
        return resultCode;
    }

    public int getResultType() {
        return resultCode;
    }

    /**
     * The average of the total over the subjects, on the 0 to 100 scale of the score charts.
     */
    public float getScore() {
        // Example: subjectScores[0] = 240 with subjectCount = 3 gives 80. Math.max turns a subject
        // count of 0 into 1, so the total itself comes back rather than a float division by zero,
        // which would give Infinity or NaN.
        return subjectScores[0] / Math.max(subjectCount, 1);
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor below; reordering only one
        // side would read resultCode into subjectCount.
        dest.writeInt(subjectCount);
        dest.writeInt(resultCode);
        dest.writeFloatArray(subjectScores);
    }

    /**
     * Reads back in the exact order of writeToParcel; subjectScores comes from the length-prefixed
     * array that writeFloatArray wrote.
     */
    protected StudyAppsQuizScoreResult(Parcel in) {
        subjectCount = in.readInt();
        resultCode = in.readInt();
        subjectScores = in.createFloatArray();
    }

    /**
     * The field must be public, static and named CREATOR for the framework to find it when
     * unparcelling.
     */
    public static final Parcelable.Creator<StudyAppsQuizScoreResult> CREATOR = new Parcelable.Creator<StudyAppsQuizScoreResult>() {
        @Override
        public StudyAppsQuizScoreResult createFromParcel(Parcel source) {
            return new StudyAppsQuizScoreResult(source);
        }

        @Override
        public StudyAppsQuizScoreResult[] newArray(int size) {
            // Gives the framework a typed array; every slot starts as null.
            return new StudyAppsQuizScoreResult[size];
        }
    };
}
