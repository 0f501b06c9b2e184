/*
 * Checks ChanceCounter directly against the default SharedPreferences. It covers when a daily
 * refill is due for a stored time, that a disabled counter reports one chance whatever was set,
 * and that saved counts reach the next counter while the refill time is written only on request.
 */
package com.brinefen.studyapps.studyappslib.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** ChanceCounter's rules: the daily refill, the disabled counter and the stored counts. */
@RunWith(RobolectricTestRunner.class)
public class ChanceCounterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void dailyRefillIsDueOnANewDayOrAfter24Hours() {
        ChanceCounter counter = new ChanceCounter(app, null, true, 3, 30);
        // Local midnight today: a refill stamped exactly then falls on the current day and is
        // under 24 hours old, so none is due.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertFalse(counter.needsDailyRefill(today.getTimeInMillis()));
        // yesterday just before midnight: less than 24 h ago, but another day
        assertTrue(counter.needsDailyRefill(today.getTimeInMillis() - 1));
        // a month ago: the same day of the month, but more than 24 h ago
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        assertTrue(counter.needsDailyRefill(monthAgo.getTimeInMillis()));
    }

    @Test
    public void aDisabledCounterAlwaysOffersOneChance() {
        // Disabled by the third argument: counts set to zero still read back as 1.
        ChanceCounter counter = new ChanceCounter(app, null, false, 3, 30);
        counter.setEraseRemain(0);
        counter.setPeepRemain(0);
        assertEquals(1, counter.getEraseRemain());
        assertEquals(1, counter.getPeepRemain());
    }

    @Test
    public void savedChancesAreReadByTheNextCounterAndTheRefillTimeOnlyWhenAsked() {
        ChanceCounter counter = new ChanceCounter(app, null, true, 3, 30);
        // With false the refill time stays unwritten, so its key is absent afterwards.
        counter.saveChances(app, 2, 29, false);
        assertFalse(prefs.contains("STUDYAPPS_CHNACE_AUTOREFILL_TIME"));
        // A new counter reads the saved 2 and 29 from preferences, not the 3 and 30 passed to it.
        ChanceCounter nextRun = new ChanceCounter(app, null, true, 3, 30);
        assertEquals(2, nextRun.getEraseRemain());
        assertEquals(29, nextRun.getPeepRemain());

        // Taken before the save, so the stored refill time can be checked as no earlier than this;
        // a time that fresh makes no refill due.
        long before = System.currentTimeMillis();
        counter.saveChances(app, 3, 30, true);
        assertTrue(prefs.getLong("STUDYAPPS_CHNACE_AUTOREFILL_TIME", 0) >= before);
        assertFalse(counter.needsDailyRefill(prefs.getLong("STUDYAPPS_CHNACE_AUTOREFILL_TIME", 0)));
    }
}
