/*
 * Tracks the remaining erase and peep chances, mirrors them in default shared preferences and
 * shows them as bottom-navigation badges. The constructor restores both counts from preferences,
 * with 0 as the default. The setters and saveChances write the counts back. When enabled is false,
 * the getters report 1 and the badges are left alone, while the stored counts are kept but not
 * consulted. needsDailyRefill uses a stored timestamp to decide whether a new day's refill is due.
 */
package com.brinefen.studyapps.studyappslib.chance;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import java.util.Calendar;

public class ChanceCounter {
    private final Context context;
    private final AHBottomNavigation bottomNav;
    private int eraseRemain;
    private int peepRemain;
    private boolean enabled = false;
    /**
     * These initial values are always replaced by the constructor arguments.
     */
    private int defaultEraseChances = 3;
    private int defaultPeepChances = 1;
    boolean autoRefill = false;

    public ChanceCounter(final Context context, final AHBottomNavigation bottomNav, final boolean enabled, final int eraseChances, final int peepChances) {
        this.context = context;
        this.bottomNav = bottomNav;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        eraseRemain = pref.getInt("STUDYAPPS_CHANCE_ERASE_REMAIN",0);
        peepRemain = pref.getInt("STUDYAPPS_CHANCE_PEEP_REMAIN",0);
        this.enabled = enabled;
        this.defaultEraseChances = eraseChances;
        this.defaultPeepChances = peepChances;
    }

    public void setAutoRefill(final boolean need) {
        autoRefill = need;
    }

    // When chances are disabled, one chance is always reported as available.
    public int getEraseRemain() {
        return enabled?eraseRemain:1;
    }

    public int getPeepRemain() {
        return enabled?peepRemain:1;
    }

    /**
     * Writes through to preferences on every call; the badges change only when
     * updateBottomNavBadges runs.
     */
    public void setEraseRemain(int eraseCount) {
        eraseRemain = eraseCount;
        AppUtils.saveIntPreference(context, "STUDYAPPS_CHANCE_ERASE_REMAIN", eraseRemain );
    }

    public void setPeepRemain(int peepCount) {
        peepRemain = peepCount;
        AppUtils.saveIntPreference(context, "STUDYAPPS_CHANCE_PEEP_REMAIN", peepRemain );
    }

    public void resetChances() {
        eraseRemain = defaultEraseChances;
        peepRemain = defaultPeepChances;
        saveChances(context, eraseRemain, peepRemain,false);
    }

    /**
     * Badges show the in-memory counts, which saveChances alone does not change.
     */
    public void updateBottomNavBadges(final int eraseIndex, final int peepIndex) {
        if( enabled && bottomNav != null ) {
            bottomNav.setNotification(String.valueOf(eraseRemain), eraseIndex);
            bottomNav.setNotification(String.valueOf(peepRemain), peepIndex);
        }
    }

    public boolean needsDailyRefill(long lastRefill) {
        // check if more than 24 hours has passed
        long currentTimeMillis = System.currentTimeMillis();
        AppUtils.log("LOG_TAG", "current-last=" + String.valueOf(currentTimeMillis -lastRefill));
        // 86400000 ms is 24 hours; for example, a lastRefill 25 hours ago returns true here.
        if( currentTimeMillis - lastRefill > 86400000 )
            return true;

        // check if date has changed or not
        Calendar calendar = Calendar.getInstance();
        // Within 24 hours, a refill is due only if the day of month has changed; for example, a
        // last refill at 23:00 and a current time of 01:00 the next day give 2 hours elapsed but
        // days 14 and 15, so the method returns true.
        int current_date = calendar.get(Calendar.DAY_OF_MONTH);

        // The same Calendar is reused, so current_date must be read before this line resets its
        // time.
        calendar.setTimeInMillis(lastRefill);
        int last_date = calendar.get(Calendar.DAY_OF_MONTH);

        AppUtils.log("LOG_TAG", "current_date " + current_date + " last_date " + last_date );
        return current_date == last_date?false:true;
    }

    public void saveChances(final Context context, final int erase, final int peep, final boolean needUpdateTime) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if( prefs == null ) return;

        SharedPreferences.Editor editor = prefs.edit();
        if( editor == null ) return;

        // The timestamp is stored under this exact key spelling, and any reader must use the same
        // string.
        if(needUpdateTime)
            editor.putLong("STUDYAPPS_CHNACE_AUTOREFILL_TIME", System.currentTimeMillis());

        editor.putInt("STUDYAPPS_CHANCE_ERASE_REMAIN", erase);
        editor.putInt("STUDYAPPS_CHANCE_PEEP_REMAIN",peep);
        // apply writes asynchronously; this method updates only the preferences, not the fields of
        // this object.
        editor.apply();
    }
}
