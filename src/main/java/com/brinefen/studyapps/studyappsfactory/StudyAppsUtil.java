package com.brinefen.studyapps.studyappsfactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

public class StudyAppsUtil {

    public static void showInterstitial(Activity activity, boolean showMessage) {

        MainActivity.launchSublist(activity, 30, showMessage);
    }

    public static String getAdUnitId(int requestId)
    {
        switch (requestId)
        {
            case 20:
                return "ca-app-pub-0000000000000000/1111111111";
            case 30:
                return "ca-app-pub-0000000000000000/1111111111";
            case 50:
                return "ca-app-pub-0000000000000000/2222222222";
            case 60:
                return "ca-app-pub-0000000000000000/3333333333";
            // Unknown ids fall back to the same unit as 20 and 30.
            default:
                return "ca-app-pub-0000000000000000/1111111111";
        }
    }

    public static int getUnitCount(String key, int examCount)
    {
        return 1;
    }

    public static float getFloatValue(String key, int examCount)
    {
        return (float)examCount;
    }

    public static String formatExamTitle(String keyValue)
    {
        String result = "";
        // Only exactly 10 characters are formatted, and the character at index 6 is skipped. For
        // example, "2019030001" gives "2019년 3회 기출문제". Non-digit fields throw
        // NumberFormatException.
        if (keyValue != null && keyValue.length() == 10)
        {
            String strYear = keyValue.substring(0, 4);
            int month = Integer.parseInt(keyValue.substring(4, 6));
            // Parsed only to validate the trailing digits.
            int index = Integer.parseInt(keyValue.substring(7));
            result = String.format("%s년 %d회 기출문제", strYear, month);
        }
        return result;
    }

    public static String loadRecord(Context context, int index, String key) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String dataKey = key;

        // Keys starting with 'n' are stored under the 's' form, so both prefixes share one record.
        // saveRecord and resetRecords use the same mapping.
        if (key.charAt(0) == 'n')
        {
            dataKey = 's' + key.substring(1);
        }

        // This default is also what resetRecords writes, so a missing record reads the same as a
        // reset one.
        return sharedPreferences.getString(dataKey, "-2/0/0/0/0");
    }

    public static boolean saveRecord(Context context,
                                     int examCount,
                                     String examKey,
                                     int returnScore,
                                     float[] scorePerUnit,
                                     int unitCount)
    {
        // The null and length checks must come before charAt(0) below.
        if (examKey == null || examKey.length() < 10) {
            return false;
        }

        SharedPreferences settingSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (scorePerUnit == null || scorePerUnit.length < 2)
        {
            return false;
        }

        // This changes the caller's array. Float division by a zero unitCount gives Infinity or
        // NaN, not an exception.
        scorePerUnit[0] /= (float)unitCount;

        String dataKey = examKey;

        if (examKey.charAt(0) == 'n')
        {
            dataKey = 's' + examKey.substring(1);
        }

        String prevValue = settingSharedPreferences.getString(dataKey, "-2/0");

        String nextValue = AppUtils.scoreToString(returnScore, scorePerUnit);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        boolean valueUpdated = false;

        // A save happens when either part beats the stored record, so a lower first score still
        // replaces it if the second score is higher.
        if (AppUtils.parseFirstScore(prevValue) < returnScore ||
                AppUtils.parseSecondScore(prevValue) < scorePerUnit[1])
        {
            editor.putString(dataKey, nextValue);
            editor.apply();

            valueUpdated = true;
        }

        return valueUpdated;
    }

    public static int compareScore(int size, float replacementScore, float otherScore, float[] scorePerUnit)
    {
        int partialScore = 0;
        // Falling below otherScore wins over reaching replacementScore. A NaN score fails both
        // tests and returns 1.
        if (scorePerUnit[0] < otherScore)
        {
            partialScore = -1;
        }
        else if (!(scorePerUnit[0] < replacementScore))
        {
            partialScore = 1;
        }
        return partialScore;
    }

    public static int getDigitOffset(String dataCount, int dataIndex, int size, int mod)
    {
        int result = 0;

        // Only the last decimal digit of |mod| matters. Math.abs(Integer.MIN_VALUE) stays
        // negative, so its remainder falls to 0.
        int index = Math.abs(mod) % 10;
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

        String[] packageNames = context.getResources().getStringArray(R.array.arrays_title_sublist_value);
        String[] packageNames2 = context.getResources().getStringArray(R.array.arrays_title_sublist_value2);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null) {
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return false;
        }

        for (String packName : packageNames) {
            // The empty check comes before charAt(0), and "000000" entries are skipped.
            if (packName != null && packName.length() != 0 &&
                    !packName.equals("000000")) {
                String record = packName;
                if (packName.charAt(0) == 'n') {
                    record = 's' + packName.substring(1);
                }
                editor.putString(record , "-2/0/0/0/0");
            }
        }

        for (String packName : packageNames2) {
            if (packName != null && packName.length() != 0
                    && !packName.equals("000000")) {
                String record = packName;
                if (packName.charAt(0) == 'n') {
                    record = 's' + packName.substring(1);
                }
                editor.putString(record , "-2/0/0/0/0");
            }
        }

        // One apply writes every reset key together.
        editor.apply();

        return true;
    }

}
