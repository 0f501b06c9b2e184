package com.brinefen.studyapps.studyappslib.studyappsconstants.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable question record. writeToParcel and the Parcel constructor must keep the same field
 * order, because fields are read back by position.
 */
public class StudyAppsQuizData implements Parcelable {

    int position;
    private String code;
    private String subject;
    private String prompt;
    /**
     * Fixed at five choice slots. setChoice and getChoice take an index from 0 to 4 and throw
     * ArrayIndexOutOfBoundsException outside that range.
     */
    private final String[] choices = new String[5];
    private String answer;
    private String hint;
    private String userAnswer;
    private String explanation;
    private String imagePath;
    private int score;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAnswer() {
        return this.answer;
    }

    public String getUserAnswer() {
        return this.userAnswer;
    }

    public String getHint() {
        return this.hint;
    }

    public int getScore() {
        return score;
    }

    public void setChoice(int choice, String choiceText) {
        this.choices[choice] = choiceText;
    }

    public String getChoice(int choice) {
        return this.choices[choice];
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getCode() {
        return code;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setCode(String code) {
        this.code = code;
        // code must be non-null and at least 6 characters long. chapter is the part from index 6
        // onward, so "ABCDEF12" gives "12". Each call also resets sortKey to "0".
        this.chapter = code.substring(6);
        this.sortKey = "0";
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private String chapter;
    private String sortKey;

    public StudyAppsQuizData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeString(this.code);
        dest.writeString(this.subject);
        dest.writeString(this.explanation);
        dest.writeString(this.answer);
        dest.writeString(this.userAnswer);
        dest.writeString(this.hint);
        dest.writeStringArray(this.choices);
        dest.writeString(this.imagePath);
        dest.writeString(this.chapter);
        dest.writeString(this.sortKey);
        dest.writeString(this.prompt);
        dest.writeInt(this.score);
    }

    private StudyAppsQuizData(Parcel in) {
        this.position = in.readInt();
        this.code = in.readString();
        this.subject = in.readString();
        this.explanation = in.readString();
        this.answer = in.readString();
        this.userAnswer = in.readString();
        this.hint = in.readString();
        // The array is final, so this fills it in place. readStringArray expects the parcelled
        // array to have the same length, 5.
        in.readStringArray(this.choices);
        this.imagePath = in.readString();
        this.chapter = in.readString();
        this.sortKey = in.readString();
        this.prompt = in.readString();
        this.score = in.readInt();
    }

    public static final Parcelable.Creator<StudyAppsQuizData> CREATOR = new Parcelable.Creator<StudyAppsQuizData>() {
        public StudyAppsQuizData createFromParcel(Parcel in) {
            return new StudyAppsQuizData(in);
        }

        public StudyAppsQuizData[] newArray(int size) {
            return new StudyAppsQuizData[size];
        }
    };

    public void setScore(int score) {
        this.score = score;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }
}
