/*
 * Shows a splash screen with a decoded background bitmap, an animated logo and the app's long
 * name, then opens another activity once at least three seconds have passed. On resume it reads
 * stored versions and the chance refill time from the default shared preferences. It then starts
 * one InitTask, which runs the upgradeDatabase hook off the main thread. When the task ends, it
 * pads the wait to the minimum on a helper thread and calls onLoadingFinished on the UI thread;
 * that runs the prepare hook, refills daily chances if they are due, starts the activity given to
 * init and finishes the splash. The application object must be a StudyAppsQuizHelper, and init
 * must be called before onResume.
 */
package com.brinefen.studyapps.studyappslib.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinefen.studyapps.studyappslib.chance.ChanceCounter;
import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.util.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SplashActivity extends AppCompatActivity {

    ImageView logoView;
    ImageView backgroundView;
    public FirebaseAnalytics analytics;
    public Context context;

    private StudyAppsQuizHelper appConfig;
    private final String logTag = "StudyAppsSplashScreen";
    public int dbVersion = 1;   // DB version.
    public int appVersion = 1;  // APP version.
    private long chanceRefillTime = 0;
    private Class<?> nextActivity;
    private InitTask initTask;
    final String wrongNoteFileName = "studyapps_wrongnote.tmp";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The cast requires the application class to extend StudyAppsQuizHelper; its quiz flag and
        // refill counts are read later in openNextScreen.
        appConfig = (StudyAppsQuizHelper)getApplicationContext();
        logoView = (ImageView) findViewById(R.id.img_splash_logo);
        backgroundView = (ImageView) findViewById(R.id.splash_background);
        // Each view is found by id and null-checked, so a layout without it still works; the
        // bitmap set here is recycled in onDestroy.
        if(backgroundView != null){
            Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.img_studyapps_app_splash_bg);
            BitmapDrawable bgd = new BitmapDrawable(getResources(), bg);
            backgroundView.setBackground(bgd);
        }
        TextView logo = (TextView) findViewById(R.id.txt_splash_logo);
        if(logo != null){
            logo.setText(getLocalizedString(R.string.app_name_long));
        }
    }

    /**
     * The context passed here is captured by InitTask when onResume creates it, so this must run
     * before the first resume; nextActivity is read only later, in openNextScreen.
     */
    public void init(FirebaseAnalytics analytics, Class<?> nextActivity, Context context){
        this.analytics = analytics;
        this.nextActivity = nextActivity;
        this.context = context;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        AppUtils.log(logTag, "onWindowFocusChanged:" + System.currentTimeMillis());
        // Each time focus is gained, the animation background is set again and restarted, so the
        // logo animates from its first frame whenever the window is shown.
        if(hasFocus){
            if(logoView != null){
                logoView.setVisibility(View.VISIBLE);
                logoView.setBackgroundResource(R.drawable.logo_animation);
                AnimationDrawable anim = (AnimationDrawable) logoView.getBackground();
                anim.start();
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Preferences are read again on every resume, so chanceRefillTime holds the latest stored
        // value when openNextScreen checks it.
        loadPreferences();
        AppUtils.log(logTag, "onResume:" + System.currentTimeMillis());

        // One task per splash: a resume after leaving during the wait must not open the next
        // screen a second time.
        if (initTask == null) {
            initTask = new InitTask(context);
            initTask.execute();
        }
    }

    @Override
    protected void onDestroy(){
        // The background bitmap is recycled and both view references are dropped, so the decoded
        // image is released together with the activity.
        AppUtils.recycleBackground(backgroundView);
        backgroundView = null;
        logoView = null;

        super.onDestroy();
    }

    /**
     * Missing keys give version 1 and a refill time of 0. Key names, including their spelling,
     * must match the code that writes them.
     */
    private void loadPreferences(){
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        dbVersion = sp.getInt("STUDYAPPS_DB_VERSION_KEY", 1);
        appVersion = sp.getInt("STUDYAPPS_APP_VERSION_KEY", 1);
        chanceRefillTime = sp.getLong("STUDYAPPS_CHNACE_AUTOREFILL_TIME", 0);
    }

    public void onLoadingFinished(){
        openNextScreen();
    }

    /**
     * Runs on the AsyncTask background thread, so overrides must not touch views; the returned
     * Integer reaches onPostExecute but is not used there.
     */
    public int upgradeDatabase(){
        // Hook for subclasses; no upgrade by default.
        return 0;
    }

    public void prepare(){
        // Hook for subclasses; does nothing by default.
    }

    /**
     * Runs on the UI thread after the minimum wait. prepare runs first so a subclass can set up
     * state before the chance counter and the intent are built.
     */
    public void openNextScreen(){
        prepare();
        ChanceCounter cc = new ChanceCounter(getApplicationContext(), null, appConfig.isQuizActive(), appConfig.getEraseRefillCount(), appConfig.getPeepRefillCount());
        // When needsDailyRefill reports that the stored refill time is due, the erase and peep
        // counts are saved at the configured refill amounts and a toast tells the user.
        if(cc.needsDailyRefill(chanceRefillTime)){
            cc.saveChances(getApplicationContext(), appConfig.getEraseRefillCount(), appConfig.getPeepRefillCount(), true);
            Toast.makeText(getApplicationContext(), getLocalizedString(R.string.msg_chance_refilled), Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(this, nextActivity);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing Back on the next screen does
        // not return here.
        finish();
    }

    /**
     * Runs upgradeDatabase in the background and keeps the splash visible for at least
     * minDurationMs, measured from the start of the background work.
     */
    class InitTask extends AsyncTask<Void, Void, Integer> {
        final String logTag = InitTask.class.getSimpleName();
        final long minDurationMs = 3000;
        boolean converting = false;
        Toast toast;
        private final Context context;
        private long startTime;

        public InitTask(Context context){
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... unused){
            startTime = System.currentTimeMillis();
            return upgradeDatabase();
        }

        @Override
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);
            long endTime = System.currentTimeMillis();
            final long diff = endTime - startTime;
            AppUtils.log(logTag, "Endtime:" + System.currentTimeMillis() + " diff=" +  diff);
            // Example: the upgrade takes 1200 ms, so diff is 1200 and the helper thread sleeps
            // 1800 ms before posting onLoadingFinished to the UI thread; at 3000 ms or more it
            // runs at once. An interrupted sleep is only logged, and loading then finishes early.
            if(diff < minDurationMs) {
                new Thread() {
                    public void run() {
                        try { Thread.sleep(minDurationMs - diff); }
                        catch(InterruptedException e) { Log.e(logTag, "InterruptedException"); }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoadingFinished();
                            }
                        });
                    }
                }.start();
            }
            else {
                // No need to wait.
                onLoadingFinished();
            }
        }

        @Override
        protected void onProgressUpdate(Void... prog){
            super.onProgressUpdate(prog);
            // This will be called only when database upgrade.
            if(toast != null){ toast.cancel(); }
            toast = Toast.makeText(context, getLocalizedString(R.string.msg_converting_database), Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    /**
     * Single overridable point for UI strings; the base version returns the activity's own
     * resource string.
     */
    public String getLocalizedString(int stringId){
        return getString(stringId);
    }


}
