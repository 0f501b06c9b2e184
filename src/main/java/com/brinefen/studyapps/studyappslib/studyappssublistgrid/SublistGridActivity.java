/*
 * Hosts the two-page sublist screen and starts a quiz for a chosen item. onCreate adds the
 * SublistFragment under the tag SUBLIST_FRAGMENT_KEY. Back navigation, setSecondPage and quiz
 * results all find it again by that tag, to move its pager or refresh its pages. secondPage
 * records which page is shown, so the back button can step the pager back before it leaves the
 * screen.
 */
package com.brinefen.studyapps.studyappslib.studyappssublistgrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;
import com.brinefen.studyapps.studyappslib.studyappsquiz.StudyAppsQuizActivity;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

public class SublistGridActivity extends AppCompatActivity {

    private final String tag = SublistGridActivity.class.getSimpleName();

    private int quizType;
    /**
     * True while the pager shows page 1. Back then returns to page 0 instead of finishing.
     */
    private boolean secondPage = false;
    private boolean twoPane;
    public FirebaseAnalytics analytics;


    public void launchQuiz(String examKey, String title, Uri exerciseUri){

        // Launch the quiz screen for the selected item
        Intent mIntent = new Intent(this, StudyAppsQuizActivity.class);
        // The quiz type is sent as 30 every time; the quizType field is not used.
        mIntent.putExtra("QUIZ_TYPE_KEY", 30);
        mIntent.putExtra("POSITION", 0);
        mIntent.putExtra("LIST_ID", -1L);
        mIntent.putExtra("QUIZ_TITLE_KEY", title);
        mIntent.putExtra("QUIZ_LIST_INDEX_KEY", examKey);
        mIntent.putExtra("QUIZ_QURI_KEY", exerciseUri);
        mIntent.putExtra("QUIZ_QUIZMODE_KEY", 0);
        mIntent.putExtra("QUIZ_QUIZTHEME_KEY", R.style.QuizThemeOrangeA400);

        mIntent.putExtra("STUDYAPPS_EXAM_LIST_NO", 0);
        // examKey must be at least two characters long, or this substring throws. Its last
        // two characters are passed on, e.g. "ex0312" gives "12".
        mIntent.putExtra("QIDXSUB", examKey.substring(examKey.length()-2));
        // Request code 4000 is the one onActivityResult checks before it refreshes the pages.
        this.startActivityForResult(mIntent, 4000);
    }


    /**
     * Subclasses override this to supply their own SublistFragment subclass.
     */
    public SublistFragment createFragment() {
        return new SublistFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sublist);
        analytics = FirebaseAnalytics.getInstance(this);

        // Are we on a tablet/two pane layout?
        twoPane = getResources().getBoolean(R.bool.two_pane);

        // Restore saved state
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the tagged fragment itself, so the
            // fragment is added only on a fresh start.
            secondPage = savedInstanceState.getBoolean("studyapps_cook_secondpage_key", false);
            quizType = savedInstanceState.getInt("QUIZ_TYPE_KEY", 0);
        } else {
            if (intent !=null) {

                SublistFragment fragment;
                fragment = createFragment();
                // The fragment gets the same extras and reads QUIZ_TYPE_KEY for itself. It falls
                // back to 30 there, but this activity falls back to 0.
                fragment.setArguments(intent.getExtras());
                secondPage = intent.getBooleanExtra("studyapps_cook_secondpage_key", false);
                quizType = intent.getIntExtra("QUIZ_TYPE_KEY", 0);

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.sublist_container, fragment, "SUBLIST_FRAGMENT_KEY")
                        .commit();
            }
        }

        // Closes any loading dialog that is still shown once the screen has been built.
        AppUtils.dismissLoadingDialog();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("studyapps_cook_secondpage_key", secondPage);

        outState.putInt("QUIZ_TYPE_KEY", quizType);

        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnResult;

        switch (item.getItemId()) {

            case android.R.id.home:
                // Up is routed through onBackPressed so it follows the same page-stepping rule.
                onBackPressed();
                returnResult = true;
                break;

            default:
                returnResult = super.onOptionsItemSelected(item);
        }

        return returnResult;
    }

    @Override
    public void onBackPressed() {

        // If secondPage is false, the normal back action runs. Otherwise the pager moves to page
        // 0. In both cases the flag is then flipped, so two presses from page 1 go to page 0 and
        // then leave.
        if (!secondPage) {
            super.onBackPressed();
        } else{
            SublistFragment sublistFragment =
                    (SublistFragment) getSupportFragmentManager().findFragmentByTag("SUBLIST_FRAGMENT_KEY");
            if (sublistFragment != null) {
                sublistFragment.setCurrentPage(0);
            }
        }
        secondPage = !secondPage;
    }
    public void setSecondPage(boolean value){
        int pageItem = 0;
        // Maps true to pager page 1 and false to page 0.
        if (value) {
            pageItem = 1;
        }
        SublistFragment sublistFragment =
                (SublistFragment) getSupportFragmentManager().findFragmentByTag("SUBLIST_FRAGMENT_KEY");
        if (sublistFragment != null) {
            sublistFragment.setCurrentPage(pageItem);
        }

        secondPage = value;
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog left open by startQuizFromItem if the screen is destroyed first.
        AppUtils.dismissLoadingDialog();
        super.onDestroy();
    }

    // Start exercise / past exam item
    public void startQuizFromItem(String examKey, String description){
        AppUtils.showLoading(this);

        // Looks up a string resource named exactly like examKey. The lookup returns 0 when no such
        // resource exists, and exercise_default is used instead.
        final int resid = getResources().getIdentifier(examKey, "string", getPackageName());
        final String questionContent = getString((resid != 0) ? resid : R.string.exercise_default);

        // Get not null Uri
        Uri contentUri = StudyAppsContract.QuestionContract.getExerciseUri(getApplicationContext(), questionContent);

        launchQuiz(examKey, formatTitle(description), contentUri);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, examKey);
        // The same fixed item name is logged for every key; only ITEM_ID varies.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "모의고사");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "QUIZ");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

    String formatTitle(String title) {
        // Add space in Category title
        if (! title.contains(" ")) {
            // Only titles without a space are changed. After a four-digit group and one character,
            // a space is inserted before the next digits. For example, "2019-03x" becomes "2019-
            // 03x".
            return title.replaceAll("(\\d{4})(.)(\\d+)(.)", "$1$2 $3$4");
        }

        return title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the quiz started with code 4000 refreshes the pages. Because the
        // adapter returns POSITION_NONE, every page is then rebuilt.
        if (requestCode == 4000) {
            if (resultCode == RESULT_OK) {
                SublistFragment sublistFragment =
                        (SublistFragment) getSupportFragmentManager().findFragmentByTag("SUBLIST_FRAGMENT_KEY");
                if (sublistFragment != null) {
                    sublistFragment.refreshPages();
                }
            }
        }
    }
}
