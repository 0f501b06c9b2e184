/*
 * Declares what a quiz app supplies to the shared library: opening the exercise list and result
 * dialog, saving, loading and resetting score records, pass thresholds and score evaluation, menu
 * tab indices and refill counts, ad unit ids, and a content URI with its matcher and authority.
 * Only the contract is here, so units, return meanings and error handling belong to each
 * implementation.
 */
package com.brinefen.studyapps.studyappslib.studyappsconstants;

import android.app.Activity;
import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import com.nightonke.boommenu.Types.PlaceType;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizScoreResult;

public interface StudyAppsQuizHelper {

	void openExerciseList(Activity activity, boolean newTask);

	DialogFragment createResultDialog(StudyAppsQuizScoreResult results);

	boolean resetRecords();
	int getQuitTabIndex();
	float getPassScore();
	int getPeepTabIndex();
	float getSubjectPassScore();
	int getEraseTabIndex();
	int getShareTabIndex();
	int getPeepRefillCount();
	PlaceType getMenuPlaceType();
	int getQuickMoveTabIndex();
	int getEraseRefillCount();
	boolean isQuizActive();
	/**
	 * The three per-question lookups take the same key of question index string, sub index and
	 * question type; getMediaLayoutType also takes the noHtmlMode value.
	 */
	int getSelectionCount(String questionIdx, int subIndex, int questionType);
	int getAnswerCount(String questionIdx, int subIndex, int questionType);
	int getMediaLayoutType(String questionIdx, int subIndex, int questionType, int noHtmlMode);
	String getInterstitialAdUnitId(int quizType);
	float getQuestionScore(String questionIdx, int subIndex, int questionType);
	boolean saveRecord(Context context, int quizType, String examKey, int resultCode,
			float[] scores, int subjectCount);
	boolean isExplanationShown();
	String formatExamTitle(String questionIdx);
	String loadRecord(Context context, int quizType, String examKey);
	int getSubjectCount();
	int getMaxScoreRecords();
	String getAdUnitId();
	Uri getContentUri();
	UriMatcher getUriMatcher();
	String getContentAuthority();
	/**
	 * The parameters line up with getSubjectCount, getPassScore and getSubjectPassScore, plus the
	 * per-subject scores that saveRecord also takes.
	 */
	int evaluateScore(int subjectCount, float passScore, float subjectPassScore,
			float[] scores);
}
