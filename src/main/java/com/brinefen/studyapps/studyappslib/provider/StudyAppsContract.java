/*
 * Builds and parses the content URIs and MIME types of the app's content provider. The authority
 * and base URI come from the application object, which must be a StudyAppsQuizHelper. Each nested
 * class covers one table or path family: it appends path segments or query parameters to the base
 * URI, and its parsers read them back by position or by name. Builders and parsers must agree on
 * segment positions; for example, getUriForId yields <base>/question/id/<id>, and getIdFromUri
 * reads segment index 2, which holds the id when the base URI has no path of its own.
 */
package com.brinefen.studyapps.studyappslib.provider;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;

public class StudyAppsContract {
    /**
     * Throws ClassCastException when the application object is not a StudyAppsQuizHelper.
     */
    public static String getAuthority(Context context) {
        return ((StudyAppsQuizHelper)context.getApplicationContext()).getContentAuthority();
    }

    public static Uri getContentUri(Context context) {
        return ((StudyAppsQuizHelper)context.getApplicationContext()).getContentUri();
    }

    public static final class ListContract implements BaseColumns {
        public static String getDirType(final Context context) {
            return "vnd.android.cursor.dir/" + getAuthority(context) + "/list";
        }
    }

    public static final class QuestionContract implements BaseColumns {
        /**
         * Two parallel arrays of six entries each, full and short type names in the same order, so
         * index i of one matches index i of the other.
         */
        public static final String[] questionTypeNames = new String[] { "문장형1", "문장형2", "사진형", "일러스트형", "안전표지형", "동영상형" };
        public static final String[] questionTypeShortNames = new String[] { "문장1", "문장2", "사진", "일러스트", "안전", "영상" };

        /**
         * Returns the Uri referencing all questions in the database.
         */
        public static Uri getContentUri(final Context context) {
            // Gives <base>/question; the other QuestionContract builders extend this URI.
            return StudyAppsContract.getContentUri(context).buildUpon().appendPath("question").build();
        }

        public static Uri getWrongNoteUri(final Context context) {
            // Gives the same path as getWrongNoteUriForLang, which also appends "wrongnote" to
            // <base>/question but adds a lang parameter.
            return StudyAppsContract.getContentUri(context).buildUpon()
                    .appendPath("question")
                    .appendPath("wrongnote").build();
        }

        /**
         * Returns the mime type of Uri referencing all questions in the database.
         */
        public static String getDirType(final Context context) {
            return "vnd.android.cursor.dir/" + getAuthority(context) + "/question";
        }

        /**
         * Returns the mime type of Uri referencing single question in the database.
         */
        public static String getItemType(final Context context) {
            return "vnd.android.cursor.item/" + getAuthority(context) + "/question";
        }

        public static String getTypeSegmentFromUri(final Uri uri) {
            // Index 1 is the segment after "question" when the base URI has no path, such as
            // "list", "random" or "exercise"; with fewer than two segments this throws
            // IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }

        public static Uri getUriForId(final Context context, final long id) {
            return getContentUri(context).buildUpon()
                    .appendPath("id")
                    .appendPath(String.valueOf(id))
                    .build();
        }

        public static long getIdFromUri(final Uri uri) {
            // Returns 0 when segment 2 is not a number, but a URI with fewer than three segments
            // still throws IndexOutOfBoundsException.
            long id = 0;
            try {
                id = Long.parseLong(uri.getPathSegments().get(2));
            } catch( NumberFormatException nfe) {

            }
            return id;
        }

        public static Uri getExerciseUri(final Context context, final String type) {
            // The type goes into the q parameter, encoded by Uri.Builder, and getQueryText reads
            // it back.
            return getContentUri(context).buildUpon()
                    .appendPath("exercise")
                    .appendQueryParameter("q", type)
                    .build();
        }

        public static Uri getListUri(final Context context, final String typeName) {
            return getContentUri(context).buildUpon()
                    .appendPath("list")
                    .appendPath(typeName).build();
        }

        /**
         * For example, subject 2 with pageSize 20 gives <base>/question/random?qsub=2&limit=20,
         * which getSubjectFromUri and getLimitFromUri read back as 2 and 20.
         */
        public static Uri getRandomUri(final Context context, final int subject,final int pageSize) {
            return getContentUri(context).buildUpon()
                    .appendPath("random")
                    .appendQueryParameter("qsub", String.valueOf(subject))
                    .appendQueryParameter("limit",String.valueOf(pageSize))
                    .build();
        }

        /**
         * Returns the wrong-note question Uri with the given "lang" query parameter.
         */
        public static Uri getWrongNoteUriForLang(final Context context, final int index) {
            return getContentUri(context).buildUpon()
                    .appendPath("wrongnote")
                    .appendQueryParameter("lang", String.valueOf(index))
                    .build();
        }
        /**
         * get query text parameter
         */
        public static String getQueryText(final Uri uri) {
            String query = uri.getQueryParameter("q");
            // A missing parameter becomes an empty string, so callers never receive null.
            return (query == null)?"":query;
        }

        public static String getLang(final Uri uri) {
            String query = uri.getQueryParameter("lang");
            return (query == null)?"":query;
        }

        public static int getSubjectFromUri(final Uri uri) {
            // Stays 0 when qsub is missing, and also when it is not an integer, in which case the
            // error is logged.
            int subject = 0;
            String query = uri.getQueryParameter("qsub");
            if( query != null ) {
                try {
                    subject = Integer.parseInt(query);
                } catch(NumberFormatException nfe ) {
                    Log.e("StudyApps", "subj/Number Format error" + nfe.getMessage());
                }
            }
            return subject;
        }

        public static int getLimitFromUri(Uri uri) {
            // Defaults to 1 when the parameter is absent or malformed, unlike
            // ScoreListContract.getLimitFromUri, which returns 0 when it is absent.
            int limit = 1;
            String query = uri.getQueryParameter("limit");
            if( query != null ) {
                try {
                    limit = Integer.parseInt(query);
                } catch(NumberFormatException nfe ) {
                    Log.e("StudyApps", "limit/Number Format error" + nfe.getMessage());
                }
            }
            return limit;
        }


    }

    public static final class ScoreListContract implements BaseColumns {
        public static Uri getContentUri(final Context context) {
            return StudyAppsContract.getContentUri(context).buildUpon().appendPath("scorelist").build();
        }
        public static String getDirType(final Context context) {
            return "vnd.android.cursor.dir/" + getAuthority(context) + "/scorelist";
        }
        public static String getItemType(final Context context) {
            // The item type ends in "/score" while the dir type ends in "/scorelist".
            return "vnd.android.cursor.item/" + getAuthority(context) + "/score";
        }

        public static Uri getUriForId(final Context context, final long listId) {
            // Gives <base>/scorelist/<listId>.
            return ContentUris.withAppendedId(getContentUri(context), listId);
        }
        public static int getLimitFromUri(Uri uri) {
            String query = uri.getQueryParameter("limit");
            // A missing or empty limit gives 0, but a non-numeric value throws
            // NumberFormatException here, unlike the QuestionContract version, which logs the
            // error and keeps its default.
            if( query != null && query.length() > 0 )
                return Integer.parseInt(query);
            return 0;
        }

    }

    public static final class ScoreContract implements BaseColumns {
        public static Uri getContentUri(final Context context) {
            return StudyAppsContract.getContentUri(context).buildUpon().appendPath("score").build();
        }
        public static String getDirType(final Context context) {
            return "vnd.android.cursor.dir/" + getAuthority(context) + "/score";
        }

        public static Uri getUriForListId(final Context context, final long listId) {
            // Gives <base>/score/listid/<listId>.
            return getContentUri(context).buildUpon()
                    .appendPath("listid")
                    .appendPath(String.valueOf(listId)).build();
        }
    }

    public static final class WrongNoteContract implements BaseColumns {
        public static Uri getContentUri(final Context context) {
            // Gives <base>/wrongnote, a different path from the QuestionContract wrong-note URIs
            // under <base>/question/wrongnote.
            return StudyAppsContract.getContentUri(context).buildUpon().appendPath("wrongnote").build();
        }

        public static String getDirType(final Context context) {
            return "vnd.android.cursor.dir/" + getAuthority(context) + "/wrongnote";
        }
    }

    public static final class TextbookContract implements BaseColumns {
        public static String getTextbookDirType(final Context context) {
            return "vnd.android.cursor.dir/" + getAuthority(context) + "/textbook";
        }
        public static String getTextbookItemType(final Context context) {
            return "vnd.android.cursor.item/" + getAuthority(context) + "/textbook";
        }
        public static int getBookIdFromUri(Uri uri) {
            // Segments 2 and 3 hold the book and page ids; a missing or non-numeric segment throws
            // instead of falling back to a default.
            return Integer.parseInt(uri.getPathSegments().get(2));
        }
        public static int getPageIdFromUri(Uri uri) {
            return Integer.parseInt(uri.getPathSegments().get(3));
        }
    }

}
