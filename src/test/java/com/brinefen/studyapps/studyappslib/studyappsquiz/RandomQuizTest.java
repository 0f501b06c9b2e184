/*
 * Starts the final check, challenge and wrong note quizzes from cards on the main screen. It
 * checks question counts, answer grading, the subject relaunch, the quit tally and the empty wrong
 * note page. Each test first copies the database and builds MainActivity. startFromCard then
 * clicks a card, checks the quiz type in the started intent, builds the quiz activity from that
 * intent and waits for it to load. The wrong note test saves question ids through AppUtils before
 * starting its quiz.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.answer;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.clickPositive;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.currentPage;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappsfactory.MainActivity;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract.QuestionContract;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Final check (50), challenge (60) and wrong note (90), started from the main screen's cards. */
@RunWith(RobolectricTestRunner.class)
public class RandomQuizTest {

    /**
     * Built fresh before each test, after the database copy.
     */
    private MainActivity main;

    @Before
    public void openMainScreen() throws InterruptedException {
        QuizScreens.copyBundledDatabase();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private StudyAppsQuizActivity startFromCard(int cardId, int quizType) throws InterruptedException {
        main.findViewById(cardId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The type is checked before the quiz is built, so a wrong card fails here and not deep
        // inside the quiz.
        assertEquals(quizType, intent.getIntExtra("QUIZ_TYPE_KEY", 0));
        StudyAppsQuizActivity quiz = Robolectric.buildActivity(StudyAppsQuizActivity.class, intent).setup().get();
        idle(1000);
        return quiz;
    }

    private static AHBottomNavigation bottomBar(StudyAppsQuizActivity quiz) {
        return quiz.findViewById(R.id.bottom_navigation);
    }

    @Test
    public void finalCheckShowsRandomQuestionsWithTheirAnswersAndChangesSubject() throws Exception {
        StudyAppsQuizActivity quiz = startFromCard(R.id.sublist_random, 50);
        // Random modes draw a fixed set of 20 questions.
        assertEquals(20, quiz.quizConfig.getQuestionCount());
        View page = currentPage(quiz).getView();
        TextView info = page.findViewById(R.id.quiz_info);
        // Each random question shows the year and round of the exam it came from, so the info line
        // is matched by pattern and not by exact text.
        assertTrue(info.getText().toString(), info.getText().toString().matches("20\\d\\d년 \\d+회 기출문제"));
        // In this mode the answer cards do not take taps, since the answers are shown.
        assertFalse(page.findViewById(R.id.card_ans1).isClickable());

        // Item 1 asks for confirmation; confirming relaunches the quiz with a new question URI and
        // finishes the current instance.
        bottomBar(quiz).setCurrentItem(1);
        clickPositive();
        Intent relaunch = shadowOf(quiz).getNextStartedActivity();
        assertEquals(50, relaunch.getIntExtra("QUIZ_TYPE_KEY", 0));
        Uri questions = relaunch.getParcelableExtra("QUIZ_QURI_KEY");
        // The subject and row limit are read back from the relaunch URI: subject 0 and at most 100
        // rows.
        assertEquals(0, QuestionContract.getSubjectFromUri(questions));
        assertEquals(100, QuestionContract.getLimitFromUri(questions));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void challengeGradesEachAnswerAndQuitsWithTheTally() throws Exception {
        StudyAppsQuizActivity quiz = startFromCard(R.id.sublist_challenge, 60);
        assertEquals(20, quiz.quizConfig.getQuestionCount());
        // The correct answer is stored as a digit string, which parses to the card number that
        // answer taps.
        String correct = quiz.quizConfig.getDataIndexes().get(0).getCorrectAnswer();
        answer(quiz, Integer.parseInt(correct));
        // A result of 1 on the first score item records the tap as correct.
        assertEquals(1, quiz.quizConfig.getScoreItems().get(0).getResult());

        // Item 0 opens the quit dialog; after one correct answer out of one, its message must
        // contain (1/1).
        bottomBar(quiz).setCurrentItem(0);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message2);
        assertTrue(message.getText().toString(), message.getText().toString().contains("(1/1)"));
        clickPositive();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void wrongNoteBringsBackTheSavedWrongAnswersOrShowsItsEmptyPage() throws Exception {
        StudyAppsQuizActivity empty = startFromCard(R.id.sublist_wrongnote, 90);
        // With nothing saved, no questions load and the empty page shows its button for going to
        // the exams.
        assertEquals(0, empty.quizConfig.getQuestionCount());
        assertNotNull(empty.findViewById(R.id.btn_goto_examtest));

        // The ids are saved into the app's preferences; the next start of the wrong note quiz
        // reads them back.
        AppUtils.saveWrongNotes(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("2019070002", "2020050003")));
        StudyAppsQuizActivity quiz = startFromCard(R.id.sublist_wrongnote, 90);
        assertEquals(2, quiz.quizConfig.getQuestionCount());
        // in the provider's order: by subject
        assertEquals("2019070002", quiz.quizConfig.getDataIndexes().get(0).getQuestionIdx());
        assertEquals("2020050003", quiz.quizConfig.getDataIndexes().get(1).getQuestionIdx());
    }
}
