/*
 * Calls the scoring utilities directly, with no screens, and pins their return values at the
 * edges. The checks cover marking codes, pass-code boundaries, which exam record wins and under
 * which key, exam titles read from a question index, wrong-note ordering, and the defaults of a
 * bare random-question URI.
 */
package com.brinefen.studyapps.studyappsfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract.QuestionContract;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules that marking, pass codes, exam records and wrong notes rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScoringRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void answersAreMarkedFullPartialUnansweredOrInvalid() {
        // compareAnswers gives 1 for a fully right selection, 0 for a wrong or partly right one,
        // -1 when nothing is selected and -2 when the correct answer is blank.
        assertEquals(1, AppUtils.compareAnswers("3", new int[] {3, 0}, 1));
        assertEquals(0, AppUtils.compareAnswers("3", new int[] {2, 0}, 1));
        assertEquals(-1, AppUtils.compareAnswers("3", new int[] {0, 0}, 1));
        // Order does not matter: "2,4" matches {4, 2}.
        assertEquals(1, AppUtils.compareAnswers("2,4", new int[] {4, 2}, 2));
        assertEquals(0, AppUtils.compareAnswers("2,4", new int[] {2, 3}, 2));
        assertEquals(-2, AppUtils.compareAnswers(" ", new int[] {3, 0}, 1));
    }

    @Test
    public void passCodeFollowsBothPassMarks() {
        // With 70 and 60 passed in, 59.9 gives -1, 60 up to 69.9 gives 0 and 70 gives 1; each
        // bound counts as reached.
        assertEquals(-1, StudyAppsUtil.evaluateScore(1, 70f, 60f, new float[] {59.9f, 59.9f}));
        assertEquals(0, StudyAppsUtil.evaluateScore(1, 70f, 60f, new float[] {60f, 60f}));
        assertEquals(0, StudyAppsUtil.evaluateScore(1, 70f, 60f, new float[] {69.9f, 69.9f}));
        assertEquals(1, StudyAppsUtil.evaluateScore(1, 70f, 60f, new float[] {70f, 70f}));
    }

    @Test
    public void examRecordKeepsTheBestResultUnderItsStoredKey() {
        // A key without year and round is refused, and a key with nothing saved loads as
        // "-2/0/0/0/0".
        assertFalse(StudyAppsUtil.saveRecord(context, 30, "n_exam", 1, new float[] {80f, 80f}, 1));
        assertEquals("-2/0/0/0/0", StudyAppsUtil.loadRecord(context, 30, "n_exam_2020_05"));

        assertTrue(StudyAppsUtil.saveRecord(context, 30, "n_exam_2020_05", 0, new float[] {60f, 60f}, 1));
        // Saved under the n_ key and loaded under the s_ key, the record is the same, so that
        // prefix is not part of the stored key; the record reads code/score/score.
        assertEquals("0/60.0/60.0", StudyAppsUtil.loadRecord(context, 30, "s_exam_2020_05"));
        // A worse code, -1, is refused and leaves the record as it was.
        assertFalse(StudyAppsUtil.saveRecord(context, 30, "n_exam_2020_05", -1, new float[] {40f, 40f}, 1));
        // A better code, 1, replaces the stored record.
        assertTrue(StudyAppsUtil.saveRecord(context, 30, "s_exam_2020_05", 1, new float[] {90f, 90f}, 1));
        String record = StudyAppsUtil.loadRecord(context, 30, "n_exam_2020_05");
        // parseFirstScore reads the first field, the code, and parseSecondScore the second, the
        // first score.
        assertEquals(1, AppUtils.parseFirstScore(record));
        assertEquals(90f, AppUtils.parseSecondScore(record), 0f);
    }

    @Test
    public void examTitleIsReadFromTheQuestionIndex() {
        // The first four digits give the year and the next two the round with its leading zero
        // dropped; a nine-digit index gives an empty title.
        assertEquals("2019년 3회 기출문제", StudyAppsUtil.formatExamTitle("2019030001"));
        assertEquals("2018년 11회 기출문제", StudyAppsUtil.formatExamTitle("2018110005"));
        assertEquals("", StudyAppsUtil.formatExamTitle("201903001"));
    }

    @Test
    public void newWrongNotesComeFirstWithoutRepeats() {
        AppUtils.saveWrongNotes(context, new ArrayList<>(Arrays.asList("2019030001", "2019030002")));
        // The second save puts its list ahead of what was stored and does not repeat 2019030002.
        AppUtils.saveWrongNotes(context, new ArrayList<>(Arrays.asList("2019030002", "2020050003")));
        // startsWith leaves anything after the three indexes unchecked.
        assertTrue(AppUtils.getStringPreference(context, "STUDYAPPS_WRONGNOT_PREF_KEY")
                .startsWith("2019030002,2020050003,2019030001"));
    }

    @Test
    public void randomQuestionUriDefaultsToAllSubjectsAndOneQuestion() {
        Uri bare = Uri.parse("content://com.example.android.studyapps.app.history.grade2.free/question/random?qsub=x");
        // A non-numeric qsub falls back to subject 0, all subjects, and the missing limit falls
        // back to 1.
        assertEquals(0, QuestionContract.getSubjectFromUri(bare));
        assertEquals(1, QuestionContract.getLimitFromUri(bare));
    }
}
