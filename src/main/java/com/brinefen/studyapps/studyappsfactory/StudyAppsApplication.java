/*
 * Application class that implements StudyAppsQuizHelper and reports one subject. Fixed settings
 * such as pass marks, answer count, tab indices, refill counts and the content authority come back
 * as constants. Scoring, selection counts, question scores, exam titles, record storage and media
 * layout are forwarded to static StudyAppsUtil methods. The content URI and menu style come from
 * AppConstants, the URI matcher from StudyAppsDataContentProvider, and result dialogs from
 * QuizScoreResultFragment. The class keeps no fields, so no call order matters.
 */
package com.brinefen.studyapps.studyappsfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import com.nightonke.boommenu.Types.PlaceType;
import com.brinefen.studyapps.studyappsfactory.data.StudyAppsDataContentProvider;
import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizScoreResult;

public class StudyAppsApplication extends Application implements StudyAppsQuizHelper {

  @Override
  public boolean isQuizActive() {
    return true;
  }

  @Override
  public boolean isExplanationShown() {
   	return false;
  }
 
  @Override
  public int getSubjectCount() {
    return 1;
  }

  @Override
  public float getPassScore() {
    // evaluateScore takes its pass marks as arguments rather than reading this method or
    // getSubjectPassScore.
    return 70.0F;
  }

  @Override
  public float getSubjectPassScore() {
    return 60.0F;
  }

  @Override
  public int getAnswerCount(String questionIdx, int subIndex, int questionType) {
    // Returns 5 for every question, and none of the arguments are consulted.
    return 5;
  }

  @Override
  public String getContentAuthority() {
    // This is the same authority string as in AppConstants.contentUri, which getContentUri
    // returns.
    return "com.example.android.studyapps.app.history.grade2.free";
  }

  @Override
  public String getAdUnitId() {
    return "ca-app-pub-0000000000000000/0000000000";
  }

  /**
   * The quit, erase, peep, quick move and share tabs each take one distinct index from 0 to 4.
   */
  @Override
  public int getEraseTabIndex() {
    return 1;
  }

  @Override
  public int getPeepTabIndex() {
    return 2;
  }

  @Override
  public int getQuickMoveTabIndex() {
    return 3;
  }

  @Override
  public int getShareTabIndex() {
    return 4;
  }
  
  @Override
  public int getMaxScoreRecords() {
    return 2;
  }

  @Override
  public int getEraseRefillCount() {
    return 3;
  }

  @Override
  public int getQuitTabIndex() {
    return 0;
  }

  @Override
  public PlaceType getMenuPlaceType() {
    return AppConstants.boomMenuStyle;
  }

  @Override
  public int getPeepRefillCount() {
    return 30;
  }

  @Override
  public void openExerciseList(Activity activity, boolean newTask) {
    StudyAppsUtil.openExerciseList(activity, newTask);
  }

  @Override
  public String getInterstitialAdUnitId(int quizType) {
    return StudyAppsUtil.getInterstitialAdUnitId(quizType);
  }

  @Override
  public int getSelectionCount(String questionIdx, int subIndex, int questionType) {
    // subIndex is not forwarded. Only questionIdx and questionType affect the result.
    return StudyAppsUtil.getSelectionCount(questionIdx, questionType);
  }

  @Override
  public float getQuestionScore(String questionIdx, int subIndex, int questionType) {
    // subIndex is not forwarded. Only questionIdx and questionType affect the result.
    return StudyAppsUtil.getQuestionScore(questionIdx, questionType);
  }

  @Override
  public String formatExamTitle(String questionIdx) {
    return StudyAppsUtil.formatExamTitle(questionIdx);
  }

  /**
   * Record reads and writes go through StudyAppsUtil with the context, quiz type and exam key
   * given by the caller.
   */
  @Override
  public String loadRecord(Context appContext, int quizType, String examKey) {
    return StudyAppsUtil.loadRecord(appContext, quizType, examKey);
  }

  @Override
  public boolean saveRecord(Context appContext, int quizType, String examKey, int resultCode, float[] scores, int subjectCount) {
    return StudyAppsUtil.saveRecord(appContext, quizType, examKey, resultCode, scores, subjectCount);
  }

  @Override
  public Uri getContentUri() {
    return AppConstants.contentUri;
  }

  @Override
  public UriMatcher getUriMatcher() {
    // Returns the provider's static matcher itself, so the provider and callers of this method
    // share one instance.
    return StudyAppsDataContentProvider.uriMatcher;
  }

  @Override
  public DialogFragment createResultDialog(StudyAppsQuizScoreResult result) {
    // Builds the result dialog from the score result, and showing it is left to the caller.
    return QuizScoreResultFragment.newInstance(result);
  }

  @Override
  public int evaluateScore(int subjectCount, float passScore, float subjectPassScore, float[] scores) {
    return StudyAppsUtil.evaluateScore(subjectCount, passScore, subjectPassScore, scores);
  }

  @Override
  public boolean resetRecords() {
    // Uses the application context, so the caller does not need to supply an activity context.
    return StudyAppsUtil.resetRecords(getApplicationContext());
  }

  @Override
  public int getMediaLayoutType(String questionIdx, int subIndex, int questionType, int noHtmlMode) {
    // Unlike getAnswerCount, this passes every argument through.
    return StudyAppsUtil.getMediaLayoutType(questionIdx, subIndex, questionType, noHtmlMode);
  }
}
