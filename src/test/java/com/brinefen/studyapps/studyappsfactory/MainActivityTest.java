/*
 * Drives MainActivity under Robolectric and checks where each card, each drawer item and the
 * toolbar toggle lead, comparing the started intent's class, QUIZ_TYPE_KEY, QUIZ_QURI_KEY and
 * request code. The other tests cover the resume offer: data stored in the
 * studyapps.driver.resume_data preferences is offered in a dialog on a plain start, where it can
 * be accepted or declined. That data is also rebuilt from a real quiz left half done, and it is
 * bypassed when widget extras name a quiz. Helpers find the toolbar's navigation button and pump
 * frames so the drawer's slide completes.
 */
package com.brinefen.studyapps.studyappsfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;
import com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens;
import com.brinefen.studyapps.studyappslib.studyappsquiz.StudyAppsQuizActivity;
import com.brinefen.studyapps.studyappslib.studyappssetting.SettingsActivity;
import com.brinefen.studyapps.studyappslib.studyappssublistgrid.SublistGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void cardsDrawerAndToolbarOpenWhatTheyName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fresh preferences hold no resume data, so no dialog is shown at start.
        assertNull(ShadowDialog.getLatestDialog()); // nothing to resume
        assertEquals(main.getString(R.string.app_name_long), main.getSupportActionBar().getTitle());
        // Expected URIs, compared by equality with the QUIZ_QURI_KEY extra of each started intent.
        Uri random = StudyAppsContract.QuestionContract.getRandomUri(main, 0, 100);
        Uri wrongNote = StudyAppsContract.QuestionContract.getWrongNoteUriForLang(main, 10);

        // the five cards; the textbook card has no case and opens nothing
        main.findViewById(R.id.sublist_pastexam).performClick();
        // Type 30 with request code -1: the exercise grid is started without asking for a result.
        assertOpened(main, SublistGridActivity.class, 30, null, -1);
        main.findViewById(R.id.sublist_challenge).performClick();
        // Challenge and random share the URI and request code 4000 and differ only in type, 60
        // against 50.
        assertOpened(main, StudyAppsQuizActivity.class, 60, random, 4000);
        main.findViewById(R.id.sublist_random).performClick();
        assertOpened(main, StudyAppsQuizActivity.class, 50, random, 4000);
        main.findViewById(R.id.sublist_wrongnote).performClick();
        // Type 90 goes with the wrong-note URI and request code -1.
        assertOpened(main, StudyAppsQuizActivity.class, 90, wrongNote, -1);
        main.findViewById(R.id.sublist_textbook).performClick();
        // No start is recorded after the textbook card.
        assertNull(shadowOf(main).getNextStartedActivity());

        // the toolbar's drawer toggle opens the drawer; back closes it
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        // settle lets the drawer's animation run, so isDrawerOpen sees the final state.
        navigationButton(toolbar).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it and the activity keeps running.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // each drawer item opens its screen and closes the drawer
        NavigationView nav = main.findViewById(R.id.main_drawer);
        // Columns are the title string resource, the expected screen, the quiz type (0 skips the
        // check), the expected URI (null skips the check) and the request code; settings, started
        // for result 3000, has no card.
        Object[][] items = {
                {R.string.title_activity_sublist_exercise, SublistGridActivity.class, 30, null, -1},
                {R.string.title_activity_sublist_challenge, StudyAppsQuizActivity.class, 60, random, 4000},
                {R.string.title_activity_sublist_random_final, StudyAppsQuizActivity.class, 50, random, 4000},
                {R.string.title_activity_sublist_wrongnote, StudyAppsQuizActivity.class, 90, wrongNote, -1},
                {R.string.title_activity_settings, SettingsActivity.class, 0, null, 3000},
                {R.string.menu_main_drawer_about, AboutActivity.class, 0, null, -1},
        };
        for (Object[] item : items) {
            // The drawer is reopened on each pass because the previous item closed it.
            navigationButton(toolbar).performClick();
            settle(main);
            // Items are found by their visible title, so the string resources, not menu ids, pick
            // the item.
            QuizScreens.clickText(nav, main.getString((Integer) item[0]));
            settle(main);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertOpened(main, (Class<?>) item[1], (Integer) item[2], (Uri) item[3], (Integer) item[4]);
        }
    }

    @Test
    public void freshStartOffersToResumeTheSavedQuiz() {
        Context context = RuntimeEnvironment.getApplication();
        Uri saved = StudyAppsContract.QuestionContract.getExerciseUri(context, "s_exam_2019_07");
        // Position and list id are stored as strings; the checks below expect them back as int 5
        // and long 3.
        saveResumeData(context, "07", "5", "3", saved.toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Accepting starts the quiz with the saved values as extras.
        resumeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(StudyAppsQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("07", quiz.getStringExtra("QIDXSUB"));
        assertEquals(5, quiz.getIntExtra("QUIZ_START_POSITION_KEY", 0));
        assertEquals(3L, quiz.getLongExtra("LIST_ID", -1L));
        assertEquals(saved, quiz.getParcelableExtra("QUIZ_QURI_KEY"));

        // "no" clears the resume data, so the next fresh start does not ask again
        ShadowDialog.reset();
        // The dialog record was reset just before, so resumeDialog below sees only this instance's
        // dialog.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Declining starts nothing and empties the resume preferences.
        resumeDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(resumePrefs(context).getAll().isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.reset();
        // A third start finds no resume data and shows no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void quizLeftUnfinishedIsOfferedAgainWithItsValues() throws Exception {
        // Running the splash first copies the question database and yields the intent that the
        // later main screen is built from.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toMain = QuizScreens.nextScreenOf(splash);
        // Type 30, as the exercise grid is opened from the main screen; the grid then starts the
        // exam quiz for one list.
        SublistGridActivity grid = Robolectric.buildActivity(SublistGridActivity.class,
                new Intent().putExtra("QUIZ_TYPE_KEY", 30)).setup().get();
        grid.startQuizFromItem("s_exam_2019_07", "2019년7회");
        Intent exam = shadowOf(grid).getNextStartedActivity();

        // the user answers the first question, which moves on to the second, and leaves the quiz
        ActivityController<StudyAppsQuizActivity> quiz = Robolectric.buildActivity(StudyAppsQuizActivity.class, exam).setup();
        QuizScreens.idle(1000);
        // Picks answer 2 on the first question, which the resumed quiz must still hold.
        QuizScreens.answer(quiz.get(), 2);
        // Destroying the quiz without finishing it is the departure that leaves resume data
        // behind.
        quiz.pause().stop().destroy();

        // the next launch reaches the main screen through the splash
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // This launch carries the splash's intent, and its dialog offers the quiz just left.
        resumeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent resumed = shadowOf(main).getNextStartedActivity();
        assertEquals(exam.getStringExtra("QIDXSUB"), resumed.getStringExtra("QIDXSUB"));
        // Position 1 is the second question, counted from 0.
        assertEquals(1, resumed.getIntExtra("QUIZ_START_POSITION_KEY", 0));
        // A positive list id shows the quiz was stored as a list, unlike the -1 a widget launch
        // carries.
        assertTrue(resumed.getLongExtra("LIST_ID", -1L) > 0L);
        assertEquals(exam.getParcelableExtra("QUIZ_QURI_KEY"), resumed.getParcelableExtra("QUIZ_QURI_KEY"));

        // the resumed quiz comes back with its answer, on the second question
        StudyAppsQuizActivity again = Robolectric.buildActivity(StudyAppsQuizActivity.class, resumed).setup().get();
        QuizScreens.idle(1000);
        assertEquals(5, again.quizConfig.getScoreItems().size());
        // The first score item keeps selection 2 from before the quiz was left.
        assertEquals(2, again.quizConfig.getScoreItems().get(0).getSelections()[0]);
        // The shown page's num argument is 1, the second question.
        assertEquals(1, QuizScreens.currentPage(again).getArguments().getInt("num"));
    }

    @Test
    public void widgetExtrasOpenTheQuizWithThem() {
        Context context = RuntimeEnvironment.getApplication();
        // Resume data exists, but a widget launch must not offer it, as the null dialog check
        // below confirms.
        saveResumeData(context, "07", "5", "3", "content://x");  // not offered on a widget launch
        Intent widget = new Intent(context, MainActivity.class)
                .putExtra("QIDXSUB", "s_exam_2019_03")
                .putExtra("QUIZ_START_POSITION_KEY", 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, widget).setup();
        MainActivity main = controller.get();

        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(StudyAppsQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("s_exam_2019_03", quiz.getStringExtra("QIDXSUB"));
        assertEquals(4, quiz.getIntExtra("QUIZ_START_POSITION_KEY", 0));
        // A widget launch carries -1 as the list id.
        assertEquals(-1L, quiz.getLongExtra("LIST_ID", 0L));
        // The URI is the list URI of the named qidxsub, not anything taken from the resume data.
        assertEquals(StudyAppsContract.QuestionContract.getListUri(main, "s_exam_2019_03"),
                quiz.getParcelableExtra("QUIZ_QURI_KEY"));
        assertNull(ShadowDialog.getLatestDialog());

        // the extras are used once: a recreated main screen does not open the quiz again
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private static void assertOpened(Activity from, Class<?> screen, int type, Uri uri, int requestCode) {
        ShadowActivity shadow = shadowOf(from);
        // getNextStartedActivity and getNextStartedActivityForResult each take the oldest entry
        // off their own record, so reading both on every check keeps the two records in step for
        // the next click.
        Intent started = shadow.getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        if (type != 0) {
            assertEquals(type, started.getIntExtra("QUIZ_TYPE_KEY", 0));
        }
        if (uri != null) {
            assertEquals(uri, started.getParcelableExtra("QUIZ_QURI_KEY"));
        }
        // A plain startActivity is recorded with request code -1.
        assertEquals(requestCode, shadow.getNextStartedActivityForResult().requestCode);
    }

    private static AlertDialog resumeDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails if no dialog was shown or it is no longer showing.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void saveResumeData(Context context, String sub, String position, String listId, String uri) {
        // The four values are stored as strings under the same keys the quiz intent uses for its
        // extras.
        resumePrefs(context).edit().putString("QIDXSUB", sub).putString("QUIZ_START_POSITION_KEY", position)
                .putString("LIST_ID", listId).putString("QUIZ_QURI_KEY", uri).commit();
    }

    private static SharedPreferences resumePrefs(Context context) {
        return context.getSharedPreferences("studyapps.driver.resume_data", Context.MODE_PRIVATE);
    }

    /**
     * Toolbar creates its navigation button internally, so it is found by matching the toolbar's
     * navigation content description against each child's.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (toolbar.getNavigationContentDescription() != null
                    && toolbar.getNavigationContentDescription().equals(child.getContentDescription())) {
                return child;
            }
        }
        // Reached when no child matches, including when the toolbar has no navigation content
        // description.
        throw new AssertionError("no navigation button");
    }

    /** Lets the drawer slide: its settling runs only when the window is drawn. */
    private static void settle(Activity activity) {
        // A 1×1 bitmap is enough: drawing only drives the drawer's settling, and the pixels are
        // never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance the clock by 960 ms, enough for the slide to end.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}
