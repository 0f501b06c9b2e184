/*
 * Shows the about screen: a version label, a thanks-to section and an open-source notice read from
 * a bundled asset. Each section's visibility is toggled by its own button. onCreate chooses the
 * toolbar setup from the two_pane resource flag and fills the texts. It then wires two click
 * listeners, each of which flips a boolean field on every press to decide the next visibility.
 * loadOpenSourceText supplies the notice text and is called once, during onCreate.
 */
package com.brinefen.studyapps.studyappsfactory;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brinefen.studyapps.history.grade2.free.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AboutActivity extends AppCompatActivity {
    /**
     * True on layouts whose two_pane resource is set; in that case the toolbar is hidden and no up
     * button is installed.
     */
    private boolean twoPane;
    private TextView helperText;
    private TextView openSourceText;
    /**
     * While true, the next press of the helper button shows helperText; each press flips it, so
     * presses alternate show, hide, show.
     */
    private boolean helperVisible = true;
    /**
     * Starts false, so the first press of the open-source button hides openSourceText and the
     * second press shows it again.
     */
    private boolean openSourceVisible = false;
    private Toolbar toolbar;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        analytics = FirebaseAnalytics.getInstance(this);

        twoPane = getResources().getBoolean(R.bool.two_pane);

        PreferenceManager.getDefaultSharedPreferences(this);

        // In two-pane mode the toolbar may be missing from the layout, hence the null check. The
        // single-pane branch expects it to exist and makes it the action bar with an up arrow.
        if (twoPane) {
            toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
            toolbar.setTitle(getString(R.string.menu_main_drawer_about));
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
        TextView versionText = (TextView) findViewById(R.id.txt_version);
        if (versionText != null) {
            String appVersionName = "1.0.3";
            versionText.setText(appVersionName);
        }
        helperText = (TextView) findViewById(R.id.text_helper);
        openSourceText = (TextView) findViewById(R.id.text_opensource);
        if (openSourceText != null) {
            // The whole asset is read before any button is pressed; if reading fails, an empty
            // string is shown instead.
            openSourceText.setText(loadOpenSourceText());
        }

        Button helperBtn = (Button) findViewById(R.id.btn_helper);
        if (helperBtn != null) {
            helperBtn.setText(getString(R.string.title_about_app_thanksto));
            helperBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (helperVisible) {
                        helperText.setVisibility(View.VISIBLE);
                        helperVisible = false;
                    } else {
                        helperText.setVisibility(View.GONE);
                        helperVisible = true;
                    }
                }
            });
        }
        Button opensourceBtn = (Button) findViewById(R.id.btn_opensource);
        if (opensourceBtn != null) {
            opensourceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (openSourceVisible) {
                        if (openSourceText != null) {
                            openSourceText.setVisibility(View.VISIBLE);
                        }
                        openSourceVisible = false;
                    } else {
                        if (openSourceText != null) {
                            openSourceText.setVisibility(View.GONE);
                        }
                        openSourceVisible = true;
                    }
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow installed in single-pane mode acts like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the asset as one string with a newline appended after every line, so a file with
     * lines a and b gives a, newline, b, newline. An IOException while opening or reading returns
     * an empty string. A failure while closing also returns an empty string, because the return
     * inside finally replaces the text already read.
     */
    private String loadOpenSourceText() {
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            // Decodes the asset as UTF-8 whatever the device's default charset is.
            reader = new BufferedReader(new InputStreamReader(getAssets().open("studyapps_opensource.txt"), "UTF-8"));
            String mLine;

            // read the asset text line by line
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine).append('\n');
            }
        } catch (IOException e) {
            Log.e("About", "read opensource error");
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("About", "read opensource error");
                    return "";
                }
            }
        }
        return sb.toString();
    }


}
