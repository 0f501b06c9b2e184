/*
 * Runs one quiz screen. It picks settings by quiz type, queries question rows from the content
 * provider through the quiz URI, and fills the host activity's quizConfig with one data index and
 * one score item per question, kept in the same order. QuizPagerAdapter turns each data index into
 * a QuizFragment2 page. The prev/next buttons, seek bar, tabs and bottom navigation all move the
 * same ViewPager, and three flags keep their listeners from re-triggering each other. Quitting
 * leads to finishQuiz, which marks the answers, stores score rows and a summary, and shows the
 * result dialog; once that dialog closes, the pages are regrouped by result.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nightonke.boommenu.BoomMenuButton;
import com.brinefen.studyapps.studyappslib.ads.AdmobRewardedVideo;
import com.brinefen.studyapps.studyappslib.chance.ChanceCounter;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract.QuestionContract;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract.ScoreContract;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract.ScoreListContract;
import com.brinefen.studyapps.studyappslib.studyappsconstants.ItemBankLocationKeys;
import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizDataIndex;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizScoreItem;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizScoreResult;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Back presses reach onBackIntercept because onAttach and onResume register this fragment with the
 * activity through setBackHandler, and onPause clears it in single-pane mode. Several protected
 * members (onSetup, onRootViewCreated, getStringRes, getStringArrayRes, createFragment,
 * createScoreDialog) are hooks a subclass can override.
 */
public class QuizFragment extends Fragment implements BackPressHandler {
    private final String TAG = QuizFragment.class.getSimpleName();


    // These columns ARE used in current Quiz list
    private static final String[] QUIZ_COLUMNS = {
            "studyapps._id",
            "studyapps.qidx",
            "qsub",
            "question_type",
            "tag",
            "correct_ans",
            "nohtml",
    };

    /**
     * Column positions in QUIZ_COLUMNS, used to read the question cursor by index, so reordering
     * that array means changing these to match. For example, COL_QTYPE reads question_type, the
     * fourth column.
     */
    private static final int COL_ID = 0;
    private static final int COL_QIDX = 1;
    private static final int COL_QSUB = 2;
    private static final int COL_QTYPE = 3;
    private static final int COL_TAG = 4;
    private static final int COL_ANSWERS = 5;
    private static final int COL_NOHTML = 6;

    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Index into the Boom menu subject name array, and the subject passed to
     * createChangeSubjectDialog. Only the match code 240 branch sets it, from the quiz URI;
     * otherwise it stays 0.
     */
    private int subjectIndex = 0;

    /**
     * Number of rows in the quiz cursor
     */
    public int rowCount = 0;
    /**
     * Page the pager opens on. It comes from saved state or arguments, and for quiz type 10 it is
     * replaced by the last page stored under that type's preference key. setupPager and the prev
     * button's initial state both read it.
     */
    private int startPosition;
    private int examListNo;

    /**
     * Store query cursor of quiz list
     */
    private Cursor cursor = null;
    /**
     * Content URI that selects the question set. Its UriMatcher code picks the query in
     * onCreateView, its text is stored in the score list row and the resume preferences, and its
     * 'type' parameter sets quizTypeIndex for type 10.
     */
    private Uri quizUri;

    /**
     * Number of questions shown in each result tab
     */
    private int[] tabNumbers;
    /**
     * Start page of each tab, -1 if the tab has no questions
     */
    int[] tabIndexNos;
    /**
     * First page of each tab, indexed like the tabs, read by findTabForPage and by a tab click. In
     * subject mode an empty tab holds the dataIndexes size plus one, so it never matches a page.
     * In result mode it copies tabIndexNos, so an empty group holds -1.
     */
    private ArrayList<Integer> tabStartIndexes;
    /**
     * Layout choice: 0 inflates the tabbed layout, 10 the layout with neither tabs nor bottom bar,
     * and 20 the layout without tabs but with the bottom bar.
     */
    private int layoutType;
    /**
     * When true, each change of subject between consecutive question rows opens a new tab and
     * records its start page in tabIndexNos.
     */
    private boolean tabbed;
    /**
     * Whether the tab row is in use. The chosen layout sets it, setupTabs turns it off when fewer
     * than two tabs exist, and regroupByScore turns it on for single-subject past exam and
     * exercise quizzes. It is saved with instance state.
     */
    private boolean showTabLayout;

    /**
     * Color resource ids, not resolved colors; every use passes them through
     * ContextCompat.getColor. The accent colors the bottom bar, and the secondary colors the seek
     * bar thumb and scrubber.
     */
    private int accentColor, secondaryColor;

    /**
     * Adapter whose page count follows quizConfig's dataIndexes. It is created only when the quiz
     * has at least one question.
     */
    public QuizPagerAdapter pagerAdapter; // pager adapter

    ViewPager viewPager;
    private TabLayout tabLayout = null;
    /**
     * Container that shows or hides the seek bar. seekBarVisible mirrors its visibility, and
     * toggleSeekBar and setSeekBarVisible do nothing while it is null.
     */
    private LinearLayout bottomLayout;
    private DiscreteSeekBar seekBar;
    // set to true when selection change is initiated by a tab click,
    // so that we don't re-select the same tab again and create a loop
    private boolean tabSelectionChange = false;

    // flag to indicate if we are manually setting viewpager page change
    private boolean programmaticPageChange = false;

    // flag to indicate that the seek bar drives the page change
    private boolean seekBarDriven = false;

    /**
     * Created only for random and challenge quizzes with more than one subject, so each use checks
     * it for null.
     */
    private QuizBoomMenu boomMenuHelper;
    /**
     * Created only for quiz types 10, 20 and 30 while the quiz is active. It loads a rewarded
     * video that refills chances through chanceCounter.
     */
    private AdmobRewardedVideo rewardedAdHelper;

    /**
     * Question index prefix. It filters the match code 202 query, is stored in the new score list
     * row and in the resume preferences, and forms part of the analytics item id.
     */
    private String qidxSub;
    private String quizTitle;
    /**
     * Key restored from arguments or saved state and handed to quizApp.saveRecord together with
     * the result.
     */
    private String examKey;
    /**
     * Score list row id. -1 means none yet, which makes onCreateView create a row; any other value
     * coming from arguments or saved state makes onCreateView read the stored answers back
     * instead. 0 means no row was stored (mode 2 quizzes or a failed insert), and saveScores then
     * writes nothing.
     */
    private long listId = -1L;
    /**
     * Pass result from the score evaluator. It is reset at the start of each computeScore and
     * stored in the score list row.
     */
    private int resultCode;
    /**
     * UriMatcher code of quizUri. It stays 0 when there is no URI, which falls into the switch
     * default and leaves no cursor.
     */
    private int uriMatchCode = 0;
    /**
     * Result handed to the score dialog. computeScore builds it only when the quiz was not already
     * scored.
     */
    private StudyAppsQuizScoreResult scoreResult;
    /**
     * Gates the result tabs: the page-to-tab mapping and setupTabs switch to wrong, correct and
     * not-answered groups only when the quiz is scored and this is true. Types 10, 50, 60 and 90
     * preset it to true, and it is saved with instance state.
     */
    private boolean scoreDialogClosed;
    /**
     * Most recently created dialog; onDestroy dismisses it if it is still showing.
     */
    private AppCompatDialog dialog;

    /**
     * Remaining eraser and peep chances, shown as bottom bar badges. It is created after
     * setupBottomNav, and only when the bottom navigation view exists.
     */
    private ChanceCounter chanceCounter;
    /**
     * Application object cast to the helper that supplies the subject count, scoring rules, bottom
     * tab indices and URI matching.
     */
    private StudyAppsQuizHelper quizApp;

    /**
     * Host activity. Its quizConfig holds the quiz type, mode, question count, data indexes, score
     * items and scored flag that the pages also use.
     */
    private StudyAppsQuizActivity quizActivity;
    /**
     * True from confirming an eraser or peep until that chance's three-second runnable ends.
     * useChance refuses a second chance while it is set.
     */
    private boolean chanceActive = false;

    private TextView prevButton;
    private TextView nextButton;
    /**
     * Page this fragment treats as current, kept in step by onPageSelected and the prev/next
     * handlers. The chance, share and type 10 last-page save code all read it.
     */
    public int currentPage = 0;

    /**
     * Tracks whether bottomLayout is showing, so toggleSeekBar knows which way to switch.
     */
    private boolean seekBarVisible = false;
    private TextView seekBarIndex;
    /**
     * Whether the seek bar is set up; every quiz type handled in the switch sets it to true.
     */
    private boolean showSeekBar = true;
    /**
     * Whether the bottom bar, prev/next buttons and seek bar get wired; the chosen layout decides
     * it.
     */
    private boolean showBottomNav = true;
    private AHBottomNavigation bottomNavigation;

    /**
     * Read from a resource flag. In two-pane mode the fragment toolbar is hidden, Home calls the
     * activity's back, and onResume and onPause leave the back handler alone.
     */
    private boolean twoPane;
    /**
     * Set by saveScores so onStop does not write the same answers twice; cleared in onResume and
     * onDestroy.
     */
    private boolean dataSaved;
    /**
     * True when the question query gave no rows or no cursor. Type 90 then shows the empty layout,
     * and onStop skips saving.
     */
    private boolean noQuestions = false;
    /**
     * View returned by onCreateView; regroupByScore later looks up the tab row in it.
     */
    private View rootView;
    /**
     * Question number for the single-question flow. Each next-tap reload takes the current value
     * and then increments it, and the same number serves as the page loader id. onDestroy resets
     * it to 1.
     */
    private int quizNumber = 1;

    /** Pages whose position is reported as changed on the next notifyDataSetChanged() */
    public ArrayList<QuizFragment2> activeFragments = new ArrayList<>();

    /**
     * Score table columns. The restore loop reads them by position: 0 _id, 1 qidx, 3 tag, 4
     * correct_ans, 5 selection, 6 iscorrect, 7 qdate. Position 2 is not read there.
     */
    private static final String[] SCORE_COLUMNS = {
            "_id",
            "studyapps.qidx", "list_id",
            "studyapps.tag",
            "studyapps.correct_ans", "selection",
            "iscorrect", "qdate" };


    /**
     * Main-thread handler for the 300 ms click debounces and the 3-second chance effects;
     * onDestroy removes every callback it still holds.
     */
    private Handler handler = new Handler();
    /**
     * Last posted runnable. Each new post overwrites it, so it only shows that something was
     * posted; onDestroy uses it as a non-null test.
     */
    private Runnable pendingRunnable;
    /**
     * Index parsed from the 'type' parameter of a type 10 URI. It selects the
     * ItemBankLocationKeys.lastLocKeys entry used to load the start page and to store the last
     * page in onDestroy.
     */
    private int quizTypeIndex = 0;

    //============= Lifecycle Methods ====================================

    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppUtils.log(TAG, "onCreate_QUIZFRAGMENT");
        // The application object must implement StudyAppsQuizHelper and the host must be a
        // StudyAppsQuizActivity; otherwise these casts throw ClassCastException.
        quizApp = ((StudyAppsQuizHelper) getActivity().getApplicationContext());
        quizActivity = (StudyAppsQuizActivity) getActivity();

        // Subclass hook. It runs before twoPane is read and before super.onCreate, with quizApp
        // and quizActivity already set.
        onSetup();

        twoPane = getResources().getBoolean(R.bool.two_pane);

        // Nothing has been saved yet for this instance.
        dataSaved = false;


        super.onCreate(savedInstanceState);

    }

    /**
     * setup customized configuration
     */
    protected void onSetup() {

    }


    /**
     * Builds the whole screen in a fixed order: read state, apply per-type settings, query
     * questions and build the data indexes with tab starts, inflate the layout, set up the
     * toolbar, bottom bar, buttons, seek bar and tabs, create or restore the score items, then
     * attach the pager. The order matters because setupTabs needs tabIndexNos from the index loop,
     * the score items read the same cursor rows, and the adapter counts dataIndexes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppUtils.log(TAG, "onCreateView_QUIZFRAGMENT");

        ActionBar ab = null;

        Bundle args = getArguments();

        // Saved state takes precedence over arguments. The quiz type is not part of this bundle;
        // the switch below reads it from the activity's quizConfig.
        if (savedInstanceState != null) {
            /** Restore SavedInstance */
            quizTitle = savedInstanceState.getString("QUIZ_TITLE_KEY");
            examKey = savedInstanceState.getString("QUIZ_LIST_INDEX_KEY");
            startPosition = savedInstanceState.getInt("QUIZ_START_POSITION_KEY", 0);
            showTabLayout = savedInstanceState.getBoolean("SHOW_TAB_LAYOUT_KEY", false);
            examListNo = savedInstanceState.getInt("STUDYAPPS_EXAM_LIST_NO", 0);
            tabIndexNos = savedInstanceState.getIntArray("TABNOINDEX_KEY");
            tabNumbers = savedInstanceState.getIntArray("TABNUMBERINDEX_KEY");
            qidxSub = savedInstanceState.getString("QIDXSUB", "");
            quizUri = savedInstanceState.getParcelable("QUIZ_QURI_KEY");
            listId = savedInstanceState.getLong("LIST_ID", -1L);
            scoreDialogClosed = savedInstanceState.getBoolean("SCORE_DIALOG_CLOSED_KEY", false);

        } else if (args != null) {
            // initialize items with bundle values
            quizTitle = args.getString("QUIZ_TITLE_KEY", "");
            examKey = args.getString("QUIZ_LIST_INDEX_KEY", "");
            startPosition = args.getInt("QUIZ_START_POSITION_KEY", 0);
            examListNo = args.getInt("STUDYAPPS_EXAM_LIST_NO", 0);
            qidxSub = args.getString("QIDXSUB", "");
            quizUri = args.getParcelable("QUIZ_QURI_KEY");
            listId = args.getLong("LIST_ID", -1L);
            // The quiz type defaults to 20, past exam, when the arguments omit it, and is pushed
            // into the activity's quizConfig for the switch below.
            int quizType = args.getInt("QUIZ_TYPE_KEY", 20);

            if (quizActivity != null) {

                quizActivity.quizConfig.setQuizType(quizType);
            }

            // A new launch starts with the score dialog not yet closed; some quiz types override
            // this below.
            scoreDialogClosed = false;
        } else {

            // Without saved state or arguments, the activity is finished with an error toast.
            Toast.makeText(getActivity(), getStringRes(R.string.msg_system_error), Toast.LENGTH_LONG).show();
            getActivity().finish();
        }

        // Preloads the check icon into Glide at 20 by 36 dp without showing it.
        int checkIconWidth = AppUtils.dpToPx(getResources(), 20);
        int checkIconHeight = AppUtils.dpToPx(getResources(), 36);

        Glide.with(this).load(R.drawable.ic_answer_check).dontAnimate().preload(checkIconWidth, checkIconHeight);

        // Per-type settings: a default title when none was given, the mode (0 for types 20 and 30,
        // 1 for 10 and 60, 2 for 50 and 90), the layout, tabbing and colors. Mode below 2 gets a
        // score list row, and mode 1 blocks chances once answers are revealed. Any other type
        // keeps the fields as they were.
        switch(quizActivity.quizConfig.getQuizType()) {
            case 10: // questions by type
                if (quizTitle.length() == 0) {
                    quizTitle = getStringRes(R.string.title_activity_sublist_bytype);
                }
                quizActivity.quizConfig.setMode(1);
                layoutType = 20;
                showSeekBar = true;
                scoreDialogClosed = true;
                accentColor = R.color.md_green_500;
                secondaryColor = R.color.md_purple_500;
                if (quizUri != null) {
                    // A non-numeric 'type' value sets quizTypeIndex to 0, and a missing or empty
                    // one leaves it unchanged; in both cases the start position from the arguments
                    // is kept.
                    String queryParameter = quizUri.getQueryParameter("type");
                    if (queryParameter != null && queryParameter.length() > 0) {
                        try {
                            quizTypeIndex = Integer.parseInt(queryParameter.trim());
                            // resume from the last page saved for this type
                            startPosition = PreferenceManager.getDefaultSharedPreferences(getContext())
                                    .getInt(ItemBankLocationKeys.lastLocKeys[quizTypeIndex], 0);
                        } catch (NumberFormatException e) {
                            quizTypeIndex = 0;
                        }
                    }
                }
                break;
            case 20: // past exam
                if (quizTitle.length() == 0) {
                    quizTitle = getStringRes(R.string.title_activity_sublist_pastexam);
                }
                quizActivity.quizConfig.setMode(0);
                layoutType = 0;
                // One subject keeps the flat page order; more than one groups the pages into
                // subject tabs.
                if (quizApp.getSubjectCount() == 1) {
                    tabbed = false;
                } else {
                    layoutType = 0; // tabbed view with bottom navigation footer
                    tabbed = true;
                }
                showSeekBar = true;
                accentColor = R.color.md_orange_A400;
                secondaryColor = R.color.md_green_500;
                break;
            case 30: // exercise
                if (quizTitle.length() == 0) {
                    quizTitle = getStringRes(R.string.title_activity_sublist_exercise);
                }
                quizActivity.quizConfig.setMode(0);
                layoutType = 0;
                if (quizApp.getSubjectCount() == 1) {
                    tabbed = false;
                } else {
                    layoutType = 0; // tabbed view with bottom navigation footer
                    tabbed = true;
                }
                showSeekBar = true;
                accentColor = R.color.md_orange_A400;
                secondaryColor = R.color.md_green_500;
                break;
            case 50: // random
                if (quizTitle.length() == 0) {
                    quizTitle = getStringRes(R.string.title_activity_sublist_random_final);
                }
                quizActivity.quizConfig.setMode(2);
                layoutType = 20;
                showSeekBar = true;
                accentColor = R.color.md_red_400;
                secondaryColor = R.color.md_teal_500;
                scoreDialogClosed = true;
                break;
            case 60: // challenge
                if (quizTitle.length() == 0) {
                    quizTitle = getStringRes(R.string.title_activity_sublist_challenge);
                }
                quizActivity.quizConfig.setMode(1);
                layoutType = 20;
                showSeekBar = true;
                scoreDialogClosed = true;
                accentColor = R.color.md_blue_A400;
                secondaryColor = R.color.md_orange_500;
                break;
            case 90: // wrong note
                if (quizTitle.length() == 0) {
                    quizTitle = getStringRes(R.string.title_activity_sublist_wrongnote);
                }
                quizActivity.quizConfig.setMode(2);
                // Wrong notes with a single subject use the non-tabbed layout. With several
                // subjects they use tabs whose labels carry per-subject counts.
                if (quizApp.getSubjectCount() == 1) {
                    layoutType = 20; // non-tabbed view with bottom navigation footer
                    tabbed = false;
                } else {
                    layoutType = 0; // tabbed view with bottom navigation footer
                    tabbed = true;
                }
                showSeekBar = true;
                scoreDialogClosed = true;
                accentColor = R.color.md_green_500;
                secondaryColor = R.color.md_purple_500;
                break;
            default:
                break;
        }
        // Questions are queried and indexed only when quizConfig holds no score items yet. If the
        // activity already has them, the existing data indexes are reused and no cursor is opened.
        if (quizActivity.quizConfig.getScoreItems() == null || quizActivity.quizConfig.getScoreItems().size() == 0) {
            if (quizUri != null) {
                uriMatchCode = quizApp.getUriMatcher().match(quizUri);
            }
            cursor = null;
            switch (uriMatchCode) {
                // These match codes open no cursor, so the checks below finish the activity.
                case 100:
                case 230:
                case 299:
                case 300:
                case 301:
                case 400:
                case 401:
                    break;
                // Match code 200 queries the quiz URI directly; a missing URI returns no view at
                // all.
                case 200:
                    if (quizUri == null) {
                        return null;
                    }
                    cursor = getActivity().getContentResolver().query(quizUri, QUIZ_COLUMNS, null, null, null);
                    break;
                case 202:
                    // questions whose qidx starts with qidxSub
                    cursor = queryByQidxPrefix(qidxSub);
                    AppUtils.log(TAG, "QidxSub:" + qidxSub);
                    if (cursor == null) {
                        Toast.makeText(getActivity(), getStringRes(R.string.msg_system_error), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                    break;
                // queryQuizList ignores its argument and always queries the wrong-note URI.
                case 204:
                    cursor = queryQuizList(quizUri);
                    if (cursor == null) {
                        Toast.makeText(getActivity(), getStringRes(R.string.msg_system_error), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                    break;
                case 220:
                    cursor = queryQuizByUri(quizUri);
                    AppUtils.log(TAG, "QidxSub:" + qidxSub);
                    if (cursor == null) {
                        Toast.makeText(getActivity(), getStringRes(R.string.msg_system_error), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                    break;
                // Besides running the query, this branch reads the subject from the URI for the
                // Boom menu title and the subject dialog.
                case 240:
                    cursor = queryQuiz(quizUri);
                    if (cursor == null) {
                        Toast.makeText(getActivity(), getStringRes(R.string.msg_system_error), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                    subjectIndex = QuestionContract.getSubjectFromUri(quizUri);
                    break;
                default:
                    cursor = null;
                    break;
            }

            // Finishing does not stop this method; the count check below turns a missing cursor
            // into noQuestions.
            if (cursor == null) {
                this.getActivity().finish();
            }

            if (cursor != null) {
                rowCount = cursor.getCount();
            }
            if (rowCount == 0) {
                noQuestions = true;
            }
            ((StudyAppsQuizActivity) getActivity()).quizConfig.setQuestionCount(rowCount);

            if (!noQuestions) {
                // Capacity only; the list starts empty, and the loop below appends one entry per
                // row.
                quizActivity.quizConfig.setDataIndexes(new ArrayList<StudyAppsQuizDataIndex>(quizActivity.quizConfig.getQuestionCount() + 1));

                // Restored tab starts are kept. Otherwise there is one slot per subject tab title,
                // all set to -1, meaning empty.
                if (tabIndexNos == null) {
                    tabIndexNos = new int[getResources().getStringArray(R.array.arrays_title_subject_tabs).length];
                    Arrays.fill(tabIndexNos, -1);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    StudyAppsQuizDataIndex dataIndex;
                    // counter is the 1-based question number, and tabCounter is the 0-based page
                    // of the current row.
                    int counter = 1;
                    int lastSubject = -1;
                    int tabCounter = 0;
                    /**
                     * create ArrayList with Quiz index, This is required to create quiz pager count and store correct answers<br>
                     * each item in this AL is the row of Quiz page Data source
                     */
                    do {
                        // question_type is stored as text and parsed after trimming; a non-numeric
                        // value throws NumberFormatException.
                        dataIndex = new StudyAppsQuizDataIndex(cursor.getInt(COL_ID), counter, cursor.getString(COL_QIDX), cursor.getInt(COL_QSUB), Integer.parseInt(cursor.getString(COL_QTYPE).trim()), cursor.getInt(COL_NOHTML), cursor.getString(COL_TAG), cursor.getString(COL_ANSWERS));
                        quizActivity.quizConfig.getDataIndexes().add(dataIndex);
                        int subject = dataIndex.getSubject();
                        // On a subject change, the current page becomes that subject's tab start
                        // at slot subject minus 1, so subjects must run from 1 to the tab count.
                        // For example, subjects 1, 1, 2, 2, 2 give tabIndexNos {0, 2}.
                        if (!tabbed || lastSubject == subject) {
                            ++tabCounter;
                        } else {
                            /** first page of a new subject starts its tab */
                            tabIndexNos[subject - 1] = tabCounter;
                            ++tabCounter;
                            lastSubject = subject;
                        }
                        ++counter;
                    } while (cursor.moveToNext());
                }
            }
        }
        // Only the wrong-note quiz has an empty layout. It hides the tabs and bottom bar and
        // offers a button that opens the exercise list.
        if (noQuestions && quizActivity.quizConfig.getQuizType() == 90) {
            // show "NO QUESTION" Layout
            rootView = inflater.inflate(R.layout.fragment_quiz_pager_list_empty, container, false);
            showTabLayout = false;
            showBottomNav = false;

            Button btnMoveExamTest = (Button) rootView.findViewById(R.id.btn_goto_examtest);
            if (btnMoveExamTest != null) {
                btnMoveExamTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quizApp.openExerciseList(getActivity(), true);
                    }
                });
            }
            // The subclass hook runs only for this empty layout.
            onRootViewCreated(rootView);
        } else if (layoutType == 0) {
            rootView = inflater.inflate(R.layout.fragment_quiz_tab, container, false);
            showTabLayout = true;
            showBottomNav = true;

        } else if (layoutType == 10) {
            rootView = inflater.inflate(R.layout.fragment_quiz_notab_nobottom, container, false);
            showTabLayout = false;
            showBottomNav = false;

        } else if (layoutType == 20) {
            rootView = inflater.inflate(R.layout.fragment_quiz_radom_notab, container, false);
            showTabLayout = false;
            showBottomNav = true;

        }

        /**
         * Move the page move buttons to the left side depending on the hand side setting
         */
        int isLeftHand = AppUtils.getIntPreference(getContext(), "STUDYAPPS_SETTINGS_HANDSIDE_KEY", 0) == 0 ? 1 : 0;

        // isLeftHand is 0 when the stored setting is non-zero. In that case the move buttons get
        // bottom-start gravity with the dimension margins; with the setting at 0, the layout keeps
        // its own placement.
        if (rootView != null && isLeftHand == 0) {
            LinearLayout layoutMove = (LinearLayout) rootView.findViewById(R.id.move_button_layout);
            final CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.quiz_pager_bottom_move_button_margin_left), 0, getResources().getDimensionPixelSize(R.dimen.quiz_pager_bottom_move_button_margin_right), getResources().getDimensionPixelSize(R.dimen.quiz_pager_bottom_move_button_margin_bottom));
            if (layoutMove != null) {
                layoutMove.setLayoutParams(params);
                AppUtils.log(TAG, "nowLeftSidebutton");

            }

        }

        /**
         *  ActionBar
         */
        if (rootView != null) {
            // In two-pane mode the fragment toolbar is hidden, and no action bar title is set
            // here.
            if (twoPane) {
                Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.quiz_frag_toolbar);
                if (toolbar != null) {
                    toolbar.setVisibility(View.GONE);
                }
            } else {

                Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.quiz_frag_toolbar);
                if (toolbar != null) {
                    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                }

                ((StudyAppsQuizActivity) getActivity()).setSupportActionBar(toolbar);
                // The Up arrow is enabled here; its Home click is handled in
                // onOptionsItemSelected.
                ab = ((StudyAppsQuizActivity) getActivity()).getSupportActionBar();


                if (ab != null) {
                    ab.setDisplayHomeAsUpEnabled(true);
                    ab.setDisplayShowHomeEnabled(true);
                }
            }

            // Needed for onCreateOptionsMenu to be called for this fragment.
            setHasOptionsMenu(true);

            if (!twoPane) {
                if (ab != null) {
                    ab.setTitle(quizTitle); // set the top title
                }
            }

        }
        // With no questions nothing else is wired: no bottom bar, tabs, score items or pager
        // adapter.
        if (quizActivity.quizConfig.getQuestionCount() == 0) {
            // no questions: nothing more to set up
        } else {
            // Random and challenge quizzes with several subjects replace the title with a custom
            // view holding the subject name and the Boom menu button.
            if (quizApp.getSubjectCount() != 1) {
                if (quizActivity.quizConfig.getQuizType() == 50 || quizActivity.quizConfig.getQuizType() == 60) {
                    /** use custom toolbar for BoomMenu */
                    View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_boommenu, null);
                    if (titleView != null) {
                        TextView titleText = (TextView) titleView.findViewById(R.id.title_text);
                        // The name is chosen by subjectIndex, which is 0 unless match code 240 set
                        // it.
                        String[] subjectTitle = getStringArrayRes(R.array.arrays_quizfragment_boommenu_subject_name);
                        if (quizActivity.quizConfig.getQuizType() == 50) {
                            titleText.setText(getStringRes(R.string.title_activity_sublist_random_final) + " (" + subjectTitle[subjectIndex] + ")");
                        } else {
                            titleText.setText(getStringRes(R.string.title_activity_sublist_challenge) + " (" + subjectTitle[subjectIndex] + ")");
                        }

                        BoomMenuButton boomMenuButton = (BoomMenuButton) titleView.findViewById(R.id.boom);
                        boomMenuHelper = new QuizBoomMenu(getContext(), boomMenuButton, quizActivity.quizConfig.getQuizType(), quizApp.getMenuPlaceType());

                        // Once set, the custom view's parent is the toolbar, and its insets are
                        // zeroed so the view fills the bar.
                        if (ab != null) {
                            ab.setCustomView(titleView);
                            ab.setDisplayShowCustomEnabled(true);
                            ((Toolbar) titleView.getParent()).setContentInsetsAbsolute(0, 0);
                        }
                    }
                }
            }


            if (showBottomNav) {
                bottomNavigation = (AHBottomNavigation) rootView.findViewById(R.id.bottom_navigation);
                /** SETUP BOTTOM BAR ======================================================================= */
                if (bottomNavigation != null) {
                    // Items and listeners are added before chanceCounter exists, so the badge step
                    // inside setupBottomNav finds it null; the badges are set just below instead.
                    setupBottomNav();
                    /** Chance counter : store the state of current available chances for user */
                    chanceCounter = new ChanceCounter(getContext(), bottomNavigation, quizApp.isQuizActive(), quizApp.getEraseRefillCount(), quizApp.getPeepRefillCount());
                    // Chance badges for types 10, 20 and 30: remaining counts while the quiz is
                    // active, otherwise a fixed chance label on both items.
                    if (quizActivity.quizConfig.getQuizType() == 20 || quizActivity.quizConfig.getQuizType() == 30 || quizActivity.quizConfig.getQuizType() == 10) {
                        if (quizApp.isQuizActive()) {
                            bottomNavigation.setNotification(String.valueOf(chanceCounter.getEraseRemain()), quizApp.getEraseTabIndex());
                            bottomNavigation.setNotification(String.valueOf(chanceCounter.getPeepRemain()), quizApp.getPeepTabIndex());
                        } else {
                            bottomNavigation.setNotification(getStringRes(R.string.title_bottom_chance), quizApp.getEraseTabIndex());
                            bottomNavigation.setNotification(getStringRes(R.string.title_bottom_chance), quizApp.getPeepTabIndex());
                        }
                    }
                }
                prevButton = (TextView) rootView.findViewById(R.id.btn_prev_question);
                nextButton = (TextView) rootView.findViewById(R.id.btn_next_question);

                // a single question needs no prev/next buttons
                if (quizActivity.quizConfig.getQuestionCount() == 1) {
                    prevButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                }
                // The defaults are the past-exam images, kept for types 20 and 30 and for any type
                // not listed.
                int nextButtonImage = R.drawable.selector_quiz_next_button_pastexam;
                int prevButtonImage = R.drawable.selector_quiz_prev_button_pastexam;

                switch (quizActivity.quizConfig.getQuizType()) {
                    case 10:
                        nextButtonImage = R.drawable.selector_quiz_next_button_pastexam;
                        prevButtonImage = R.drawable.selector_quiz_prev_button_pastexam;
                        break;
                    case 50:
                        nextButtonImage = R.drawable.selector_quiz_next_button_random100;
                        prevButtonImage = R.drawable.selector_quiz_prev_button_random100;
                        break;
                    case 60:
                        nextButtonImage = R.drawable.selector_quiz_next_button_challenge;
                        prevButtonImage = R.drawable.selector_quiz_prev_button_challenge;
                        break;
                    case 90:
                        nextButtonImage = R.drawable.selector_quiz_next_button_wrongnote;
                        prevButtonImage = R.drawable.selector_quiz_prev_button_wrongnote;
                        break;
                    default:
                        break;
                }
                nextButton.setBackgroundResource(nextButtonImage);
                prevButton.setBackgroundResource(prevButtonImage);

                // Starting at page 0 leaves nothing before it, so prev starts disabled;
                // onPageSelected keeps this state current afterwards.
                if (startPosition == 0 && (prevButton != null)) {
                    prevButton.setEnabled(false);

                } else {
                    prevButton.setEnabled(true);

                }

                if (showSeekBar) {

                    bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
                    seekBar = (DiscreteSeekBar) rootView.findViewById(R.id.mySeekBar);

                    // The close button only hides the seek bar; the page stays where it is.
                    TextView btnClose = (TextView) rootView.findViewById(R.id.btn_seekbar_colse);
                    if (btnClose != null) {
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setSeekBarVisible(false);
                            }
                        });
                    }
                    seekBarIndex = (TextView) rootView.findViewById(R.id.mySeekBarIndex);
                    setupSeekBar();
                }

                // Runs after prevButton and nextButton are found, since it attaches their
                // listeners.
                setupButtons();


            }

            // Without subject tabs, the tab starts fall back to a resource array when none were
            // built or restored.
            if (!tabbed) {
                if (tabIndexNos == null) {
                    tabIndexNos = getResources().getIntArray(R.array.arrays_tab_index_no);
                }
            }

            // Only layout 0 has a tab row. setupTabs builds subject tabs now, and regroupByScore
            // rebuilds them by result later.
            if (layoutType == 0) { /** if type is tabbed, set tabLayout at seekbar level */

                tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
                setupTabs();
            }

            // Score items are built once per quizConfig, one per question and aligned with the
            // data indexes.
            if (quizActivity.quizConfig.getScoreItems() == null) {
                // A list id from the arguments or saved state means answers were already stored,
                // so they are read back instead of starting blank.
                if (listId != -1L) {
                    // restore the answers already stored for this list
                    quizActivity.quizConfig.setScoreItems(new ArrayList<StudyAppsQuizScoreItem>(quizActivity.quizConfig.getQuestionCount()));

                    Cursor scoreCursor = queryScores(listId);
                    if (quizActivity.quizConfig.getQuestionCount() != scoreCursor.getCount()) {
                        Log.e(TAG, "myQuizMaxNum != scoreCursor.getCount()");
                    }
                    scoreCursor.moveToFirst();
                    // Score rows are read in _id order, one item per row, beside the question row
                    // of the same place. A count different from the question count is only logged.
                    for (int i = 0; i < scoreCursor.getCount(); ++i) {
                        // The question cursor is moved to the same position to compute that row's
                        // question score.
                        cursor.moveToPosition(i);
                        StudyAppsQuizScoreItem resultItem = new StudyAppsQuizScoreItem(scoreCursor.getLong(0), scoreCursor.getString(1), listId, scoreCursor.getString(3), scoreCursor.getString(4), scoreCursor.getInt(5), quizApp.getQuestionScore(cursor.getString(COL_QIDX), cursor.getInt(COL_QSUB), cursor.getInt(COL_QTYPE)), scoreCursor.getInt(6), scoreCursor.getString(7));
                        quizActivity.quizConfig.getScoreItems().add(resultItem);

                        if (!scoreCursor.moveToNext()) {
                            break;
                        }
                    }
                    scoreCursor.close();
                    // Rewound so later reads of the question cursor start at the first row.
                    cursor.moveToFirst();
                } else {

                    // Modes below 2 (types 10, 20, 30 and 60) insert a score list row holding the
                    // prefix and URI text, and the new row id is parsed from the returned URI.
                    if (quizActivity.quizConfig.getMode() < 2) {
                        ContentValues values = new ContentValues();

                        values.put("qidxsub", qidxSub);
                        values.put("uri_text", quizUri.toString());

                        Uri resultUri = getContext().getContentResolver().insert(ScoreListContract.getContentUri(getContext()), values);

                        if (resultUri != null) {
                            listId = ContentUris.parseId(resultUri);
                        } else {
                            // A failed insert leaves id 0, which saveScores treats as nothing to
                            // save.
                            listId = 0L;
                            Log.e(TAG, "mlistid error");
                        }
                    } else {
                        // Mode 2 quizzes, random and wrong note, keep no score list.
                        listId = 0L;
                    }
                    AppUtils.log(TAG, "mListId=" + listId);

                    /**
                     * initialize StudyAppsQuizScoreItem list arrays, one item per question
                     */
                    quizActivity.quizConfig.setScoreItems(new ArrayList<StudyAppsQuizScoreItem>(quizActivity.quizConfig.getQuestionCount()));
                    // Fresh items carry the row id, qidx, list id, tag, question score and correct
                    // answer, with nothing selected yet.
                    if (cursor != null && cursor.moveToFirst()) {
                        for (int i = 0; i < quizActivity.quizConfig.getQuestionCount(); ++i) {
                            StudyAppsQuizScoreItem resultItem = new StudyAppsQuizScoreItem(cursor.getLong(COL_ID), cursor.getString(COL_QIDX), listId, cursor.getString(COL_TAG), quizApp.getQuestionScore(cursor.getString(COL_QIDX), cursor.getInt(COL_QSUB), cursor.getInt(COL_QTYPE)), cursor.getString(COL_ANSWERS));
                            quizActivity.quizConfig.getScoreItems().add(resultItem);
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                        cursor.moveToFirst();
                    }
                }
            }

            /** PagerAdapter == Quiz Pager */
            pagerAdapter = new QuizPagerAdapter(getChildFragmentManager());
            viewPager = (ViewPager) rootView.findViewById(R.id.pager);

            // Attaches the adapter, installs the page listener and jumps to startPosition.
            setupPager(startPosition);

            // Pending resume data is cleared each time a quiz with questions opens; saveScores
            // writes it again if the quiz stops unscored.
            SharedPreferences resumePrefs = getActivity().getSharedPreferences("studyapps.driver.resume_data", Context.MODE_PRIVATE);
            resumePrefs.edit().clear().apply();
            // Only quizzes with chance buttons load a rewarded video, and only while the quiz is
            // active.
            if ((quizActivity.quizConfig.getQuizType() == 20 || quizActivity.quizConfig.getQuizType() == 30 || quizActivity.quizConfig.getQuizType() == 10) && quizApp.isQuizActive()) {
                rewardedAdHelper = new AdmobRewardedVideo(getContext(), chanceCounter, quizApp.getAdUnitId(), getStringRes(R.string.msg_chance_refilled));
                rewardedAdHelper.loadAd();
            }
        }
        return rootView;
    }

    /** Hook for subclasses, called with the inflated empty-list view. */
    protected void onRootViewCreated(View rootView) {

    }

    /**
     * Flips the seek bar panel; the quick-move bottom tab calls it.
     */
    private void toggleSeekBar() {
        if (bottomLayout != null) {
            if (seekBarVisible) {
                setSeekBarVisible(false);
            } else {
                setSeekBarVisible(true);
            }
        }
    }

    /**
     * Showing the panel syncs the 1-based seek bar to the current page, so page 4 shows 5. Hiding
     * only changes visibility.
     */
    private void setSeekBarVisible(boolean visible) {
        if (bottomLayout != null) {
            if (visible) {
                bottomLayout.setVisibility(View.VISIBLE);
                seekBarVisible = true;
                seekBar.setProgress(currentPage + 1);
            } else {
                bottomLayout.setVisibility(View.GONE);
                seekBarVisible = false;
            }
        }
    }

    /**
     * Seek bar positions run from 1 to the question count, one per page. The listener is attached
     * after the initial progress is set, so those calls move no page.
     */
    private void setupSeekBar() {
        if (seekBar != null) {
            int color = ContextCompat.getColor(getContext(), secondaryColor);
            seekBar.setThumbColor(color, color);
            seekBar.setTrackColor(ContextCompat.getColor(getContext(), R.color.white));
            seekBar.setScrubberColor(color);
            seekBar.setMin(1);
            seekBar.setMax(quizActivity.quizConfig.getQuestionCount());
            seekBar.setProgress(quizActivity.quizConfig.getQuestionCount());
            seekBar.setProgress(1);
            seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser) {
                    // Only user drags move the pager, to value minus 1. seekBarDriven tells
                    // onPageSelected not to hide the bar mid-drag, and clearing tabSelectionChange
                    // lets the tab row follow.
                    if (fromUser) {
                        tabSelectionChange = false;
                        seekBarDriven = true;
                        viewPager.setCurrentItem(value - 1);
                    }
                    // The label follows both user and programmatic changes; value 3 of 20 shows
                    // 3/20.
                    if (seekBarIndex != null) {
                        seekBarIndex.setText(value + "/" + quizActivity.quizConfig.getQuestionCount());
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar bar) {
                    AppUtils.log(TAG, "seekbar progress= " + bar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar bar) {
                    // Releasing the thumb closes the panel.
                    setSeekBarVisible(false);
                }
            });
            // The panel starts hidden until quick move opens it.
            setSeekBarVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_quiz, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The info item is made visible only for the wrong-note quiz.
        if (quizActivity.quizConfig.getQuizType() == 90) {
            MenuItem item = menu.findItem(R.id.menu_item_info);
            item.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        // Home in single-pane mode goes through onBackIntercept so the quit dialogs apply; in
        // two-pane mode it is a plain activity back.
        if (id == android.R.id.home) {
            if (!twoPane) {
                onBackIntercept();
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
            result = true;
        } else if (id == R.id.menu_item_info) {
            if (quizActivity.quizConfig.getQuizType() == 90) {
                dialog = AppUtils.createImageDialog(
                        getActivity(), getStringRes(R.string.title_wrongnote_info),
                        getStringRes(R.string.msg_wrongnote_info),
                        getStringRes(android.R.string.ok), null, R.drawable.img_dialog_app_info, R.style.MyDialogStyleDeepPurple, null, null);
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Because the adapter and listener are set first, the initial position jump below already
     * passes through the listener.
     */
    private void setupPager(int position) {
        viewPager.setAdapter(pagerAdapter);

        // One page is kept on each side, so registeredFragments normally holds the current page
        // and its neighbours.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int selectedPage) {
                super.onPageSelected(selectedPage);
                /* page 0 is the start position */
                if (selectedPage == 0) {
                    if (prevButton != null) {
                        prevButton.setEnabled(false);
                    }
                } else {
                    if (prevButton != null) {
                        prevButton.setEnabled(true);
                    }
                }
                // On the last page next is disabled, except for random and challenge quizzes,
                // where next opens the subject dialog.
                if (selectedPage == quizActivity.quizConfig.getQuestionCount() - 1) {
                    /* random and challenge keep the next button enabled on the last page for the Boom menu */
                    if (quizActivity.quizConfig.getQuizType() != 50 && quizActivity.quizConfig.getQuizType() != 60) {
                        if (nextButton != null) {
                            nextButton.setEnabled(false);
                        }
                    } else {
                        nextButton.setEnabled(true);
                    }
                } else {
                    if (nextButton != null) {
                        nextButton.setEnabled(true);
                    }
                }

                // Marks this as a pager-driven change, so the tab listener fired by the select
                // below does not move the pager again.
                programmaticPageChange = true;
                currentPage = selectedPage;
                if (showSeekBar) {
                    if (seekBar != null) {
                        /* seekbar Index should be selectedPage + 1 for human readable*/
                        seekBar.setProgress(selectedPage + 1);
                    }
                }
                updatePageLabel(currentPage);
                // The seek bar closes on any page change it did not drive.
                if (!seekBarDriven) {
                    setSeekBarVisible(false);
                }
                // When a tab click caused this page change, the tab is already correct and is not
                // selected again.
                if (tabSelectionChange == false) {
                    if (showTabLayout) {
                        int tabIndex;
                        /* after the score check, tabs group the pages by result */
                        if (quizActivity.quizConfig.isScoreChecked() && scoreDialogClosed) {
                            tabIndex = getTabForResult(selectedPage);
                        } else {
                            tabIndex = findTabForPage(selectedPage);
                        }
                        // Selecting only a different tab avoids a redundant listener call.
                        if (tabLayout != null && tabIndex != tabLayout.getSelectedTabPosition()) {
                            if (tabLayout.getTabAt(tabIndex) != null) {
                                tabLayout.getTabAt(tabIndex).select();
                            }
                        }
                    }
                }
                // All three flags are reset so the next change starts clean.
                tabSelectionChange = false;
                programmaticPageChange = false;
                seekBarDriven = false;
            }
        });
        // A zero start needs no jump because the pager opens on page 0. A positive start fires
        // onPageSelected, which updates the buttons, label and tab.
        if (position > 0) {
            programmaticPageChange = true;
            tabSelectionChange = false;
            viewPager.setCurrentItem(position);
            programmaticPageChange = false;
        }
    }

    /**
     * Scans from the last tab down and returns the first whose start page is not after the page.
     * For example, starts [0, 5, 9] with page 7 give tab 1. Empty subject tabs hold the count plus
     * one and are never chosen. Fewer than two tabs give 0, and -1 means the page lies before
     * every start.
     */
    private int findTabForPage(int page) {
        int tabCount = tabStartIndexes.size() - 1;
        if (tabCount >= 1) {
            for (int tabIndex = tabCount; tabIndex > -1; tabIndex--) {
                if (page >= tabStartIndexes.get(tabIndex)) {
                    return tabIndex;
                }
            }
        } else {
            return 0;
        }
        return -1;
    }

    /**
     * Tab of a page once the pages are grouped by result
     *
     * @param page
     * @return
     */
    private int getTabForResult(int page) {
        // Tab for the page's result, in the wrong, correct, not-answered order that regroupByScore
        // gives the tabs; scoreItems must already be in page order.
        int returnInt;
        switch(quizActivity.quizConfig.getScoreItems().get(page).getResult()) {
            // Wrong
            case 0:
                returnInt = 0;
                break;
            //Correct
            case 1:
                returnInt = 1;
                break;
            // Not answered
            default:
                returnInt = 2;
                break;
        }
        return returnInt;
    }

    /**
     * Rebuilds the tab row from scratch on each call. After scoring, with the result dialog
     * closed, it makes three result tabs; otherwise it makes subject tabs. The first non-empty tab
     * is selected, empty tabs are disabled, fewer than two tabs hide the row, and the listener
     * maps a tab click to its start page.
     */
    private void setupTabs() {
        if (tabLayout != null) {
            if (showTabLayout) {
                tabLayout.removeAllTabs();
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                // Result mode: labels carry counts from tabNumbers, such as Wrong(2), and the
                // starts are copied from tabIndexNos.
                if (quizActivity.quizConfig.isScoreChecked() && scoreDialogClosed) {
                    if (tabLayout.getVisibility() != View.VISIBLE) {
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                    String[] wrongCorrectNoAnswer = {
                            getStringRes(R.string.title_tab_wrong),
                            getStringRes(R.string.title_tab_correct),
                            getStringRes(R.string.title_tab_not_answered) };
                    tabStartIndexes = new ArrayList<>();
                    boolean tabSelected = false;
                    for (int i = 0; i < tabIndexNos.length; i++) {
                        tabStartIndexes.add(tabIndexNos[i]);
                        if (tabIndexNos[i] > -1 && !tabSelected) {
                            tabLayout.addTab(tabLayout.newTab().setText(wrongCorrectNoAnswer[i] + "(" + tabNumbers[i] + ")"), true);
                            tabSelected = true;
                        } else {
                            tabLayout.addTab(tabLayout.newTab().setText(wrongCorrectNoAnswer[i] + "(" + tabNumbers[i] + ")"));
                        }
                    }
                    // The tab views are children of the TabLayout's first child, the tab strip. An
                    // empty tab's view is disabled so it cannot be picked.
                    LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        if (tabIndexNos[i] == -1) {
                            tabStrip.getChildAt(i).setEnabled(false);
                            tabStrip.getChildAt(i).setActivated(false);
                        }
                    }
                } else {
                    // A single subject hides the subject tabs until the quiz is scored.
                    if (quizApp.getSubjectCount() == 1) {
                        tabLayout.setVisibility(View.GONE);

                    }
                    // With no subject titles, no tabs are made and the rest, including the
                    // listener, is skipped.
                    String[] subjectTabTitles = getStringArrayRes(R.array.arrays_title_subject_tabs);
                    if (subjectTabTitles.length < 1) {
                        return;
                    }

                    tabStartIndexes = new ArrayList<>();
                    // Wrong-note tabs show counts. Each tab's count is the distance from its start
                    // to the next non-empty start, with the page total appended as a final
                    // sentinel. For example, starts {0, -1, 4} with 7 pages give {0, -1, 4, 7} and
                    // counts {4, 0, 3}.
                    if (quizActivity.quizConfig.getQuizType() == 90) {
                        int[] myTabNumbers = new int[subjectTabTitles.length];

                        int[] myStartIndexNoClone = Arrays.copyOf(tabIndexNos, subjectTabTitles.length + 1);

                        myStartIndexNoClone[subjectTabTitles.length] = quizActivity.quizConfig.getDataIndexes().size();

                        for (int i = 0; i < subjectTabTitles.length; ++i) {

                            if (myStartIndexNoClone[i] == -1) {
                                myTabNumbers[i] = 0;    /**Zero out */
                            } else {

                                // distance to the start of the next non-empty tab
                                int counter = 1;
                                while (myStartIndexNoClone[i + counter] == -1) {
                                    counter++;
                                }
                                myTabNumbers[i] = myStartIndexNoClone[i + counter] - myStartIndexNoClone[i];

                            }
                        }

                        boolean tabSelected = false;
                        for (int i = 0; i < subjectTabTitles.length; i++) {
                            if (tabIndexNos[i] == -1) {
                                tabStartIndexes.add(quizActivity.quizConfig.getDataIndexes().size() + 1);
                            } else {
                                tabStartIndexes.add(tabIndexNos[i]);
                            }

                            if (tabIndexNos[i] > -1 && !tabSelected) {
                                tabLayout.addTab(tabLayout.newTab().setText(subjectTabTitles[i] + "(" + myTabNumbers[i] + ")"), true);
                                tabSelected = true;
                            } else {
                                tabLayout.addTab(tabLayout.newTab().setText(subjectTabTitles[i] + "(" + myTabNumbers[i] + ")"));
                            }
                        }
                        LinearLayout tabStrip;

                        tabStrip = ((LinearLayout) tabLayout.getChildAt(0));


                        for (int i = 0; i < tabStrip.getChildCount(); i++) {
                            if (tabIndexNos[i] == -1) {
                                tabStrip.getChildAt(i).setEnabled(false);
                                tabStrip.getChildAt(i).setActivated(false);
                            }
                        }
                    } else {
                        // Other quizzes show subject names without counts.
                        boolean tabSelected = false;
                        for (int i = 0; i < subjectTabTitles.length; i++) {
                            // An empty tab starts past every page, as in the wrong-note tabs above.
                            tabStartIndexes.add(tabIndexNos[i] == -1 ? quizActivity.quizConfig.getDataIndexes().size() + 1 : tabIndexNos[i]);
                            if (tabIndexNos[i] > -1 && !tabSelected) {
                                tabLayout.addTab(tabLayout.newTab().setText(subjectTabTitles[i]), true);
                                tabSelected = true;
                            } else {
                                tabLayout.addTab(tabLayout.newTab().setText(subjectTabTitles[i]));
                            }
                        }
                    }
                }
                // A single tab offers no choice, so the row is hidden.
                if (tabLayout.getTabCount() < 2) {
                    showTabLayout = false;
                }

                if (!showTabLayout) {
                    tabLayout.setVisibility(View.GONE);
                } else {
                    // Unselected labels are light grey; the selected label and the indicator are
                    // white.
                    tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.md_grey_200), ContextCompat.getColor(getContext(), R.color.white));
                    tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.white));
                    // A regrouping calls this again, so the earlier call's listener is removed first.
                    tabLayout.clearOnTabSelectedListeners();
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // Marks the change as tab-driven so onPageSelected does not select a
                            // tab back.
                            tabSelectionChange = true;

                            /**
                             * When the tab was selected by a page change, the pager is already on that page
                             */
                            if (!programmaticPageChange) {
                                // Jumps to the first page of the clicked tab.
                                viewPager.setCurrentItem(tabStartIndexes.get(tab.getPosition()));
                            }
                            programmaticPageChange = false;
                            tabSelectionChange = false;
                            seekBarDriven = false;

                            // Selected tab icons are tinted white, and unselected ones get the
                            // unselected icon color.
                            int tintColor = ContextCompat.getColor(getContext(), R.color.white);
                            Drawable drawable;

                            if (tab != null) {
                                drawable = tab.getIcon();
                                if (drawable != null) {
                                    drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                                }
                            }

                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            int tintColor = ContextCompat.getColor(getContext(), R.color.myTabUnselectIconColor);

                            if (tab != null) {
                                Drawable drawable = tab.getIcon();
                                if (drawable != null) {
                                    drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                                }
                            }
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Labels are 1-based: page 0 of 20 shows 1/20.
     */
    private void updatePageLabel(int page) {
        if (seekBarIndex != null) {
            seekBarIndex.setText(page + 1 + "/" + quizActivity.quizConfig.getQuestionCount());
        }
    }

    /**
     * Wires prev and next for quizzes with a bottom bar. A single-question quiz other than wrong
     * note hides prev and turns next into a reload of a new question. Every other quiz steps
     * through pages, with a 300 ms debounce on each tap.
     */
    private void setupButtons() {
        if (showBottomNav && quizActivity != null && quizActivity.quizConfig != null) {


            if (quizActivity.quizConfig.getQuestionCount() == 1 && quizActivity.quizConfig.getQuizType() != 90) {
                if (prevButton != null) {
                    prevButton.setVisibility(View.INVISIBLE);
                }

                if (nextButton != null) {
                    // a single-question quiz loads a new question on "next"
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabSelectionChange = false;
                            // The old cursor is closed, and the same URI is queried again for the
                            // replacement question.
                            if (cursor != null) {
                                cursor.close();
                            }
                            cursor = queryQuiz(quizUri);
                            if (cursor == null) {
                                getActivity().finish();
                            }
                            // The one data index is replaced, so the page count stays at one.
                            quizActivity.quizConfig.getDataIndexes().clear();


                            if (cursor.moveToFirst()) {
                                StudyAppsQuizDataIndex dataIndex;

                                dataIndex = new StudyAppsQuizDataIndex();
                                dataIndex.setRowId(cursor.getLong(COL_ID)); // _id
                                // The next question number is also the loader id restarted below,
                                // so each reload uses a new id.
                                dataIndex.setQuestionNo(quizNumber++);
                                dataIndex.setQuestionIdx(cursor.getString(COL_QIDX)); // QIDX
                                dataIndex.setSubject(cursor.getInt(COL_QSUB)); // qsub
                                dataIndex.setCorrectAnswer(cursor.getString(COL_ANSWERS)); // answer
                                dataIndex.setQuestionType(Integer.parseInt(cursor.getString(COL_QTYPE).trim())); // question_type
                                dataIndex.setTag(cursor.getString(COL_TAG)); // tag

                                quizActivity.quizConfig.getDataIndexes().add(dataIndex);

                                QuizFragment2 quizPage;
                                quizPage = (QuizFragment2) pagerAdapter.getRegisteredFragment(0);

                                // Listing page 0 in activeFragments makes getItemPosition report
                                // it as gone, so notifyDataSetChanged rebuilds it.
                                activeFragments.add(quizPage);


                            }
                            cursor.close();
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                            QuizFragment2 quizPage;
                            quizPage = (QuizFragment2) pagerAdapter.getRegisteredFragment(0);

                            /** Restart the page loader for the refreshed question */
                            if (quizPage != null) {
                                // The page is the loader callback; restarting the loader with the
                                // new question number loads the new question into it.
                                getActivity().getSupportLoaderManager().restartLoader(quizActivity.quizConfig.getDataIndexes().get(0).getQuestionNo(), null, quizPage);
                            }
                            viewPager.setCurrentItem(0);
                            currentPage = 0;

                            // Next stays unclickable for 300 ms so a quick second tap cannot start
                            // another reload.
                            nextButton.setClickable(false);
                            pendingRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    nextButton.setClickable(true);
                                }
                            };
                            if (handler == null) {
                                handler = new Handler();
                            }
                            handler.postDelayed(pendingRunnable, 300L);
                        }


                    });

                }


            } else {
                if (prevButton != null) {
                    prevButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabSelectionChange = false;
                            // Page 0 has nothing before it, so the tap does nothing.
                            if (viewPager.getCurrentItem() != 0) {

                                // currentPage is moved first and the pager follows; onPageSelected
                                // then sets the same value.
                                --currentPage;
                                viewPager.setCurrentItem(currentPage);
                                updatePageLabel(currentPage);

                                if (currentPage == 0) {
                                    prevButton.setEnabled(false);
                                }

                                prevButton.setClickable(false);
                                pendingRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        prevButton.setClickable(true);
                                    }
                                };
                                if (handler == null) {
                                    handler = new Handler();
                                }
                                handler.postDelayed(pendingRunnable, 300L);

                            }
                        }
                    });
                }


                if (nextButton != null) {
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabSelectionChange = false;
                            // Before the last page, next steps forward. On the last page, random
                            // and challenge quizzes open the change-subject dialog instead.
                            if (viewPager.getCurrentItem() < quizActivity.quizConfig.getQuestionCount() - 1) {

                                ++currentPage;
                                viewPager.setCurrentItem(currentPage);
                                updatePageLabel(currentPage);

                                nextButton.setClickable(false);
                                pendingRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        nextButton.setClickable(true);
                                    }
                                };
                                if (handler == null) {
                                    handler = new Handler();
                                }
                                handler.postDelayed(pendingRunnable, 300L);
                            } else if ((quizActivity.quizConfig.getQuizType() == 50 || quizActivity.quizConfig.getQuizType() == 60) && boomMenuHelper != null) {
                                /* next on the last page of random/challenge opens the subject dialog */
                                dialog = boomMenuHelper.createChangeSubjectDialog(subjectIndex);
                            }
                        }
                    });

                }




            }

            // Shows the label for the page the buttons start from.
            updatePageLabel(currentPage);
        }
    }

    /**
     * Bottom items in order: quit; then eraser and peep for any type except 50, 60 and 90, or one
     * refresh/change-subject item for 50 and 60, or nothing more for 90; then quick move and
     * share. Taps for types 10, 20 and 30 are mapped through quizApp's tab index getters and the
     * others by fixed position, so each mapping must follow this item order.
     */
    private void setupBottomNav() {

        int myQuizType = quizActivity.quizConfig.getQuizType();
        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(getStringRes(R.string.title_bottom_nav_quit), ContextCompat.getDrawable(getActivity(), R.drawable.ic_btn_bottom_nav_quiz_quit), accentColor);
        bottomNavigation.addItem(item1);

        // True for every type other than 50, 60 and 90, type 10 included.
        if (myQuizType != 50 && myQuizType != 90 && myQuizType != 60 || myQuizType == 10) {

            // Create items
            AHBottomNavigationItem item2 = new AHBottomNavigationItem(getStringRes(R.string.title_bottom_nav_eraser), ContextCompat.getDrawable(getActivity(), R.drawable.ic_btn_bottom_nav_quiz_eraser), accentColor);
            AHBottomNavigationItem item3 = new AHBottomNavigationItem(getStringRes(R.string.title_bottom_nav_peep), ContextCompat.getDrawable(getActivity(), R.drawable.ic_btn_bottom_nav_quiz_peep), accentColor);

            // add it to the bottom navigation
            bottomNavigation.addItem(item2);
            bottomNavigation.addItem(item3);

        } else if (myQuizType == 50 || myQuizType == 60) {
            // With one subject the item reads refresh, otherwise change subject; the icon is the
            // same.
            int refreshRid = (quizApp.getSubjectCount() == 1) ? R.string.title_bottom_nav_refresh : R.string.title_bottom_nav_changesubj;
            AHBottomNavigationItem item2 = new AHBottomNavigationItem(getStringRes(refreshRid), ContextCompat.getDrawable(getActivity(), R.drawable.ic_btn_bottom_nav_quiz_change_subject), accentColor);
            bottomNavigation.addItem(item2);
        }

        AHBottomNavigationItem item4 = new AHBottomNavigationItem(getStringRes(R.string.title_bottom_nav_quickmove), ContextCompat.getDrawable(getActivity(), R.drawable.ic_btn_bottom_nav_quickmove), accentColor);
        bottomNavigation.addItem(item4);

        AHBottomNavigationItem item5 = new AHBottomNavigationItem(getStringRes(R.string.title_bottom_nav_share), ContextCompat.getDrawable(getActivity(), R.drawable.ic_btn_bottom_nav_share), accentColor);
        bottomNavigation.addItem(item5);


        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(getContext(), accentColor));
        // The bar stays fixed instead of hiding on scroll.
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(ContextCompat.getColor(getActivity(), R.color.white));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(getActivity(), R.color.white70));
        bottomNavigation.setForceTint(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setColored(false);
        // Set background color
        bottomNavigation.setNotificationBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_deep_orange_500));

        // Listener choice: types 10, 20 and 30 go to the last branch, 50 and 60 to the middle one,
        // and 90 to the first; any other type gets no listener.
        if (myQuizType != 20 && myQuizType != 30 && myQuizType != 10) {
            if (myQuizType != 50 && myQuizType != 60) {
                if (myQuizType == 90) {
                    bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
                        @Override
                        public boolean onTabSelected(int position, boolean wasSelected) {
                            // Positions for type 90: 0 quit, 1 quick move, 2 share.
                            switch (position) {
                                case 0:
                                    onBackIntercept();
                                    break;
                                case 1:
                                    toggleSeekBar();
                                    break;
                                case 2:
                                    shareQuiz();
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                }
            } else {
                bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
                    @Override
                    public boolean onTabSelected(int position, boolean wasSelected) {
                        // Positions for types 50 and 60: 0 quit, 1 change subject, 2 quick move, 3
                        // share.
                        switch (position) {
                            case 0:
                                onBackIntercept();
                                break;
                            case 1:
                                // With more than one subject the Boom menu opens. With one, a
                                // confirmation switches back to subject 0.
                                if (quizApp.getSubjectCount() > 1) {
                                    if (boomMenuHelper != null) {
                                        boomMenuHelper.openMenu();
                                    }
                                } else {
                                    String fragTitle = (quizActivity.quizConfig.getQuizType() == 50) ? getStringRes(R.string.title_activity_sublist_random_final) : getStringRes(R.string.title_activity_sublist_challenge);
                                    // Confirming passes subject 0 to the activity, which must
                                    // implement QuizListener.
                                    AppUtils.createImageDialog(getActivity(), fragTitle, String.format(getStringRes(R.string.msg_change_subject)), getStringRes(android.R.string.ok), getStringRes(android.R.string.cancel), R.drawable.img_dialog_app_info, R.style.MyDialogStyleOrange, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ((QuizListener) getActivity()).onSubjectSelected(0);
                                        }
                                    }, null);
                                }
                                break;
                            case 2:
                                toggleSeekBar();
                                break;
                            case 3:
                                shareQuiz();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
            }
        } else {
            if (bottomNavigation != null) {
                if (quizApp.isQuizActive()) {
                    if (chanceCounter != null) {
                        bottomNavigation.setNotification(String.valueOf(chanceCounter.getEraseRemain()), quizApp.getEraseTabIndex());
                        bottomNavigation.setNotification(String.valueOf(chanceCounter.getPeepRemain()), quizApp.getPeepTabIndex());
                    }
                }
                bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
                    @Override
                    public boolean onTabSelected(int position, boolean wasSelected) {
                        // Each tap is compared with the helper's index for each action. Eraser and
                        // peep both pass their position to useChance, which tells them apart.
                        if (position == quizApp.getQuitTabIndex()) {
                            onBackIntercept();
                        } else if ( position == quizApp.getEraseTabIndex()) {
                            useChance(position);
                        } else if ( position == quizApp.getPeepTabIndex()) {
                            useChance(position);
                        } else if ( position == quizApp.getQuickMoveTabIndex()) {
                            toggleSeekBar();
                        } else if ( position == quizApp.getShareTabIndex()){
                            shareQuiz();
                        }
                        return true;
                    }

                });
            }
        }
    }

    /**
     * chanceType is the bottom bar position of the tapped item, compared with the eraser and peep
     * indices. A chance is refused once the quiz is scored, or in mode 1 (types 10 and 60) when
     * the current page already shows its answers, and only one chance may run at a time.
     */
    private void useChance(int chanceType) {
        QuizFragment2 quizPage;
        boolean pageAnswersVisible = false;

        // With no adapter or no registered page, the answers count as not revealed.
        if (pagerAdapter != null) {
            quizPage = (QuizFragment2) pagerAdapter.getRegisteredFragment(currentPage);
            if (quizPage != null) {
                pageAnswersVisible = quizPage.answersRevealed;
            }
        }

        if (!quizActivity.quizConfig.isScoreChecked() && (quizActivity.quizConfig.getMode() != 1 || !pageAnswersVisible)) {
            if (!chanceActive) {

                if (chanceType /* position*/ == quizApp.getEraseTabIndex()) {
                    String alertBody = getStringRes(R.string.msg_chance_eraser);
                    int numTokens = (chanceCounter != null) ? chanceCounter.getEraseRemain() : 0;

                    // An active quiz checks the remaining count and shows it. At zero it toasts
                    // and, when a rewarded video helper exists, offers the refill dialog. An
                    // inactive quiz shows the message without a count.
                    if (quizApp.isQuizActive()) {
                        if (numTokens == 0) {
                            Toast.makeText(getActivity(), getStringRes(R.string.msg_chance_eraser_no), Toast.LENGTH_SHORT).show();
                            if (rewardedAdHelper != null) {
                                showRefillDialog();
                            }
                            return;
                        }
                        // alertBody is a format string that takes the remaining count as its
                        // argument.
                        alertBody = String.format(alertBody, numTokens);
                    }
                    dialog = AppUtils.createImageDialog(getActivity(), getStringRes(R.string.title_chance_eraser), alertBody, getStringRes(android.R.string.ok), getStringRes(android.R.string.cancel), R.drawable.img_dialog_question_chance_eraser, R.style.MyDialogStyleOrange, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // chanceActive is set on confirm rather than on tap, so cancelling the
                            // dialog leaves chances free.
                            chanceActive = true;
                            applyEraser();
                        }
                    }, null);
                } else if (chanceType /* position*/ == quizApp.getPeepTabIndex()) {
                    String alertBody = getStringRes(R.string.msg_chance_peep);
                    int numTokens = chanceCounter != null ? chanceCounter.getPeepRemain() : 0;
                    if (quizApp.isQuizActive()) {
                        if (numTokens == 0) {
                            Toast.makeText(getActivity(), getStringRes(R.string.msg_chance_peep_no), Toast.LENGTH_SHORT).show();
                            if (rewardedAdHelper != null) {
                                showRefillDialog();
                            }
                            return;
                        }
                        alertBody = String.format(alertBody, numTokens);
                    }

                    dialog = AppUtils.createImageDialog(getActivity(), getStringRes(R.string.title_chance_peep), alertBody, getStringRes(android.R.string.ok), getStringRes(android.R.string.cancel), R.drawable.img_dialog_question_chance_peep, R.style.MyDialogStyleDeepPurple, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            chanceActive = true;
                            applyPeep();
                        }
                    }, null);
                }
            } else {
                Toast.makeText(getActivity(), getStringRes(R.string.msg_already_chance_activated), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getStringRes(R.string.msg_already_score_checked_no_chance), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies an eraser to the current page for three seconds and does nothing when less than one
     * remains. The count drops, and the badge updates, only while the quiz is active, so an
     * inactive quiz uses the chance without spending it. Auto refill is switched on for the effect
     * and off when it ends.
     */
    private void applyEraser() {
        if (chanceCounter != null) {
            int eraseLeft = chanceCounter.getEraseRemain();
            if (eraseLeft < 1) {
                return;
            }
            final QuizFragment2 page = (QuizFragment2) pagerAdapter.getRegisteredFragment(currentPage);
            if (page != null) {
                eraseLeft--;
                if (quizApp.isQuizActive()) {
                    chanceCounter.setEraseRemain(eraseLeft);
                    bottomNavigation.setNotification(String.valueOf(chanceCounter.getEraseRemain()), quizApp.getEraseTabIndex());
                }
                chanceCounter.setAutoRefill(true);
                // Wrong answers are hidden now and shown again by the runnable, which also frees
                // chanceActive.
                page.hideWrongAnswers(true);
                // the eraser effect lasts three seconds
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        page.hideWrongAnswers(false);
                        chanceCounter.setAutoRefill(false);
                        chanceActive = false;
                    }
                };
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(pendingRunnable, 3000L);

            }
        }
    }

    /**
     * Same flow as applyEraser, for the peep chance: it needs at least one remaining, spends one
     * only while the quiz is active, and shows the page's answer for three seconds.
     */
    private void applyPeep() {
        int peekLeft = chanceCounter.getPeepRemain();
        if (peekLeft < 1) {
            return;
        }
        final QuizFragment2 page = (QuizFragment2) pagerAdapter.getRegisteredFragment(currentPage);
        if (page != null) {
            peekLeft--;
            if (quizApp.isQuizActive()) {
                chanceCounter.setPeepRemain(peekLeft);
                bottomNavigation.setNotification(String.valueOf(chanceCounter.getPeepRemain()), quizApp.getPeepTabIndex());
            }
            chanceCounter.setAutoRefill(true);
            page.showPeekAnswer(true);
            // the peek effect lasts three seconds
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    page.showPeekAnswer(false);
                    chanceCounter.setAutoRefill(false);
                    chanceActive = false;
                }
            };
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(pendingRunnable, 3000L);
        }
    }

    //============= Searching Methods ====================================

    private Cursor queryQuizList(Uri quizUri) {
        // Queries the wrong-note questions; the quizUri argument is not used.
        return getActivity().getContentResolver().query(QuestionContract.getWrongNoteUri(getContext()), QUIZ_COLUMNS, null, null, null);
    }

    /**
     * Plain query of the given URI with the quiz columns; selection and order are left to the
     * provider.
     */
    private Cursor queryQuiz(Uri quizUri) {
        return getActivity().getContentResolver().query(quizUri, QUIZ_COLUMNS, null, null, null);

    }

    /**
     * Using ContentProvider, search questions whose "qidx" starts with the given prefix
     *
     * @param prefix
     * @return
     */
    private Cursor queryByQidxPrefix(String prefix) {
        AppUtils.log(TAG, "LOGLOG:fetchListYearGradefromContentProvider:" + prefix);
        // Builds a list URI from the prefix and filters qidx with SQL LIKE, so prefix ab becomes
        // ab%. A % or _ inside the prefix also acts as a wildcard.
        String[] selectionArgs = new String[]{""};
        Uri mUri = QuestionContract.getListUri(getContext(), prefix);
        selectionArgs[0] = prefix + "%";
        AppUtils.log(TAG, "LOGLOG:" + mUri.toString() + selectionArgs[0]);
        return getActivity().getContentResolver().query(mUri, QUIZ_COLUMNS, "qidx LIKE ?", selectionArgs, null);
    }

    /**
     * Same query as queryQuiz.
     */
    private Cursor queryQuizByUri(Uri quizUri) {
        return getActivity().getContentResolver().query(quizUri, QUIZ_COLUMNS, null, null, null);

    }

    /**
     * Stored answers of one score list, ordered by _id ascending; the restore loop pairs them with
     * the question rows by position.
     */
    private Cursor queryScores(long scoreListId) {
        return getActivity().getContentResolver().query(ScoreContract.getUriForListId(getContext(), listId), SCORE_COLUMNS, "list_id = ? ", new String[] { String.valueOf(scoreListId) }, "_id asc");
    }

    /**
     * Moves to the next page if there is one.
     *
     * @return whether it advances to next page.
     */
    public boolean nextPage() {

        tabSelectionChange = false;
        boolean result = false;
        // Advances using currentPage rather than the pager's item, and returns false on the last
        // page; onPageSelected then refreshes the buttons, label and tab.
        if (viewPager.getCurrentItem() < quizActivity.quizConfig.getQuestionCount() - 1) {
            ++currentPage;
            viewPager.setCurrentItem(currentPage);
            result = true;
        }
        return result;
    }

    /**
     * Saves the answers of an unscored quiz into the score table
     */
    private void saveScores() {
        // Only an unscored quiz with a real score list is saved: every score item becomes a row,
        // then the resume data is written with the pager's current page. All resume values are
        // stored as strings.
        if (!quizActivity.quizConfig.isScoreChecked() && listId != 0L) {
            insertScoreRows(listId);
            dataSaved = true;
            // MainActivity offers to resume this quiz on its next fresh start.
            getActivity().getSharedPreferences("studyapps.driver.resume_data", Context.MODE_PRIVATE).edit()
                    .putString("QIDXSUB", qidxSub)
                    .putString("QUIZ_START_POSITION_KEY", String.valueOf(viewPager.getCurrentItem()))
                    .putString("LIST_ID", String.valueOf(listId))
                    .putString("QUIZ_QURI_KEY", String.valueOf(quizUri)).apply();
        }
    }

    /**
     * Handles back and Home in order. Without a quiz config it does nothing. An open Boom menu
     * closes. Challenge and type 10 confirm with a running tally. Unscored quizzes of mode below 2
     * not caught earlier, such as types 20 and 30, offer to score. An active quiz with the score
     * dialog open asks the activity whether it may finish. Anything else clears the back handler
     * and goes back.
     */
    @Override
    public void onBackIntercept() {
        int quizType;
        if (quizActivity != null && quizActivity.quizConfig != null) {
            quizType = quizActivity.quizConfig.getQuizType();
        } else {
            // -999 is a local sentinel meaning there is no quiz config.
            quizType = -999;
        }
        if (quizType == -999) {
            return;
        }
        // an open Boom menu is closed first
        if ((quizType == 50 || quizType == 60)
                && boomMenuHelper != null && boomMenuHelper.getBoomMenuButton() != null
                && boomMenuHelper.getBoomMenuButton().isOpen()) {
            boomMenuHelper.getBoomMenuButton().dismiss();

        } else if (quizType == 60 || quizType == 10) {

            // With no score items, this branch does nothing.
            if (quizActivity.quizConfig.getScoreItems() != null) {
                int correct = 0,
                        wrong = 0;
                for (StudyAppsQuizScoreItem item : quizActivity.quizConfig.getScoreItems()) {
                    switch(item.getResult()) {
                        case 1:
                            correct++;
                            break;
                        case 0:
                            wrong++;
                            break;
                        default:
                            break;
                    }
                }
                // Only marked items count. For example, 3 correct and 1 wrong give 75.0 with 3 of
                // 4. When none is marked the total is set to 1, so the accuracy is 0 instead of a
                // division by zero.
                int total = correct + wrong;
                if (total == 0)
                    total = 1;
                double accuracy = (float) correct / total * 100.0;

                String scoreMessage = String.format(getStringRes(R.string.msg_quit_stastics_format), accuracy, correct, total);

                dialog = AppUtils.createImageDialog(getActivity(), getStringRes(R.string.title_close_quiz), getStringRes(R.string.msg_really_quit_challenge) + "\n" + scoreMessage, getStringRes(R.string.msg_quit_challenge), getStringRes(R.string.msg_cancel), R.drawable.img_dialog_question_quit, R.style.MyDialogStyleOrange, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        StudyAppsQuizActivity activity = (StudyAppsQuizActivity) getActivity();
                        if (activity != null) {
                            // The handler is cleared first so the back press that follows is not
                            // routed to this method again.
                            activity.setBackHandler(null);
                            activity.onBackPressed();
                        }
                    }
                }, null);
            }
        } else if (!quizActivity.quizConfig.isScoreChecked() && quizActivity.quizConfig.getMode() < 2
                && quizType != 50 && quizType != 60 && quizType != 90) {
            showExitDialog();
        } else if (quizApp.isQuizActive() && !scoreDialogClosed) {
            StudyAppsQuizActivity activity = (StudyAppsQuizActivity) getActivity();
            if (activity != null) {
                FragmentManager fm = activity.getSupportFragmentManager();
                if (fm != null) {
                    // The score dialog is found by the tag showScoreDialog used; without it
                    // nothing happens.
                    DialogFragment scoreDialog = (DialogFragment) fm.findFragmentByTag("PROCESS_QUIZ_SCORE_FRAGMENT_KEY");
                    if (scoreDialog != null) {
                        activity.canFinishQuiz();
                    }
                }
            }
        } else {
            StudyAppsQuizActivity activity = (StudyAppsQuizActivity) getActivity();
            if (activity != null) {
                activity.setBackHandler(null);
                activity.onBackPressed();
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("QUIZ_TITLE_KEY", quizTitle);
        outState.putString("QUIZ_LIST_INDEX_KEY", examKey);
        outState.putString("QIDXSUB", qidxSub);
        outState.putParcelable("QUIZ_QURI_KEY", quizUri);
        outState.putInt("QUIZ_START_POSITION_KEY", startPosition);
        outState.putLong("LIST_ID", listId);
        outState.putBoolean("SCORE_DIALOG_CLOSED_KEY", scoreDialogClosed);
        outState.putBoolean("SHOW_TAB_LAYOUT_KEY", showTabLayout);
        outState.putInt("STUDYAPPS_EXAM_LIST_NO", examListNo);
        outState.putIntArray("TABNOINDEX_KEY", tabIndexNos);
        outState.putIntArray("TABNUMBERINDEX_KEY", tabNumbers);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers this fragment as the activity's back handler.
     */
    @Override
    public void onAttach(Context context) {
        ((StudyAppsQuizActivity) getActivity()).setBackHandler(this);

        super.onAttach(context);
    }

    @Override
    public void onResume() {

        AppUtils.log(TAG, "onResume_QUIZFRAGMENT");
        // Two-pane mode keeps the handler registered by onAttach; single-pane mode re-registers it
        // after each pause.
        if (!twoPane) {
            ((StudyAppsQuizActivity) getActivity()).setBackHandler(this);
        }

        // Shows the Play services resolution dialog when one applies; the returned value is not
        // used here.
        checkPlayServices(getActivity());
        // Answers given after a return are saved again at the next stop.
        dataSaved = false;

        super.onResume();
    }

    /**
     * Check whether android device has google Play service installed
     *
     * @return True is play services exist, otherwise false
     */
    boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);

        if (result != ConnectionResult.SUCCESS) {
            // Only user-resolvable errors get the dialog, and any result other than success
            // returns false.
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        if (!twoPane) {
            ((StudyAppsQuizActivity) getActivity()).setBackHandler(null);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        /**
         * Save the answers unless the quiz was scored, already saved, or is random/challenge
         */
        if (!quizActivity.quizConfig.isScoreChecked() && !dataSaved) {
            if (quizActivity.quizConfig.getQuizType() != 50 && quizActivity.quizConfig.getQuizType() != 60) {
                // A quiz with no questions has nothing to save.
                if (!noQuestions) {
                    saveScores();
                }
            }
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The question cursor opened in onCreateView is closed here.
        if (cursor != null) {
            cursor.close();
        }
        dataSaved = false;
        quizNumber = 1;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                // remember the last page of the by-type quiz
                if (quizActivity.quizConfig.getQuizType() == 10) {
                    editor.putInt(ItemBankLocationKeys.lastLocKeys[quizTypeIndex], currentPage);
                }
                editor.apply();
            }
        }
        // A dialog still showing is dismissed so it does not outlive the activity window.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Every delayed task still waiting is removed, not only the most recently posted one.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // =============Scoring Methods =============================================================

    void finishQuiz() {
        // computeScore marks every item first, so insertScoreRows stores the final results. The
        // scored flag is set after both and before the dialog. The current scored flag is passed
        // as isTest, so a repeat finish does not update the score list again.
        if (quizActivity != null && quizActivity.quizConfig != null) {
            computeScore(quizActivity.quizConfig.isScoreChecked());
            insertScoreRows(listId);
            quizActivity.quizConfig.setScoreChecked(true);

            showScoreDialog(listId);

        }
    }

    private void showExitDialog() {
        // The confirm button processes the score; cancel only closes the dialog.
        dialog = AppUtils.createImageDialog(getActivity(), getStringRes(R.string.title_close_quiz), getStringRes(R.string.msg_really_quit), getStringRes(R.string.msg_process_score), getStringRes(R.string.msg_cancel), R.drawable.img_dialog_question_quit, R.style.MyDialogStyleOrange, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                finishQuiz();
            }
        }, null);
    }

    /**
     * The dialog fragment comes from quizApp or from the default class, chosen by a resource flag.
     * It is added over android.R.id.content under the tag onBackIntercept looks for, and put on
     * the back stack.
     */
    private void showScoreDialog(long scoreId) {

        FragmentManager fragMgr = getFragmentManager();
        DialogFragment scoreResultDialog;
        Resources r = getResources();
        boolean useCustomScoreFrag = r != null ? r.getBoolean(R.bool.use_custom_score_fragment) : false;
        if (useCustomScoreFrag) {
            scoreResultDialog = quizApp.createResultDialog(scoreResult);
        } else {
            scoreResultDialog = QuizScoreResultFragment.newInstance(scoreResult);

        }
        FragmentTransaction fragTransaction = fragMgr.beginTransaction();
        fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        fragTransaction.add(android.R.id.content, scoreResultDialog, "PROCESS_QUIZ_SCORE_FRAGMENT_KEY").addToBackStack(null).commit();
    }

    /**
     * Called when the score result is closed; regroups the pages by result
     */
    void onScoreDialogClosed(int insertStartIndex)
    {
        // Regroups pages and tabs first. It then lists up to the first two registered pages in
        // activeFragments, so notifyDataSetChanged recreates them with the reordered indexes, and
        // finally jumps to insertStartIndex.
        scoreDialogClosed = true;
        regroupByScore();
        currentPage = 0;
        /** Clear out to re-calculate pager count */
        if (activeFragments != null) {
            activeFragments.clear();
        }
        if (quizActivity.quizConfig.getDataIndexes() != null && pagerAdapter != null && activeFragments != null) {
            int arraySize = Math.min(quizActivity.quizConfig.getDataIndexes().size(), 2);
            QuizFragment2 quizPage;

            for(int i = 0; i < arraySize; ++i){
                quizPage = (QuizFragment2) pagerAdapter.getRegisteredFragment(i);
                activeFragments.add(quizPage);
            }
        }
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(insertStartIndex);
            currentPage = insertStartIndex;
        }

        AppUtils.log(TAG, "onScoreResultClosed():after interstital");
    }

    /**
     * Orders the pages as wrong, correct and not answered, and builds one tab for each group
     */
    private void regroupByScore() {
        // With the tab layout hidden, only single-subject past exam and exercise quizzes show it
        // for results. All other quizzes keep their page order.
        if (showTabLayout == false) {
            if (quizApp.getSubjectCount() != 1
                    || (quizActivity.quizConfig.getQuizType() != 20 && quizActivity.quizConfig.getQuizType() != 30)) {
                return;
            }

            //showTab
            showTabLayout = true;
            // The tab row is looked up again because non-tabbed layouts never assigned it.
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }

        int numQuestions = quizActivity.quizConfig.getScoreItems().size();
        ArrayList<StudyAppsQuizScoreItem> wrongList = new ArrayList<>(numQuestions);
        ArrayList<StudyAppsQuizScoreItem> correctList = new ArrayList<>(numQuestions);
        ArrayList<StudyAppsQuizScoreItem> noanswerList = new ArrayList<>(numQuestions);

        ArrayList<StudyAppsQuizDataIndex> wrongIndexList = new ArrayList<>(numQuestions);
        ArrayList<StudyAppsQuizDataIndex> correctIndexList = new ArrayList<>(numQuestions);
        ArrayList<StudyAppsQuizDataIndex> noanswerIndexList = new ArrayList<>(numQuestions);

        if (quizActivity.quizConfig.getScoreItems() == null || quizActivity.quizConfig.getDataIndexes() == null) {
            return;
        }

        // scoreItems and dataIndexes are split in lockstep, so index i of one list still describes
        // index i of the other after regrouping. Result -1 and any value other than 0 or 1 count
        // as not answered.
        for (int i = 0; i < numQuestions; ++i) {
            StudyAppsQuizScoreItem scoreItem = quizActivity.quizConfig.getScoreItems().get(i);
            StudyAppsQuizDataIndex indexItem = quizActivity.quizConfig.getDataIndexes().get(i);
            switch(scoreItem.getResult()) {
            case -1:
                noanswerList.add(scoreItem);
                noanswerIndexList.add(indexItem);
                break;
            case 0:
                wrongList.add(scoreItem);
                wrongIndexList.add(indexItem);
                break;
            case 1:
                correctList.add(scoreItem);
                correctIndexList.add(indexItem);

                break;
            default:
                noanswerList.add(scoreItem);
                noanswerIndexList.add(indexItem);
                break;
            }
        }

        // Pages are now ordered wrong, correct, not answered. Each tab starts where the groups
        // before it end, and an empty group keeps -1. For example, results [1, 0, -1, 0] give
        // counts {2, 1, 1} and starts {0, 2, 3}.
        tabIndexNos = new int[] { -1, -1, -1 };

        tabNumbers = new int[] { wrongList.size(), correctList.size(), noanswerList.size() };

        if (tabNumbers[0] > 0) {
            tabIndexNos[0] = 0;
        }

        if (tabNumbers[1] > 0) {
            tabIndexNos[1] = wrongList.size();
        }

        if (tabNumbers[2] > 0) {
            tabIndexNos[2] = wrongList.size() + correctList.size();
        }

        // In result mode setupTabs reads only tabIndexNos and tabNumbers, so it can run before the
        // lists are replaced.
        setupTabs();

        // The wrong list is reused as the combined list: wrong first, then correct, then not
        // answered.
        wrongList.addAll(correctList);
        wrongList.addAll(noanswerList);

        wrongIndexList.addAll(correctIndexList);
        wrongIndexList.addAll(noanswerIndexList);

        quizActivity.quizConfig.getScoreItems().clear();
        quizActivity.quizConfig.getDataIndexes().clear();

        quizActivity.quizConfig.setScoreItems(wrongList);
        quizActivity.quizConfig.setDataIndexes(wrongIndexList);
    }


    /**
     * Inserts every answered item (correct or wrong) of the score list into the score table
     */
    private int insertScoreRows(long listId) {
        // Builds one ContentValues per score item, holding qidx, list id, formatted selection and
        // result, and writes them all in one bulkInsert. Returns the count the provider reports,
        // or 0 for an empty list without calling the provider.
        int output = 0;
        int maxQuizNum = quizActivity.quizConfig.getScoreItems().size();
        Vector<ContentValues> scoreVector = new Vector<ContentValues>(maxQuizNum);

        // Every item gets its row, unmarked ones too (result -1): a resumed quiz rebuilds one
        // score item per row.
        for (int i = 0; i < maxQuizNum; ++i) {
            ContentValues resultValues = new ContentValues();
            resultValues.put("qidx",
                    quizActivity.quizConfig.getScoreItems().get(i).getQuestionIdx());
            resultValues.put("list_id", listId);
            resultValues.put("selection",
                    quizActivity.quizConfig.getScoreItems().get(i).formatAnswer());
            resultValues.put("iscorrect",
                    quizActivity.quizConfig.getScoreItems().get(i).getResult());
            scoreVector.add(resultValues);
        }
        // add to database
        if (scoreVector.size() > 0) {
            ContentValues scoreRows[] = new ContentValues[scoreVector.size()];
            scoreVector.toArray(scoreRows);
            int inserted = getActivity().getContentResolver().bulkInsert(ScoreContract.getContentUri(getContext()),
                    scoreRows);
            AppUtils.log(TAG, "Succesfully score Inserted : " + String.valueOf(inserted));
            output = inserted;

        } else {
            output = 0;
        }
        return output;
    }

    /**
     * Marks each answer, sums the scores per subject and stores the result
     *
     * @param isTest when true the score list is not updated
     * @return the pass result
     */
    private int computeScore(boolean isTest) {
        // Slot 0 holds the total and slots 1..subjectCount hold the per-subject sums. With one
        // subject, every correct item adds into slot 1. With more, the subject number is
        // the slot, so it must lie in 1..subjectCount.
        int numTabs = quizApp.getSubjectCount() + 1;
        ArrayList<String> wrongIds = new ArrayList<>();
        // The overall pass score is only stored, as an int, in the score list row; evaluation
        // reads it from quizApp again.
        float threshold = quizApp.getPassScore();

        resultCode = 0;

        float[] results = new float[numTabs];
        results[0] = 0;

        for (int i = 0; i < quizActivity.quizConfig.getScoreItems().size(); ++i) {
            StudyAppsQuizScoreItem resultItem = quizActivity.quizConfig.getScoreItems().get(i);

            StudyAppsQuizDataIndex indexItem = quizActivity.quizConfig.getDataIndexes().get(i);
            // With one subject, every item sums into slot 1 whatever its subject.
            int resultIndex = 1;
            if (quizApp.getSubjectCount() > 1) {
                resultIndex = indexItem.getSubject();
            }

            // The result is overwritten here from the stored answer. Only 1 (adds the item's question
            // score) and 0 (recorded as a wrong note) affect the sums. For example, correct items
            // worth 2.5 in subject 1 and 5 in subject 2 give {7.5, 2.5, 5}.
            resultItem.setResult(AppUtils.compareAnswers(
                    resultItem.getCorrectAnswer(), resultItem.getSelections(),
                    quizApp.getSelectionCount(resultItem.getQuestionIdx(), indexItem.getSubject(), resultItem.getQuestionType())));
            switch (resultItem.getResult()) {
                case 0:
                    wrongIds.add(resultItem.getQuestionIdx());
                    break;
                case 1:
                    results[resultIndex] += resultItem.getQuestionScore();
                    results[0] += resultItem.getQuestionScore();
                    break;
                default:
                    break;
            }
        }

        // Wrong answers are saved as wrong notes on every call, whether or not the quiz was scored
        // before.
        AppUtils.saveWrongNotes(getContext(), wrongIds);
        boolean useCustomCalculation = false;
        Resources r = getResources();
        // The same resource flag that picks the score dialog also picks the evaluator.
        useCustomCalculation = r != null ? r.getBoolean(R.bool.use_custom_score_fragment) : false;
        if (useCustomCalculation) {
            resultCode = quizApp.evaluateScore(quizApp.getSubjectCount(), quizApp.getPassScore(), quizApp.getSubjectPassScore(), results);
        } else {
            resultCode = AppUtils.evaluateScore(quizApp.getSubjectCount(), quizApp.getPassScore(), quizApp.getSubjectPassScore(), results);
        }

        long utcTimeMsec = System.currentTimeMillis();

        // Score history and the score list row are written only on the first scoring.
        if (!isTest) {
            AppUtils.appendScoreRecord(getContext(), utcTimeMsec, results, quizApp.getMaxScoreRecords(), quizApp.getSubjectCount());
            ContentValues scoreListValues = new ContentValues();

            scoreListValues.put("qtime", utcTimeMsec);
            // Both the total count and the solved count are set to the full question count.
            scoreListValues.put("quiz_total_num", quizActivity.quizConfig.getQuestionCount());
            scoreListValues.put("quiz_solve_num", quizActivity.quizConfig.getQuestionCount());
            scoreListValues.put("pass_score", (int) threshold);
            scoreListValues.put("pass", resultCode);
            scoreListValues.put("score_total", results[0]);
            scoreListValues.put("score1", results[1]);
            // One score column is written per subject, up to score6, matching the results slots
            // for the subject count.
            if (quizApp.getSubjectCount() > 1) {
                scoreListValues.put("score2", results[2]);
            }
            if (quizApp.getSubjectCount() > 2) {
                scoreListValues.put("score3", results[3]);
            }
            if (quizApp.getSubjectCount() > 3) {
                scoreListValues.put("score4", results[4]);
            }
            if (quizApp.getSubjectCount() > 4) {
                scoreListValues.put("score5", results[5]);
            }
            if (quizApp.getSubjectCount() > 5) {
                scoreListValues.put("score6", results[6]);
            }

            // Updates the row created in onCreateView; zero updated rows is logged as an error.
            int updated = getActivity().getContentResolver().update(
                    ScoreListContract.getContentUri(getContext()), scoreListValues,
                    " _id = ? ", new String[]{String.valueOf(listId)});

            if (updated == 0) {
                Log.e(TAG, "Error:" + updated);
            } else {
                AppUtils.log(TAG, "Success DB inserted:" + updated);
            }

            // The updated row count is passed as the first argument of the result.
            scoreResult = new StudyAppsQuizScoreResult(updated, quizTitle, quizUri.toString(), quizApp.getSubjectCount(), quizActivity.quizConfig.getQuestionCount(), quizActivity.quizConfig.getQuestionCount(), resultCode, results);
        }

        // A true return from saveRecord tells the activity that its sublists changed.
        if (quizApp.saveRecord(getActivity(), quizActivity.quizConfig.getQuizType(), examKey, resultCode, results, quizApp.getSubjectCount())) {
            ((StudyAppsQuizActivity) getActivity()).markSublistChanged();
        }

        Bundle params = new Bundle();
        params.putString("item_id", "pastexam_"
                + qidxSub);
        // The total is formatted with one decimal in the default locale, so 72.5 becomes "72.5".
        params.putString("SCORE_AVERAGE", String.format("%.1f", results[0]));
        params.putString("SCORE_LISTS", AppUtils.scoreToString(resultCode, results));
        params.putString("item_name", "\ucc44\uc810\uacb0\uacfc");
        params.putString(
                "content_type",
                "QUIZ");
        ((StudyAppsQuizActivity) getActivity()).analytics.logEvent(
                "post_score", params);
        return resultCode;
    }

    /**
     * Fragment has no such callback, so this runs only when something calls it directly. It
     * rebuilds the Boom menu for the current subject.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        AppUtils.log(TAG, "Fragment : onWindowFocusChanged");
        if (boomMenuHelper != null) {
            boomMenuHelper.initBoomMenu(subjectIndex);
        }
    }

    public void showRewardedAd() {
        AppUtils.log(TAG, "before showRewardedAd");
        // The helper exists only for types 10, 20 and 30, and this active check matches the one
        // that created it.
        if (quizApp.isQuizActive()) {
            rewardedAdHelper.showWhenReady();
        }
    }

    private void showRefillDialog() {
        // Shows the dialog from the createScoreDialog hook, which returns a refill-chance dialog
        // unless a subclass overrides it.
        createScoreDialog().show(getFragmentManager(), "PROCESS_QUIZ_REFILL_DIALOG");
    }

    /**
     * Shares a screenshot of the current question page
     */
    private void shareQuiz() {
        // Renders the current page's content view to a bitmap, wraps it with a header title into a
        // share image, saves it to a file and shares it through the FileProvider authority from
        // resources. Running out of memory on the way shows a toast. The share analytics event is
        // logged either way, once the page view was found.
        String authority = getString(R.string.file_provider_authority);
        View pageContent = null;
        QuizFragment2 quizPage = (QuizFragment2) pagerAdapter.getRegisteredFragment(currentPage);
        if (quizPage != null) {
            pageContent = quizPage.rootView.findViewById(R.id.quiz_page_content);
        }
        if (pageContent != null) {
            try {
                Bitmap pageBitmap = AppUtils.viewToBitmap(pageContent);
                Bitmap sharedBitmap = AppUtils.createShareImage(getContext(), pageBitmap,
                        getStringRes(R.string.title_share_quiz_header_title), 80);
                File imageFile = AppUtils.saveShareImage(getContext(), sharedBitmap);
                AppUtils.shareImageFile(getActivity(), imageFile, authority);
            } catch (OutOfMemoryError e) {
                Toast.makeText(getActivity(),
                        "\uba54\ubaa8\ub9ac\uac00 \ubd80\uc871\ud574\uc11c \uacf5\uc720\ub97c \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.",
                        Toast.LENGTH_SHORT).show();
            }
            Bundle params = new Bundle();
            params.putString("item_id", quizPage.questionIdx);
            params.putString("content_type", "image");
            ((StudyAppsQuizActivity) getActivity()).analytics.logEvent("share", params);
        }
    }

    /**
     * Protected so a subclass can supply strings differently.
     */
    protected String getStringRes(int resId) {
        return getString(resId);
    }

    protected String[] getStringArrayRes(int resId) {
        return getResources().getStringArray(resId);
    }

    /**
     * Pages follow quizConfig's dataIndexes. registeredFragments maps positions to live pages so
     * the chance, share and refresh code can reach the page on screen.
     */
    public class QuizPagerAdapter extends FragmentStatePagerAdapter {
        private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public QuizPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (quizActivity.quizConfig.getDataIndexes() == null) {
                return 0;
            } else {
                return quizActivity.quizConfig.getDataIndexes().size();
            }
        }

        /**
         * Each page gets the row id, question number, subject, type, html mode and qidx of the
         * index at its position.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment;

            ArrayList<StudyAppsQuizDataIndex> indexes = quizActivity.quizConfig.getDataIndexes();
            if (indexes == null) {
                fragment = null;
            } else {
                fragment = createFragment(i, indexes.get(i).getRowId(), indexes.get(i).getQuestionNo(), indexes.get(i).getSubject(), indexes.get(i).getQuestionType(), indexes.get(i).getNoHtmlMode(), indexes.get(i).getQuestionIdx());
            }
            return fragment;
        }

        /**
         * Each fragment listed in activeFragments is reported once as POSITION_NONE and then
         * removed from the list, so a single notifyDataSetChanged rebuilds it; other fragments
         * keep the base answer.
         */
        @Override
        public int getItemPosition(Object object) {
            int position;
            if (activeFragments != null && activeFragments.contains(object)) {
                activeFragments.remove(object);
                position = POSITION_NONE;
            } else {
                position = super.getItemPosition(object);
            }
            return position;
        }

        /**
         * The instantiated page is recorded under its position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (fragment != null) {
                if (registeredFragments == null) {
                    fragment = null;
                } else {
                    registeredFragments.put(position, fragment);
                }
            }
            return fragment;
        }

        public Fragment getRegisteredFragment(int position) {
            return (registeredFragments == null) ? null : registeredFragments.get(position);
        }

        /**
         * Releases the page's resources before dropping it. A position with no registered page
         * throws NullPointerException, which is only logged.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (registeredFragments != null) {
                try {
                    ((QuizFragment2)registeredFragments.get(position)).releaseResources();
                    registeredFragments.remove(position);
                } catch (NullPointerException ne) {
                    Log.e(TAG, "NO registeredFragments");
                }
            }
            super.destroyItem(container, position, object);
        }

    }

    /**
     * Subclass hook for the page type. The adapter's callers cast registered pages to
     * QuizFragment2, so an override must return that type.
     */
    protected QuizFragment2 createFragment(int position, long rowId, int questionNo, int subject, int questionType, int noHtmlMode, String questionIdx) {

        return QuizFragment2.newInstance(position, rowId, questionNo, subject, questionType, noHtmlMode, questionIdx);
    }

    /**
     * Subclass hook for the refill dialog shown by showRefillDialog.
     */
    protected RefillChanceDialogFragment createScoreDialog() {
        return RefillChanceDialogFragment.newInstance();
    }


}
