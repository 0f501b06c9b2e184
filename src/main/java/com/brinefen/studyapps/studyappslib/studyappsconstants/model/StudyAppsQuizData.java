/*
 * Carries one quiz question's text, five answer choices, correct answer, explanation and media
 * file name, and moves it between Android components as a Parcelable. Callers fill it through
 * setters, and setQuestionIdx also derives chapter and resets sortKey. writeToParcel and the
 * private Parcel constructor mirror each other field for field, and CREATOR is the entry the
 * framework uses to rebuild an instance.
 */
package com.brinefen.studyapps.studyappslib.studyappsconstants.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyAppsQuizData implements Parcelable {

    /**
     * Package-visible with no getter, so only code in this package reads questionType directly.
     */
    int questionType;
    private String questionIdx;
    private String subject;
    private String prompt;
    /**
     * Always five slots, and the reference never changes: setChoice and getChoice index it
     * directly, so valid indices are 0 to 4, anything else throws ArrayIndexOutOfBoundsException,
     * and unset slots stay null.
     */
    private final String[] choices = new String[5];
    private String correctAnswer;
    private String secondQuestion;
    private String tag;
    private String explanation;
    private String mediaFileName;
    private int noHtmlMode;

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSecondQuestion(String secondQuestion) {
        this.secondQuestion = secondQuestion;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getCorrectAnswer() {
        return this.correctAnswer;
    }

    public String getTag() {
        return this.tag;
    }

    public String getSecondQuestion() {
        return this.secondQuestion;
    }

    public int getNoHtmlMode() {
        return noHtmlMode;
    }

    public void setChoice(int choice, String choiceText) {
        this.choices[choice] = choiceText;
    }

    public String getChoice(int choice) {
        return this.choices[choice];
    }

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }

    public String getMediaFileName() {
        return mediaFileName;
    }

    public String getQuestionIdx() {
        return questionIdx;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setQuestionIdx(String questionIdx) {
        this.questionIdx = questionIdx;
        // questionIdx must be non-null and at least 6 characters long. chapter is the part from
        // index 6 onward, so "ABCDEF12" gives "12". Each call also resets sortKey to "0".
        this.chapter = questionIdx.substring(6);
        this.sortKey = "0";
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * chapter and sortKey are set only by setQuestionIdx or from a parcel and have no getter here,
     * yet they still travel through writeToParcel.
     */
    private String chapter;
    private String sortKey;

    /**
     * Leaves every string and every choice slot null and both ints 0 until setters run.
     */
    public StudyAppsQuizData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: int, six strings, the string array, four strings,
        // int. The Parcel constructor must read the same types in the same sequence, which differs
        // from the field declaration order because explanation follows subject.
        dest.writeInt(this.questionType);
        dest.writeString(this.questionIdx);
        dest.writeString(this.subject);
        dest.writeString(this.explanation);
        dest.writeString(this.correctAnswer);
        dest.writeString(this.tag);
        dest.writeString(this.secondQuestion);
        dest.writeStringArray(this.choices);
        dest.writeString(this.mediaFileName);
        dest.writeString(this.chapter);
        dest.writeString(this.sortKey);
        dest.writeString(this.prompt);
        dest.writeInt(this.noHtmlMode);
    }

    private StudyAppsQuizData(Parcel in) {
        this.questionType = in.readInt();
        this.questionIdx = in.readString();
        this.subject = in.readString();
        this.explanation = in.readString();
        this.correctAnswer = in.readString();
        this.tag = in.readString();
        this.secondQuestion = in.readString();
        // Fills the existing five-slot array instead of allocating one, which works because the
        // array written always has five entries.
        in.readStringArray(this.choices);
        this.mediaFileName = in.readString();
        this.chapter = in.readString();
        this.sortKey = in.readString();
        this.prompt = in.readString();
        this.noHtmlMode = in.readInt();
    }

    public static final Parcelable.Creator<StudyAppsQuizData> CREATOR = new Parcelable.Creator<StudyAppsQuizData>() {
        public StudyAppsQuizData createFromParcel(Parcel in) {
            return new StudyAppsQuizData(in);
        }

        public StudyAppsQuizData[] newArray(int size) {
            return new StudyAppsQuizData[size];
        }
    };

    public void setNoHtmlMode(int noHtmlMode) {
        this.noHtmlMode = noHtmlMode;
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
