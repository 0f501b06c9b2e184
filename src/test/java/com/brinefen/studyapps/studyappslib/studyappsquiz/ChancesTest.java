/*
 * Drives the quiz screen through Robolectric to check the eraser and peep chances end to end.
 * Counts are seeded in the default preferences and an exam is opened through QuizScreens.
 * Bottom-bar tabs are tapped with the main looper idled so queued work runs, and assertChances
 * then compares the eraser and peep badges with the stored counts. Separate tests cover the launch
 * refill, the timed effect of each chance, an answer list with an empty part, and the refill
 * dialog with a failed ad load, with no network and with a shown ad.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.clickPositive;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.currentPage;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.idle;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.quizFragment;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.openExam;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappsfactory.MainActivity;
import com.brinefen.studyapps.studyappsfactory.SplashActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;

/** Eraser and peep on their tabs, their badges, the launch refill and the refill through the ad. */
@RunWith(RobolectricTestRunner.class)
public class ChancesTest {

    /**
     * Positions of the tabs in the quiz's bottom navigation bar, in bar order.
     */
    private static final int QUIT = 0, ERASER = 1, PEEP = 2, QUICK_MOVE = 3, SHARE = 4;
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void copyBundledDatabase() throws InterruptedException {
        QuizScreens.copyBundledDatabase();
    }

    /**
     * commit writes synchronously, so the counts are in place before the activity reads them.
     */
    private void setChances(int erase, int peep) {
        prefs.edit().putInt("STUDYAPPS_CHANCE_ERASE_REMAIN", erase).putInt("STUDYAPPS_CHANCE_PEEP_REMAIN", peep).commit();
    }

    private static AHBottomNavigation bottomNav(StudyAppsQuizActivity quiz) {
        return quizFragment(quiz).getView().findViewById(R.id.bottom_navigation);
    }

    /**
     * The badge is the notification text inside a tab's view; a tab without a count shows an empty
     * string.
     */
    private static String badge(StudyAppsQuizActivity quiz, int tab) {
        TextView text = bottomNav(quiz).getViewAtPosition(tab).findViewById(R.id.bottom_navigation_notification);
        return text.getText().toString();
    }

    /** Taps a tab of the bottom bar. */
    private static void tap(StudyAppsQuizActivity quiz, int tab) {
        bottomNav(quiz).getViewAtPosition(tab).performClick();
        // Idling the main looper runs what the click posted, so dialogs and fragments exist by the
        // time the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads message2 from the newest dialog, where the confirm and error dialogs in these tests
     * hold their text.
     */
    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message2)).getText().toString();
    }

    /**
     * Screen and storage must agree: both badges, and both preference values, with -1 as the
     * missing default so an unsaved count fails.
     */
    private void assertChances(StudyAppsQuizActivity quiz, int erase, int peep) {
        assertEquals(String.valueOf(erase), badge(quiz, ERASER));
        assertEquals(String.valueOf(peep), badge(quiz, PEEP));
        assertEquals(erase, prefs.getInt("STUDYAPPS_CHANCE_ERASE_REMAIN", -1));
        assertEquals(peep, prefs.getInt("STUDYAPPS_CHANCE_PEEP_REMAIN", -1));
    }

    @Test
    public void launchRefillsTheDayAndTheQuizShowsTheCountsOnTheEraserAndPeepTabs() throws Exception {
        setChances(0, 0);
        // Two days back is both another day and more than 24 hours ago, so the launch must refill.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86400000L;
        prefs.edit().putLong("STUDYAPPS_CHNACE_AUTOREFILL_TIME", twoDaysAgo).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's next screen is read without being started; the refill toast and a newer
        // refill time show that the launch refilled.
        Intent next = QuizScreens.nextScreenOf(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.msg_chance_refilled), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getLong("STUDYAPPS_CHNACE_AUTOREFILL_TIME", 0) > twoDaysAgo);

        StudyAppsQuizActivity quiz = openExam(0);
        AHBottomNavigation nav = bottomNav(quiz);
        assertEquals(app.getString(R.string.title_bottom_nav_eraser), nav.getItem(ERASER).getTitle(app));
        assertEquals(app.getString(R.string.title_bottom_nav_peep), nav.getItem(PEEP).getTitle(app));
        // 3 and 30 are the counts a refill leaves.
        assertChances(quiz, 3, 30);
        // Quit, quick move and share carry no badge.
        for (int tab : new int[] {QUIT, QUICK_MOVE, SHARE}) {
            assertEquals("", badge(quiz, tab));
        }
    }

    @Test
    public void quitQuickMoveAndShareTabsActOnTheirOwnTabs() throws Exception {
        StudyAppsQuizActivity quiz = openExam(0);
        // bottom_layout holds the seek bar; its starting visibility is kept so the second tap can
        // be checked to restore it.
        View seekBarLayout = quizFragment(quiz).getView().findViewById(R.id.bottom_layout);
        int hidden = seekBarLayout.getVisibility();
        tap(quiz, QUICK_MOVE);
        assertEquals(View.VISIBLE, seekBarLayout.getVisibility());
        tap(quiz, QUICK_MOVE);
        assertEquals(hidden, seekBarLayout.getVisibility());

        File shareImages = new File(quiz.getFilesDir(), "shareimages");
        // Called right before the share tap, which must write at least one image under shareimages
        // in the app's files directory.
        QuizScreens.forgetFileProviderRoots();
        tap(quiz, SHARE);
        assertTrue(shareImages.list() != null && shareImages.list().length > 0);

        tap(quiz, QUIT);
        // Quit asks for confirmation first rather than closing the quiz.
        assertEquals(quiz.getString(R.string.msg_really_quit), latestDialogMessage());
    }

    @Test
    public void eraserTabFadesTwoWrongChoicesForThreeSecondsAndCountsDownOnItsTab() throws Exception {
        setChances(3, 30);
        StudyAppsQuizActivity quiz = openExam(0);
        tap(quiz, ERASER);
        // The confirm dialog names the eraser count left, 3; one second after confirming lets the
        // fade run.
        assertTrue(latestDialogMessage().contains("3"));
        clickPositive();
        idle(1000);

        // The first question's answer is 2.
        View page = currentPage(quiz).getView();
        // Of the five answer cards exactly two end fully transparent while card 2, the answer,
        // stays opaque, and the eraser count drops to 2 at once.
        int[] cards = {R.id.card_ans1, R.id.card_ans2, R.id.card_ans3, R.id.card_ans4, R.id.card_ans5};
        int faded = 0;
        for (int card : cards) {
            faded += page.findViewById(card).getAlpha() == 0f ? 1 : 0;
        }
        assertEquals(2, faded);
        assertEquals(1f, page.findViewById(R.id.card_ans2).getAlpha(), 0f);
        assertChances(quiz, 2, 30);

        // Three more seconds bring every card back to opaque, and a freshly opened quiz shows the
        // 2 saved by this use.
        idle(3000);
        for (int card : cards) {
            assertEquals(1f, page.findViewById(card).getAlpha(), 0f);
        }
        // kept for the next run
        assertChances(openExam(0), 2, 30);
    }

    @Test
    public void peepTabShowsTheAnswerForThreeSecondsAndCountsDownOnItsTab() throws Exception {
        setChances(3, 30);
        StudyAppsQuizActivity quiz = openExam(0);
        tap(quiz, PEEP);
        // The peep dialog names the count left, 30.
        assertTrue(latestDialogMessage().contains("30"));
        clickPositive();
        idle(300);

        View page = currentPage(quiz).getView();
        TextView correct = page.findViewById(R.id.text_ans2);
        TextView wrong = page.findViewById(R.id.text_ans1);
        int black = ContextCompat.getColor(quiz, R.color.black);
        // Only the correct answer's text takes the select colour and a wrong one stays black; peep
        // drops to 29 while erase stays 3.
        assertEquals(ContextCompat.getColor(quiz, R.color.color_realexam_select_text), correct.getCurrentTextColor());
        assertEquals(black, wrong.getCurrentTextColor());
        assertChances(quiz, 3, 29);

        idle(3000);
        // Three seconds later the correct answer is black again.
        assertEquals(black, correct.getCurrentTextColor());
    }

    @Test
    public void peepAndEraserSkipAnEmptyPartOfTheAnswerList() throws Exception {
        // the first question of 2020년 5회, with the answers 2 and 4 written with a doubled comma
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("studyapps_history2_free.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE)) {
            // Writes straight into the copied database: the stored answers become 2 and 4 with an
            // empty part between them, which the quiz has to skip.
            db.execSQL("UPDATE studyapps SET correct_ans = '2,,4' WHERE qidx = '2020050001'");
        }
        setChances(3, 30);
        StudyAppsQuizActivity quiz = openExam(0);
        tap(quiz, PEEP);
        clickPositive();
        idle(300);
        View page = currentPage(quiz).getView();
        int marked = ContextCompat.getColor(quiz, R.color.color_realexam_select_text);
        // Peep marks both answers, 2 and 4.
        assertEquals(marked, ((TextView) page.findViewById(R.id.text_ans2)).getCurrentTextColor());
        assertEquals(marked, ((TextView) page.findViewById(R.id.text_ans4)).getCurrentTextColor());

        idle(3000);
        // After the peep has worn off, the eraser fades two cards but neither answer, and one
        // chance of each kind is spent.
        tap(quiz, ERASER);
        clickPositive();
        idle(1000);
        assertEquals(1f, page.findViewById(R.id.card_ans2).getAlpha(), 0f);
        assertEquals(1f, page.findViewById(R.id.card_ans4).getAlpha(), 0f);
        assertChances(quiz, 2, 29);
    }

    /** Taps the eraser with none left and returns the refill dialog it opens. */
    private DialogFragment openRefillDialog(StudyAppsQuizActivity quiz) {
        tap(quiz, ERASER);
        assertEquals(quiz.getString(R.string.msg_chance_eraser_no), ShadowToast.getTextOfLatestToast());
        // The refill dialog follows the toast saying no eraser is left and is found by its
        // fragment tag.
        DialogFragment refill = (DialogFragment) quiz.getSupportFragmentManager().findFragmentByTag("PROCESS_QUIZ_REFILL_DIALOG");
        assertNotNull(refill);
        return refill;
    }

    @Test
    public void withNoneLeftTheRefillDialogCountsDownToMidnightAndTheFailedAdLoadRefills() throws Exception {
        setChances(0, 0);
        StudyAppsQuizActivity quiz = openExam(0);
        DialogFragment refill = openRefillDialog(quiz);

        // Next local midnight: the dialog's H:M:S text must be within two seconds of the seconds
        // left until then, since the clock runs on between the two readings.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long expected = (midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        String[] shown = ((TextView) refill.getView().findViewById(R.id.refill_chance_remain_time)).getText().toString().split(":");
        long shownSeconds = Long.parseLong(shown[0].trim()) * 3600 + Long.parseLong(shown[1].trim()) * 60 + Long.parseLong(shown[2].trim());
        assertTrue(shownSeconds + " vs " + expected, Math.abs(shownSeconds - expected) <= 2);

        // The ad fails to load here, and OK still refills both counts to 3 and 30 and shows the
        // refilled toast.
        refill.getView().findViewById(R.id.refill_chance_ok).performClick();
        idle(300);
        assertChances(quiz, 3, 30);
        assertEquals(quiz.getString(R.string.msg_chance_refilled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoNetworkTheRefillShowsTheErrorDialogAndRefillsNothing() throws Exception {
        setChances(0, 0);
        // No active network: OK opens the internet error dialog and the counts stay at zero.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StudyAppsQuizActivity quiz = openExam(0);
        openRefillDialog(quiz).getView().findViewById(R.id.refill_chance_ok).performClick();
        idle(300);
        assertEquals(quiz.getString(R.string.msg_internet_not_ready), latestDialogMessage());
        assertChances(quiz, 0, 0);
    }

    @Test
    public void closingTheShownAdRefills() throws Exception {
        setChances(0, 0);
        StudyAppsQuizActivity quiz = openExam(0);
        // The ad is reached by reflection through the fragment's rewardedAdHelper field and marked
        // loaded before the dialog opens.
        Object adHelper = ReflectionHelpers.getField(quizFragment(quiz), "rewardedAdHelper");
        InterstitialAd ad = ReflectionHelpers.getField(adHelper, "ad");
        ad.simulateLoaded();
        openRefillDialog(quiz).getView().findViewById(R.id.refill_chance_ok).performClick();
        // OK shows the loaded ad, which is no longer loaded afterwards; the counts are already 3
        // and 30 when the click returns, and idling does not change them.
        assertFalse(ad.isLoaded());
        assertChances(quiz, 3, 30);
        idle(300);
        assertChances(quiz, 3, 30);
    }
}
