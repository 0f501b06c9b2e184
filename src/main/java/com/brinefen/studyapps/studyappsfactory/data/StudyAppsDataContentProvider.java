/*
 * Serves the app's encrypted question, score, wrong-note, textbook and list tables through
 * Android's ContentProvider interface. A static UriMatcher maps each path under one authority to
 * an int code. query, insert, update, bulkInsert and getType switch on that code to choose a
 * table, a filter and a MIME type. Every database open passes a key built from two native methods,
 * so the "hello-jni" library must load, in the static initializer, before any access. dbHelper is
 * created in onCreate and shared by all operations; returned cursors carry a notification URI, and
 * the write methods call notifyChange on the same URI.
 */
package com.brinefen.studyapps.studyappsfactory.data;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

public class StudyAppsDataContentProvider extends ContentProvider {

    /**
     * Implemented in the native library loaded in the static block; the first four characters of
     * its result begin every database key.
     */
    public native String stringFromJNI2();


    /**
     * The last six characters of its result end every database key; each key build calls it twice,
     * once for its length and once for the substring.
     */
    public native String stringFromJNI3();


    /**
     * Log tag used when an insert reports failure.
     */
    static final String TAG = StudyAppsDataContentProvider.class.getSimpleName();

    /**
     * Match codes returned by uriMatcher; the switches only need them to differ from each other
     * and from UriMatcher.NO_MATCH (-1).
     */
    private static final int PACKAGE_CODE = 100;
    private static final int QUESTION_INFINITE_CODE = 200;
    private static final int QUESTION_INF_BY_ID_CODE = 230;
    private static final int QUESTION_BY_ID_CODE = 231;
    private static final int QUESTION_Q40_ID_CODE = 210;
    private static final int QUESTION_EXERCISE_CODE = 220;
    private static final int QUESTION_INF_BY_LIST_CODE = 202;
    private static final int QUESTION_BY_WRONG_CODE = 204;
    private static final int SCORE_LIST_BY_LIST_ID = 301;
    private static final int SCORE_LIST_ALL = 300;
    private static final int SCORE_BY_LIST_ID = 401;
    private static final int SCORE_BY_ID = 400;

    private static final int TEXTBOOK_BY_GRADE_CODE = 700;
    private static final int TEXTBOOK_BY_FAV_CODE = 720;
    private static final int TEXTBOOK_ALL_CODE = 710;
    private static final int WRONG_NOTE_ALL_CODE = 500;

    private static final int QUESTION_RANDOM_CODE = 240;

    private static final int QUESTION_WIDGET_CODE = 299;

    /**
     * DISTINCT query over questions that have at least one studyapps_score row with the same qidx;
     * setDistinct collapses the duplicate result rows that several score rows for one question
     * would otherwise produce.
     */
    private static final SQLiteQueryBuilder studyJoinScoreBuilder;
    static {
        studyJoinScoreBuilder = new SQLiteQueryBuilder();

        studyJoinScoreBuilder.setDistinct(true);

        //This is an inner join of studyapps and studyapps_score on qidx
        studyJoinScoreBuilder.setTables(
                "studyapps INNER JOIN studyapps_score ON  studyapps.qidx = studyapps_score.qidx");

    }

    /**
     * Same join as studyJoinScoreBuilder with the tables in the other order; SCORE_BY_LIST_ID
     * queries go through it, so their projection and selection may name columns of either table.
     */
    private static final SQLiteQueryBuilder scoreJoinStudyBuilder;
    static {
        scoreJoinStudyBuilder = new SQLiteQueryBuilder();

        scoreJoinStudyBuilder.setDistinct(true);

        //This is an inner join of studyapps_score and studyapps on qidx
        scoreJoinStudyBuilder.setTables(
                "studyapps_score INNER JOIN studyapps ON  studyapps_score.qidx = studyapps.qidx");

    }

    /**
     * Join of questions with their wrong-note rows on qidx, without DISTINCT, so a question with
     * several wrong-note rows appears once per row.
     */
    private static final SQLiteQueryBuilder wrongNoteJoinBuilder;
    static {
        wrongNoteJoinBuilder = new SQLiteQueryBuilder();

        //This is an inner join of studyapps and studyapps_wrongnote on qidx
        wrongNoteJoinBuilder.setTables(
                "studyapps INNER JOIN studyapps_wrongnote ON  studyapps.qidx = studyapps_wrongnote.qidx");

    }

    /**
     * Built once when the class loads and shared by all instances; every query, insert, update,
     * bulkInsert and getType call dispatches on its result.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Null until onCreate runs with a context; every method except insert uses this field
     * directly, so those methods need onCreate to have succeeded.
     */
    private StudyAppsDatabaseHelper dbHelper;

    static {
        // Runs at class load, before any instance exists, so the native key methods are linked by
        // the time any database is opened.
        System.loadLibrary("hello-jni");
    }


    static UriMatcher buildUriMatcher() {

        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);


        // Only URIs with exactly this authority match; any other authority yields NO_MATCH and the
        // callers throw UnsupportedOperationException.
        String authority = "com.example.android.studyapps.app.history.grade2.free";


        // A bare "question" path lists questions, filtered by the lang and type query parameters
        // in queryByUri.
        matcher.addURI(authority, "question", QUESTION_INFINITE_CODE);
        matcher.addURI(authority, "question/q40" , QUESTION_Q40_ID_CODE);
        //request by exercise
        matcher.addURI(authority, "question/exercise" , QUESTION_EXERCISE_CODE);
        matcher.addURI(authority, "question/list/*" , QUESTION_INF_BY_LIST_CODE);

        //request by _id
        matcher.addURI(authority, "question/id/#" , QUESTION_BY_ID_CODE);
        //request by wrong note infinite list
        matcher.addURI(authority, "question/wrongnote" , QUESTION_BY_WRONG_CODE);
        //request by widget random question
        matcher.addURI(authority, "question/widget" , QUESTION_WIDGET_CODE);
        //request by random
        matcher.addURI(authority, "question/random" , QUESTION_RANDOM_CODE);

        //request by qidx
        matcher.addURI(authority, "question/*" , QUESTION_INF_BY_ID_CODE);
        //request wrong note
        matcher.addURI(authority, "wrongnote" , WRONG_NOTE_ALL_CODE);




        // "textbook/list" is registered before "textbook/#"; since "list" is not numeric, the two
        // could not clash in either order.
        matcher.addURI(authority, "textbook/list", TEXTBOOK_ALL_CODE);
        // Two numeric segments; update reads a book id and an isfav value from this URI.
        matcher.addURI(authority, "textbook/fav/#/#", TEXTBOOK_BY_FAV_CODE);
        // One numeric segment; "textbook/fav/..." has more segments and never matches here.
        matcher.addURI(authority, "textbook/#", TEXTBOOK_BY_GRADE_CODE);

        matcher.addURI(authority, "list" , PACKAGE_CODE);

        matcher.addURI(authority, "score/listid/*", SCORE_BY_LIST_ID);
        matcher.addURI(authority, "score", SCORE_BY_ID);

        // With a trailing segment this is SCORE_LIST_BY_LIST_ID; without one it is SCORE_LIST_ALL,
        // which also receives inserts, updates and bulk inserts.
        matcher.addURI(authority, "scorelist/*", SCORE_LIST_BY_LIST_ID);
        matcher.addURI(authority, "scorelist", SCORE_LIST_ALL);

        return matcher;
    }

    /**
     * Returns false and leaves dbHelper null when there is no context. SQLiteDatabase.loadLibs
     * loads SQLCipher's native libraries, which must be loaded before an encrypted database is
     * opened.
     */
    @Override
    public boolean onCreate() {
        boolean returnable = false;
        Context ctx = getContext();
        if (ctx != null) {
            dbHelper = new StudyAppsDatabaseHelper(getContext());
            SQLiteDatabase.loadLibs(ctx);

            returnable = true;
        }

        return returnable;
    }

    /**
     * Lazily creates the helper. If one exists, it opens it readable with the key and checks the
     * schema version; when the version is not 4 it closes the helper and builds a new one, so the
     * next open starts from a fresh helper. Example: a database reporting version 3 causes close,
     * new helper and loadLibs; version 4 returns the existing helper.
     */
    public StudyAppsDatabaseHelper getDatabaseHelper() {
        if (dbHelper == null) {

            dbHelper = new StudyAppsDatabaseHelper(getContext());
            SQLiteDatabase.loadLibs(getContext());
        } else {

            // database key built from the native strings
            String DB_PATH = stringFromJNI2().substring(0,4)
                    +stringFromJNI3().substring(stringFromJNI3().length()- 6);

            SQLiteDatabase docs = dbHelper.getReadableDatabase(DB_PATH);
            if (docs.getVersion() != 4) {
                dbHelper.close();
                dbHelper = new StudyAppsDatabaseHelper(getContext());
                SQLiteDatabase.loadLibs(getContext());
            }
        }
        return dbHelper;
    }

    /**
     * Closes the current helper and replaces it; it dereferences dbHelper first, so it must not
     * run before onCreate has set it.
     */
    public void resetDatabase() {
        dbHelper.close();
        dbHelper = new StudyAppsDatabaseHelper(getContext());
        SQLiteDatabase.loadLibs(getContext());
    }

    /**
     * Collection-style codes map to dir types and single-row codes (random, widget, one score
     * list, one textbook grade) to item types. TEXTBOOK_BY_FAV_CODE and unmatched URIs reach the
     * exception at the end.
     */
    @Override
    public String getType(Uri uri) {
        // Use the Uri Matcher to determine what kind of URI this is.
        final int match = uriMatcher.match(uri);

        switch (match) {
            case QUESTION_Q40_ID_CODE:
                //become dir
                return StudyAppsContract.QuestionContract.getDirType(getContext());

            case QUESTION_EXERCISE_CODE:
                //become dir
                return StudyAppsContract.QuestionContract.getDirType(getContext());

            case QUESTION_RANDOM_CODE:
                return StudyAppsContract.QuestionContract.getItemType(getContext());

            case QUESTION_WIDGET_CODE:
                return StudyAppsContract.QuestionContract.getItemType(getContext());

            case QUESTION_INFINITE_CODE:
                //become dir
                return StudyAppsContract.QuestionContract.getDirType(getContext());

            case QUESTION_INF_BY_ID_CODE:
                //become dir
                return StudyAppsContract.QuestionContract.getDirType(getContext());

            case QUESTION_INF_BY_LIST_CODE:
                //become dir
                return StudyAppsContract.QuestionContract.getDirType(getContext());

            case QUESTION_BY_ID_CODE:
                //become dir
                return StudyAppsContract.QuestionContract.getDirType(getContext());

            case TEXTBOOK_ALL_CODE:
                return StudyAppsContract.TextbookContract.getTextbookDirType(getContext());

            case TEXTBOOK_BY_GRADE_CODE:
                return StudyAppsContract.TextbookContract.getTextbookItemType(getContext());

            case WRONG_NOTE_ALL_CODE:
                //become dir
                return StudyAppsContract.WrongNoteContract.getDirType(getContext());

            case QUESTION_BY_WRONG_CODE:
                //become dir
                return StudyAppsContract.QuestionContract.getDirType(getContext());

            case PACKAGE_CODE:
                return StudyAppsContract.ListContract.getDirType(getContext());

            case SCORE_LIST_BY_LIST_ID:
                return StudyAppsContract.ScoreListContract.getItemType(getContext());

            case SCORE_LIST_ALL:
                return StudyAppsContract.ScoreListContract.getDirType(getContext());

            case SCORE_BY_LIST_ID:
                return StudyAppsContract.ScoreContract.getDirType(getContext());

            case SCORE_BY_ID:
                return StudyAppsContract.ScoreContract.getDirType(getContext());


        }
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }


    /**
     * Takes the qidx values from the comma-separated string stored under
     * "STUDYAPPS_WRONGNOT_PREF_KEY" and builds an IN clause with one placeholder per value.
     * Results are ordered by qsub and capped at 100 rows; the sortOrder argument does not affect
     * the query. A missing preference becomes "", which splits into one empty argument, so the
     * query matches only a qidx equal to "".
     */
    private net.sqlcipher.Cursor queryWrongNotes(Uri uri, String[] projection, String sortOrder) {


        String selection = "1=0";
        String order = "";
        String selectionArgsStr = AppUtils.getStringPreference(getContext(), "STUDYAPPS_WRONGNOT_PREF_KEY");
        String[] selectionArgs = {selectionArgsStr == null ? "" : selectionArgsStr};
        // String.split returns at least one element, so selectionArgs always holds one entry per
        // comma-separated value; for example "a,b,c" gives three arguments.
        selectionArgs = selectionArgs[0].split(",");
        if (selectionArgs.length > 0) {
            StringBuilder tmpStr = new StringBuilder();
            selection = "qidx IN  (";
            // Appends " ?, " for every value except the last, and "?)" closes with the last one.
            // For three values the selection becomes "qidx IN  ( ?,  ?, ?)", matching the three
            // arguments.
            for (int i = 0; i < selectionArgs.length - 1; i++) {
                tmpStr.append(" ?, ");
            }
            tmpStr.append("?)");
            selection += tmpStr.toString();
            order = "qsub ASC";

        }

        String DB_PATH = stringFromJNI2().substring(0,4)
                +stringFromJNI3().substring(stringFromJNI3().length()- 6);

        SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
        return db.query("studyapps", projection, selection, selectionArgs, null, null, order, String.valueOf(100));
    }

    /**
     * Chooses the table and filter for the matched code. Some cases pass the caller's selection
     * and arguments through unchanged; others replace them with filters taken from the URI.
     * Unknown URIs throw UnsupportedOperationException before any database is opened. The returned
     * cursor is registered for change notifications on the request URI.
     */
    public net.sqlcipher.Cursor queryByUri(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        net.sqlcipher.Cursor cursor = null;
        final int match = uriMatcher.match(uri);

        switch (match) {

            // The "list" path reads studyapps_index using only the caller's projection, selection,
            // arguments and order.
            case PACKAGE_CODE: {

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps_index", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            // Adds conditions from the query parameters to any caller selection, appending their
            // values in the same order as the placeholders. Example: "?lang=1&type=2" with no
            // caller selection gives "lang = ? " followed by " AND question_type = ?  AND qsub = ?
            // " and arguments ["1","2","0"]. A negative type adds nothing, and a non-numeric type
            // throws NumberFormatException.
            case QUESTION_INFINITE_CODE: {

                String typeStr = uri.getQueryParameter("type");
                String langStr = uri.getQueryParameter("lang");

                List<String> argList = new ArrayList<String>();

                if (selectionArgs != null) {

                    // The list is copied into a new ArrayList because Arrays.asList is fixed-size,
                    // and the add calls below would throw on it.
                    argList = new ArrayList<String>(Arrays.asList(selectionArgs));
                }

                if (langStr != null && langStr.length() > 0) {
                    if (selection != null && selection.length() > 0) {

                        selection += " AND lang = ? ";
                        argList.add(langStr);
                    } else {
                        selection = "lang = ? ";
                        argList.add(langStr);
                    }
                }
                if (typeStr != null && typeStr.length() > 0) {

                    if (Integer.parseInt(typeStr) >= 0) {

                        if (selection != null && selection.length() > 0) {

                            selection += " AND question_type = ?  AND qsub = ? ";
                        } else {
                            selection = "question_type = ?  AND qsub = ? ";
                        }

                        argList.add(typeStr);
                        argList.add("0");
                    }

                }
                // An empty list becomes null, so a query with no placeholders receives no argument
                // array.
                selectionArgs = argList.size() > 0 ? argList.toArray(new String[argList.size()]) : null;
                if (sortOrder == null) {

                    // Without a caller order, questions come back in qidx order.
                    sortOrder = "qidx ASC";
                }

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps", projection,
                        selection, selectionArgs, null, null, sortOrder);

                break;
            }

            // The filter comes entirely from the caller's selection and arguments; the path
            // segment is only used for matching.
            case QUESTION_INF_BY_LIST_CODE: {


                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps", projection,
                        selection, selectionArgs, null, null, sortOrder);

                break;
            }

            // The query text holds comma-separated integers. Each is turned into a qidx string
            // using the lang value. Example: lang "3" and item "7" give "03_00_0007". A
            // non-numeric item or lang throws NumberFormatException. The caller's selection is
            // replaced, but sortOrder is kept.
            case QUESTION_Q40_ID_CODE: {
                String question = StudyAppsContract.QuestionContract.getQueryText(uri);
                String lang = StudyAppsContract.QuestionContract.getLang(uri);
                String separator = ",";
                String[] selectionArgsTmp = question.split(separator);
                for (int i = 0; i < selectionArgsTmp.length; i++) {
                    int tmp = Integer.parseInt(selectionArgsTmp[i]);
                    selectionArgsTmp[i] = String.format("%02d_00_%04d", Integer.parseInt(lang), tmp);
                }

                // emulate an IN clause by separating the String arguments
                StringBuilder tmpStr = new StringBuilder();
                // Same placeholder scheme as queryWrongNotes, with one " ?, " per value except the
                // last, then "?)".
                selection = "qidx IN  (";
                for (int i = 0; i < selectionArgsTmp.length - 1; i++) {
                    tmpStr.append(" ?, ");
                }
                tmpStr.append("?)");
                selection += tmpStr.toString();


                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps", projection,
                        selection, selectionArgsTmp, null, null, sortOrder);

                break;
            }

            // Unlike the q40 case, the comma-separated values are used as qidx values exactly as
            // given, with no reformatting.
            case QUESTION_EXERCISE_CODE: {

                String ids = StudyAppsContract.QuestionContract.getQueryText(uri);

                String separator = ",";
                selectionArgs = ids.split(separator);

                // emulate an IN clause by separating the String arguments
                StringBuilder tmpStr = new StringBuilder();
                selection = "qidx IN  (";
                for (int i = 0; i < selectionArgs.length - 1; i++) {
                    tmpStr.append(" ?, ");
                }
                tmpStr.append("?)");
                selection += tmpStr.toString();


                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps", projection,
                        selection, selectionArgs, null, null, sortOrder);

                break;
            }

            // A subject of 0 removes all filtering; any other value restricts to that qsub. Rows
            // are ordered by RANDOM() and capped at count. Example: subject 5 and limit 10 give up
            // to ten random rows with qsub = 5.
            case QUESTION_RANDOM_CODE: {

                int type = StudyAppsContract.QuestionContract.getSubjectFromUri(uri);
                int count = StudyAppsContract.QuestionContract.getLimitFromUri(uri);

                if (type != 0) {
                    selection = "qsub = ?";
                    selectionArgs = new String[]{String.valueOf(type)};
                } else {
                    selection = null;
                    selectionArgs = null;
                }


                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query( "studyapps", projection, selection, selectionArgs, null, null, " RANDOM() ", String.valueOf(count));


                break;
            }

            // The caller's selection and arguments are ignored. It returns at most one random row
            // whose question_type is 0 or 1, whose qsub is 0 and whose lang equals the URI's lang.
            case QUESTION_WIDGET_CODE: {


                selectionArgs = new String[]{ "0", "1", "0", StudyAppsContract.QuestionContract.getLang(uri) };
                selection = "(question_type = ? OR question_type = ?  ) AND (qsub = ? ) AND (lang = ?)";
                int count = 1;


                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query( "studyapps", projection, selection, selectionArgs, null, null, " RANDOM() ", String.valueOf(count));


                break;
            }

            case QUESTION_INF_BY_ID_CODE: {

                selectionArgs = new String[]{String.valueOf(StudyAppsContract.QuestionContract.getTypeSegmentFromUri(uri))};
                selection = "qidx = ?";

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps", projection, selection, selectionArgs, null, null, sortOrder);

                break;
            }

            // The numeric segment of "question/id/#" is compared with the _id column.
            case QUESTION_BY_ID_CODE: {

                selectionArgs = new String[]{String.valueOf(StudyAppsContract.QuestionContract.getIdFromUri(uri))};
                selection = "_id = ?";

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps", projection, selection, selectionArgs, null, null, sortOrder);

                break;
            }

            // The helper builds its own filter, order and 100-row limit, so this case ignores the
            // caller's selection and sortOrder.
            case QUESTION_BY_WRONG_CODE: {
                cursor = this.queryWrongNotes(uri, projection, sortOrder);
                break;
            }
            // The bare "score" path reads studyapps_score with the caller's filter unchanged.
            case SCORE_BY_ID: {

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps_score", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            // A positive limit from the URI becomes the row cap; zero or less passes an empty
            // limit string, so no cap is applied.
            case SCORE_LIST_ALL: {

                int limit = StudyAppsContract.ScoreListContract.getLimitFromUri(uri);
                String limitStr;
                if (limit > 0) limitStr = String.valueOf(limit);
                else limitStr = "";

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps_score_index", projection, selection, selectionArgs, null, null, sortOrder, limitStr);
                break;
            }
            case SCORE_LIST_BY_LIST_ID: {

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps_score_index", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            // Goes through the score-first join builder, so the caller's selection can test
            // columns of both tables; a column present in both, such as qidx, must be qualified
            // with its table name or SQLite reports it as ambiguous.
            case SCORE_BY_LIST_ID: {

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = scoreJoinStudyBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            // Reads the wrong-note table directly; the joined form in wrongNoteJoinBuilder is not
            // used here.
            case WRONG_NOTE_ALL_CODE: {

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps_wrongnote", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            // The grade segment is only used for matching; rows are chosen by the caller's
            // selection on studyapps_textbook.
            case TEXTBOOK_BY_GRADE_CODE: {

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps_textbook", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case TEXTBOOK_ALL_CODE: {

                String DB_PATH = stringFromJNI2().substring(0,4)
                        +stringFromJNI3().substring(stringFromJNI3().length()- 6);

                SQLiteDatabase db = dbHelper.getReadableDatabase(DB_PATH);
                cursor = db.query("studyapps_textbook", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // A resolver notifyChange on this URI, as sent by insert, update and bulkInsert, tells
        // observers of this cursor that its data changed.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }


    /**
     * net.sqlcipher.Cursor extends android.database.Cursor, so the SQLCipher cursor can be
     * returned as is.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        return queryByUri(uri, projection, selection, selectionArgs, sortOrder);

    }

    /**
     * This is the only method that opens the database through getDatabaseHelper, so an insert may
     * first replace the helper after the version check. CONFLICT_REPLACE deletes any row that
     * clashes on a unique constraint before inserting. Failures are logged and return null. Any
     * unmatched URI throws before a row is written.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        String DB_PATH = stringFromJNI2().substring(0,4)
                +stringFromJNI3().substring(stringFromJNI3().length()- 6);

        final SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(DB_PATH);
        Uri returnUri;

        long _id;
        switch (uriMatcher.match(uri)) {

            case SCORE_LIST_ALL: {
                if (db != null) {
                    _id = db.insertWithOnConflict("studyapps_score_index", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    // insertWithOnConflict returns -1 on error, so only a positive row id produces
                    // a URI for the new row.
                    if (_id > 0) {
                        returnUri = StudyAppsContract.ScoreListContract.getUriForId(getContext(), _id);
                    } else {
                        Log.e(TAG, "Failed to insert row into " + uri);
                        returnUri = null;
                    }
                } else{
                    returnUri = null;
                }
                break;
            }

            case SCORE_BY_ID: {
                if (db != null) {
                    _id = db.insertWithOnConflict("studyapps_score", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (_id > 0) {
                        returnUri = StudyAppsContract.ScoreContract.getUriForListId(getContext(), _id);
                    } else {
                        Log.e(TAG, "Failed to insert row into " + uri);
                        returnUri = null;
                    }
                } else{
                    returnUri = null;
                }
                break;
            }

            // Both wrong-note paths write studyapps_wrongnote and return the table's content URI
            // rather than a URI for the new row.
            case QUESTION_BY_WRONG_CODE: {

                _id = db.insertWithOnConflict("studyapps_wrongnote", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (_id > 0) {
                    returnUri = StudyAppsContract.WrongNoteContract.getContentUri(getContext());
                } else {
                    Log.e(TAG, "Failed to insert row into " + uri);
                    returnUri = null;
                }
                break;
            }

            case WRONG_NOTE_ALL_CODE: {

                _id = db.insertWithOnConflict("studyapps_wrongnote", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (_id > 0) {
                    returnUri = StudyAppsContract.WrongNoteContract.getContentUri(getContext());
                } else {
                    Log.e(TAG, "Failed to insert row into " + uri);
                    returnUri = null;
                }
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

        }

        // Runs for every matched case, including a failed insert that returns null.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;


    }

    /**
     * Deletes nothing and reports zero rows for every URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    /**
     * The score-list path updates with the caller's values and filter. The fav path discards both,
     * reads a book id and an isfav value from the URI, and writes only the isfav column of the
     * textbook row with that _id. Other codes throw.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        String DB_PATH = stringFromJNI2().substring(0,4)
                +stringFromJNI3().substring(stringFromJNI3().length()- 6);

        SQLiteDatabase db = dbHelper.getWritableDatabase(DB_PATH);
        int rows = 0;
        switch (uriMatcher.match(uri)) {
            case SCORE_LIST_ALL: {
                rows = db.update("studyapps_score_index", values, selection, selectionArgs);
                break;
            }

            case TEXTBOOK_BY_FAV_CODE: {
                long bookId = StudyAppsContract.TextbookContract.getBookIdFromUri(uri);
                int isfav = StudyAppsContract.TextbookContract.getPageIdFromUri(uri);
                selection = "_id = ?";
                selectionArgs = new String[]{String.valueOf(bookId)};
                ContentValues favValues = new ContentValues();
                favValues.put("isfav", isfav);
                rows = db.update("studyapps_textbook", favValues, selection, selectionArgs);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

        // Observers are notified only when at least one row changed; the context check avoids a
        // null dereference.
        if (rows != 0) {
            // Notify any registered observers of the change in data
            Context ctx = getContext();
            if (ctx != null) {
                ctx.getContentResolver().notifyChange(uri, null);
            }
        }
        return rows;

    }

    /**
     * Each supported table is written inside one transaction, and rows counts only inserts that
     * did not return -1. studyapps_score_index uses plain insert, so a clashing row fails and is
     * not counted; the other tables replace clashing rows. Unsupported codes fall back to
     * ContentProvider.bulkInsert, which calls insert once per value and throws for URIs insert
     * rejects.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int rows = 0;

        String DB_PATH = stringFromJNI2().substring(0,4)
                +stringFromJNI3().substring(stringFromJNI3().length()- 6);

        SQLiteDatabase db = dbHelper.getWritableDatabase(DB_PATH);
        switch (uriMatcher.match(uri)) {

            case SCORE_LIST_ALL:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long id = db.insert("studyapps_score_index", null, value);
                        if (id != -1) {
                            rows++;
                        }
                    }
                    // Marking the transaction successful before endTransaction commits it; if an
                    // exception skips this line, endTransaction in finally rolls the batch back.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Sent after the transaction has ended, even when no row was inserted.
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            case SCORE_BY_ID:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long id = db.insertWithOnConflict("studyapps_score", null, value, SQLiteDatabase.CONFLICT_REPLACE);
                        if (id != -1) {
                            rows++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            // Both wrong-note codes run the same batch insert into studyapps_wrongnote.
            case QUESTION_BY_WRONG_CODE:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long id = db.insertWithOnConflict("studyapps_wrongnote", null, value, SQLiteDatabase.CONFLICT_REPLACE);
                        if (id != -1) {
                            rows++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case WRONG_NOTE_ALL_CODE:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long id = db.insertWithOnConflict("studyapps_wrongnote", null, value, SQLiteDatabase.CONFLICT_REPLACE);
                        if (id != -1) {
                            rows++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                rows = super.bulkInsert(uri, values);
                break;
        }

        return rows;
    }

    /**
     * ContentProvider.shutdown exists from API level 11, hence the annotation. It closes the
     * shared helper before the framework's own shutdown runs, and requires dbHelper to have been
     * set.
     */
    @Override
    @TargetApi(11)
    public void shutdown() {
        dbHelper.close();
        super.shutdown();
    }
}
