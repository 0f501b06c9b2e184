/*
 * Carries one quiz setup between Android components as a Parcelable: setters fill it,
 * writeToParcel flattens it, and CREATOR rebuilds it through the protected Parcel constructor. The
 * fields travel in a fixed order: two flag bytes, three ints, then the index list and the score
 * list. Writer and reader must keep that same order.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizDataIndex;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizScoreItem;

import java.util.ArrayList;

public class QuizConfigData implements android.os.Parcelable{

    private boolean shuffleAnswers;
    private boolean scoreChecked = false;
    private int questionCount = 0;
    private int quizType;
    private int mode = 0;
    private ArrayList<StudyAppsQuizDataIndex> dataIndexes;
    private ArrayList<StudyAppsQuizScoreItem> scoreItems;

    public QuizConfigData(){}

    public void setScoreChecked(boolean scoreChecked) {
        this.scoreChecked = scoreChecked;
    }

    public void setQuestionCount(int count) {
        this.questionCount = count;
    }

    public void setQuizType(int quizType) {
        this.quizType = quizType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDataIndexes(ArrayList<StudyAppsQuizDataIndex> dataIndexes) {
        this.dataIndexes = dataIndexes;
    }

    public void setScoreItems(ArrayList<StudyAppsQuizScoreItem> scoreItems) {
        this.scoreItems = scoreItems;
    }

    public boolean isScoreChecked() {
        return scoreChecked;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getQuizType() {
        return quizType;
    }

    public int getMode() {
        return mode;
    }

    public ArrayList<StudyAppsQuizDataIndex> getDataIndexes() {
        return dataIndexes;
    }

    public ArrayList<StudyAppsQuizScoreItem> getScoreItems() {
        return scoreItems;
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Reading one field out of turn would
     * shift every later value. Any non-zero byte becomes true.
     */
    protected QuizConfigData(Parcel in) {
        shuffleAnswers = in.readByte() != 0;
        scoreChecked = in.readByte() != 0;
        questionCount = in.readInt();
        quizType = in.readInt();
        mode = in.readInt();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        dataIndexes = in.createTypedArrayList(StudyAppsQuizDataIndex.CREATOR);
        scoreItems = in.createTypedArrayList(StudyAppsQuizScoreItem.CREATOR);

    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, 1 for true and 0 for false, matching the != 0 test on read.
        dest.writeByte((byte) (shuffleAnswers ? 1 : 0));
        dest.writeByte((byte) (scoreChecked ? 1 : 0));
        dest.writeInt(questionCount);
        dest.writeInt(quizType);
        dest.writeInt(mode);
        // Each list is stored as its element count followed by every element's own parcel data.
        dest.writeTypedList(dataIndexes);
        dest.writeTypedList(scoreItems);
    }

    @SuppressWarnings("unused")
    public static final android.os.Parcelable.Creator<QuizConfigData> CREATOR
            = new android.os.Parcelable.Creator<QuizConfigData>() {


        @Override
        public QuizConfigData createFromParcel(Parcel in) {
            // Delegates to readFromParcel, which simply calls the protected constructor.
            return readFromParcel(in);
        }

        @Override
        public QuizConfigData[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return createArray(size);
        }

        public QuizConfigData readFromParcel(Parcel in) {
            return new QuizConfigData(in);
        }

        public QuizConfigData[] createArray(int size) {
            return new QuizConfigData[size];
        }
    };

}
