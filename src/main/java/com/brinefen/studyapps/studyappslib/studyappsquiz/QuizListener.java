/*
 * Callbacks a quiz host receives for subject changes and quiz refresh.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

public interface QuizListener {
    void onSubjectSelected(int mSelectedSubjectIdx);
    void onRefreshQuiz();
}
