/*
 * Keeps per-exam records in the default SharedPreferences and supplies the settings other screens
 * ask for: ad unit ids, selection counts, question scores, layout types and exam titles.
 * loadRecord, saveRecord and resetRecords share one key rule, where a leading 'n' becomes 's', so
 * both forms of a key address the same stored string. saveRecord averages the first score and
 * writes only when the new result is higher in either part. evaluateScore turns a score into -1, 0
 * or 1, and resetRecords writes the same default string that loadRecord returns for an unsaved
 * key.
 */
package com.brinefen.studyapps.studyappsfactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

public class StudyAppsUtil {

    /**
     * Always opens the sublist for quiz type 30; newTask is passed unchanged to
     * MainActivity.launchSublist.
     */
    public static void openExerciseList(Activity activity, boolean newTask) {

        final int quizType = 30;

        MainActivity.launchSublist(activity, quizType, newTask);
    }

    public static String getInterstitialAdUnitId(int quizType)
    {
        switch (quizType)
        {
            case 20:
                return "ca-app-pub-0000000000000000/1111111111";
            case 30:
                return "ca-app-pub-0000000000000000/1111111111";
            case 50:
                return "ca-app-pub-0000000000000000/2222222222";
            case 60:
                return "ca-app-pub-0000000000000000/3333333333";
            // Unknown types fall back to the same unit as 20 and 30.
            default:
                return "ca-app-pub-0000000000000000/1111111111";
        }
    }

    /**
     * Returns 1 for every question, whatever the arguments.
     */
    public static int getSelectionCount(String questionIdx, int questionType)
    {
        return 1;
    }

    /**
     * The score is the question type itself, so type 3 is worth 3.0f; questionIdx is not read.
     */
    public static float getQuestionScore(String questionIdx, int questionType)
    {
        return (float)questionType;
    }

    public static String formatExamTitle(String questionIdx)
    {
        String result = "";
        // For "2019050123" the year is "2019", the round parses to 5 and the index is read from
        // position 7, so position 6 is never checked. Any other length or null gives an empty
        // string, and non-digits in the parsed parts make Integer.parseInt throw
        // NumberFormatException.
        if (questionIdx != null && questionIdx.length() == 10)
        {
            String strYear = questionIdx.substring(0, 4);
            int round = Integer.parseInt(questionIdx.substring(4, 6));
            // Parsed only to validate the trailing digits.
            int index = Integer.parseInt(questionIdx.substring(7));
            result = String.format("%s년 %d회 기출문제", strYear, round);
        }
        return result;
    }

    public static String loadRecord(Context context, int quizType, String examKey) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String dataKey = examKey;

        // A key such as "n0012" is read as "s0012", where saveRecord writes it.
        if (examKey.charAt(0) == 'n')
        {
            dataKey = 's' + examKey.substring(1);
        }

        return sharedPreferences.getString(dataKey, "-2/0/0/0/0");
    }

    public static boolean saveRecord(Context context,
                                     int quizType,
                                     String examKey,
                                     int resultCode,
                                     float[] scores,
                                     int subjectCount)
    {
        // Both early returns come before the division, so a rejected call leaves the caller's
        // array unchanged.
        if (examKey == null || examKey.length() < 10) {
            return false;
        }

        SharedPreferences settingSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (scores == null || scores.length < 2)
        {
            return false;
        }

        // This changes the caller's array. Float division by a zero subjectCount gives Infinity or
        // NaN, not an exception.
        scores[0] /= (float)subjectCount;

        String dataKey = examKey;

        if (examKey.charAt(0) == 'n')
        {
            dataKey = 's' + examKey.substring(1);
        }

        // A missing record falls back to "-2/0" before the comparison below.
        String prevValue = settingSharedPreferences.getString(dataKey, "-2/0");

        // Built from the averaged first score, so a total of 240 over 3 subjects is stored as 80.
        String nextValue = AppUtils.scoreToString(resultCode, scores);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        boolean valueUpdated = false;

        // Either part being higher is enough, even if the other dropped; equal values write
        // nothing and return false. apply() commits asynchronously.
        if (AppUtils.parseFirstScore(prevValue) < resultCode ||
                AppUtils.parseSecondScore(prevValue) < scores[1])
        {
            editor.putString(dataKey, nextValue);
            editor.apply();

            valueUpdated = true;
        }

        return valueUpdated;
    }

    /**
     * With subjectPassScore 40 and passScore 60, a first score of 35 gives -1, 50 gives 0 and 70
     * gives 1; only scores[0] is read.
     */
    public static int evaluateScore(int subjectCount, float passScore, float subjectPassScore, float[] scores)
    {
        int resultCode = 0;
        // Falling below subjectPassScore wins over reaching passScore. A NaN score fails both
        // tests and returns 1.
        if (scores[0] < subjectPassScore)
        {
            resultCode = -1;
        }
        else if (!(scores[0] < passScore))
        {
            resultCode = 1;
        }
        return resultCode;
    }

    public static int getMediaLayoutType(String questionIdx, int subIndex, int questionType, int noHtmlMode)
    {
        int result = 0;

        // Only the last decimal digit of |noHtmlMode| matters. Math.abs(Integer.MIN_VALUE) stays
        // negative, so its remainder falls to 0.
        int index = Math.abs(noHtmlMode) % 10;
        // noHtmlMode 12 ends in 2 and gives 3, -24 ends in 4 and gives 12, and every other last
        // digit gives 0; the other arguments are not read.
        switch (index) {
            case 2:
                result = 3;
                break;
            case 4:
                result = 12;
                break;
            default:
                result = 0;
        }
        return result;
    }

    public static boolean resetRecords(Context context) {

        String[] examKeys = context.getResources().getStringArray(R.array.arrays_title_sublist_value);
        String[] examKeys2 = context.getResources().getStringArray(R.array.arrays_title_sublist_value2);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null) {
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return false;
        }

        // Null, empty and "000000" entries are skipped; the rest get the same 'n'-to-'s' rewrite
        // as loadRecord, so the reset hits the stored key.
        for (String examKey : examKeys) {
            if (examKey != null && examKey.length() != 0 &&
                    !examKey.equals("000000")) {
                String dataKey = examKey;
                if (examKey.charAt(0) == 'n') {
                    dataKey = 's' + examKey.substring(1);
                }
                editor.putString(dataKey , "-2/0/0/0/0");
            }
        }

        for (String examKey : examKeys2) {
            if (examKey != null && examKey.length() != 0
                    && !examKey.equals("000000")) {
                String dataKey = examKey;
                if (examKey.charAt(0) == 'n') {
                    dataKey = 's' + examKey.substring(1);
                }
                editor.putString(dataKey , "-2/0/0/0/0");
            }
        }

        // One apply covers the writes from both loops, and true is returned without waiting for it
        // to finish.
        editor.apply();

        return true;
    }

}
