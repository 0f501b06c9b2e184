package com.brinefen.studyapps.studyappslib.studyappssetting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Hosts SettingsFragment and reports through the activity result whether any setting changed while
 * the screen was open.
 */
public class SettingsActivity extends AppCompatActivity implements SettingsFragment.SettingsChangedListener{

    final String tag = SettingsActivity.class.getSimpleName();

    private boolean twoPane = false;
    private boolean settingsChanged;

    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        FirebaseAnalytics.getInstance(this);
        // A change made before the screen was recreated still counts.
        settingsChanged = savedInstanceState != null && savedInstanceState.getBoolean("SETTINGS_CHANGED_KEY", false);

        if (twoPane) {
            // In two-pane mode, hide this activity's toolbar

            toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }

        } else {
            // We are on a single-pane device

            // Find the toolbar view inside the activity layout
            toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
            toolbar.setTitle(getString(R.string.title_activity_settings));

            // Sets the Toolbar to act as the ActionBar for this Activity window.
            setSupportActionBar(toolbar);

            // Get a support ActionBar corresponding to this toolbar and enable the Up button
            ActionBar ab = getSupportActionBar();

            if (ab != null){
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
            }

            // Using replace keeps a single SettingsFragment in the container even when onCreate
            // runs again after recreation.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_settings, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the toolbar shows no items other than Up.
        return true;
    }

    /*
    * Set up back navigation within your app from this screen. If the app has more than one screen,
    * you can provide a way for users to get to the relevant parent screen by letting them press
    * the logical Up affordance. To do this, you declare the
    * parent activity by using <meta-data> element.
    * */

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Intent getParentActivityIntent() {
        Intent i = super.getParentActivityIntent();

        // getParentActivityIntent returns null if the manifest file does not contain an explicit
        // declaration of the parent activity using android:parentActivityName
        if (i != null) {
            // CLEAR_TOP returns to the existing parent instance and finishes the activities above
            // it, instead of starting a second copy of the parent.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return i;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnResult;

        switch (item.getItemId()) {

            case android.R.id.home:
                // Respond to the action bar's Up/Home button setResultCode
                setResultCode();

                // The result must be set before finish(), because the caller receives whatever
                // result is set at that point.
                finish();
                returnResult = true;
                break;

            default:
                returnResult = super.onOptionsItemSelected(item);
        }

        return returnResult;

    }

    /**
     * Gives RESULT_OK only after onSettingsChanged has fired at least once. Otherwise it gives
     * RESULT_CANCELED.
     */
    void setResultCode() {
        // Settings changed?
        if (settingsChanged) {

            setResult(Activity.RESULT_OK);
        } else {

            setResult(Activity.RESULT_CANCELED);
        }
    }


    @Override
    public void onSettingsChanged() {
        // Track change setting settings
        settingsChanged = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("SETTINGS_CHANGED_KEY", settingsChanged);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        // Respond to the toolbar's Back button push
        // inject the action to pass out the result code
        setResultCode();

        // setResultCode runs first because super.onBackPressed() finishes the activity.
        super.onBackPressed();
    }
}
