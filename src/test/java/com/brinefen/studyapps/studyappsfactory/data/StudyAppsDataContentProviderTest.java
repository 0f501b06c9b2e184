/*
 * Exercises the app's content provider through a ContentResolver against the bundled question
 * database, which the launcher's copy step writes before every test. Questions are read through
 * URIs whose path and query parameters pick the filter: language, type, exercise list, random
 * subject, wrong-note list, single id or qidx. Score lists, scores, wrong notes and textbooks are
 * written and then read back. The helpers column and qidx drain a cursor into the string values of
 * one column, so each assertion compares plain lists. The last tests pin the observer notification
 * after a bulk insert and the UnsupportedOperationException for URIs or operations no route
 * accepts.
 */
package com.brinefen.studyapps.studyappsfactory.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.brinefen.studyapps.studyappsfactory.SplashActivity;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract.QuestionContract;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract.ScoreContract;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract.ScoreListContract;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract.WrongNoteContract;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyAppsDataContentProviderTest {

    /**
     * The five qidx values of one exam, in ascending order; they share the prefix that the LIKE
     * selection in listQuestionsFollowTheCallersSelection matches.
     */
    private static final List<String> EXAM_2019_03 =
            Arrays.asList("2019030001", "2019030002", "2019030003", "2019030004", "2019030005");

    private Context ctx;
    private ContentResolver resolver;

    @Before
    public void copyBundledDatabase() throws Exception {
        // The launcher's own copy, run off the UI thread as its InitTask runs it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The copy runs on its own thread and join waits for it to end, so every query below sees
        // the finished database rather than a partly written file.
        Thread copy = new Thread(splash::upgradeDatabase);
        copy.start();
        copy.join();
        ctx = RuntimeEnvironment.getApplication();
        resolver = ctx.getContentResolver();
    }

    /**
     * Runs one query and collects the named column as strings from every row, in cursor order.
     * try-with-resources closes the cursor even when reading fails, and getColumnIndexOrThrow
     * makes a missing column fail the test instead of reading index -1.
     */
    private List<String> column(Uri uri, String[] projection, String column, String selection,
                                String[] args, String order) {
        List<String> values = new ArrayList<>();
        try (Cursor c = resolver.query(uri, projection, selection, args, order)) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    /**
     * Reads only qidx with the provider's default projection and order; an empty vararg becomes
     * null selection args, which suits a selection without placeholders.
     */
    private List<String> qidx(Uri uri, String selection, String... args) {
        return column(uri, null, "qidx", selection, args.length == 0 ? null : args, null);
    }

    @Test
    public void allQuestionsFilterByLangAndType() {
        Uri all = QuestionContract.getContentUri(ctx);
        // With no filter all 20 bundled questions come back, and the first and last pin the
        // default order from 2018110001 to 2020050005.
        List<String> every = qidx(all, null);
        assertEquals(20, every.size());
        assertEquals("2018110001", every.get(0));
        assertEquals("2020050005", every.get(19));

        // Language 10 covers every bundled question, so here the selection alone narrows the rows,
        // to three subject-2 questions of the 201903 exam; language 20 matches no row and yields
        // an empty cursor, not an error.
        Uri lang10 = all.buildUpon().appendQueryParameter("lang", "10").build();
        assertEquals(Arrays.asList("2019030003", "2019030004", "2019030005"),
                qidx(lang10, "qidx LIKE ? AND qsub = ?", "201903%", "2"));
        assertEquals(0, qidx(all.buildUpon().appendQueryParameter("lang", "20").build(), null).size());

        // A type asks for question_type = type AND qsub = 0; a negative type drops the filter.
        assertEquals(0, qidx(lang10.buildUpon().appendQueryParameter("type", "20").build(), null).size());
        assertEquals(20, qidx(lang10.buildUpon().appendQueryParameter("type", "-1").build(), null).size());
    }

    /**
     * The exercise URI carries a comma-separated qidx list, and exactly those three questions come
     * back.
     */
    @Test
    public void exerciseQuestionsAreTheNamedQidx() {
        Uri uri = QuestionContract.getExerciseUri(ctx, "2019030001,2019030003,2019070005");
        assertEquals(Arrays.asList("2019030001", "2019030003", "2019070005"), qidx(uri, null));
    }

    /**
     * The rows are the ones the caller's own selection and order pick: the five questions of
     * EXAM_2019_03, ascending.
     */
    @Test
    public void listQuestionsFollowTheCallersSelection() {
        Uri uri = QuestionContract.getListUri(ctx, "s_exam_2019_03");
        assertEquals(EXAM_2019_03, column(uri, null, "qidx", "qidx LIKE ?", new String[]{"201903%"}, "qidx ASC"));
    }

    @Test
    public void randomQuestionsKeepToSubjectAndLimit() {
        Uri subject2 = QuestionContract.getRandomUri(ctx, 2, 3);
        assertEquals(3, qidx(subject2, null).size());
        // Every random row keeps the requested subject: three rows, each with qsub 2.
        assertEquals(Arrays.asList("2", "2", "2"), column(subject2, null, "qsub", null, null, null));

        // Subject 0 means every subject; a missing limit means one row.
        assertEquals(20, qidx(QuestionContract.getRandomUri(ctx, 0, 100), null).size());
        // Built by hand with only the random path and qsub, so no limit parameter reaches the
        // provider and the one-row default applies; a limit of 100 against 20 rows simply returns
        // them all.
        Uri noLimit = QuestionContract.getContentUri(ctx).buildUpon()
                .appendPath("random").appendQueryParameter("qsub", "1").build();
        assertEquals(1, qidx(noLimit, null).size());
    }

    @Test
    public void wrongNoteQuestionsComeFromTheSavedList() {
        Uri uri = QuestionContract.getWrongNoteUriForLang(ctx, 10);
        // Nothing is saved yet, so the wrong-note list yields no rows.
        assertEquals(0, qidx(uri, null).size());

        // Two saves merge: the second adds 2018110001 and repeats 2019070004, and the result holds
        // three distinct questions, so a save neither replaces the earlier list nor duplicates an
        // entry.
        AppUtils.saveWrongNotes(ctx, new ArrayList<>(Arrays.asList("2019070004", "2019030002")));
        AppUtils.saveWrongNotes(ctx, new ArrayList<>(Arrays.asList("2018110001", "2019070004")));
        List<String> notes = qidx(uri, null);
        assertEquals(3, notes.size());
        assertTrue(notes.containsAll(Arrays.asList("2019070004", "2019030002", "2018110001")));
        // Ordered by subject: the subject-2 question comes last.
        assertEquals("2019070004", notes.get(2));
        // The wrong-note URI without a language returns the same rows in the same order.
        assertEquals(notes, qidx(QuestionContract.getWrongNoteUri(ctx), null));

        // A stored value holding only the separator gives no qidx, and the query returns an empty
        // cursor rather than failing.
        AppUtils.saveStringPreference(ctx, "STUDYAPPS_WRONGNOT_PREF_KEY", ",");
        assertEquals(0, qidx(uri, null).size());
    }

    @Test
    public void singleQuestionByIdAndByQidx() {
        // The numeric _id is not known in advance, so it is read from an exercise query for the
        // same qidx before the id URI is built.
        List<String> ids = column(QuestionContract.getExerciseUri(ctx, "2020050003"), null, "_id", null, null, null);
        Uri byId = QuestionContract.getUriForId(ctx, Long.parseLong(ids.get(0)));
        assertEquals(Arrays.asList("2020050003"), qidx(byId, null));

        // Appending the qidx itself as a path segment returns that one question, checked here by
        // its stored tag text.
        Uri byQidx = QuestionContract.getContentUri(ctx).buildUpon().appendPath("2019070003").build();
        assertEquals(Arrays.asList("생활과 문화"), column(byQidx, null, "tag", null, null, null));
    }

    /**
     * One score-list row for a qidx, whose uri_text is the exercise URI of that same qidx.
     */
    private ContentValues scoreList(String qidxsub) {
        ContentValues values = new ContentValues();
        values.put("qidxsub", qidxsub);
        values.put("uri_text", QuestionContract.getExerciseUri(ctx, qidxsub).toString());
        return values;
    }

    @Test
    public void scoreListsInsertBulkInsertUpdateAndQueryWithLimit() {
        Uri lists = ScoreListContract.getContentUri(ctx);
        // insert returns the row's id URI, equal to what getUriForId builds, so ContentUris can
        // read the new _id from it.
        Uri first = resolver.insert(lists, scoreList("2019030001"));
        long listId = ContentUris.parseId(first);
        assertEquals(ScoreListContract.getUriForId(ctx, listId), first);
        // bulkInsert reports the number of rows written, two here, giving three lists in all.
        assertEquals(2, resolver.bulkInsert(lists, new ContentValues[]{scoreList("2019070001"), scoreList("2020050001")}));

        ContentValues result = new ContentValues();
        result.put("pass", 1);
        result.put("score_total", 80f);
        // The update by _id selection touches exactly the first list, setting its pass flag and
        // total.
        assertEquals(1, resolver.update(lists, result, "_id = ?", new String[]{String.valueOf(listId)}));

        assertEquals(Arrays.asList("2019030001", "2019070001", "2020050001"),
                column(lists, null, "qidxsub", null, null, "_id ASC"));
        // The limit query parameter caps the row count: with _id ascending, limit 2 keeps the
        // first two lists.
        Uri two = lists.buildUpon().appendQueryParameter("limit", "2").build();
        assertEquals(Arrays.asList("2019030001", "2019070001"), column(two, null, "qidxsub", null, null, "_id ASC"));
        // Querying the id URI with an _id selection reads back the updated pass value 1.
        assertEquals(Arrays.asList("1"), column(first, null, "pass", "_id = ?",
                new String[]{String.valueOf(listId)}, null));
    }

    /**
     * One answer row: the qidx, its owning score list, the chosen option and 1 or 0 for
     * correctness.
     */
    private ContentValues score(String qidx, long listId, String selection, int correct) {
        ContentValues values = new ContentValues();
        values.put("qidx", qidx);
        values.put("list_id", listId);
        values.put("selection", selection);
        values.put("iscorrect", correct);
        return values;
    }

    @Test
    public void scoresByListIdJoinTheirQuestions() {
        Uri scores = ScoreContract.getContentUri(ctx);
        assertEquals(2, resolver.bulkInsert(scores, new ContentValues[]{
                score("2019030001", 7, "1", 1), score("2019030002", 7, "2", 0)}));
        resolver.insert(scores, score("2019030003", 8, "3", 1));
        // Answering again replaces the earlier answer of the same list.
        resolver.insert(scores, score("2019030002", 7, "3", 1));

        // Question columns are qualified with studyapps, so the list query joins each score with
        // its question; the cursor still names them qidx and correct_ans, which column() looks up.
        String[] projection = {"_id", "studyapps.qidx", "list_id", "studyapps.tag",
                "studyapps.correct_ans", "selection", "iscorrect", "qdate"};
        Uri list7 = ScoreContract.getUriForListId(ctx, 7);
        // List 7 keeps two rows, and the second answer to 2019030002 replaced the first, as its
        // selection now reads 3, not 2; the correct answers of the two questions are 1 and 3.
        assertEquals(Arrays.asList("2019030001", "2019030002"),
                column(list7, projection, "qidx", "list_id = ? ", new String[]{"7"}, "_id asc"));
        assertEquals(Arrays.asList("1", "3"),
                column(list7, projection, "correct_ans", "list_id = ? ", new String[]{"7"}, "_id asc"));
        assertEquals(Arrays.asList("1", "3"),
                column(list7, projection, "selection", "list_id = ? ", new String[]{"7"}, "_id asc"));
        // Across all lists three rows remain: two for list 7 and one for list 8.
        assertEquals(3, qidx(scores, null).size());
    }

    @Test
    public void wrongNotesInsertBulkInsertAndQuery() {
        Uri notes = WrongNoteContract.getContentUri(ctx);
        ContentValues one = new ContentValues();
        one.put("qidx", "2019030004");
        // Insert on the wrong-note table returns the table URI itself, not an id URI.
        assertEquals(notes, resolver.insert(notes, one));
        ContentValues two = new ContentValues();
        two.put("qidx", "2019070001");
        // bulkInsert counts both values, yet the repeated 2019030004 stays a single row, so the
        // query ordered by qidx gives two.
        assertEquals(2, resolver.bulkInsert(notes, new ContentValues[]{one, two}));
        assertEquals(Arrays.asList("2019030004", "2019070001"), column(notes, null, "qidx", null, null, "qidx"));
    }

    /**
     * Each case opens a cursor on the URI first, then bulk inserts one row through the same URI;
     * the open cursor's observer must fire exactly once, for the question wrong-note URI as well
     * as the two tables.
     */
    @Test
    public void bulkInsertsRefreshOpenCursorsOfScoresAndWrongNotes() {
        ContentValues note = new ContentValues();
        note.put("qidx", "2019030004");
        Object[][] cases = {
                {ScoreContract.getContentUri(ctx), score("2019030001", 7, "1", 1)},
                {WrongNoteContract.getContentUri(ctx), note},
                {QuestionContract.getWrongNoteUri(ctx), note},
        };
        for (Object[] c : cases) {
            Uri uri = (Uri) c[0];
            // A one-element array lets the anonymous observer count calls, since a captured local
            // must be effectively final.
            int[] changes = {0};
            try (Cursor open = resolver.query(uri, null, null, null, null)) {
                open.registerContentObserver(new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });
                assertEquals(1, resolver.bulkInsert(uri, new ContentValues[]{(ContentValues) c[1]}));
            }
            // The count is checked after the cursor has closed, and the URI is the assertion
            // message, so a failing case names itself.
            assertEquals(uri.toString(), 1, changes[0]);
        }
    }

    @Test
    public void textbookQueryAndFavouriteUpdate() {
        Uri base = StudyAppsContract.getContentUri(ctx).buildUpon().appendPath("textbook").build();
        // The fav path names a textbook _id and then the flag: fav/2/1 sets isfav to 1 for
        // textbook 2, and the update reports one row.
        Uri fav = base.buildUpon().appendPath("fav").appendPath("2").appendPath("1").build();
        assertEquals(1, resolver.update(fav, new ContentValues(), null, null));

        Uri list = base.buildUpon().appendPath("list").build();
        // Ordered by _id, only the second of the three textbooks is now a favourite.
        assertEquals(Arrays.asList("0", "1", "0"), column(list, null, "isfav", null, null, "_id"));
        // A numeric segment after textbook reads that single book.
        Uri book2 = base.buildUpon().appendPath("2").build();
        assertEquals(Arrays.asList("1"), column(book2, null, "isfav", "_id = ?", new String[]{"2"}, null));
    }

    @Test
    public void unknownUriIsRefused() {
        // Each call uses a URI or operation no route accepts: a question list path without its
        // type segment, the bare base URI for getType and update, and insert on the question
        // table.
        Uri listWithoutType = QuestionContract.getContentUri(ctx).buildUpon().appendPath("list").build();
        Uri noPath = StudyAppsContract.getContentUri(ctx);
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(listWithoutType, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(noPath));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(QuestionContract.getContentUri(ctx), new ContentValues()));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.update(noPath, new ContentValues(), null, null));
    }
}
