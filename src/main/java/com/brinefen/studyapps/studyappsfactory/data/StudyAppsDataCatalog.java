/*
 * Makes the members of the library's StudyAppsContract reachable under this app's data package by
 * inheriting it unchanged.
 */
package com.brinefen.studyapps.studyappsfactory.data;

import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;

public class StudyAppsDataCatalog extends StudyAppsContract {
}
