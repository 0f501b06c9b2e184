/*
 * Runs the home screen: it hosts the main list fragment and a navigation drawer whose items open
 * the exercise, challenge, final-check, wrong-note, settings and about screens. It also handles
 * back and up navigation across these screens. onCreate builds the toolbar and drawer toggle and
 * restores the saved sublist fragment. It then either forwards a widget launch straight to the
 * quiz activity or, on a fresh start, offers to resume a quiz recorded in the
 * studyapps.driver.resume_data preferences. Most launch methods open a loading dialog through
 * AppUtils first, and onResume closes it on return. The twoPane flag decides where back presses go
 * and whether the wrong-note quiz opens as a fragment or an activity.
 */
package com.brinefen.studyapps.studyappsfactory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;
import com.brinefen.studyapps.studyappslib.studyappsquiz.BackPressHandler;
import com.brinefen.studyapps.studyappslib.studyappsquiz.QuizFragment;
import com.brinefen.studyapps.studyappslib.studyappsquiz.StudyAppsQuizActivity;
import com.brinefen.studyapps.studyappslib.studyappssetting.SettingsActivity;
import com.brinefen.studyapps.studyappslib.studyappssublistgrid.SublistFragment;
import com.brinefen.studyapps.studyappslib.studyappssublistgrid.SublistGridActivity;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener {
    ImageView backgroundImage;
    /**
     * Static, so it is shared across instances. onCreate resets it to null and then refills it
     * from the saved state, and onSaveInstanceState writes it back.
     */
    static SublistFragment sublistFragment;
    private int selectedMenuItemId;
    private boolean twoPane;
    private final String sourceLeftMenu = "fromLeftMenu";
    private final String sourceMainScreen = "fromMainScreen";
    private final String tag = MainActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private CollapsingToolbarLayout collapsingToolbar;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar mainToolbar;
    private ImageView topBackground;
    private int backgroundResId;
    /**
     * quizSubject, quizStartPosition and listId are set in onCreate from either the widget extras
     * or the resume preferences; resumeQuiz reads them later.
     */
    private String quizSubject;
    private int quizStartPosition;
    private long listId;
    private FirebaseAnalytics analytics;

    /**
     * When non-null in two-pane mode, back presses go to its onBackIntercept instead of the
     * default back handling.
     */
    private BackPressHandler quizFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read first because toolbar elevation, back handling and the wrong-note launch all branch
        // on it.
        twoPane = getResources().getBoolean(R.bool.two_pane);

        analytics = FirebaseAnalytics.getInstance(this);

        initPreferences();

        backgroundImage = (ImageView) findViewById(R.id.img_main_top_background);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mainToolbar = (Toolbar) findViewById(R.id.main_toolbar);

        if (mainToolbar != null) {
            setSupportActionBar(mainToolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (!twoPane && actionBar != null) {
            actionBar.setElevation(0);
        }

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_name_long));
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.main_drawer);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }

        // Setup drawerToggle
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mainToolbar, R.string.drawer_open, R.string.drawer_close);
        // The toggle is registered as a drawer listener and synced before updateDrawerIndicator
        // runs, so the hamburger or up arrow matches the back stack from the start. The back stack
        // listener keeps it in step afterwards.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        updateDrawerIndicator();
        // The toggle delivers toolbar navigation clicks here only while its drawer indicator is
        // disabled, which is while the back stack is non-empty; the up arrow then acts as back.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        topBackground = (ImageView) findViewById(R.id.img_main_top_background);
        backgroundResId = R.drawable.img_main_top_back;
        sublistFragment = null;
        if (savedInstanceState != null) {
            // Restores the top background drawable id stored by onSaveInstanceState, falling back
            // to the default image.
            backgroundResId = savedInstanceState.getInt("IMAGE_MAIN_BACKGROUND", R.drawable.img_main_top_back);

            // Present only when onSaveInstanceState found the sublist fragment attached and stored
            // it under this key.
            sublistFragment = (SublistFragment) getSupportFragmentManager().getFragment(
                    savedInstanceState, "SUBLIST_FRAGMENT_KEY");
        }

        // The main list is replaced on every creation, including after recreation, under the tag
        // MAINLIST_FRAGMENT_KEY.
        final MainListFragment mainListFragment = new MainListFragment();
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_mainlist, mainListFragment, "MAINLIST_FRAGMENT_KEY")
                .commit();

        Intent intent = getIntent();
        // Any extras on the launch intent are handled as a widget request. The subject and start
        // position are read, the extras are cleared, and the quiz activity starts at once with
        // FROM_WIDGET set and a LIST_ID of -1, so no stored list is tied to it.
        if (intent != null && intent.getExtras() != null) {
            Bundle dataIn = intent.getExtras();
            if (dataIn != null) {
                quizSubject = dataIn.getString("QIDXSUB", "");
                quizStartPosition = dataIn.getInt("QUIZ_START_POSITION_KEY", 0);
                // Clearing the extras keeps this same intent object from triggering the widget
                // path a second time.
                intent.replaceExtras((Bundle) null);

                //올 수 있는 것은 당 위젯에서 온 것이 유일하다
                final Intent responseIntent = new Intent(this, StudyAppsQuizActivity.class);
                responseIntent.putExtra("FROM_WIDGET", true);
                responseIntent.putExtra("QIDXSUB", quizSubject);
                responseIntent.putExtra("QUIZ_START_POSITION_KEY", quizStartPosition);
                responseIntent.putExtra("QUIZ_QURI_KEY", StudyAppsContract.QuestionContract.getListUri(this, quizSubject));
                responseIntent.putExtra("LIST_ID", -1L);
                startActivity(responseIntent);
            }
        }
        else if (savedInstanceState == null) {
            // Reached only when the launch intent has no extras and this is a fresh start, so a
            // recreated activity does not prompt again.
            SharedPreferences sharedPref = getSharedPreferences("studyapps.driver.resume_data", Context.MODE_PRIVATE);

            quizSubject = sharedPref.getString("QIDXSUB", "");
            // Resume values are stored as strings and parsed here. Missing keys default to
            // position 0 and list id -1, and a non-numeric stored value throws
            // NumberFormatException. For example, a stored LIST_ID of 7 parses to 7, which is
            // above -1, so the resume dialog is shown; an empty store gives -1 and no dialog.
            quizStartPosition = Integer.parseInt(sharedPref.getString("QUIZ_START_POSITION_KEY", "0"));
            listId = Long.valueOf(sharedPref.getString("LIST_ID", "-1"));

            //showResumeDialog when exist potentially uncompleted quiz
            if (listId > -1L) {
                showResumeDialog();
            }

        }
    }

    @Override
    public View onCreateView(String parent, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, context, attrs);
    }

    /**
     * Asks whether to continue the stored quiz. Yes calls resumeQuiz with the fields set in
     * onCreate. No clears every key in the resume preferences with a synchronous commit, so the
     * next fresh start reads list id -1 and does not ask again.
     */
    private void showResumeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyleDeepPurple);
        builder.setMessage(getString(R.string.msg_really_resume))
                .setTitle(getString(R.string.title_resume))
                .setPositiveButton(getString(R.string.msg_process_resume), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Resume operation
                        MainActivity.this.resumeQuiz();
                    }
                }).setNegativeButton(getString(R.string.msg_no_process_resume), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences sharedPref = getSharedPreferences("studyapps.driver.resume_data", Context.MODE_PRIVATE);
                sharedPref.edit().clear().commit();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void resumeQuiz() {
        Intent responseIntent = new Intent(this, StudyAppsQuizActivity.class);
        responseIntent.putExtra("QUIZ_TITLE_KEY", "타이틀");
        responseIntent.putExtra("QIDXSUB", quizSubject);
        responseIntent.putExtra("QUIZ_START_POSITION_KEY", quizStartPosition);
        responseIntent.putExtra("LIST_ID", listId);
        // The question URI is read from the resume preferences rather than from a field; a missing
        // key gives Uri.parse of an empty string.
        responseIntent.putExtra("QUIZ_QURI_KEY", Uri.parse(getSharedPreferences("studyapps.driver.resume_data", Context.MODE_PRIVATE).getString("QUIZ_QURI_KEY", "")));

        startActivity(responseIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding the new configuration lets the toggle redraw its indicator for the new size
        // or orientation.
        drawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onResume() {
        // Closes the loading dialog that the launch methods open before starting another activity,
        // once this screen is shown again.
        AppUtils.dismissLoadingDialog();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initPreferences() {
        PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so this activity adds no items to the
        // options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                Intent intentSetting = new Intent(this, SettingsActivity.class);
                // Request code 3000 marks the settings screen; onActivityResult checks for this
                // code.
                startActivityForResult(intentSetting, 3000);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In two-pane mode a set quizFragment receives the back press first. In single-pane mode
        // an open drawer is closed before back reaches the default handling.
        if (twoPane) {//화면이 larger device : UI contain quizFragment at the right side of mainListFragment

            if (quizFragment != null) {
                quizFragment.onBackIntercept();
            } else {
                super.onBackPressed();
            }

        } else { //single pane
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each handled item closes the drawer and returns true. An id outside the switch returns
        // false, which tells NavigationView not to show the item as selected, although setChecked
        // has already been called.
        boolean sucess = false;
        item.setChecked(true);
        selectedMenuItemId = item.getItemId();
        switch (selectedMenuItemId) {
            case R.id.drawer_menu_header:
                drawerLayout.closeDrawer(GravityCompat.START);
                sucess = true;
                break;
            case R.id.main_drawer_item_exercise:
                openExercise();
                drawerLayout.closeDrawer(GravityCompat.START);
                sucess = true;
                break;
            case R.id.main_drawer_item_challenge:
                openChallenge(true);
                drawerLayout.closeDrawer(GravityCompat.START);
                sucess = true;
                break;
            case R.id.main_drawer_item_random_final:
                // The random final check goes through startQuiz with isInfinitySize false; the
                // challenge item above passes true.
                startQuiz(true, false);
                drawerLayout.closeDrawer(GravityCompat.START);
                sucess = true;
                break;
            case R.id.main_drawer_item_wrongnote:
                startWrongNoteQuiz(true);
                drawerLayout.closeDrawer(GravityCompat.START);
                sucess = true;
                break;
            case R.id.main_drawer_item_settings:
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent intentSetting = new Intent(this, SettingsActivity.class);
                startActivityForResult(intentSetting, 3000);
                sucess = true;
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.main_drawer_item_about:
                openAbout();
                drawerLayout.closeDrawer(GravityCompat.START);
                sucess = true;
                break;
        }
        return sucess;
    }

    @Override
    public void onBackStackChanged() {
        updateDrawerIndicator();
    }

    private void updateDrawerIndicator() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A non-empty fragment back stack replaces the drawer hamburger with an up arrow, and
            // an empty one brings the hamburger back. For example, after one fragment is pushed
            // the count is 1 and the up arrow appears.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                drawerToggle.setDrawerIndicatorEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                drawerToggle.setDrawerIndicatorEnabled(true);
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("IMAGE_MAIN_BACKGROUND", backgroundResId);

        // putFragment requires the fragment to be attached to this manager, so it is saved only
        // when a fragment tagged SUBLIST_FRAGMENT_KEY is found. If it throws
        // IllegalStateException, the error is logged and the rest of the state is still saved.
        if (getSupportFragmentManager().findFragmentByTag("SUBLIST_FRAGMENT_KEY") != null) {
            try {
                getSupportFragmentManager().putFragment(outState, "SUBLIST_FRAGMENT_KEY", sublistFragment);
            } catch (IllegalStateException e) {
                Log.e(tag, "IllegalStateException:onSaveInstanceState");
            }
        }
        super.onSaveInstanceState(outState);

    }

    public void openExercise() {
        MainActivity.launchSublist(this, 30, false);
    }

    /**
     * Static so other screens can open the sublist grid with a quiz type; openExercise passes 30.
     * With newTask, the intent gets FLAG_ACTIVITY_NO_HISTORY and the calling activity finishes.
     * The slide transition is applied after startActivity in both cases.
     */
    public static void launchSublist(final Activity activity, int typeVal, boolean newTask) {
        AppUtils.showLoading(activity);
        final Intent responseIntent = new Intent(activity, SublistGridActivity.class);
        if (newTask) {
            responseIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        responseIntent.putExtra("QUIZ_TYPE_KEY", typeVal);
        activity.startActivity(responseIntent);
        if (newTask) {//this activity be destroyed when call this method
            activity.finish();
        }
        activity.overridePendingTransition(R.anim.open_activity_right_to_left, R.anim.open_activity_left_to_right);
    }

    public void openWrongNote() {
        startWrongNoteQuiz(false);
    }

    private void startWrongNoteQuiz(boolean newTask) {
        AppUtils.showLoading(this);
        // In two-pane mode the quiz is placed as a fragment in quiz_container beside the main
        // list, with mode 2 in its arguments. Otherwise StudyAppsQuizActivity is started with type
        // 90. The select_content analytics event is logged after either path.
        final Uri uri = StudyAppsContract.QuestionContract.getWrongNoteUriForLang(this, 10);
        if (twoPane) {
            Bundle dataIn = new Bundle();
            dataIn.putString("QUIZ_TITLE_KEY", getString(R.string.title_activity_sublist_wrongnote));
            dataIn.putParcelable("QUIZ_QURI_KEY", uri);
            dataIn.putInt("QUIZ_QUIZMODE_KEY", 2);
            dataIn.putInt("QUIZ_QUIZTHEME_KEY", R.style.QuizThemeGreen500);

            QuizFragment fragment = new QuizFragment();
            fragment.setArguments(dataIn);
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.quiz_container, fragment, "QUIZ_FRAGMENT")
                    .commit();
        } else {
            Intent responseIntent = new Intent(this, StudyAppsQuizActivity.class);
            responseIntent.putExtra("QUIZ_TITLE_KEY", getString(R.string.title_activity_sublist_wrongnote));
            responseIntent.putExtra("QUIZ_QURI_KEY", uri);
            responseIntent.putExtra("QUIZ_QUIZTHEME_KEY", R.style.QuizThemeGreen500);
            responseIntent.putExtra("QUIZ_TYPE_KEY", 90);
            startActivity(responseIntent);
            overridePendingTransition(R.anim.open_activity_right_to_left, R.anim.open_activity_left_to_right);
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "wrongnote");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "오답노트");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "QUIZ");
        analytics.logEvent("select_content", params);
    }


    public void openRandomFinal() {

        startQuiz(false, false);


    }


    public void openChallenge(boolean newTask) {
        startQuiz(newTask, true);
    }

    /**
     * Both variants use the same random question URI and request code 4000. isInfinitySize chooses
     * between the challenge setup (type 60, light blue theme) and the final check (type 50, red
     * theme), along with the matching analytics item.
     */
    private void startQuiz(boolean newTask, boolean isInfinitySize) {
        AppUtils.showLoading(this);
        Uri questionUri = StudyAppsContract.QuestionContract.getRandomUri(this, 0, 100);

        Intent responseIntent = new Intent(this, StudyAppsQuizActivity.class);

        if (isInfinitySize) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "challenge");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "무한도전");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "QUIZ");
            analytics.logEvent("select_content", params);

            responseIntent.putExtra("QUIZ_QURI_KEY", questionUri);
            responseIntent.putExtra("QUIZ_TYPE_KEY", 60);
            responseIntent.putExtra("QUIZ_QUIZTHEME_KEY", R.style.QuizThemeLightBlueA400);
        } else {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "final_check");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "파이널체크");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "QUIZ");
            analytics.logEvent("select_content", params);

            responseIntent.putExtra("QUIZ_QURI_KEY", questionUri);
            responseIntent.putExtra("QUIZ_TYPE_KEY", 50);
            responseIntent.putExtra("QUIZ_QUIZTHEME_KEY", R.style.QuizThemeRed400);
        }
        startActivityForResult(responseIntent, 4000);
        overridePendingTransition(R.anim.open_activity_right_to_left, R.anim.open_activity_left_to_right);
    }

    public void openAbout() {
        // The loading dialog is closed in onResume when the user returns from the about screen.
        AppUtils.showLoading(this);
        final Intent responseIntent = new Intent(this, AboutActivity.class);
        startActivity(responseIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful return from the settings screen, request 3000, by fetching the
        // default shared preferences into a local value.
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        }
    }
}
