/*
 * Drives the quiz screens under Robolectric through the QuizScreens helpers to check how question
 * pages render. It covers an HTML question whose inline asset image opens a zoom dialog, a photo
 * question loaded through Glide, and the two share paths that hand a PNG to the system chooser.
 * Each test needs the bundled database copied first. It then opens an exam by its grid index and
 * taps answers, and those taps decide which page is current when the checks run. Shared images are
 * checked twice: once as a file under the app's files folder and once as a stream read through the
 * ContentResolver.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.answer;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.clickPositive;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.currentPage;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.idle;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.openExam;
import static com.brinefen.studyapps.studyappslib.studyappsquiz.QuizScreens.quizFragment;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappslib.util.AppUtils;
import com.brinefen.studyapps.studyappslib.util.ImageZoomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;

/** How a question page shows rich text and photos, and what the share paths hand out. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDisplayTest {

    @Before
    public void copyBundledDatabase() throws InterruptedException {
        // Runs before every test because each exam opened later reads its questions from the
        // copied database.
        QuizScreens.copyBundledDatabase();
    }

    /** The zoom dialog shown last holds an image and closes on a tap. */
    private static void assertZoomShowsAndCloses(StudyAppsQuizActivity quiz) throws InterruptedException {
        // Gives the dialog transaction and the image load 300 ms of looper and thread time before
        // the fragment manager is searched by tag.
        idle(300);
        ImageZoomDialog zoom = (ImageZoomDialog) quiz.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no zoom dialog", zoom);
        ImageView image = zoom.getView().findViewById(R.id.image_zoom_view);
        // The shadow records which resource a drawable was created from, so nopic here would mean
        // the placeholder was shown instead of the question's image.
        assertNotEquals("asset not found", R.drawable.nopic, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Tapping the frame around the image must dismiss the dialog; the idle that follows lets
        // the removal commit, so the tag lookup then returns null.
        zoom.getView().findViewById(R.id.dialog_zoom_frame).performClick();
        idle(300);
        assertNull(quiz.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void htmlQuestionShowsItsInlineAssetImageWhichZooms() throws Exception {
        // Index 0 is the first visible tile of the exam grid laid out by QuizScreens.showGrid.
        StudyAppsQuizActivity quiz = openExam(0); // 2020년 5회
        // These two taps leave the pager on the page that holds the HTML question with the inline
        // image.
        answer(quiz, 2);
        answer(quiz, 3);
        TextView question = currentPage(quiz).getView().findViewById(R.id.text_quiz_question);
        Spanned text = (Spanned) question.getText();
        assertTrue(text.toString().contains("태극"));
        // Exactly one ImageSpan is expected, and its source must be the asset file name written in
        // the HTML.
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals("q_inline_sample.png", images[0].getSource());
        // img_error marks a failed lookup; the positive width below also shows the drawable was
        // given bounds, which an ImageSpan needs in order to draw.
        assertNotEquals("asset not found", R.drawable.img_error, shadowOf(images[0].getDrawable()).getCreatedFromResId());
        assertTrue(images[0].getDrawable().getBounds().width() > 0);

        // The first ClickableSpan is taken as the one wrapping the image; clicking it with the
        // question view is what should open the zoom dialog.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(question);
        assertZoomShowsAndCloses(quiz);
    }

    /** A photo question (layout 12) loads its photo through Glide from the asset base URL and shows its second question. */
    @Test
    public void photoQuestionLoadsItsPhotoAndSecondQuestion() throws Exception {
        StudyAppsQuizActivity quiz = openExam(2); // 2019년 3회
        answer(quiz, 1);
        answer(quiz, 3);
        // The longer wait covers Glide, which decodes on background threads before it posts the
        // result to the main looper.
        idle(1000);
        View page = currentPage(quiz).getView();
        ImageView photo = page.findViewById(R.id.img_stub_import_photo_12);
        // Only a GlideDrawable proves the photo came through Glide and not from a drawable set in
        // the layout.
        assertTrue("not loaded by Glide: " + photo.getDrawable(), photo.getDrawable() instanceof GlideDrawable);
        TextView second = page.findViewById(R.id.txt_stub_import_q2_12);
        assertTrue(second.getText().toString().startsWith("우리 조상들이"));
    }

    /** Lets a share app take image/* so that the chooser starts, as on a phone with one. */
    private static void installShareTarget(StudyAppsQuizActivity quiz) throws Exception {
        ComponentName target = new ComponentName("com.example.share", "com.example.share.ShareActivity");
        shadowOf(quiz.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit intents passed to startActivity carry the default category, so the filter must
        // list it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(quiz.getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    /**
     * The chooser started last carries a content URI of a PNG under files/shareimages that reads back
     * through the ContentResolver; returns the image's size.
     */
    private static BitmapFactory.Options sharedImage(StudyAppsQuizActivity quiz) throws Exception {
        // Each call takes one intent off the shadow's queue, so every share must be followed by
        // exactly one sharedImage call.
        Intent chooser = shadowOf(quiz).getNextStartedActivity();
        assertNotNull("no chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI must use the authority named by the file_provider_authority string.
        assertEquals(quiz.getString(R.string.file_provider_authority), uri.getAuthority());
        // The last path segment is the file name, so the same image must exist, non-empty, under
        // files/shareimages.
        File file = new File(new File(quiz.getFilesDir(), "shareimages"), uri.getLastPathSegment());
        assertTrue(file.length() > 0);
        try (InputStream in = quiz.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeStream fill only outWidth and outHeight without
            // allocating pixels, which is all the callers compare.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, bounds);
            return bounds;
        }
    }

    @Test
    public void quizShareTabAndResultShareButtonHandOutAReadableImage() throws Exception {
        StudyAppsQuizActivity quiz = openExam(0);
        // Cleared after the activity exists and before any share, so FileProvider reads its roots
        // for this test's files folder.
        QuizScreens.forgetFileProviderRoots();
        installShareTarget(quiz);
        AHBottomNavigation nav = quizFragment(quiz).getView().findViewById(R.id.bottom_navigation);
        nav.setCurrentItem(4); // quit, eraser, peep, quick move, share
        // Choosing the share tab starts the chooser directly; no dialog is confirmed in between.
        idle(300);
        View pageContent = currentPage(quiz).getView().findViewById(R.id.quiz_page_content);
        BitmapFactory.Options page = sharedImage(quiz);
        // The page image is exactly as wide as the page content but taller, because a header and
        // footer are drawn around it.
        assertEquals(pageContent.getWidth(), page.outWidth);
        assertTrue("no header and footer", page.outHeight > pageContent.getHeight());

        // These five answers are taken to finish exam 0; the dialog that then appears is confirmed
        // by clickPositive to reach the score screen.
        for (int choice : new int[] {2, 3, 1, 3, 4}) {
            answer(quiz, choice);
        }
        clickPositive();
        idle(500);
        Fragment result = quiz.getSupportFragmentManager().findFragmentByTag("PROCESS_QUIZ_SCORE_FRAGMENT_KEY");
        assertEquals(com.brinefen.studyapps.studyappsfactory.QuizScoreResultFragment.class, result.getClass());
        result.getView().findViewById(R.id.btn_quizscore_result_share).performClick();
        idle(300);
        BitmapFactory.Options score = sharedImage(quiz);
        // The score card is rendered at a fixed 320 dp, converted with the app's own helper; for
        // example, at a density of 1.0 that is 320 pixels.
        assertEquals(AppUtils.dpToPx(quiz.getResources(), 320), score.outWidth);
        assertTrue(score.outHeight > 0);
    }
}
