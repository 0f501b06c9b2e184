/*
 * Holds app-wide constants: the boom menu placement style and the content URI that
 * StudyAppsApplication returns from getContentUri.
 */
package com.brinefen.studyapps.studyappsfactory;

import android.net.Uri;

import com.nightonke.boommenu.Types.PlaceType;

public class AppConstants {
	// boom menu layout
	public static final PlaceType boomMenuStyle = PlaceType.CIRCLE_5_2;
	
  // URI constants
	public static final Uri contentUri = Uri.parse("content://com.example.android.studyapps.app.history.grade2.free");
	
}
