/*
 * Covers the exam flow from the sublist grid to the score screen: picking an exam, answering it,
 * the stored result, the result screen, the regrouped review and the pass badge back on the grid.
 * Further tests check that leaving, resuming and recreating keep one score list, and that a result
 * screen given no result stays open. They also cover the grid's page button and drag, the
 * past-exam title across recreation, and moving through questions with the buttons, the seek bar
 * and the hand side. Answering and waiting go through the QuizScreens helpers, which idle the main
 * looper.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.answer;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.clickPositive;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.currentPage;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.idle;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.showGrid;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;
import com.brinefen.studyapps.studyappslib.studyappssublistgrid.SublistGridActivity;
import com.brinefen.studyapps.studyappslib.util.AppUtils;
import com.brinefen.studyapps.studyappslib.studyappssublistgrid.VerticalViewPager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.john.waveview.WaveView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExamQuizTest {

    @Before
    public void copyBundledDatabase() throws InterruptedException {
        QuizScreens.copyBundledDatabase();
    }

    @Test
    public void examFromTheListIsTakenScoredStoredAndShownAsItsBadge() throws Exception {
        // Quiz type 30 opens the exam grid, which has five items.
        Intent gridIntent = new Intent().putExtra("QUIZ_TYPE_KEY", 30);
        SublistGridActivity grid = Robolectric.buildActivity(SublistGridActivity.class, gridIntent).setup().get();
        RecyclerView recycler = showGrid(grid);
        assertEquals(5, recycler.getAdapter().getItemCount());
        // The tap only records the started intent, so the quiz is built from that intent by hand,
        // carrying the exam's title.
        recycler.getChildAt(0).performClick();
        Intent quizIntent = shadowOf(grid).getNextStartedActivity();
        assertEquals(StudyAppsQuizActivity.class.getName(), quizIntent.getComponent().getClassName());
        assertEquals("2020년 5회", quizIntent.getStringExtra("QUIZ_TITLE_KEY"));

        StudyAppsQuizActivity quiz = Robolectric.buildActivity(StudyAppsQuizActivity.class, quizIntent).setup().get();
        idle(1000);
        // The idle lets the five questions load before the first page's text is read.
        assertEquals(5, quiz.quizConfig.getQuestionCount());
        TextView question = currentPage(quiz).getView().findViewById(R.id.text_quiz_question);
        assertTrue(question.getText().toString().contains("한글"));

        // 2020년 5회: the answers are 2, 3, 1, 3, 4; the third is answered wrong.
        for (int choice : new int[] {2, 3, 2, 3, 4}) {
            // Choosing 2, 3, 2, 3, 4 against the answers 2, 3, 1, 3, 4 gets four of five right: 80
            // points.
            answer(quiz, choice);
        }
        // Read before the result screen opens, so the colour can be checked as restored once it
        // closes.
        int statusBar = quiz.getWindow().getStatusBarColor();
        // clickPositive confirms the submission.
        clickPositive();
        idle(500);

        Fragment result = quiz.getSupportFragmentManager().findFragmentByTag("PROCESS_QUIZ_SCORE_FRAGMENT_KEY");
        assertNotNull(result);
        TextView score = result.getView().findViewById(R.id.text_score);
        assertTrue(score.getText().toString(), score.getText().toString().contains("80"));
        // The wrong question is saved at the head of the wrong-note list.
        assertTrue(AppUtils.getStringPreference(quiz, "STUDYAPPS_WRONGNOT_PREF_KEY").startsWith("2020050003"));
        // The exam's own preference key holds the pass flag 1 and then 80.0 twice.
        assertEquals("1/80.0/80.0", PreferenceManager.getDefaultSharedPreferences(quiz).getString("s_exam_2020_05", ""));
        // The newest score-list row stores the total 80 and pass 1.
        try (Cursor rows = quiz.getContentResolver().query(StudyAppsContract.ScoreListContract.getContentUri(quiz),
                new String[] {"score_total", "pass"}, null, null, null)) {
            assertTrue(rows.moveToLast());
            assertEquals(80f, rows.getFloat(0), 0.01f);
            assertEquals(1, rows.getInt(1));
        }

        // The result screen: pass text, the wave at the score, the history chart with both pass lines.
        TextView title = result.getView().findViewById(R.id.text_result);
        assertEquals(quiz.getString(R.string.msg_quiz_score_result_title_success1), title.getText().toString());
        // The wave is asserted at 74 for this 80-point result.
        assertEquals(74, ((WaveView) result.getView().findViewById(R.id.wave_view)).getProgress());
        LineChart chart = result.getView().findViewById(R.id.line_chart);
        // One history point, as this is the only attempt; the chart's left axis carries limit
        // lines at 70 and then 60.
        assertEquals(1, chart.getData().getDataSets().get(0).getEntryCount());
        List<LimitLine> passLines = chart.getAxisLeft().getLimitLines();
        assertEquals(70f, passLines.get(0).getLimit(), 0f);
        assertEquals(60f, passLines.get(1).getLimit(), 0f);

        // Back to the quiz: the result closes once the interstitial fails to load, and the pages
        // are regrouped as wrong, correct, not answered.
        result.getView().findViewById(R.id.show_result_btn).performClick();
        idle(300);
        assertFalse(result.isAdded());
        assertEquals(statusBar, quiz.getWindow().getStatusBarColor());
        TabLayout tabs = quiz.findViewById(R.id.tabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The review tabs count one wrong and four correct, and the wrong question, 2020050003,
        // now comes first.
        assertTrue(tabs.getTabAt(0).getText().toString().contains("1"));
        assertTrue(tabs.getTabAt(1).getText().toString().contains("4"));
        assertEquals("2020050003", quiz.quizConfig.getDataIndexes().get(0).getQuestionIdx());
        // Its review marks the correct card only.
        View review = currentPage(quiz).getView();
        // Its right answer 1 is coloured, while the wrong pick 2 stays white.
        assertEquals(ContextCompat.getColor(quiz, R.color.color_correct), cardColor(review, R.id.card_ans1));
        assertEquals(ContextCompat.getColor(quiz, R.color.white), cardColor(review, R.id.card_ans2));

        // Back ends the quiz with RESULT_OK; handing that result to the grid turns the first
        // item's badge into the pass label.
        quiz.onBackPressed();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(quiz).getResultCode());

        shadowOf(grid).receiveResult(quizIntent, android.app.Activity.RESULT_OK, shadowOf(quiz).getResultIntent());
        TextView badge = showGrid(grid).getChildAt(0).findViewById(R.id.icon_result_text);
        assertEquals(grid.getString(R.string.title_sublist_grid_result_pass), badge.getText().toString());
    }

    /**
     * The default colour of the card's background colour state list.
     */
    private static int cardColor(View page, int card) {
        return ((CardView) page.findViewById(card)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void leavingAndTurningTheScreenKeepTheAnswersInTheirOneScoreList() throws Exception {
        // The same answers as in the first test, spread across lifecycle changes.
        ActivityController<StudyAppsQuizActivity> controller =
                Robolectric.buildActivity(StudyAppsQuizActivity.class, QuizScreens.examIntent(0)).setup();
        idle(1000);
        answer(controller.get(), 2);
        answer(controller.get(), 3);
        // each leave saves the answers given so far; a turn of the screen keeps the quiz's list
        controller.pause().stop().restart().resume();
        answer(controller.get(), 2);
        // After three answers and a stop, the saved resume position reads 3.
        controller.pause().stop();
        assertEquals("3", controller.get().getSharedPreferences("studyapps.driver.resume_data", Context.MODE_PRIVATE)
                .getString("QUIZ_START_POSITION_KEY", ""));
        // recreate acts as the turn of the screen; the last two answers finish the exam.
        controller.restart().resume().recreate();
        idle(1000);
        StudyAppsQuizActivity quiz = controller.get();
        answer(quiz, 3);
        answer(quiz, 4);
        clickPositive();
        idle(500);

        ContentResolver resolver = quiz.getContentResolver();
        try (Cursor lists = resolver.query(StudyAppsContract.ScoreListContract.getContentUri(quiz),
                new String[] {"_id", "score_total"}, null, null, null);
             Cursor rows = resolver.query(StudyAppsContract.ScoreContract.getContentUri(quiz),
                new String[] {"qidx"}, null, null, null)) {
            // One score list with total 80 and five score rows, so the leaves and the recreate
            // reused the quiz's list instead of adding new ones.
            assertEquals(1, lists.getCount());
            assertTrue(lists.moveToFirst());
            assertEquals(80f, lists.getFloat(1), 0.01f);
            assertEquals(5, rows.getCount());
        }
    }

    @Test
    public void resultScreenWithoutAResultStaysOpen() throws Exception {
        // newInstance(null) gives a result screen with no result, and after idling it is still
        // resumed, not closed.
        StudyAppsQuizActivity quiz = QuizScreens.openExam(0);
        QuizScoreResultFragment result = QuizScoreResultFragment.newInstance(null);
        quiz.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, result, "PROCESS_QUIZ_SCORE_FRAGMENT_KEY").commitNow();
        idle(500);
        assertTrue(result.isResumed());
    }

    @Test
    public void pageButtonSwitchesToTheOlderExams() throws Exception {
        SublistGridActivity grid = Robolectric.buildActivity(SublistGridActivity.class,
                new Intent().putExtra("QUIZ_TYPE_KEY", 30)).setup().get();
        RecyclerView firstPage = showGrid(grid);
        // The fifth child is the page button with the previous-exams label; clicking it moves the
        // vertical pager to page 1.
        TextView button = firstPage.getChildAt(4).findViewById(R.id.subtitle);
        assertEquals(grid.getString(R.string.title_sublist_grid_bottom_prev), button.getText().toString());
        firstPage.getChildAt(4).performClick();
        idle(500);
        VerticalViewPager pages = grid.findViewById(R.id.sublist_grid_vertical_pager);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void dragUpOverTheGridTurnsToTheOlderExams() throws Exception {
        SublistGridActivity grid = Robolectric.buildActivity(SublistGridActivity.class,
                new Intent().putExtra("QUIZ_TYPE_KEY", 30)).setup().get();
        showGrid(grid);
        VerticalViewPager pages = grid.findViewById(R.id.sublist_grid_vertical_pager);
        // The drag starts 20 px above the bottom in the middle and rises 60 px per step, 240 px
        // over 50 ms, enough to turn to page 1.
        int x = pages.getWidth() / 2, y = pages.getHeight() - 20;
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int t = 1; t <= 4; t++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(0, t * 10, MotionEvent.ACTION_MOVE, x, y - t * 60, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y - 240, 0));
        idle(500);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void pastExamListKeepsItsTitleWhenRecreated() {
        // Quiz type 20 opens the past-exam list, whose action bar title survives recreate.
        ActivityController<SublistGridActivity> controller = Robolectric.buildActivity(SublistGridActivity.class,
                new Intent().putExtra("QUIZ_TYPE_KEY", 20)).setup();
        String pastExam = controller.get().getString(R.string.title_activity_sublist_pastexam);
        assertEquals(pastExam, controller.get().getSupportActionBar().getTitle());
        assertEquals(pastExam, controller.recreate().get().getSupportActionBar().getTitle());
    }

    @Test
    public void nextPrevSeekBarAndHandSideMoveThroughTheQuiz() throws Exception {
        // Hand side 1 places the move buttons at the bottom start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("STUDYAPPS_SETTINGS_HANDSIDE_KEY", "1").commit();
        StudyAppsQuizActivity quiz = QuizScreens.openExam(0);
        View moveButtons = quiz.findViewById(R.id.move_button_layout);
        assertEquals(Gravity.BOTTOM | Gravity.START, ((CoordinatorLayout.LayoutParams) moveButtons.getLayoutParams()).gravity);

        ViewPager pager = quiz.findViewById(R.id.pager);
        // Next and previous each move the pager by one page.
        quiz.findViewById(R.id.btn_next_question).performClick();
        idle(200);
        assertEquals(1, pager.getCurrentItem());
        quiz.findViewById(R.id.btn_prev_question).performClick();
        idle(200);
        assertEquals(0, pager.getCurrentItem());

        // The quick-move tab opens the seek bar; dragging it to the end shows the last question.
        ((AHBottomNavigation) quiz.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        // Position 3 of the bottom bar is the quick-move tab, which opens the seek bar.
        DiscreteSeekBar bar = quiz.findViewById(R.id.mySeekBar);
        // Laid out 400 px wide, so the drag to x 399 lands on the last of five steps: item 4,
        // index 5/5, and the seek bar layout hides again.
        bar.layout(0, 0, 400, 40);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 399, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 399, 20, 0));
        idle(200);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("5/5", ((TextView) quiz.findViewById(R.id.mySeekBarIndex)).getText().toString());
        assertEquals(View.GONE, quiz.findViewById(R.id.bottom_layout).getVisibility());
    }
}
