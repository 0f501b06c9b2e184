/*
 * Gathers the steps the quiz and settings tests take as a user would: copying the bundled
 * database, letting time pass, laying out the exam grid, opening an exam, finding the current
 * pager page, and tapping answers, dialog buttons or text. openExam builds on examIntent, which
 * builds on showGrid, and showGrid relies on idle. Most taps end by running the main looper, so
 * work the tap posted is done before a test asserts. copyBundledDatabase must run before any
 * screen that reads questions.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappsfactory.SplashActivity;
import com.brinefen.studyapps.studyappslib.studyappssublistgrid.SublistGridActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the quiz tests do as a user: the launcher's database copy, waiting, taps. */
public final class QuizScreens {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private QuizScreens() {
    }

    /** Copies the bundled database as the launcher does, on a background thread as it runs there. */
    public static void copyBundledDatabase() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // join waits for the copy thread, so the database is complete when this method returns.
        Thread copy = new Thread(splash::upgradeDatabase);
        copy.start();
        copy.join();
    }

    /** Lets the main looper's clock and the loader threads run for about the given time. */
    public static void idle(int millis) throws InterruptedException {
        // Each 50 ms slice advances the looper clock and also sleeps real time, so background
        // loaders can post back. For example, idle(300) runs six slices, while idle(30) runs none
        // and only drains work that is already due.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final idle runs whatever the last slice posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the exercise grid out on a phone-sized screen, as it is shown. */
    public static RecyclerView showGrid(SublistGridActivity grid) throws InterruptedException {
        idle(300);
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // An exact 480 by 800 measure and layout make the RecyclerView bind its visible children,
        // which examIntent reaches through getChildAt.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    /** Opens the exercise list and taps the exam at the given grid place; returns the quiz intent. */
    static Intent examIntent(int index) throws InterruptedException {
        // Quiz type 30 is the value these tests pass to open the exam grid.
        SublistGridActivity grid = Robolectric.buildActivity(SublistGridActivity.class,
                new Intent().putExtra("QUIZ_TYPE_KEY", 30)).setup().get();
        // The index counts only bound children, so it must name a tile that fits within the
        // 800-pixel-high layout.
        showGrid(grid).getChildAt(index).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    /** Opens the exam at the given grid place as examIntent does; returns its quiz, loaded. */
    public static StudyAppsQuizActivity openExam(int index) throws InterruptedException {
        // setup drives the activity through create, start and resume; the one-second idle then
        // lets the questions load.
        StudyAppsQuizActivity quiz = Robolectric.buildActivity(StudyAppsQuizActivity.class, examIntent(index)).setup().get();
        idle(1000);
        return quiz;
    }

    /** Waits, as the user does, for the splash to hand over; returns the intent it started. */
    public static Intent nextScreenOf(Activity splash) throws InterruptedException {
        Intent next = null;
        // Polls at most 100 times at 100 ms each, about ten seconds, and returns null if the
        // splash never starts another screen.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    public static QuizFragment quizFragment(StudyAppsQuizActivity quiz) {
        return (QuizFragment) quiz.getSupportFragmentManager().findFragmentByTag("QUIZ_FRAGMENT");
    }

    /** The page fragment that the quiz pager shows now. */
    public static QuizFragment2 currentPage(StudyAppsQuizActivity quiz) {
        QuizFragment quizFragment = quizFragment(quiz);
        ViewPager pager = quizFragment.getView().findViewById(R.id.pager);
        for (Fragment f : quizFragment.getChildFragmentManager().getFragments()) {
            // The child fragment manager can hold neighbouring pages too, so the page whose "num"
            // argument equals the pager's current item is picked.
            if (f instanceof QuizFragment2 && f.getArguments().getInt("num") == pager.getCurrentItem()) {
                return (QuizFragment2) f;
            }
        }
        // Fails the test instead of returning null when no page matches.
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /**
     * FileProvider keeps the roots it read in a static cache, which outlives the app's data folder
     * of an earlier test in this JVM; a test that shares starts with a fresh one, as an app does.
     */
    public static void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    /** Taps answer card 1 to 5 of the current page. */
    public static void answer(StudyAppsQuizActivity quiz, int choice) throws InterruptedException {
        int[] cards = {R.id.card_ans1, R.id.card_ans2, R.id.card_ans3, R.id.card_ans4, R.id.card_ans5};
        // choice runs from 1 to 5 and maps to index choice minus 1, so 0 or 6 throws
        // ArrayIndexOutOfBoundsException.
        currentPage(quiz).getView().findViewById(cards[choice - 1]).performClick();
        idle(300);
    }

    /** Taps the positive button of the dialog shown last; the dialog hands the tap on through the looper. */
    public static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click reaches the dialog's listener through a message on the main looper, so
        // the looper must be run for the listener to act.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows the given text, or the clickable view that holds it. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // A text inside a list row is often not clickable itself, so the click goes to the nearest
        // clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View findText(View view, String text) {
        // contentEquals compares characters only, ignoring spans, and the whole text must match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
