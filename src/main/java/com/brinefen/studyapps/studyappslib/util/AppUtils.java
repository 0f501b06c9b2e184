/*
 * Static helpers shared by the quiz screens: network check, answer and score grading, preference
 * access, dialogs, HTML parsing and bitmap rendering for share images. Score results travel as
 * slash-separated text built by scoreToString or appendScoreRecord and read back by
 * parseFirstScore and parseSecondScore. A share image is built by createShareImage, which renders
 * header and footer layouts at the content's width and stacks the three with mergeShareBitmaps.
 * saveShareImage writes the result as a PNG under the app's files directory, and shareImageFile
 * hands it to a chooser through a FileProvider URI. The loading dialog is a single static instance
 * that the show and dismiss calls share.
 */
package com.brinefen.studyapps.studyappslib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {

    /**
     * The body is empty, so every log call is discarded and nothing is written.
     */
    public static void log(final String tag, final String msg){
    }


    /**
     * ネットワークが接続しているかを返します。
     * ネットワークを使用するアクセスを行う場合には事前に呼び出してください。
     *
     * @param context コンテキスト
     *
     * @return ネットワークが利用可能（true）、接続していない（false）
     */
    public static boolean isNetworkAvailable(Context context) {

        // The result stays false when the context, the connectivity service or the active network
        // info is null; a network that is still connecting counts as available.
        boolean ret = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = null;

            if (cm != null) {
                net = cm.getActiveNetworkInfo();
            }

            if (net != null) {
                ret = net.isConnectedOrConnecting();
            }
        }

        return ret;
    }

    /**
     * 回答一致度をチェックします。
     * @param correctAnswer 正解の組み合わせ
     * @param selections ユーザーの回答
     * @param answerSize 回答数
     * @return 完全一致（1）、部分一致（0）、回答エラー（-1）、エラー（-2）
     */
    public static int compareAnswers(String correctAnswer, int[] selections, int answerSize){
        // Missing input returns -2, and this check runs before the answerSize check that returns
        // -1.
        if(selections == null ||
                correctAnswer == null ||
                correctAnswer.trim().length() == 0){
            return -2;
        }
        if(answerSize < 1){
            return -1;
        }
        // selections must hold at least answerSize entries here. A lone 0, or two 0s when answerSize
        // is 2, counts as no answer.
        if(answerSize == 1 && selections[0] == 0){
            return -1;
        }
        if(answerSize == 2 && selections[0] == 0 && selections[1] == 0){
            return -1;
        }
        int matchCount = 0;

        // Counts the entries of selections whose decimal text appears in correctAnswer. Example:
        // correctAnswer "13" with selections {1,3} and answerSize 2 gives 2 matches, so 1.
        for(int i : selections){
            String s = "" + i;
            if(correctAnswer.contains(s)){ matchCount++; }
        }
        // Matching is by substring, so selection 1 also matches correctAnswer "13". Only an exact
        // count gives 1: with answerSize 2, the selections {1,3,1} give 3 matches and so 0.
        if(answerSize == matchCount){
            return 1;
        }
        return 0;
    }

    /**
     * DP値をPX値に変換します。
     * @param res リソース
     * @param dp dp値
     * @return px値
     */
    public static int dpToPx(Resources res, int dp){
        // The pixel value is truncated toward zero, and a null Resources returns 1, not 0.
        // Example: 10 dp at density 2.0 gives 20 px, and at 1.5 gives 15.
        if(res != null){
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
        }
        return 1;
    }

    /**
     * ステータスバー色の変更。API21以降
     * @param activity　アクティビティ
     * @param color 新しい色
     * @return　現在の色を返します
     */
    public static int applyStatusBarColor(Activity activity, int color){
        // Below API 21, or without an activity or window, nothing changes and 0 is returned;
        // otherwise the previous color comes back so a caller can restore it.
        int currentColor = 0;
        if(activity != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                if(window != null){
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    currentColor = window.getStatusBarColor();
                    window.setStatusBarColor(color);
                }
            }
        }
        return currentColor;
    }

    /**
     * ミリ秒の整形。
     */
    public static String formatDateShort(long milli){
        // A value of 0 means no date and gives an empty string; other values print month/day
        // without leading zeros in the default time zone, for example March 5 as 3/5.
        if(milli == 0){
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("M/d", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milli);
        return formatter.format(calendar.getTime());
    }

    /**
     * 使用デバイスのスクリーン画素数を返します。
     * @param activity　アクティビティ
     * @return　スクリーン画素数
     */
    public static Point getDisplaySize(Activity activity){
        // Falls back to the window service if the activity has no window manager. Returns null
        // when no display is found, so callers must check the result.
        WindowManager manager = null;
        if(activity != null){
            manager = activity.getWindowManager();
            if(manager == null) manager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = null;
        if(manager != null){display = manager.getDefaultDisplay();}
        Point displaySize = null;
        if(display != null){
            displaySize = new Point();
            display.getSize(displaySize);
        }
        return displaySize;
    }

    /**
     * apply writes to disk asynchronously, but the new value is visible to readers of the same
     * preferences at once.
     */
    public static void saveIntPreference(Context context, String key, int val){
        if(context != null){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, val);
            editor.apply();
        }
    }

    public static void saveStringPreference(Context context, String key, String val){
        if(context != null){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, val);
            editor.apply();
        }
    }

    public static int getIntPreference(Context context, final String key, int defValue){
        int val = defValue;
        if(context != null){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // An int from saveIntPreference and a string such as a ListPreference stores are both
            // read as text and parsed. Non-numeric text falls back to defValue.
            Object stored = sp.getAll().get(key);
            // Example: a stored "5" gives 5 and a stored "abc" leaves defValue. A missing key
            // turns defValue into text and parses it back.
            String s = String.valueOf(stored != null ? stored : defValue);
            try{ val = Integer.parseInt(s);}catch(NumberFormatException e){}
        }
        return val;
    }

    public static String getStringPreference(Context context, final String key){
        String val = "";
        if(context != null){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // For a missing key or a null context the result is an empty string.
            val = sp.getString(key, "");
        }
        return val;
    }


    /**
     * 整数に変換できるか判定します。
     */
    public static boolean isNumeric(String val){
        // Integer.parseInt rejects null, blank, decimal and out-of-range text, so these give
        // false; a leading sign is accepted.
        try{
            Integer.parseInt(val);
            return  true;
        }
        catch(NumberFormatException e){}
        return false;
    }

    /**
     * Dialog with image.
     */
    public static AppCompatDialog createImageDialog(Activity activity, final String dialogTitle, final String msg1, final String positiveBtnTxt, final String negativeBtnTxt,
            int imageResId, int dialogThemeId,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener){
        // Returns null without an activity or when inflation fails; otherwise the dialog is
        // already showing when it is returned. A null msg1 leaves the layout's own message text.
        AppCompatDialog dialog = null;
        if(activity != null){
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_dialog_with_title_image, null);
            if(layout != null) {
                ImageView headerView = (ImageView) layout.findViewById(R.id.image_dialog_header);
                TextView titleView = (TextView) layout.findViewById(R.id.dialogTitle);
                TextView msg1View = (TextView) layout.findViewById(R.id.message2);
                if(headerView != null){headerView.setImageResource(imageResId);}
                if(titleView != null){titleView.setText(dialogTitle);}
                if(msg1 != null){msg1View.setText(msg1);}

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, dialogThemeId);
                builder.setView(layout)
                        .setPositiveButton(positiveBtnTxt, positiveListener)
                        .setNegativeButton(negativeBtnTxt, negativeListener);
                AlertDialog aDialog = builder.create();
                if(aDialog != null){
                    dialog = aDialog;
                    dialog.show();
                }

            }
        }
        return dialog;
    }

    /**
     * New ids go ahead of the stored comma-separated ids, and duplicates are dropped in first-seen
     * order. Every new entry is kept, but stored entries are added only while the running count,
     * duplicates included, is below 101. Example: new [a,b] with stored "b,c" gives "a,b,c".
     */
    public static void saveWrongNotes(Context context, final ArrayList<String> wlist){
        if(context != null){
            int count = 0;
            LinkedHashSet<String> wlistWork = new LinkedHashSet<>();
            for(String s : wlist){
                wlistWork.add(s);
                count++;
            }
            final String curValue = AppUtils.getStringPreference(context, "STUDYAPPS_WRONGNOT_PREF_KEY");
            String[] fileList = curValue.split(",");
            for(String s : fileList){
                if(count < 101){
                    wlistWork.add(s);
                    count++;
                }
            }
            StringBuilder sb = new StringBuilder();
            for(String s : wlistWork){
                sb.append(s).append(",");
            }
            // 最後の無駄なカンマを削除する・
            if(sb.length() > 1){
                sb.deleteCharAt(sb.length() - 1);
            }
            AppUtils.saveStringPreference(context, "STUDYAPPS_WRONGNOT_PREF_KEY", sb.toString());
        }
    }

    public static void showLoading(Context context){
        if(context != null){
            showLoadingDialog(context, R.style.custom_loading_default, R.layout.dialog_now_loading);
        }
    }

    /**
     * One dialog is shared by all callers; it keeps the context it was created with until
     * dismissLoadingDialog clears it.
     */
    private static Dialog loadingDialog = null;
    public static void showLoadingDialog(Context context, final int theme, final int layoutId){
        if(context != null){
            // A dialog that is still showing is left alone, so repeated calls do not stack
            // dialogs; one that was hidden is replaced by a new one for the given context and
            // theme.
            if(loadingDialog == null){
                loadingDialog = new Dialog(context, theme);
                loadingDialog.setContentView(layoutId);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
            else if(!loadingDialog.isShowing()){
                loadingDialog = null;
                loadingDialog = new Dialog(context, theme);
                loadingDialog.setContentView(layoutId);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

        }
    }

    /**
     * The reference is always cleared, even when dismiss throws, so the next show call creates a
     * fresh dialog.
     */
    public static void dismissLoadingDialog(){
        if(loadingDialog != null){
            if(loadingDialog.isShowing()){
                try{
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                catch(Exception e){
                    loadingDialog = null;
                }
            }
            else {
                loadingDialog = null;
            }
        }
    }

    /**
     * Save Share image to png file.
     */
    public static File saveShareImage(Context context, Bitmap image) {
        // Each call creates a new PNG file, named with a timestamp, under filesDir/shareimages.
        // The File is returned even if writing failed; with a null image the file is created
        // empty.
        File f = null;
        if(context != null){
            try {
                File file = new File(context.getFilesDir(), "shareimages");
                f = new File(file, "studyapps_share_image_" + System.currentTimeMillis() + ".png");
                f.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(f);
                if (image != null) {
                    image.compress(Bitmap.CompressFormat.PNG, 90, fos);
                }
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * HTML版（バージョン互換対応）
     */
    public static Spanned fromHtml(final String html){
        // API 24 and above use the two-argument form with FROM_HTML_MODE_LEGACY, which gives the
        // same result as the one-argument form used on older releases.
        if(android.os.Build.VERSION.SDK_INT > 23){
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * HTML版（バージョン互換対応） 画像クラスとタグハンドラーあり
     */
    public static Spanned fromHtmlWithHandlers(final String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler){
        if(android.os.Build.VERSION.SDK_INT > 23){
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        }
        return Html.fromHtml(html, imageGetter, tagHandler);
    }

    /**
     * Uses the measured size, so the view must already have been measured with a nonzero width and
     * height; Bitmap.createBitmap rejects a zero dimension.
     */
    public static Bitmap viewToBitmap(View view){
        Bitmap bitmap = null;
        if(view != null){
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * Create Share image to be posted to social media.
     * 一つずつ作成後、まとめ
     * @param bitmap Original image.
     * @param headerHtml Header subtitle text.
     * @return bitmap image.
     */
    public static Bitmap createShareImage(Context context, Bitmap bitmap, String headerHtml, int overlapDp){
        // １）　タイトルヘッダー
        Bitmap header = renderLayoutWithText(context, R.layout.share_quiz_header, bitmap.getWidth(), R.id.share_header_subtitle, headerHtml);
        // ２）　フッター
        Bitmap footer = renderLayoutToBitmap(context, R.layout.share_quiz_footer, bitmap.getWidth());
        // 出力
        return mergeShareBitmaps(context.getResources(), header, bitmap, footer, overlapDp);

    }

    /**
     * ２）フッター
     */
    public static Bitmap renderLayoutToBitmap(Context context, int layoutId, int width){
        // Both texts are null, so no text views are looked up and the layout renders exactly as
        // inflated.
        Bitmap result = null;
        if(context != null){
            result = renderLayoutWithTexts(context, layoutId, width, 0, null, 0, null);
        }
        return result;
    }

    /**
     * テキストを一つ設定したレイアウトを画像にします。
     */
    public static Bitmap renderLayoutWithText(Context context, int layoutId, int width, int textViewId, String text){
        Bitmap result = null;
        if(context != null){
            result = renderLayoutWithTexts(context, layoutId, width, textViewId, text, 0, null);
        }
        return result;
    }

    /**
     * テキストを二つまで設定したレイアウトを画像にします。
     */
    public static Bitmap renderLayoutWithTexts(Context context, int layoutId, int width, int id1, String text1, int id2, String text2){
        // Inflates without a parent, sets up to two texts, then measures, lays out and draws into
        // an ARGB bitmap. A text is set only when it is non-null and its id is found in the
        // layout.
        Bitmap result = null;
        if(context != null){
            LayoutInflater mInflater = LayoutInflater.from(context);
            View layoutView = mInflater.inflate(layoutId, null);
            if(text1 != null){
                TextView txtView = (TextView) layoutView.findViewById(id1);
                if(txtView != null){txtView.setText(text1);}
            }
            if(text2 != null){
                TextView v = (TextView) layoutView.findViewById(id2);
                if(v != null){v.setText(text2);}
            }

            // The width is fixed and the height is unconstrained, so wrapping text makes the view,
            // and with it the bitmap, taller.
            layoutView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            width, View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                            0, View.MeasureSpec.UNSPECIFIED
                    )
            );
            // Layout has to follow measure because draw uses the child positions set here; without
            // it nothing would be placed.
            layoutView.layout(
                    0, 0, width, layoutView.getMeasuredHeight()
            );
            result = Bitmap.createBitmap(layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            layoutView.draw(new Canvas(result));
        }
        return result;
    }

    /**
     * ３）まとめ
     */
    public static Bitmap mergeShareBitmaps(Resources resources, Bitmap headerBitmap, Bitmap contentBitmap, Bitmap footerBitmap, int overlapDp){
        // Stacks the header, content and footer, moving the footer up by the overlap so it covers
        // the bottom of the content. Example: header 200, content 800 and footer 150 px with a 50
        // px overlap give a 1100 px canvas, with the footer drawn from y=950.
        Bitmap result = null;
        if(resources != null){
            int overlap = dpToPx(resources, overlapDp);

            final int width;
            final int height;
            // The width is the wider of the header and the content; the footer's width is ignored,
            // and narrower images are drawn from x=0.
            if(headerBitmap.getWidth() > contentBitmap.getWidth()) {
                width = headerBitmap.getWidth();
                height = headerBitmap.getHeight() + contentBitmap.getHeight() + footerBitmap.getHeight() - overlap;
            }
            else {
                width = contentBitmap.getWidth();
                height = headerBitmap.getHeight() + contentBitmap.getHeight() + footerBitmap.getHeight() - overlap;
            }
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(result);
            c.drawBitmap(headerBitmap, 0,0, null);
            c.drawBitmap(contentBitmap, 0, headerBitmap.getHeight(), null);
            final int top = headerBitmap.getHeight() + contentBitmap.getHeight() - overlap;
            c.drawBitmap(footerBitmap, 0, top, null);
        }
        return result;
    }

    /**
     * Share.
     * 共有画像をSNSなど別アプリへ送信
     * @param authority FileProvider authority
     */
    public static void shareImageFile(Activity activity, File imageFile, String authority){
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // is declared with paths that cover the file's directory.
        if((activity != null) && (imageFile != null)){
            // 共有画像をSNSなど別アプリへ送信
            Uri uri = FileProvider.getUriForFile(activity, authority, imageFile);
            if(uri != null){
                final String shareType = "image/*";
                ShareCompat.IntentBuilder shareBuilder = ShareCompat.IntentBuilder.from(activity).setStream(uri).setType(shareType);
                Intent intent = shareBuilder.getIntent();
                // The read grant on the intent reaches the app picked in the chooser; three fixed
                // package names are also granted read access to the URI directly.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.grantUriPermission("com.kakao.talk", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.grantUriPermission("com.kakao.story", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.grantUriPermission("jp.naver.line.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                final String chooser = activity.getString(R.string.title_button_share);
                Intent chooserIntent = Intent.createChooser(intent, chooser);
                // The chooser starts only if some app can handle the share intent; request code
                // 6000 comes back to the activity's onActivityResult.
                if(intent.resolveActivity(activity.getPackageManager()) != null){
                    activity.startActivityForResult(chooserIntent, 6000);
                }
            }
            else {
                Log.e("UTIL", "Error at ShareQuiz()");
            }
        }
    }

    /**
     * Unlink view and recycle background bitmap.
     */
    public static void recycleBackground(final View view){
        // Clears the drawable's callback and recycles its bitmap before removing it, so the view
        // no longer refers to recycled pixels. The background must be a BitmapDrawable.
        if(view != null){
            Drawable d = view.getBackground();
            if(d != null){
                d.setCallback(null);
                ((BitmapDrawable)d).getBitmap().recycle();
                view.setBackground(null);
            }
        }
    }



    /**
     * その採点結果が合格か評価する。
     *
     * @param total 項目数
     * @param as 合計点と各項目の点数の配列（合計点が最初の要素となる）
     * @return 合格（1） 不合格（0） 基準未満の項目あり（-1）
     */
    public static int evaluateScore(final int total, final float passScoreAverage, final float passScoreEachItem,
                                     final float as[]){
        // A null array, or one with fewer than total+1 entries, gives 0. as[0] holds the sum and
        // as[1..total] hold the item scores.
        if(as == null || as.length < total + 1){return 0;}

        // 単一項目テスト合否判定
        if(total == 1){
            // With a single item, the sum in as[0] is compared directly with passScoreAverage.
            return (as[0] < passScoreAverage) ? 0 : 1;
        }
        // 合格基準クリア確認
        // 各項目の点数(基準未満の項目があったら -1)
        for(int i = 1; i < total+1; i++){
            // An item below passScoreEachItem returns -1 before the average is checked. Example:
            // total 3, passScoreEachItem 40 and as {210,90,80,30} return -1 although the average
            // is 70.
            if(as[i] < passScoreEachItem){
                return -1;
            }
        }
        // 合計点
        final float averageScore = as[0] / total;
        // Example: total 3, as {210,80,70,60} and passScoreAverage 70 give an average of 70, which
        // is not below the bar, so the result is 1.
        return (averageScore < passScoreAverage) ? 0 : 1;
    }

    /**
     * 採点結果をキー/バリュー文字列へ変換
     * @param total 合計点満点
     * @param as 点数の配列
     */
    public static String scoreToString(final int total, final float as[]){
        // 主に合格判定に使用する平均点数とその他項目の点数
        if(as == null){return "0/0/0/0/0";}
        // The output is the total followed by each array value, separated by slashes. Example:
        // total 2 and {150.0,80.0,70.0} give "2/150.0/80.0/70.0", and the parse methods read back
        // the first two fields.
        StringBuilder sb = new StringBuilder();
        sb.append(total);
        for(float a : as){
            sb.append("/").append(a);
        }
        return sb.toString();
    }

    public static float parseSecondScore(final String s){
        if(s != null){
            // 主に合格判定に使用する平均点数とその他項目の点数
            String[] scoreList = s.split("/");
            // 0番目は合計点満点
            if(scoreList.length >= 2){
                // Returns the field after the total, which is the first array value; a short or
                // non-numeric string gives 0.
                try{return Float.parseFloat(scoreList[1].trim());}catch(NumberFormatException e){}
            }
        }
        return 0;
    }

    public static int parseFirstScore(final String s){
        if(s != null){
            // 主に合格判定に使用する平均点数とその他項目の点数
            String[] scoreList = s.split("/");
            // 0番目は合計点満点
            if(scoreList.length >= 1){
                // Integer.parseInt rejects text such as "2.0", and that gives 0.
                try{return Integer.parseInt(scoreList[0].trim());}catch(NumberFormatException e){}
            }
        }
        return 0;
    }

    /**
     * Timestampと点数を履歴へ追加
     */
    public static void appendScoreRecord(final Context context, final long timestamp, final float scoreList[], final int maxListSize, final int total){
        // The history is a list of records separated by pipes; each record is a timestamp, a
        // slash, then the scores joined by commas. When it already holds maxListSize or more
        // records, the oldest are dropped so that, with the new record added, the list holds
        // exactly maxListSize.
        if(context != null && scoreList != null){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if(sp != null){
                String score = sp.getString("STUDYAPPS_SCORELIST_PREF_KEY", "");
                StringBuilder sb = new StringBuilder();
                String[] scoreArray = score.split("\\|");
                int scoreListSize = scoreArray.length;
                // 最大サイズ分のリストになっている場合
                // 古いものを削除し、代わりに新しいものを末端に追加する。
                if(scoreListSize >= maxListSize) {
                    // Example: maxListSize 5 with 7 stored records gives start 3, which keeps
                    // records 3 to 6, four in all, before the new one is appended.
                    int start = (scoreListSize > maxListSize) ? scoreListSize - maxListSize : 0;
                    start += 1; // もともとが１つのみの場合は0始まりのカウンターだけでなく、除去したぶんも＋１必要
                    for(int i = start; i < scoreListSize; i++){
                        sb.append(scoreArray[i]).append("|");
                    }
                }
                else if(score != null && score.length() > 0){
                    sb.append(score).append("|");
                }
                // Date
                sb.append(timestamp).append("/");
                // For a single item only scoreList[0] is written; otherwise total+1 values are
                // written with scoreList[0] first, so the array must hold that many.
                if(total == 1){
                    // シングルチョイス
                    sb.append(scoreList[0]);
                }
                else {
                    final int size = total + 1; // 配列サイズは　科目数＋１
                    for(int i = 0; i < size; i++){
                        sb.append(scoreList[i]).append(",");
                    }
                    if(sb.length() > 0){
                        sb.deleteCharAt(sb.length() - 1);
                    }
                }
                SharedPreferences.Editor editor = sp.edit();
                if(editor != null){
                    editor.putString("STUDYAPPS_SCORELIST_PREF_KEY", sb.toString());
                    editor.apply();
                }
            }
        }
    }

    /**
     * Asset image file to drawable.
     */
    public static Drawable loadAssetDrawable(final Context context, final String fileName, final String baseUrl){
        // Looks in the img/ asset folder only when baseUrl is exactly the img asset URL, otherwise
        // in xhdpi/. A missing file gives the img_error drawable, and an OutOfMemoryError while
        // decoding leaves null.
        Drawable d = null;
        if(context != null){
            String path = "";
            if(baseUrl.compareTo("file:///android_asset/img/") == 0){
                path = "img/";
            }
            else {
                path = "xhdpi/";
            }
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream istr = assetManager.open(path + fileName)) {
                if (istr != null) {
                    d = Drawable.createFromStream(istr, null);
                }
            }
            catch(IOException e1){
                try {d = ContextCompat.getDrawable(context, R.drawable.img_error);}catch (OutOfMemoryError oom) {}catch (Exception e) {}
            }
            catch(OutOfMemoryError e){}
        }
        return d;
    }

    /**
     * Assetにファイルが存在するか確認します。
     */
    public static boolean assetExists(final Context context, final String fileName){
        boolean result = false;
        if(context != null){
            try {
                // Only top-level asset names are listed, so a path inside a folder never matches;
                // an IOException leaves the result false.
                String[] dirList = context.getResources().getAssets().list("");
                result = Arrays.asList(dirList).contains(fileName);
            } catch(IOException e){}
        }
        return result;
    }

    /**
     * 画面の解像度から判定して、drawable/xxx を出し分けるための画像密度を返します。
     * ldpi/mdpi/hdpi/xhdpi/xxhdpi/xxxhdpi
     */
    public static int getDensityDpi(Activity activity){
        // Returns the raw densityDpi, for example 320 on an xhdpi screen, or 0 when the activity,
        // window manager or display is missing.
        int densityDpi = 0;
        if(activity != null){
            DisplayMetrics metrics = new DisplayMetrics();
            Display defaultDisplay = null;
            WindowManager wm = activity.getWindowManager();
            if(wm != null){
                defaultDisplay = wm.getDefaultDisplay();
                if(defaultDisplay != null){
                    defaultDisplay.getMetrics(metrics);
                    densityDpi = metrics.densityDpi;

                }
            }
        }
        return densityDpi;
    }

}
