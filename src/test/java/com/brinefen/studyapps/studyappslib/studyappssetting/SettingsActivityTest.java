/*
 * Checks the settings screen under Robolectric. The hand-side list shows its chosen entry and
 * returns RESULT_OK only after a change, even across a recreate. Choosing left hand moves the
 * quiz's move buttons to the bottom start. The quiz list reset asks first, then rewrites exam
 * records and shows a toast. Preferences are picked by tapping their title through
 * QuizScreens.clickText, then tapping an item in the dialog's ListView, and the root helper runs
 * the looper first so the searched view tree is up to date.
 */
package com.brinefen.studyapps.studyappslib.studyappssetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens;
import com.brinefen.studyapps.studyappsfactory.SplashActivity;
import com.brinefen.studyapps.studyappslib.studyappsquiz.StudyAppsQuizActivity;
import com.brinefen.studyapps.studyappslib.studyappssublistgrid.SublistGridActivity;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void handSideShowsItsValueAndOnlyAChangeGivesResultOk() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String[] entries = settings.getResources().getStringArray(R.array.pref_handside_entries);
        // With no stored value, the screen must show the first entry.
        assertNotNull(QuizScreens.findText(root(settings), entries[0]));   // default "0": right hand

        // leaving without a change tells the caller nothing changed
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Leaving by back without any change must leave RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());

        // A new activity is built so the result code starts from its initial state.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        QuizScreens.clickText(root(settings), settings.getString(R.string.pref_title_handside));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 picks the second entry; the idle lets the dialog close and the shown summary
        // refresh.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(QuizScreens.findText(root(settings), entries[1]));
        // the quiz reads the stored value this way
        assertEquals(1, AppUtils.getIntPreference(settings, "STUDYAPPS_SETTINGS_HANDSIDE_KEY", 0));

        // Leaving through the home menu item must now give RESULT_OK, because a value changed.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void aChangeBeforeTheScreenIsRecreatedStillGivesResultOk() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        QuizScreens.clickText(root(settings), settings.getString(R.string.pref_title_handside));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // RESULT_OK after recreate shows the change is carried over to the new instance, not held
        // only by the old one.
        settings = controller.recreate().get();
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void leftHandMovesTheQuizButtonsLeft() throws Exception {
        // These steps do the same as QuizScreens.copyBundledDatabase, so the quiz below can read
        // exams.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        Thread copy = new Thread(splash::upgradeDatabase);
        copy.start();
        copy.join();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        QuizScreens.clickText(root(settings), settings.getString(R.string.pref_title_handside));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The quiz built below reads the stored hand side when it lays out its buttons.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);

        SublistGridActivity grid = Robolectric.buildActivity(SublistGridActivity.class,
                new Intent().putExtra("QUIZ_TYPE_KEY", 30)).setup().get();
        // Starts the exam directly by its key, without laying out and tapping the grid.
        grid.startQuizFromItem("s_exam_2019_07", "2019년7회");
        StudyAppsQuizActivity quiz = Robolectric.buildActivity(StudyAppsQuizActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        View moveButtons = quiz.findViewById(R.id.move_button_layout);
        // For the second hand-side entry, the move button layout must sit at the bottom start.
        assertEquals(Gravity.BOTTOM | Gravity.START,
                ((CoordinatorLayout.LayoutParams) moveButtons.getLayoutParams()).gravity);
    }

    @Test
    public void resetQuizListAsksThenResetsTheRecordsAndSaysSo() {
        // Exam records live in the default shared preferences, which the reset rewrites.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication());
        // "n_exam_2020_05" of the exam list is stored under "s_exam_2020_05"; "000000" is an empty slot
        prefs.edit().putString("s_exam_2020_05", "1/80.0/80.0").putString("000000", "kept").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        QuizScreens.clickText(root(settings), settings.getString(R.string.title_settings_reset_quiz));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Only showing the question must change nothing; the record is still as it was stored.
        assertEquals("1/80.0/80.0", prefs.getString("s_exam_2020_05", ""));  // nothing before the answer
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After confirmation, each exam record holds the reset value; 2018_11 is an exam on the
        // list's second page, so the reset covers more than the first page.
        assertEquals("-2/0/0/0/0", prefs.getString("s_exam_2020_05", ""));
        assertEquals("-2/0/0/0/0", prefs.getString("s_exam_2018_11", ""));  // second page
        // The reset writes only under the stored key, never under the list's own name.
        assertFalse(prefs.contains("n_exam_2020_05"));
        // A key that is not an exam record survives the reset.
        assertEquals("kept", prefs.getString("000000", ""));
        assertEquals(settings.getString(R.string.msg_settings_reset_quiz_success), ShadowToast.getTextOfLatestToast());
    }

    private static View root(Activity activity) {
        // Runs pending looper work before returning the decor view, so text searches see the
        // latest summaries.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView();
    }

}
