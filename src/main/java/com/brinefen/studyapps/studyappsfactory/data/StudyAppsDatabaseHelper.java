/*
 * Opens the app's SQLCipher database under a fixed name and version, and can create the empty
 * schema, table by table in array order, when the helper finds the file unversioned.
 * SQLiteOpenHelper picks which callback to run, if any, by comparing the file's stored
 * user_version with DATABASE_VERSION on first open.
 */
package com.brinefen.studyapps.studyappsfactory.data;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens the question database that SplashActivity copies from assets/databases. The bundled file
 * already has user_version 4, so neither callback runs on it. onCreate only gives a missing or empty
 * file the tables (the schema of src/main/sql/studyapps_history2_free.sql, without data), and
 * onUpgrade leaves the file alone, because a newer database arrives as a new copy from the splash.
 */
public class StudyAppsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Must match the name the splash copies to and the name LaunchTest reads through
     * getDatabasePath; any other name would make the helper open a separate, empty file.
     */
    private static final String DATABASE_NAME = "studyapps_history2_free.db";
    /**
     * Raising this above the copied file's user_version makes the helper call onUpgrade, which
     * changes nothing, and then write the new number into the file.
     */
    private static final int DATABASE_VERSION = 4;

    // studyapps_score has no _id: the score query joins it with studyapps and names _id unqualified.
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS studyapps (_id INTEGER PRIMARY KEY, qidx TEXT NOT NULL UNIQUE, qsub INTEGER NOT NULL, question_type INTEGER NOT NULL, tag TEXT, question1 TEXT, question2 TEXT, question_fname TEXT, ans1 TEXT, ans2 TEXT, ans3 TEXT, ans4 TEXT, ans5 TEXT, correct_ans TEXT NOT NULL, keypoint TEXT, nohtml INTEGER NOT NULL DEFAULT 0, lang TEXT)",
            "CREATE TABLE IF NOT EXISTS studyapps_score (qidx TEXT NOT NULL, list_id INTEGER NOT NULL, selection TEXT, iscorrect INTEGER, qdate INTEGER NOT NULL DEFAULT (strftime('%s', 'now')), UNIQUE (list_id, qidx))",
            "CREATE TABLE IF NOT EXISTS studyapps_score_index (_id INTEGER PRIMARY KEY, qidxsub TEXT, uri_text TEXT, qtime INTEGER, quiz_total_num INTEGER, quiz_solve_num INTEGER, pass_score INTEGER, pass INTEGER, score_total REAL, score1 REAL, score2 REAL, score3 REAL, score4 REAL, score5 REAL, score6 REAL)",
            "CREATE TABLE IF NOT EXISTS studyapps_wrongnote (_id INTEGER PRIMARY KEY, qidx TEXT NOT NULL UNIQUE)",
            "CREATE TABLE IF NOT EXISTS studyapps_textbook (_id INTEGER PRIMARY KEY, isfav INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS studyapps_index (_id INTEGER PRIMARY KEY)"
    };

    public StudyAppsDatabaseHelper(Context context) {
        // A null factory leaves cursor creation to the library default.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so a file that already has some of the tables gets
        // only the missing ones and keeps its rows.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    /**
     * Returning without work still lets the helper record newVersion afterwards, so this runs at
     * most once per version step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to migrate: dropping or recreating tables here would wipe the copied questions.
    }
}
