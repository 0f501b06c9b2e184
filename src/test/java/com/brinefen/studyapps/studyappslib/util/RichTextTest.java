/*
 * Robolectric tests that pin how RichText renders text into a TextView and how its asset images
 * are sized, made tappable and loaded. setUp builds a fresh resumed FragmentActivity and TextView
 * before each test. The tests call RichText.setRichText or the AssetImageGetter with a width of
 * 200 and a text size of 30, then read the resulting Spanned and drawable bounds back.
 * isErrorImage tells whether a drawable is the R.drawable.img_error fallback. The inline-image
 * test idles the main looper so the zoom dialog's fragment transaction has run before the dialog
 * is looked up.
 */
package com.brinefen.studyapps.studyappslib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinefen.studyapps.history.grade2.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RichText's parsing rules and the asset image names they rest on (q_inline_sample.png is 48x48). */
@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    private FragmentActivity activity;
    private TextView text;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can later show the zoom dialog.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        text = new TextView(activity);
    }

    private static boolean isErrorImage(Drawable d) {
        // Robolectric records the resource id a drawable was inflated from, so only drawables
        // loaded from img_error match, and images read from assets do not.
        return shadowOf(d).getCreatedFromResId() == R.drawable.img_error;
    }

    @Test
    public void imageSizeFollowsTheFiveDigitSuffixAndAMissingAssetGivesTheErrorImage() {
        // The 48x48 sample is square, so with 200 as the width "05000" gives 50 percent, that is
        // 100, for both sides.
        RichText.AssetImageGetter getter = new RichText.AssetImageGetter(activity, 200, 30);
        // No suffix: the full width, the height by the aspect ratio.
        assertEquals(new Rect(0, 0, 200, 200), getter.getDrawable("q_inline_sample.png").getBounds());
        // "050" percent of the width, height flag "00".
        assertEquals(new Rect(0, 0, 100, 100), getter.getDrawable("q_inline_sample.png05000").getBounds());
        // A height flag ties the height to the text size plus 3dp.
        int lineHeight = 30 + AppUtils.dpToPx(activity.getResources(), 3);
        // The width is lineHeight too, not 100 percent of 200, so a set height flag decides the
        // size through the aspect ratio. At a density of 1 this is 33x33.
        assertEquals(new Rect(0, 0, lineHeight, lineHeight), getter.getDrawable("q_inline_sample.png10001").getBounds());
        assertFalse(isErrorImage(getter.getDrawable("q_inline_sample.png")));

        // A missing asset gives the error drawable with empty bounds, so it takes no room in the
        // line.
        Drawable missing = getter.getDrawable("missing.png");
        assertTrue(isErrorImage(missing));
        assertTrue(missing.getBounds().isEmpty());
    }

    @Test
    public void modesChooseThePlainTextHtmlOrBoxParser() {
        // Mode 0 shows the source unchanged, tags included, while mode 1 parses it as HTML.
        RichText.setRichText(activity, text, "<b>굵게</b>", 0, 200, 30, false);
        assertEquals("<b>굵게</b>", text.getText().toString());
        RichText.setRichText(activity, text, "<b>굵게</b>", 1, 200, 30, false);
        assertEquals("굵게", text.getText().toString());

        // Mode 3 turns the <box> content into one ImageSpan over its inner text, {B} markers
        // included.
        RichText.setRichText(activity, text, "앞 <box>상자{B}굵게{/B}</box>", 3, 200, 30, false);
        Spanned boxed = (Spanned) text.getText();
        ImageSpan box = null;
        for (ImageSpan span : boxed.getSpans(0, boxed.length(), ImageSpan.class)) {
            if (boxed.getSpanEnd(span) > boxed.getSpanStart(span)) {
                box = span;
            }
        }
        assertEquals("상자{B}굵게{/B}", boxed.subSequence(boxed.getSpanStart(box), boxed.getSpanEnd(box)).toString());
        // 98 percent of the width: 200 * 0.98 = 196.
        assertEquals(196, box.getDrawable().getBounds().width()); // 98 percent of the width
    }

    @Test
    public void aTappedInlineImageZoomsTheAssetWithoutItsSizeSuffix() {
        String html = "그림 <img src=\"q_inline_sample.png05000\">";
        RichText.setRichText(activity, text, html, 2, 200, 30, false);
        Spanned plain = (Spanned) text.getText();
        // With the last argument false, the image is drawn but is not tappable.
        assertEquals(0, plain.getSpans(0, plain.length(), ClickableSpan.class).length);

        RichText.setRichText(activity, text, html, 2, 200, 30, true);
        Spanned linked = (Spanned) text.getText();
        ImageSpan image = linked.getSpans(0, linked.length(), ImageSpan.class)[0];
        ClickableSpan link = linked.getSpans(0, linked.length(), ClickableSpan.class)[0];
        // The ClickableSpan covers exactly the image's characters, so tapping the image is what
        // opens the zoom.
        assertEquals(linked.getSpanStart(image), linked.getSpanStart(link));
        assertEquals(linked.getSpanEnd(image), linked.getSpanEnd(link));

        link.onClick(text);
        // The dialog is shown through a fragment transaction posted to the main looper, and idling
        // runs it so findFragmentByTag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        ImageZoomDialog zoom = (ImageZoomDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The zoom gets the bare asset name: the size suffix "05000" is dropped.
        assertEquals("q_inline_sample.png", zoom.getArguments().getString("FILE_NAME"));
        assertFalse(isErrorImage(((ImageView) zoom.getView().findViewById(R.id.image_zoom_view)).getDrawable()));
    }

    @Test
    public void aPhotoThatGlideCannotLoadIsReadFromTheBaseUrlFolderOrShowsTheErrorImage() {
        String base = "file:///android_asset/img/";
        // For this base URL, loadAssetDrawable reads the file from the assets' img folder, and a
        // missing file gives the error drawable.
        assertFalse(isErrorImage(AppUtils.loadAssetDrawable(activity, "q_photo_sample.png", base)));
        assertTrue(isErrorImage(AppUtils.loadAssetDrawable(activity, "missing.png", base)));
        // Any other base URL reads the xhdpi folder, which this app does not ship.
        assertTrue(isErrorImage(AppUtils.loadAssetDrawable(activity, "q_photo_sample.png",
                "file:///android_asset/xhdpi/")));
    }
}
