/*
 * Shows a quiz result dialog. It takes a StudyAppsQuizScoreResult from its arguments or saved
 * state and uses the result code to choose the pass or fail text, images and colours. It then
 * shows either the multi-subject graph area or a wave gauge, depending on the subject count. It
 * also charts past average scores read from the default SharedPreferences, with dashed limit lines
 * at the pass scores, and it can render and share an image of the score. The pass scores, subject
 * count and record limit come from the application object, which onCreateView casts to
 * StudyAppsQuizHelper. When the view is destroyed, the dialog reapplies a status bar colour and
 * sends the hosting StudyAppsQuizActivity back to page 0.
 */
package com.brinefen.studyapps.studyappsfactory;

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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.john.waveview.WaveView;
import com.brinefen.studyapps.history.grade2.free.R;
import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizScoreResult;
import com.brinefen.studyapps.studyappslib.studyappsquiz.StudyAppsQuizActivity;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuizScoreResultFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = QuizScoreResultFragment.class.getSimpleName();

    View rootView;
    boolean twoPane;

    private StudyAppsQuizHelper studyApp;

    private LineChart lineChart;
    private int chartMin, chartMax;

    private StudyAppsQuizScoreResult scoreResult;
    private String[] subjectNames;
    /**
     * Set only when the full layout could not be inflated for lack of memory. In that case
     * onCreateView also fills in the plain-text list of subject scores.
     */
    private boolean useSimpleLayout = false;

    FloatingActionButton shareButton;

    int statusBarColor;

    /**
     * Kept as a field, like waveResultImage, so that onDestroy can drop the reference.
     */
    private ImageView resultImage = null;
    ImageView waveResultImage;       //결과 Waveview 애니메이션

    private final int[] barColors = {Color.parseColor("#ffab40"),
            Color.parseColor("#ffd180"), Color.parseColor("#ffd180"), Color.parseColor("#ffd180") };

    /**
     * The result travels as a Parcelable argument under the same key that onSaveInstanceState
     * uses, so onCreateView reads it the same way after the dialog is recreated.
     */
    static QuizScoreResultFragment newInstance(StudyAppsQuizScoreResult scoreResult) {
        QuizScoreResultFragment f = new QuizScoreResultFragment();

        Bundle args = new Bundle();
        args.putParcelable("QUIZ_SCORE_RESULT_KEY", scoreResult);

        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, so the title is
        // removed right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application object must be a StudyAppsQuizHelper. It supplies the pass scores,
        // subject count and record limit used by the share button, the wave gauge and the chart.
        studyApp = (StudyAppsQuizHelper) getActivity().getApplicationContext();
        // Kept for onDestroyView, which puts it back whether or not the result below changes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarColor = getActivity().getWindow().getStatusBarColor();
        }

        // If inflating the full layout runs out of memory, the simpler layout is inflated instead
        // and useSimpleLayout records this. Every later view lookup is null-checked, so a step
        // whose id is not in the inflated layout is skipped.
        try {
            rootView = inflater.inflate(R.layout.fragment_process_quizscore_result, container, false);
        } catch (OutOfMemoryError e) {
            rootView = inflater.inflate(R.layout.fragment_process_quizscore_result_simple, container, false);
            useSimpleLayout = true;
        }
        twoPane = getResources().getBoolean(R.bool.two_pane);

        TextView tvComment = (TextView) rootView.findViewById(R.id.text_result_comment);

        // Names are matched to scores by position, so their order must match the order of the
        // subject scores.
        subjectNames = getResources().getStringArray(R.array.arrays_score_result_subject_name);

        //밖의 화면을 눌렀을때 dismiss 가능하게 함
        setCancelable(true);

        // Saved state takes priority over the arguments, so a recreated dialog shows the result it
        // saved. If neither source has a result, scoreResult stays null.
        if (savedInstanceState != null) {
            scoreResult = savedInstanceState.getParcelable("QUIZ_SCORE_RESULT_KEY");
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                scoreResult = arguments.getParcelable("QUIZ_SCORE_RESULT_KEY");
            }
        }

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.quiz_score_toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The toolbar becomes the activity's action bar only in single-pane mode. The Up button it
        // enables is handled in onOptionsItemSelected.
        if (!twoPane && toolbar != null && activity != null) {
            toolbar.setTitle(getString(R.string.title_quiz_top_result));
            activity.setSupportActionBar(toolbar);
            setHasOptionsMenu(true);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }

        // Without a result, or without its subject scores, the bare layout is returned with no
        // result styling, score text or history chart.
        if (scoreResult == null) {
            return rootView;
        }

        if (scoreResult.getSubjectScores() == null) {
            return rootView;
        }

        //------------------------------------------------------
        //  결과 배경 및 텍스트 설정
        //------------------------------------------------------
        RelativeLayout resultLayout = (RelativeLayout) rootView.findViewById(R.id.quiz_score_result_layout);
        TextView tvResult = (TextView) rootView.findViewById(R.id.text_result);
        TextView tvScore = (TextView) rootView.findViewById(R.id.text_score);
        resultImage = (ImageView) rootView.findViewById(R.id.img_result);
        Button showResultBtn = (Button) rootView.findViewById(R.id.show_result_btn);

        shareButton = (FloatingActionButton) rootView.findViewById(R.id.btn_quizscore_result_share);

        // Codes 1 and 0 are the two passing outcomes, and each chooses the first or second variant
        // of every message. Any other code takes the non-pass branch.
        if (scoreResult.getResultCode() == 1 ||
                scoreResult.getResultCode() == 0) {
            if (tvComment != null) {
                tvComment.setText(getString(scoreResult.getResultCode() == 1 ?
                        R.string.msg_score_result_success_1 : R.string.msg_score_result_success_2));
            }

            if (shareButton != null) {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share text uses either the multi-subject or the single-subject score
                        // format, chosen from the app's subject count when the button is clicked.
                        if (studyApp.getSubjectCount() > 1) {
                            shareResultImage(String.format(getString(R.string.msg_format_score_result_score),
                                    scoreResult.getScore()));
                        } else {
                            shareResultImage(String.format(getString(R.string.msg_format_score_result_score_one),
                                    scoreResult.getScore()));
                        }
                    }
                });
                shareButton.setVisibility(View.VISIBLE);
            }

            if (resultLayout != null) {
                resultLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_orange_500));
            }
            if (resultImage != null) {
                // An out-of-memory error while the image loads is swallowed, so the result still
                // shows without the image.
                try {
                    Glide.with(getContext()).load(R.drawable.img_score_result_success).skipMemoryCache(true).into(resultImage);
                } catch (OutOfMemoryError e) {
                }
            }

            if (showResultBtn != null) {
                showResultBtn.setBackgroundResource(R.drawable.selector_green500_700);
            }

            if (tvResult != null) {
                tvResult.setText(getString(scoreResult.getResultCode() == 1 ?
                        R.string.msg_quiz_score_result_title_success1 : R.string.msg_quiz_score_result_title_success2));
            }
        } else {    // 불통과

            // The non-pass look hides the share button and gives the toolbar and status bar grey
            // colours.
            if (shareButton != null) shareButton.setVisibility(View.GONE);

            //상단 Toolbar의 색상 설정
            if (toolbar != null) toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_500));

            //상단 Status Bar의 색상 설정( API 21 이상만 적용 가능 )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The value returned by applyStatusBarColor replaces the colour saved earlier.
                // onDestroyView reapplies whatever value this field holds at that time.
                statusBarColor = AppUtils.applyStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.md_blue_grey_700));
            }

            // Only code -1 gets the fail image and the fail bubble. Other non-pass codes keep only
            // the grey colours and the hidden share button.
            if (scoreResult.getResultCode() == -1 && resultImage != null) {
                try {
                    Glide.with(getContext()).load(R.drawable.img_score_result_fail).dontAnimate().into(resultImage);
                } catch (OutOfMemoryError e) {
                }

                if (tvResult != null) {
                    tvResult.setText(getString(R.string.msg_quiz_score_result_title_fail_subject));
                }

                LinearLayout failBubble = (LinearLayout) rootView.findViewById(R.id.score_result_fail_bubble_layout);
                if (failBubble != null) failBubble.setVisibility(View.VISIBLE);

                // When the comment view exists, the title set above is overwritten with the
                // general fail title. The subject-fail title therefore stays only when tvComment
                // is missing.
                if (tvResult != null && tvComment != null) {
                    tvResult.setText(getString(R.string.msg_quiz_score_result_title_fail));
                    tvComment.setText(getString(R.string.msg_score_result_fail_1));
                }
            }
        }

        //일반형식의 점수 결과 그래프
        if (scoreResult.getSubjectCount() > 1) {
            if (tvScore != null) {
                if (scoreResult.getScore() == 0) {
                    tvScore.setText(getString(R.string.msg_format_score_result_score_zero));
                } else {
                    tvScore.setText(String.format(getString(R.string.msg_format_score_result_score),
                            scoreResult.getScore()));
                }
            }

            FrameLayout waveLayout = (FrameLayout) rootView.findViewById(R.id.layout_wave);
            if (waveLayout != null) waveLayout.setVisibility(View.GONE);

            //결과의 과목별 그래프
            drawMultiSubjectGraph(scoreResult);
        } else {
            // With a single subject, the bar graph is hidden and the wave gauge shows the score
            // after toWaveProgress maps it.
            if (tvScore != null) {
                if (scoreResult.getScore() == 0) {
                    tvScore.setText(getString(R.string.msg_format_score_result_score_zero_one));
                } else {
                    tvScore.setText(String.format(getString(R.string.msg_format_score_result_score_one),
                            scoreResult.getScore()));
                }
            }

            LinearLayout barChartLayout = (LinearLayout) rootView.findViewById(R.id.layout_bargraph);
            if (barChartLayout != null) barChartLayout.setVisibility(View.GONE);

            //Waveview 과목 애니메이션
            WaveView waveView = (WaveView) rootView.findViewById(R.id.wave_view);
            if (waveView != null) {
                waveView.setProgress(toWaveProgress(scoreResult.getScore()));
                waveView.invalidate();
            }

            //결과 경과 형상 ( 성공, 실패 )
            waveResultImage = (ImageView) rootView.findViewById(R.id.img_result_waveview);
            // The overlay image follows the same codes as the text: 1 and 0 get the two pass
            // images, and any other code gets the fail image.
            if (scoreResult.getResultCode() == 1) {
                if (waveResultImage != null) {
                    Glide.with(getContext()).load(R.drawable.img_score_result_waveview_success1).dontAnimate()
                            .into(waveResultImage);
                }
            } else if (scoreResult.getResultCode() == 0) {
                if (waveResultImage != null) {
                    Glide.with(getContext()).load(R.drawable.img_score_result_waveview_success2).dontAnimate()
                            .into(waveResultImage);
                }
            } else {
                if (waveResultImage != null) {
                    Glide.with(getContext()).load(R.drawable.img_score_result_waveview_fail).skipMemoryCache(true).into(waveResultImage);
                }
            }
        }

        //메모리 부족등으로 simple layout이 설정된 경우
        if (useSimpleLayout) {
            showSimpleResultText(scoreResult);
        }

        // The result button only triggers the hosting activity's Back handling.
        Button btnShowResult = (Button) rootView.findViewById(R.id.show_result_btn);
        if (btnShowResult != null) {
            btnShowResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        //하위 몇일간 시행한 문제의 평균 점수 그래프를 출력
        setupLineChart();

        return rootView;
    }

    /**
     * Builds one line per subject. For example, a score of 72.5 gives "■name : 72.50" followed by
     * the score suffix string. subjectNames and the scores array must each hold at least
     * getSubjectCount() entries.
     */
    void showSimpleResultText(StudyAppsQuizScoreResult result) {
        TextView tvResult = (TextView) rootView.findViewById(R.id.text_result_simple);
        if (tvResult == null) return;

        float[] scores = result.getSubjectScores();
        if (scores == null) return;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.getSubjectCount(); i++) {
            // A null name skips that subject entirely.
            if (subjectNames[i] == null) continue;
            sb.append("■").append(subjectNames[i]).append(" : ").append(String.format("%.2f", scores[i])).append(getString(R.string.msg_bargraph_title_score)).append("\n");
        }

        tvResult.setText(sb.toString());
    }

    public void drawMultiSubjectGraph(StudyAppsQuizScoreResult result) {

    }

    /**
     * The host must be a StudyAppsQuizActivity. This asks that activity to allow the quiz to
     * finish.
     */
    public void returnToQuiz() {
        StudyAppsQuizActivity activity = (StudyAppsQuizActivity) getActivity();

        activity.canFinishQuiz();
    }

    @Override
    public void onResume() {
        // Sets the wave progress again 300 ms after the dialog resumes. The Handler is bound to
        // the thread that calls onResume, which is the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WaveView waveView = (WaveView) rootView.findViewById(R.id.wave_view);
                if (waveView != null) waveView.setProgress(toWaveProgress(scoreResult.getScore()));
            }
        }, 300);
        super.onResume();
    }

    /**
     * Maps a 0 to 100 score onto a 10 to 90 wave level. Before mapping, any score within 5 points
     * of the pass mark is pushed 5 points away from it. With a pass score of 60, 57 becomes 55 and
     * gives (int)(55*0.8+10) = 54, 62 becomes 65 and gives 62, 100 gives 90 and 0 gives 10. A
     * score equal to the pass mark counts as passing and moves up.
     */
    public int toWaveProgress(float score) {
        int waveResult;

        float passPoint = studyApp.getPassScore();

        //통과점 근처의 점수는 통과점에서 5점 떨어지도록 보정
        if (score > passPoint - 5 && score < passPoint) score = passPoint - 5;
        else if (score >= passPoint && score < passPoint + 5) score = passPoint + 5;

        //10~90%의 범위를 갖도록 보정
        waveResult = (int)(score * 0.8 + 10);

        return waveResult;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that newInstance uses, so onCreateView restores it the same
        // way.
        outState.putParcelable("QUIZ_SCORE_RESULT_KEY", scoreResult);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Applies the status bar colour the window had when onCreateView ran.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtils.applyStatusBarColor(getActivity(), statusBarColor);
        }

        // The host must be a StudyAppsQuizActivity. It is sent back to page 0 every time this view
        // is destroyed.
        StudyAppsQuizActivity activity = (StudyAppsQuizActivity) getActivity();
        activity.navigateToPage(0);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clearing the image fields drops the references they have held since onCreateView.
        resultImage = null;
        waveResultImage = null;
        super.onDestroy();
    }

    /**
     * Sets up the history chart. The left axis is fixed at 0 to 100 with six evenly spaced labels
     * (0, 20, up to 100). Dashed limit lines mark the overall and per-subject pass scores, the x
     * axis shows date labels, and at most 4 x units are visible at once.
     */
    public void setupLineChart() {
        if (rootView == null) return;

        lineChart = (LineChart) rootView.findViewById(R.id.line_chart);
        if (lineChart == null) return;

        lineChart.setDrawGridBackground(false);

        final Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        // loadScoreHistory needs lineChart, which is assigned above, and it also sets the chart's
        // data. It returns labels indexed by the same x values as the chart entries.
        Long[] dateLabels = loadScoreHistory();

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);

        LimitLine limitLine1 = new LimitLine(studyApp.getPassScore(), String.format(getString(R.string.msg_format_score_result_graph_line_success1), (int)studyApp.getPassScore()));
        limitLine1.enableDashedLine(25f, 10f, 50f);
        limitLine1.setLineColor(ContextCompat.getColor(getContext(), R.color.md_green_700));
        limitLine1.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_700));
        limitLine1.setTextSize(12f);

        LimitLine limitLine2 = new LimitLine(studyApp.getSubjectPassScore(), String.format(getString(R.string.msg_format_score_result_graph_line_success2), (int)studyApp.getSubjectPassScore()));
        limitLine2.enableDashedLine(25f, 10f, 50f);
        limitLine2.setLineColor(ContextCompat.getColor(getContext(), R.color.md_green_700));
        limitLine2.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_700));
        limitLine2.setTextSize(12f);

        chartMin = 0;
        chartMax = 100;

        DateAxisFormatter xAxisFormatter = new DateAxisFormatter(dateLabels);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1.0f); // only intervals of 1
        xAxis.setLabelCount(dateLabels.length);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setAxisMaximum(100);
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setLabelCount(6, true);
        yAxisLeft.addLimitLine(limitLine1);
        yAxisLeft.addLimitLine(limitLine2);
        yAxisLeft.setDrawZeroLine(false);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setValueFormatter(new ScoreAxisFormatter());

        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setAxisMaximum(100);
        yAxisRight.setAxisMinimum(0);
        yAxisRight.setLabelCount(0, true);
        yAxisRight.setDrawTopYLabelEntry(false);
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawZeroLine(false);
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setValueFormatter(new ScoreAxisFormatter());

        // Only 4 x units are visible at once, so older records in a longer history must be dragged
        // into view.
        lineChart.setVisibleXRangeMaximum(4);
        lineChart.setHighlightPerTapEnabled( false );
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getLegend().setEnabled(false);

        lineChart.animateY(1500);

        // Scrolls to the newest entry, whose x is its record index.
        lineChart.moveViewToX(dateLabels.length - 1);
        lineChart.invalidate();
    }

    /**
     * Turns an x value into its record's date label by truncating the value to an index into
     * dateLabels. With a single record, only position 0 gets a label and any other position the
     * axis asks for gets an empty string.
     */
    public class DateAxisFormatter implements IAxisValueFormatter {
        private Long[] dateLabels;

        public DateAxisFormatter(Long[] dateLabels) {
            this.dateLabels = dateLabels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            int labelIndex = (int)value;

            if (dateLabels.length == 1) {
                return (labelIndex == 0 ? AppUtils.formatDateShort(dateLabels[labelIndex]) : "");
            } else {
                return AppUtils.formatDateShort(dateLabels[labelIndex]);
            }
        }
    }

    /**
     * Adds the "점" suffix to score labels. The "###" pattern shows no fractional digits, and 0 is
     * returned as "0점" directly.
     */
    public class ScoreAxisFormatter implements IAxisValueFormatter {

        private final DecimalFormat scoreFormat = new DecimalFormat("###");

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return (value == 0 ? "0점" : scoreFormat.format(value) + "점");
        }
    }

    /**
     * Reads the stored history, one record per "|"-separated entry, each shaped "date/total,...".
     * Only the last getMaxScoreRecords() records are charted. It also sets the line data on
     * lineChart, so it must run after lineChart is assigned. It returns null when there is no
     * activity or chart.
     */
    public Long[] loadScoreHistory() {
        Long[] dateLabels = null;

        chartMin = 100;
        chartMax = 0;

        FragmentActivity activity = getActivity();
        if (activity == null || lineChart == null) return null;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        if (pref == null) return null;

        // A missing key gives an empty string, which split turns into one empty record. The chart
        // then gets a single entry at x 0 with score 0 and date 0.
        String savedString = pref.getString("STUDYAPPS_SCORELIST_PREF_KEY", "");
        String[] savedScoreArrays = savedString.split("\\|");

        int maxRecord = savedScoreArrays.length;
        int seq;
        // For example, with 10 stored records and a limit of 7, seq is 3. Records 3 to 9 are then
        // charted at x 3 to 9, and dateLabels slots 0 to 2 stay null.
        if (maxRecord > studyApp.getMaxScoreRecords()) {
            seq = maxRecord - studyApp.getMaxScoreRecords();
        } else {
            seq = 0;
        }

        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<ILineDataSet> lines = new ArrayList<>();

        dateLabels = new Long[maxRecord];

        for (int i = seq; i < maxRecord; i++) {
            // A field that fails to parse keeps its default of 0. For "5/240,90,70,80" with a
            // subject count of 3, the date is 5 and the score is 240 / 3 = 80, the per-subject
            // average of the first total.
            String[] scoreDetails = savedScoreArrays[i].split("\\/");
            Long date = 0L;
            Float score = 0f;
            try {
                date = Long.parseLong(scoreDetails[0]);
            } catch (Exception e) {
            }
            try {
                score = Float.parseFloat(scoreDetails[1].split(",")[0]) / studyApp.getSubjectCount();
            } catch (Exception e) {
            }
            dateLabels[i] = date;

            // x is the record's index in the full stored list, not its position among the charted
            // records, which lets dateLabels be indexed directly by x.
            entries.add(new Entry(i, score));
        }

        LineDataSet dataSet = new LineDataSet(entries, "전체");

        dataSet.setLineWidth(2.5f);
        dataSet.setCircleRadius(6f);
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
        dataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.md_orange_500));
        dataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.md_orange_500));
        dataSet.setDrawCircleHole(false);

        lines.add(dataSet);

        // create a data object with the datasets
        LineData data = new LineData(lines);
        data.setValueTextSize(10f);

        // custom formatting of the values on the line chart
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // Zero gets its own string. Other values are formatted with a DecimalFormat
                // pattern and a suffix, both taken from string resources.
                return (value == 0 ? getString(R.string.msg_linegraph_format_zero) : new DecimalFormat(getString(R.string.msg_linegraph_format_average_score)).format(value) + getString(R.string.msg_linegraph_title_score));
            }
        });

        // set data
        lineChart.setData(data);
        lineChart.invalidate();

        return dateLabels;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up tells the quiz activity that it may finish and then closes this dialog. Any other
        // item goes to the default handling.
        boolean ret = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                ret = true;
                returnToQuiz();
                dismiss();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Does anything only when the share content view exists in the inflated layout. It renders the
     * share layout at a width of 320 dp with the header title and the given score text. It then
     * saves the bitmap to a file and shares that file using the file provider authority from
     * resources.
     */
    public void shareResultImage(String scoreValue) {
        String authorities = getString(R.string.file_provider_authority);

        View shareLayout = rootView.findViewById(R.id.quiz_result_share_content);
        if (shareLayout != null) {
            Bitmap bitmap = AppUtils.renderLayoutWithTexts(getContext(), R.layout.share_quiz_result_success,
                    AppUtils.dpToPx(getResources(), 320), R.id.share_header_subtitle,
                    getString(R.string.title_share_quiz_header_title), R.id.text_score, scoreValue);

            File fImage = AppUtils.saveShareImage(getContext(), bitmap);

            AppUtils.shareImageFile(getActivity(), fImage, authorities);
        }
    }
}
