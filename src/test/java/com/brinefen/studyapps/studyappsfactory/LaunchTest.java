/*
 * Checks the launch path. The splash copies the bundled database, records its version in the
 * default preferences and hands over to MainActivity exactly once, even across a pause and resume.
 * A stale version key makes it copy again while the provider already has the old file open.
 */
package com.brinefen.studyapps.studyappsfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;
import com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherCopiesDatabaseRefillsChancesAndOpensMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = QuizScreens.nextScreenOf(splash);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must be finishing itself after handing over.
        assertTrue(splash.isFinishing());
        File db = RuntimeEnvironment.getApplication().getDatabasePath("studyapps_history2_free.db");
        // A non-empty file shows the copy took place.
        assertTrue(db.length() > 0);
        // The recorded version equals DATABASE_VERSION of the database helper.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(splash).getInt("STUDYAPPS_DB_VERSION_KEY", 0));
        // Only checks that a toast appeared, not its text.
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void leavingAndReturningDuringTheWaitOpensTheMainScreenOnce() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaves and returns to the splash while its wait may still be running.
        controller.pause().stop().restart().start().resume();
        SplashActivity splash = controller.get();
        assertNotNull(QuizScreens.nextScreenOf(splash));
        // Waits in real time and runs the looper, so a second, late hand-off would be recorded
        // before the check.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // No start follows the one already taken, so the stop and restart did not schedule
        // another.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void outdatedDatabaseIsCopiedAgainAndTheProviderReadsTheCopy() throws Exception {
        // An older install: version key 3 and a database file the provider already has open,
        // here one without questions.
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the splash built below reads 3.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("STUDYAPPS_DB_VERSION_KEY", 3).commit();
        Uri questions = StudyAppsContract.QuestionContract.getContentUri(app);
        // This query opens the database through the provider before the splash runs.
        assertEquals(0, count(questions));
        assertTrue(app.getDatabasePath("studyapps_history2_free.db").exists());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(QuizScreens.nextScreenOf(splash));
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("STUDYAPPS_DB_VERSION_KEY", 0));
        // The same URI now counts the 20 copied questions, so the provider reads the new file
        // rather than the one it held.
        assertEquals(20, count(questions));
    }

    /**
     * A null projection, selection and sort order query every row with every column;
     * try-with-resources closes the cursor.
     */
    private static int count(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
