/*
 * Splash screen that copies the bundled SQLite database from the assets when the stored database
 * version is below 4 or the file is missing, then asks the in-process content provider to reset
 * its database. A successful copy stores version 4, so later launches skip the copy. It also
 * clears Glide's disk cache while the inherited appVersion is below 10, and stores 10 under the
 * app version key.
 */
package com.brinefen.studyapps.studyappsfactory;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brinefen.studyapps.studyappsfactory.data.StudyAppsDataCatalog;
import com.brinefen.studyapps.studyappsfactory.data.StudyAppsDataContentProvider;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends com.brinefen.studyapps.studyappslib.splash.SplashActivity {
  private final String logTag = SplashActivity.class.getSimpleName();  
  private FirebaseAnalytics analytics2;
  private boolean dbCopyNeeded;
  
  @Override
  public void prepare() {
  }

  /**
   * Copies the bundled database when it is outdated or missing and resets the
   * content provider after a fresh copy.
   */
  @Override
  public int upgradeDatabase() {
    
    // Access the default preferences used by the app
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // A missing key yields 1, so a first install counts as outdated; dbVersion is kept here
    // because copyDatabaseFile writes it back if the copy fails.
    dbVersion = preferences.getInt("STUDYAPPS_DB_VERSION_KEY", 1);   
    // For example, a stored 3 gives 4 > 3 and triggers a copy; after a successful copy the stored
    // 4 makes this check false.
    if (4 > dbVersion) {
      // outdated database: copy the bundled one again
      loadPreferences();
      dbCopyNeeded = true;
    }  
    // Checked separately so a deleted database file is restored even when the stored version is
    // current.
    if (!databaseExists()) {
      loadPreferences();
      dbCopyNeeded = true;
    }
      
    if (dbCopyNeeded) {
      ContentProviderClient client = getContentResolver()
          .acquireContentProviderClient(StudyAppsDataCatalog.getContentUri(getApplicationContext()));
      if (client != null) {
        // getLocalContentProvider returns null when the provider runs in another process, and then
        // no reset happens.
        StudyAppsDataContentProvider localProvider = (StudyAppsDataContentProvider) client.getLocalContentProvider();
        if (localProvider != null) {
          localProvider.resetDatabase();
        }
        // ContentProviderClient.close exists only from API 24, so older devices use release
        // instead.
        if (Build.VERSION.SDK_INT > 23) {
          client.close();
        }
        else {
          client.release();
        }
      }
    }
    
    if (10 > appVersion) { // older app version: reset Glide and store the new app version
      Glide.get(getApplicationContext()).clearDiskCache();
      AppUtils.saveIntPreference(getApplicationContext(), "STUDYAPPS_APP_VERSION_KEY", 10);    
    }
   
    return 0;
  }

  /**
   * Runs the asset copy and turns any exception into a log entry; returns true only when the copy
   * reported success.
   */
  private boolean loadPreferences() {
    boolean updateResult = false;
    Context appContext = getApplicationContext();
    try {
      if (!copyDatabaseFile(appContext)) {
        Log.e(logTag, "DB COPY ERROR");
      }
      else {
        AppUtils.log(logTag, "DB filecopy OK");
        updateResult = true;
      }
    }
    catch (Exception e) {
      Log.e(logTag, "DB ERROR:" + e.getMessage());
    }
    return updateResult;
  }
  
  private boolean databaseExists() {
    return getApplicationContext().getDatabasePath("studyapps_history2_free.db").exists();
  }

  /**
   * Copies the database file from the assets into the app's databases folder.
   */
  private boolean copyDatabaseFile(Context ctx) {
    boolean result = false;
    AppUtils.log(logTag, "copyDB start");
    AssetManager am = ctx.getAssets();
    String inFileName = "databases/studyapps_history2_free.db";
    String outPath = getApplicationInfo().dataDir + "/databases";
    String outFileName = getApplicationInfo().dataDir + "/databases/studyapps_history2_free.db";
    InputStream in;
    OutputStream out;
    File myPath = new File(outPath);
    File myFile = new File(outFileName);
    try {
      in = am.open(inFileName);
      BufferedInputStream ain = new BufferedInputStream(in);
      boolean exists = myPath.exists();
      // Proceeds only if the databases directory exists or could be created; otherwise nothing is
      // written and the result stays false.
      if (exists || (!exists && myPath.mkdirs())) {
        if (myFile.exists()) {
          myFile.delete();
          myFile.createNewFile();
        }
        out = new FileOutputStream(myFile);
        BufferedOutputStream bout = new BufferedOutputStream(out);
        int fileRead = -1;
        int BUFF_SIZE = 1024;
        byte[] buf = new byte[BUFF_SIZE];
        // Copies in chunks of up to 1024 bytes and writes only the bytes actually read, so a
        // 2500-byte file goes as 1024, 1024 and 452.
        while ((fileRead = ain.read(buf, 0, BUFF_SIZE)) != -1) {
          bout.write(buf, 0, fileRead);
        }
        bout.flush();
        bout.close();
        out.close();
        ain.close();
        in.close();
        result = true;
        AppUtils.log(logTag, "copyDB success");
        AppUtils.saveIntPreference(ctx, "STUDYAPPS_DB_VERSION_KEY", 4);
      }
    }
    catch (IOException e) {
      Log.e(logTag, "copyDB failed: " + e.getMessage());
      // Writes back the version read earlier so the next launch tries again, which relies on
      // upgradeDatabase having set dbVersion before this call.
      AppUtils.saveIntPreference(ctx, "STUDYAPPS_DB_VERSION_KEY", dbVersion);
      e.printStackTrace();
    }

    return result;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The analytics instance, MainActivity's class and this activity reach the base class's init
    // before the base onCreate runs.
    analytics2 = FirebaseAnalytics.getInstance(this);
    init(analytics2, MainActivity.class, this);
    super.onCreate(savedInstanceState);
  }
}
