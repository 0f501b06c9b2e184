/*
 * Marks the reset-quiz entry on the settings screen. Its own click handler does nothing.
 * SettingsFragment recognises this type and shows a confirmation dialog that resets the quiz
 * records.
 */
package com.brinefen.studyapps.studyappslib.studyappssetting;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class ResetQuizListPreference extends DialogPreference implements DialogInterface.OnClickListener{

    public ResetQuizListPreference(Context context) {
        super(context);
    }

    public ResetQuizListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
