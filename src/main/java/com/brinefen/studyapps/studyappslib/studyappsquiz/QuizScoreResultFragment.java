/*
 * Shows a finished quiz's score in a dialog fragment. onCreateView reads a
 * StudyAppsQuizScoreResult from the arguments or from saved state and styles the screen for
 * success (result type 1) or failure. It then draws either a per-subject bar chart (more than one
 * subject) or a wave gauge (one subject), followed by a line chart of past scores parsed from
 * default SharedPreferences. Pass thresholds, subject count and the record limit come from the
 * application object cast to StudyAppsQuizHelper. The dying flag, set by finishQuiz and saved with
 * the result, makes a recreated instance dismiss itself, and onDestroyView puts back the saved
 * status bar colour and sends the activity to page 0.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.john.waveview.WaveView;
import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizScoreResult;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuizScoreResultFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = QuizScoreResultFragment.class.getSimpleName();
    /**
     * Set when the full layout could not be inflated for lack of memory; onCreateView then adds a
     * plain text summary through showSimpleResult.
     */
    private Boolean simpleLayout = false;

    public QuizScoreResultFragment() {
    }

    //static factory
    static QuizScoreResultFragment newInstance(StudyAppsQuizScoreResult scoreResult) {
        // The result travels in the arguments bundle under the same key that onCreateView and
        // onSaveInstanceState use, so it comes back after the fragment is recreated.
        QuizScoreResultFragment instance = new QuizScoreResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("QUIZ_SCORE_RESULT_KEY", scoreResult);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog's content is set, so it is done on the freshly built dialog
        // before it is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private StudyAppsQuizHelper app;
    private StudyAppsQuizScoreResult scoreResult;
    private String[] subjectNames;
    View rootView;
    boolean twoPane;
    /**
     * True once finishQuiz has run; it is saved in onSaveInstanceState so that a restored instance
     * closes itself instead of showing the result again.
     */
    private boolean dying = false;
    /**
     * Written by loadScoreDates and then reset by setupLineChart to the 0 to 100 range that the
     * line chart's axes use.
     */
    private int lowerBound;
    private int upperBound;
    private BarChart barChart;
    private LineChart chart;
    /**
     * Runs waveRunnable on the main thread after a delay; onDestroy removes the pending callback
     * so it cannot fire on a dead view.
     */
    private Handler handler = new Handler();
    private Runnable waveRunnable;
    ImageView resultImage = null;
    ImageView resultWaveImage;
    FloatingActionButton shareButton;
    int statusBarColor;
    /**
     * Bar colours by position: the first entry (the overall score bar) gets the darker shade and
     * the subject bars get the lighter one.
     */
    private final int[] barColors = {Color.parseColor("#ffab40"),
            Color.parseColor("#ffd180"),
            Color.parseColor("#ffd180"),
            Color.parseColor("#ffd180")};

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The application object supplies the pass score, subject pass score, subject count and
        // maximum record count used throughout this fragment.
        app = (StudyAppsQuizHelper)getActivity().getApplicationContext();
        // Kept for onDestroyView, which puts it back whether or not the result below changes it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarColor = getActivity().getWindow().getStatusBarColor();
        }
        try {
            // The full layout is image heavy; if inflating it runs out of memory, the simple
            // layout is used instead and simpleLayout is set for the summary step further down.
            rootView = inflater.inflate(R.layout.fragment_process_quizscore_result, container, false);
        } catch (OutOfMemoryError e) {
            rootView = inflater.inflate(R.layout.fragment_process_quizscore_result_simple, container, false);
            simpleLayout = true;
        }

        // The toolbar is made the activity's action bar only in single-pane mode; in two-pane mode
        // it is left as is.
        twoPane = getResources().getBoolean(R.bool.two_pane);
        TextView commentTextView = (TextView)rootView.findViewById(R.id.text_result_comment);
        subjectNames = getResources().getStringArray(R.array.arrays_score_result_subject_name);
        setCancelable(true);

        if (savedInstanceState != null) {
            scoreResult = savedInstanceState.getParcelable("QUIZ_SCORE_RESULT_KEY");
            dying = savedInstanceState.getBoolean("ISDYING", false);
            // finishQuiz had already run before the state was saved, so the restored dialog closes
            // at once; the view is still built and returned below.
            if (dying) dismiss();
        } else {
            // A fragment built without newInstance has no arguments, leaves scoreResult null and
            // gets the early return below.
            if (getArguments() != null)
                scoreResult = getArguments().getParcelable("QUIZ_SCORE_RESULT_KEY");
        }

        // Set up the toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.quiz_score_toolbar);
        AppCompatActivity compatActivity = (AppCompatActivity)getActivity();

        if(!twoPane && toolbar != null && compatActivity != null) {
            toolbar.setTitle(getString(R.string.title_quiz_top_result));
            compatActivity.setSupportActionBar(toolbar);
            setHasOptionsMenu(true);
            ActionBar actionBar = compatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }

        // Without a result or subject scores, only the inflated layout and toolbar are shown; no
        // charts, wave or buttons are set up.
        if(scoreResult == null) return rootView;
        if(scoreResult.getSubjectScores() == null) return rootView;

        // Set up user interface information
        RelativeLayout resultLayout = (RelativeLayout)rootView.findViewById(R.id.quiz_score_result_layout);
        TextView resultTextView = (TextView)rootView.findViewById(R.id.text_result);
        TextView scoreTextView = (TextView)rootView.findViewById(R.id.text_score);
        resultImage = (ImageView)rootView.findViewById(R.id.img_result);
        Button showResultBtn = (Button)rootView.findViewById(R.id.show_result_btn);
        shareButton = (FloatingActionButton)rootView.findViewById(R.id.btn_quizscore_result_share);

        // Result type 1 takes the success branch. Type -1 is the failure that marks weak subjects
        // with bubbles, and any other value gets the generic failure text.
        if(scoreResult.getResultType() == 1) {
            if(commentTextView != null) commentTextView.setText(getString(R.string.msg_score_result_success_1));
            if (shareButton != null) {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An app.getSubjectCount() above 1 picks the multi-subject score format;
                        // otherwise the single-subject one is used.
                        if (app.getSubjectCount() > 1)
                            shareResult(String.format(getString(R.string.msg_format_score_result_score), scoreResult.getScore()));
                        else
                            shareResult(String.format(getString(R.string.msg_format_score_result_score_one), scoreResult.getScore()));
                    }
                });
                shareButton.setVisibility(View.VISIBLE);
            }
            if(resultLayout != null) resultLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_orange_500));
            if(resultImage != null) {
                try {
                    // Loaded without memory caching and without animation, and an OutOfMemoryError
                    // from the load is swallowed so the screen still shows without the image.
                    Glide.with(getContext())
                            .load(R.drawable.img_score_result_success)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .into(resultImage);
                } catch (OutOfMemoryError e) {
                }
            }
            if(showResultBtn != null) showResultBtn.setBackgroundResource(R.drawable.selector_green500_700);
            if(resultTextView != null) resultTextView.setText(getString(R.string.msg_quiz_score_result_title_success));
        } // quiz score success
        else {  // FAIL

            // Sharing is offered only on success; on failure the button is hidden and the toolbar
            // and status bar switch to blue-grey.
            if (shareButton != null) shareButton.setVisibility(View.GONE);
            if(toolbar != null) toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_500));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The value AppUtils.applyStatusBarColor returns replaces the colour saved
                // earlier, and that value is what onDestroyView later applies.
                statusBarColor = AppUtils.applyStatusBarColor(getActivity(),ContextCompat.getColor(getContext(), R.color.md_blue_grey_700));
            }

            if(scoreResult.getResultType() == -1){
                try {
                    Glide.with(getContext())
                            .load(R.drawable.img_score_result_fail)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .into(resultImage);
                } catch (OutOfMemoryError e) { }
                resultTextView.setText(getString(R.string.msg_quiz_score_result_title_fail_subject));
                LinearLayout bubbleLayout = (LinearLayout)rootView.findViewById(R.id.score_result_fail_bubble_layout);
                if(bubbleLayout != null) bubbleLayout.setVisibility(View.VISIBLE);
                // Slot 0 is a placeholder so that subject number i maps directly to
                // bubbleArray[i]; six bubble views exist, so this supports up to six subjects.
                int[] bubbleArray = new int[] {0, R.id.score_result_fail_bubble_subj1,
                        R.id.score_result_fail_bubble_subj2,
                        R.id.score_result_fail_bubble_subj3,
                        R.id.score_result_fail_bubble_subj4,
                        R.id.score_result_fail_bubble_subj5,
                        R.id.score_result_fail_bubble_subj6};
                // Reads getSubjectScores()[1] to [getSubjectCount()], so the array needs at least
                // getSubjectCount() + 1 entries; index 0 is not read here.
                for(int i = 1; i < scoreResult.getSubjectCount() + 1; i++) {
                    ImageView bubble = (ImageView)rootView.findViewById(bubbleArray[i]);
                    // A bubble shows for each subject scoring below app.getSubjectPassScore(), the
                    // same value drawn as the failure limit line in the bar chart.
                    if(scoreResult.getSubjectScores()[i] < app.getSubjectPassScore())
                        if (bubble != null) { bubble.setVisibility(View.VISIBLE); }
                }
            }// quiz score fail subj
            else {
                try {
                    Glide.with(getContext())
                            .load(R.drawable.img_score_result_fail)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .into(resultImage);
                } catch (OutOfMemoryError e) { }
                if(resultTextView != null && commentTextView != null) {
                    resultTextView.setText(getString(R.string.msg_quiz_score_result_title_fail));
                    commentTextView.setText(getString(R.string.msg_score_result_fail_1));
                }
            }
        }//quiz score fail
        // With more than one subject, the wave area is hidden and the bar chart is shown; with one
        // subject, the bar chart area is hidden and the wave gauge is shown.
        if(scoreResult.getSubjectCount() > 1) {
            if(scoreTextView != null) {
                // A score of exactly 0 gets its own message rather than the formatted number.
                if(scoreResult.getScore() == 0) scoreTextView.setText(getString(R.string.msg_format_score_result_score_zero));
                else scoreTextView.setText(String.format(getString(R.string.msg_format_score_result_score), scoreResult.getScore()));
            }
            FrameLayout waveLayout = (FrameLayout)rootView.findViewById(R.id.layout_wave);
            if(waveLayout != null) waveLayout.setVisibility(View.GONE);
            // Setup Main Bar  Graph
            setupBarChart(scoreResult);
        }
        else {
            if(scoreTextView != null) {
                if(scoreResult.getScore() == 0) scoreTextView.setText(getString(R.string.msg_format_score_result_score_zero_one));
                else scoreTextView.setText(String.format(getString(R.string.msg_format_score_result_score_one), scoreResult.getScore()));
            }

            LinearLayout barGraphLayout = (LinearLayout)rootView.findViewById(R.id.layout_bargraph);
            if(barGraphLayout != null) barGraphLayout.setVisibility(View.GONE);
            WaveView waveView = (WaveView)rootView.findViewById(R.id.wave_view);
            if(waveView != null) {
                // Sets the gauge straight away; onResume posts the same value again 300 ms later.
                waveView.setProgress(toWaveProgress(scoreResult.getScore()));
                waveView.invalidate();
            }
            if(scoreResult.getResultType() == 1) {
                resultWaveImage = (ImageView)rootView.findViewById(R.id.img_result_waveview);
                if(resultWaveImage != null) {
                    try{
                        Glide.with(getContext())
                                .load(R.drawable.img_score_result_waveview_success)
                                .skipMemoryCache(true)
                                .into(resultWaveImage);
                    } catch (OutOfMemoryError e) { }
                }
            } else {
                resultWaveImage = (ImageView)rootView.findViewById(R.id.img_result_waveview);
                if(resultWaveImage != null) {
                    try {
                        Glide.with(getContext())
                                .load(R.drawable.img_score_result_waveview_fail)
                                .skipMemoryCache(true)
                                .into(resultWaveImage);
                    } catch (OutOfMemoryError e) { }
                }
            }
        }

        // Only in the simple layout: adds a text list of subject scores on top of whatever views
        // that layout contains.
        if(simpleLayout) showSimpleResult(scoreResult);

        // Looks up the same view id as showResultBtn; its click goes through the activity's back
        // handling instead of dismissing directly.
        Button buttonShow = (Button)rootView.findViewById(R.id.show_result_btn);

        if(buttonShow != null) {
            buttonShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        // Setup Secondary Line Graph
        setupLineChart();

        return rootView;
    }

    /**
     * Builds one line per subject from index 0 up to getSubjectCount() - 1, pairing
     * subjectNames[i] with scores[i]. It needs subjectNames to have at least that many entries.
     */
    void showSimpleResult(StudyAppsQuizScoreResult scoreResult) {
        if(rootView == null) return;
        TextView tvResult = (TextView)rootView.findViewById(R.id.text_result_simple);
        if(tvResult != null) {
            float[] scores = scoreResult.getSubjectScores();
            if(scores != null) {
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < scoreResult.getSubjectCount(); i++) {
                    if(subjectNames[i] != null) {
                        sb.append("■");
                        sb.append(subjectNames[i]);
                        sb.append(" : ");
                        // Two decimals: a score of 85.5 is written as 85.50, followed by the score
                        // suffix string.
                        sb.append(String.format("%.2f", scores[i]));
                        sb.append(getString(R.string.msg_bargraph_title_score));
                        sb.append("\n");
                    }
                }
                tvResult.setText(sb.toString());
            }
        }
    }

    /**
     * Tells the activity the quiz can finish and marks this instance as dying; it does not dismiss
     * the dialog, so callers such as onOptionsItemSelected do that next.
     */
    public void finishQuiz() {
        StudyAppsQuizActivity activity = (StudyAppsQuizActivity)getActivity();
        if(activity != null) activity.canFinishQuiz();
        dying = true;
    }

    @Override
    public void onResume() {
        // A new runnable is built on each resume and posted with a 300 ms delay to set the wave
        // progress once the view is on screen.
        waveRunnable = new Runnable() {
            @Override
            public void run() {
                // Without a result, as onCreateView allows, there is no score to show.
                if(rootView != null && scoreResult != null) {
                    WaveView waveView = (WaveView)rootView.findViewById(R.id.wave_view);
                    if(waveView != null) {
                        waveView.setProgress(toWaveProgress(scoreResult.getScore()));
                    }
                }
            }
        };

        if(handler != null) handler.postDelayed(waveRunnable, 300L);

        super.onResume();
    }

    /**
     * Maps a score on the 0 to 100 scale to a wave level from 10 to 90. Scores within 5 points of
     * the pass score are moved to 5 points away from it so the gauge clearly shows which side the
     * score is on. With a pass score of 60, a score of 58 becomes 55 and gives (int)(55 * 0.8 +
     * 10) = 54, and 60 becomes 65 and gives 62. Without the application object it returns 10.
     */
    public int toWaveProgress(float score) {
        int progress;
        if(app == null) return 10;
        float threshold = app.getPassScore();
        // The lower band is open at both ends, so a score of exactly threshold - 5 is left as it
        // is; the upper band includes the threshold itself.
        if(score > threshold - 5.0f && score < threshold) score = threshold - 5.0f;
        else if(score >= threshold && score < threshold + 5.0f) score = threshold + 5.0f;
        progress = (int)(score * 0.8 + 10);
        return progress;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the keys onCreateView reads when savedInstanceState is not null.
        outState.putParcelable("QUIZ_SCORE_RESULT_KEY", scoreResult);
        outState.putBoolean("ISDYING", dying);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch(item.getItemId()) {
            // The up arrow in single-pane mode marks the quiz finished and then closes this
            // dialog.
            case android.R.id.home:
                finishQuiz();
                dismiss();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public void onDestroyView() {
        // Applies the status bar colour the window had when onCreateView ran.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            AppUtils.applyStatusBarColor(getActivity(), statusBarColor);
        StudyAppsQuizActivity activity = (StudyAppsQuizActivity)getActivity();
        // Leaving this screen sends the hosting quiz activity back to its first page.
        if(activity != null) activity.navigateToPage(0);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops a wave update that is still pending so it does not run after the fragment is gone.
        if(handler != null && waveRunnable != null) handler.removeCallbacks(waveRunnable);
        resultWaveImage = null;
        resultImage = null;
        super.onDestroy();
    }

    /**
     * Bars sit at x = 0 to n - 1 with labels from subjectNames. The y axis is fixed at 0 to 100
     * with six labels forced to 0, 20, 40, 60, 80 and 100. Dashed lines mark the pass score and
     * the subject pass score. The data comes from setBarData, which needs barChart, so it is
     * called last.
     */
    public void setupBarChart(StudyAppsQuizScoreResult scoreResult) {
        if(rootView == null) return;

        barChart = (BarChart)rootView.findViewById(R.id.chart1);
        if(barChart == null) return;
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.setMaxVisibleValueCount(100);
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        // No zoom, no pinch to zoom.
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);

        new ScoreMarkerView(R.layout.custom_score_marker_view);

        barChart.getAxisLeft().setDrawGridLines(false);
        // The right axis is switched off here; the settings applied to it below only take effect
        // if it is turned back on.
        barChart.getAxisRight().setEnabled(false);
        barChart.animateXY(2500, 2500);
        barChart.getLegend().setEnabled(false);

        LimitLine successLimitLine = new LimitLine(app.getPassScore(),
                String.format(getString(R.string.msg_format_score_result_graph_line_success), (int)app.getPassScore()));
        successLimitLine.enableDashedLine(25, 10, 50);
        successLimitLine.setLineColor(ContextCompat.getColor(getContext(), R.color.md_green_700));
        successLimitLine.setTextColor(ContextCompat.getColor(getContext(),R.color.md_green_700));
        successLimitLine.setTextSize(12f);

        // A second dashed line at app.getSubjectPassScore(), the value the failure bubbles are
        // compared against.
        LimitLine failureLimitLine = new LimitLine(app.getSubjectPassScore(),
                String.format(getString(R.string.msg_format_score_result_graph_line_fail), (int)app.getSubjectPassScore()));
        failureLimitLine.enableDashedLine(25, 10, 50);
        failureLimitLine.setLineColor(ContextCompat.getColor(getContext(), R.color.md_orange_A700));
        failureLimitLine.setTextColor(ContextCompat.getColor(getContext(), R.color.md_orange_A700));
        failureLimitLine.setTextSize(12f);

        SubjectAxisFormatter subjectFormatter = new SubjectAxisFormatter(subjectNames);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setGranularity(1f);
        // One label slot per subject name; with granularity 1 each bar index gets exactly one
        // name.
        xAxis.setLabelCount(subjectNames.length);
        xAxis.setValueFormatter(subjectFormatter);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(6, true);
        leftAxis.addLimitLine(successLimitLine);
        leftAxis.addLimitLine(failureLimitLine);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        ScoreAxisFormatter scoreFormatter = new ScoreAxisFormatter();
        leftAxis.setValueFormatter(scoreFormatter);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setAxisMaximum(100);
        rightAxis.setAxisMinimum(0);
        rightAxis.setLabelCount(0,true);
        rightAxis.setDrawTopYLabelEntry(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setValueFormatter(scoreFormatter);
        setBarData(scoreResult);
    }

    /**
     * The line chart shows the stored score history. loadScoreDates must run after chart is found,
     * because it returns null without a chart and puts the line data into it. Its date array then
     * drives the x-axis labels.
     */
    public void setupLineChart() {
        if(rootView == null) return;

        chart = (LineChart)rootView.findViewById(R.id.line_chart);
        if(chart == null) return;

        chart.setDrawGridBackground(false);
        // no description text
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        // add data
        Long[] dates = loadScoreDates();
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);

        LimitLine successLimitLine = new LimitLine(app.getPassScore(),
                String.format(getString(R.string.msg_format_score_result_graph_line_success), (int)app.getPassScore()));
        successLimitLine.enableDashedLine(25, 10, 50);
        successLimitLine.setLineColor(ContextCompat.getColor(getContext(), R.color.md_green_700));
        successLimitLine.setTextColor(ContextCompat.getColor(getContext(),R.color.md_green_700));
        successLimitLine.setTextSize(12f);

        // Overrides the bounds that loadScoreDates just wrote, so both axes cover the full 0 to
        // 100 score range.
        lowerBound = 0;
        upperBound = 100;

        DateAxisFormatter dateFormatter = new DateAxisFormatter(dates);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setGranularity(1f);
        xAxis.setLabelCount(dates.length);
        xAxis.setValueFormatter(dateFormatter);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMaximum(upperBound);
        leftAxis.setAxisMinimum(lowerBound);
        leftAxis.setLabelCount(6, true);
        leftAxis.addLimitLine(successLimitLine);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        ScoreAxisFormatter scoreFormatter = new ScoreAxisFormatter();
        leftAxis.setValueFormatter(scoreFormatter);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setAxisMaximum(upperBound);
        rightAxis.setAxisMinimum(lowerBound);
        rightAxis.setLabelCount(0,true);
        rightAxis.setDrawTopYLabelEntry(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setValueFormatter(scoreFormatter);

        // At most four x units are visible at once; dragging is enabled above so older records can
        // be scrolled into view.
        chart.setVisibleXRangeMaximum(4);

        chart.setHighlightPerTapEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);

        chart.animateY(1500);
        // Scrolls the view toward x = 29 so that later records are in view when there are many;
        // the chart keeps the viewport within the data.
        chart.moveViewToX(29f);
        chart.invalidate();
    }

    /**
     * Turns an x value into a short date by using it as an index into the dates from
     * loadScoreDates. Entries are placed at x = i, so label i matches record i.
     */
    public class DateAxisFormatter implements IAxisValueFormatter {
        private Long[] dates;
        public DateAxisFormatter(Long[] dateArray) {
            super();
            dates = dateArray;
        }
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            int index = (int)value;
            // With a single record, the axis can ask for labels at positions with no data, so only
            // index 0 gets a date and the others get an empty string.
            if(dates.length == 1) {
                if(index == 0) return AppUtils.formatDateShort(dates[index]);
                return "";
            } else {
                return AppUtils.formatDateShort(dates[index]);
            }
        }
    }

    public class SubjectAxisFormatter implements IAxisValueFormatter {
        private String[] subjectNames;
        public SubjectAxisFormatter(String[] subjects) {
            super();
            subjectNames = subjects;
        }
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Truncates the axis value to an index, so 2.0 gives subjectNames[2].
            return subjectNames[(int) value];
        }
    }

    /**
     * Formats axis values with no decimal places and appends a fixed suffix; zero returns a fixed
     * literal without going through the pattern.
     */
    public class ScoreAxisFormatter implements IAxisValueFormatter {
        private final DecimalFormat format;
        public ScoreAxisFormatter() {
            format = new DecimalFormat("###");
        }
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            if(value == 0) return "0점";
            else return format.format(value) + "점";
        }
    }

    public class ScoreMarkerView extends MarkerView {
        private final TextView contentView;
        public ScoreMarkerView(int layoutResource) {
            super(getActivity(), layoutResource);
            contentView = (TextView)findViewById(R.id.tvContent);
        }
        @Override
        public void refreshContent(Entry e, Highlight h) {
            // Only candle entries update the text, which is their high value with no decimals;
            // other entry types leave the previous text.
            if(e instanceof CandleEntry) {
                CandleEntry ce = (CandleEntry)e;
                contentView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true).trim());
            }
        }
    }

    /**
     * Labels each bar value: zero uses a dedicated string, and other values use a number pattern
     * read from resources followed by the score suffix. setBarData builds a single data set, so
     * index 0 and the average-score pattern apply to every bar.
     */
    public class BarValueFormatter implements IValueFormatter {
        private final DecimalFormat format;
        public BarValueFormatter() {
            format = new DecimalFormat("###");
        }
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if(value == 0)
                return getString(R.string.msg_bargraph_format_zero);
            else {
                if(dataSetIndex == 0)
                    return new DecimalFormat(getString(R.string.msg_bargraph_format_average_score)).format(value) + getString(R.string.msg_bargraph_title_score);
                else
                    return new DecimalFormat(getString(R.string.msg_bargraph_format_score)).format(value) + getString(R.string.msg_bargraph_title_score);
            }

        }
    }

    /**
     * Bar 0 is the overall score and bars 1 to n - 1 are getSubjectScores()[1] onwards, so
     * subjectScores[0] is not plotted. With scores {x, 70, 80, 90}, four bars are drawn: total,
     * 70, 80 and 90.
     */
    public void setBarData(StudyAppsQuizScoreResult scoreResult) {
        if(scoreResult == null) return;
        if(scoreResult.getSubjectScores() == null) return;

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        barEntries.add(new BarEntry(0, scoreResult.getScore()));
        for(int i = 1; i < scoreResult.getSubjectScores().length; i++) {
            barEntries.add(new BarEntry(i, scoreResult.getSubjectScores()[i]));
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "Data Set");
        // Colours repeat by entry position, so with four colours a fifth bar would take the first
        // colour again.
        barDataSet.setColors(barColors);

        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(12f);
        ArrayList<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet);
        BarData barData = new BarData(iBarDataSets);
        barData.setValueFormatter(new BarValueFormatter());
        // Bars are spaced one unit apart, so a width of 0.5 leaves a gap of half a unit between
        // bars.
        barData.setBarWidth(0.5f);

        barChart.setData(barData);
        barChart.invalidate();
    }

    /**
     * Parses the score history stored as records separated by "|", each one "date/score,...": the
     * date is a long before the slash, and the score is the first comma field after it. Fields
     * that fail to parse become 0. It builds the chart's line data and returns the dates. An empty
     * preference string still splits into one record, which yields a single point (0, 0) and dates
     * {0}.
     */
    public Long[] loadScoreDates() {
        // Starting values written here are replaced by setupLineChart after this method returns.
        lowerBound = 100;
        upperBound = 0;
        Long[] dateArray = null;
        FragmentActivity activity = getActivity();

        if(activity == null) return null;
        if(chart == null) return null;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        if(pref == null) return null;

        String scoreRecord = pref.getString("STUDYAPPS_SCORELIST_PREF_KEY", "");
        String[] scoreArray = scoreRecord.split("\\|");

        int dataLen = scoreArray.length;

        // display only limited number of dates
        int startDateIndex = 0;
        // app.getMaxScoreRecords() caps how many of the newest records are plotted. With 10 stored
        // records and a cap of 7, plotting starts at index 3.
        if(dataLen > app.getMaxScoreRecords()) startDateIndex = dataLen - app.getMaxScoreRecords();

        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Sized to every stored record, so slots before startDateIndex stay null; only indices
        // from startDateIndex onwards are filled and plotted.
        dateArray = new Long[dataLen];

        for(int i = startDateIndex; i < dataLen; i++) {
            String scoreItem = scoreArray[i];
            String[] scorePair = scoreItem.split("\\/");
            Long saveDate;
            float score;
            try {
                saveDate = Long.parseLong(scorePair[0]);
            } catch (Exception e) {
                saveDate = 0L;
            }

            try {
                score = Float.parseFloat(scorePair[1].split(",")[0]);
                // The stored value is divided by app.getSubjectCount() before it is plotted.
                score /= app.getSubjectCount();
            } catch (Exception e) {
                score = 0.0f;
            }

            dateArray[i] = saveDate;

            // The x value is the record's position in the whole list, not in the plotted window,
            // so DateAxisFormatter can look up dateArray by the same index.
            entries.add(new Entry(i, score));
        }
        LineDataSet dataSet = new LineDataSet(entries,"전체");
        dataSet.setLineWidth(2.5f);
        dataSet.setCircleRadius(6f);
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
        dataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.md_orange_500));
        dataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.md_orange_500));
        dataSet.setDrawCircleHole(false);
        dataSets.add(dataSet);

        LineData lineData = new LineData(dataSets);
        lineData.setValueTextSize(10f);
        // Point labels: zero shows a dedicated string, and other values use the average-score
        // pattern from resources plus the score suffix.
        lineData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                if(value == 0)
                    return getString(R.string.msg_linegraph_format_zero);
                else
                    return new DecimalFormat(getString(R.string.msg_linegraph_format_average_score)).format(value) + getString(R.string.msg_linegraph_title_score);
            }
        });
        chart.setData(lineData);
        chart.invalidate();

        return dateArray;
    }

    /**
     * Draws the success share layout off screen at 320 dp wide, with the header subtitle and the
     * given score text, saves it as an image and hands it to the share helper with the app's file
     * provider authority. Nothing happens if the share content view is missing from the current
     * layout.
     */
    public void shareResult(String contentText) {
        String authority = getString(R.string.file_provider_authority);
        View shareLayout = rootView.findViewById(R.id.quiz_result_share_content);
        if(shareLayout != null) {

            Bitmap drawingBmp = AppUtils.renderLayoutWithTexts(getContext(), R.layout.share_quiz_result_success,
                    AppUtils.dpToPx(getResources(),320),
                    R.id.share_header_subtitle,
                    getString(R.string.title_share_quiz_header_title),
                    R.id.text_score, contentText);

            File targetFile = AppUtils.saveShareImage(getContext(), drawingBmp);
            AppUtils.shareImageFile(getActivity(), targetFile, authority);
        }
    }
}
