/*
 * Produces screenshots rather than assertions. It builds the splash, waits in real time for it to
 * start another activity, builds that activity from the very intent it started, and draws each
 * decor view into a bitmap written out as PNG.
 */
package com.brinefen.studyapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brinefen.studyapps.studyappsfactory.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as Android does from the manifest: the Application,
 * the launcher SplashActivity, then the activity the splash hands over to. Each screen it reaches
 * is saved as a PNG under target/screens. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the window is laid out before it is drawn.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "1-splash");
        Intent next = null;
        // Polls in 100 ms real-time steps, running the main looper's due tasks each time, until
        // the splash has recorded a start.
        while (next == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The class comes from the intent's component, so the test follows whichever screen the
        // splash chose.
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent gives the new activity the extras the splash put in it.
        Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
        // Runs posted work so the screen is complete before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        save(main, "2-" + nextClass.getSimpleName());
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; createBitmap throws if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
