/*
 * Lets a component take over the quiz activity's back button.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

public interface BackPressHandler {
    void onBackIntercept();
}
