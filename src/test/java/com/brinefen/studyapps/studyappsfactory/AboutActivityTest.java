/*
 * Builds the about screen and checks its title, its version text, its two show-and-hide toggles,
 * the open-source text against the bundled asset, and that the home item finishes the activity.
 */
package com.brinefen.studyapps.studyappsfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.brinefen.studyapps.history.grade2.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionThanksToAndOpenSourceNotice() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.menu_main_drawer_about), about.getSupportActionBar().getTitle());
        // A fixed string, so it must change whenever the app's version name does.
        assertEquals("1.0.3", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

        View thanks = about.findViewById(R.id.text_helper);
        // The thanks text starts hidden, and each click on its button flips it.
        assertEquals(View.GONE, thanks.getVisibility());
        about.findViewById(R.id.btn_helper).performClick();
        assertEquals(View.VISIBLE, thanks.getVisibility());
        about.findViewById(R.id.btn_helper).performClick();
        assertEquals(View.GONE, thanks.getVisibility());

        TextView notice = about.findViewById(R.id.text_opensource);
        String asset;
        try (InputStream in = about.getAssets().open("studyapps_opensource.txt");
             Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter matches only at the start of input, so this single next() returns
            // the whole asset.
            asset = all.next();
        }
        // Both sides are trimmed, so whitespace at the ends of the asset or the view text cannot
        // fail the match.
        assertEquals(asset.trim(), notice.getText().toString().trim());
        // Unlike the thanks text, the notice starts shown, so the first click hides it.
        assertEquals(View.VISIBLE, notice.getVisibility());
        about.findViewById(R.id.btn_opensource).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        about.findViewById(R.id.btn_opensource).performClick();
        assertEquals(View.VISIBLE, notice.getVisibility());

        // android.R.id.home is the item the action bar's Up button sends.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
