/*
 * Hosts a quiz fragment under the tag QUIZ_FRAGMENT and relays host callbacks to it: refresh,
 * refill confirmation, window focus and score-dialog closing. onCreate applies the theme from
 * saved state or the launch intent, restores or reads the quiz fields, and adds the fragment only
 * on a fresh start. While the quiz is active, it also loads an interstitial ad whose close
 * behavior depends on quizType. A subject change restarts the activity with a new question URI,
 * and the restart is deferred through pendingIndex when an ad shows first. Back presses go to an
 * installed BackPressHandler if there is one; otherwise they return QIDXSUB to the caller once the
 * sublist has been marked changed.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.brinefen.studyapps.studyappslib.ads.AdmobInterstitial;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;
import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.studyappsquiz.model.QuizConfigData;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

public class StudyAppsQuizActivity extends AppCompatActivity
        implements QuizListener, RefillChanceDialogFragment.RefillListener {

    public FirebaseAnalytics analytics;
    public QuizConfigData quizConfig = null;
    /**
     * Base URL for image assets; onCreate may switch it to the xhdpi folder.
     */
    public String assetBaseUrl = "file:///android_asset/img/";
    final String tag = StudyAppsQuizActivity.class.getSimpleName();
    private final int navBarColor = R.color.black;
    private StudyAppsQuizHelper app;
    private int themeResId;
    private int quizType;
    private String quizIndexSub;
    /**
     * Set by markSublistChanged and kept across recreation; when true, a normal back press returns
     * quizIndexSub as the result.
     */
    private boolean sublistChanged;

    // 결과를 반환했는지 여부
    private boolean resultSent = false;
    private AdmobInterstitial adHelper;
    /**
     * Subject index waiting for a relaunch after an interstitial closes; only the listener for
     * quiz types 50 and 60 reads it.
     */
    private int pendingIndex;
    /**
     * When set, it takes over back presses entirely, so no result is set and the activity does not
     * finish on its own.
     */
    private BackPressHandler backHandler;

    /**
     * Subclasses may override this to supply a QuizFragment subclass; onCreate adds whatever it
     * returns.
     */
    protected QuizFragment createQuizFragment() {
        return new QuizFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        analytics = FirebaseAnalytics.getInstance(this);
        // The cast fails unless the application object is a StudyAppsQuizHelper.
        app = (StudyAppsQuizHelper) getApplicationContext();

        Intent intent = getIntent();
        if (intent != null) {
            themeResId = intent.getIntExtra("QUIZ_QUIZTHEME_KEY", R.style.QuizThemeDriverMain);
        }
        // 복원할 상태 정보가 있으면 추출
        if (savedInstanceState != null) {
            // Saved state overrides the intent for the theme and also restores the other quiz
            // fields, which are not read from the intent again on recreation.
            themeResId = savedInstanceState.getInt("QUIZ_QUIZTHEME_KEY", R.style.QuizThemeDriverMain);
            quizType = savedInstanceState.getInt("QUIZ_TYPE_KEY", 0);
            quizIndexSub = savedInstanceState.getString("QIDXSUB", "000000");
            sublistChanged = savedInstanceState.getBoolean("IsChangedSublist_KEY", false);
            quizConfig = savedInstanceState.getParcelable("QUIZ_CONFIG_DATA_KEY");
        }

        // 기본값 채우기
        if (quizConfig == null) {
            // Ensures quizConfig is non-null after onCreate, whether this is a fresh start or the
            // bundle held none.
            quizConfig = new QuizConfigData();
        }

        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(themeResId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        // On recreation the fragment manager restores QUIZ_FRAGMENT itself, so adding it here
        // would create a duplicate.
        if (savedInstanceState == null) {

            intent = getIntent();
            if (intent != null) {
                QuizFragment quizFragment = createQuizFragment();
                // The fragment receives every launch extra, including the question URI that
                // relaunchQuiz puts there.
                quizFragment.setArguments(intent.getExtras());
                quizIndexSub = intent.getStringExtra("QIDXSUB");
                // quizType must be set here, before the ad setup below reads it.
                quizType = intent.getIntExtra("QUIZ_TYPE_KEY", 0);

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.quiz_container, quizFragment, "QUIZ_FRAGMENT")
                        .commit();
            }
        }

        // Ads are set up only while the quiz is active; both the ad unit and the listener depend
        // on quizType.
        if (app.isQuizActive()) {
            adHelper = new AdmobInterstitial(this, app.getInterstitialAdUnitId(quizType));
            switch (quizType) {
                // For types 20 and 30, the score dialog is dismissed when the interstitial closes
                // or fails to load.
                case 20:
                case 30:
                    adHelper.loadAd(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            FragmentManager fm = getSupportFragmentManager();
                            if (null != fm) {
                                DialogFragment f = (DialogFragment) fm.findFragmentByTag("PROCESS_QUIZ_SCORE_FRAGMENT_KEY");
                                // Dismisses only a dialog attached to this activity instance;
                                // dismissAllowingStateLoss tolerates callbacks that arrive after
                                // state was saved.
                                if (f != null && f.getActivity() == StudyAppsQuizActivity.this) {
                                    f.dismissAllowingStateLoss();
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            FragmentManager fm = getSupportFragmentManager();
                            if (null != fm) {
                                DialogFragment f = (DialogFragment) fm.findFragmentByTag("PROCESS_QUIZ_SCORE_FRAGMENT_KEY");
                                if (f != null && f.getActivity() == StudyAppsQuizActivity.this) {
                                    f.dismissAllowingStateLoss();
                                }
                            }
                        }
                    });
                    break;
                // For types 50 and 60, closing the ad triggers the deferred relaunch with the
                // index that onSubjectSelected stored.
                case 50:
                case 60:
                    adHelper.loadAd(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            relaunchQuiz(pendingIndex);
                            super.onAdClosed();
                        }
                    });
                    break;
                default:
                    // Every other type loads an ad with retries and attaches no close behavior.
                    adHelper.loadAdWithRetry();
                    break;
            }
        }

        // 저해상도 구형 기기에서는 xhdpi 이미지 폴더를 사용한다.
        int densityDpi = AppUtils.getDensityDpi(this);
        // The xhdpi assets are used only when all three hold: below 400 dpi, below KitKat, and
        // an xhdpi folder exists.
        if (densityDpi < 400 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (AppUtils.assetExists(this, "xhdpi"))
                assetBaseUrl = "file:///android_asset/xhdpi/";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QuizFragment quizFragment = (QuizFragment) getSupportFragmentManager()
                .findFragmentByTag("QUIZ_FRAGMENT");
        quizFragment.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("QUIZ_QUIZTHEME_KEY", themeResId);
        outState.putInt("QUIZ_TYPE_KEY", quizType);
        outState.putString("QIDXSUB", quizIndexSub);
        outState.putBoolean("IsChangedSublist_KEY", sublistChanged);
        outState.putParcelable("QUIZ_CONFIG_DATA_KEY", quizConfig);
    }

    @Override
    public void onRefreshQuiz() {
        QuizFragment quizFragment = (QuizFragment) getSupportFragmentManager()
                .findFragmentByTag("QUIZ_FRAGMENT");
        quizFragment.finishQuiz();
    }

    /**
     * On API 21 and up, where setNavigationBarColor exists, it sets the navigation bar to
     * navBarColor. It then tells the quiz fragment, if present, that the score dialog closed at
     * this position.
     */
    public void navigateToPage(int position) {
        final FragmentManager fm = getSupportFragmentManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                window.setNavigationBarColor(
                        ContextCompat.getColor(getApplicationContext(), navBarColor));
            }
        }

        if (fm != null) {
            QuizFragment quizFragment =
                    (QuizFragment) fm.findFragmentByTag("QUIZ_FRAGMENT");
            if (quizFragment != null)
                quizFragment.onScoreDialogClosed(position);
        }
    }

    @Override
    public void onSubjectSelected(int subjectIndex) {

        if (app.isQuizActive()) {
            pendingIndex = subjectIndex;
            // 광고가 표시되면 광고가 닫힌 뒤에 다시 시작한다.
            if (!canFinishQuiz()) {
                relaunchQuiz(subjectIndex);
            }
        } else {
            relaunchQuiz(subjectIndex);
        }
    }

    /**
     * Restarts this activity with its own intent plus a URI from getRandomUri for the subject
     * index, so every other launch extra carries over. Both finish and startActivity are wrapped
     * with overridePendingTransition(0, 0), which together with NO_ANIMATION avoids a visible
     * transition.
     */
    public void relaunchQuiz(int index) {
        Intent intent = this.getIntent();
        Uri quizUri = StudyAppsContract.QuestionContract.getRandomUri(getApplicationContext(),
                index,
                100);
        intent.putExtra("QUIZ_QURI_KEY", quizUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public void setBackHandler(BackPressHandler handler) {
        this.backHandler = handler;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // An installed handler replaces the default behavior completely.
        if (backHandler != null) {
            backHandler.onBackIntercept();
        } else {
            // The result must be set before super.onBackPressed finishes the activity, or the
            // caller would not receive it.
            if (sublistChanged) {
                setResultWithIndex();
            }
            super.onBackPressed();
        }
    }

    /**
     * Returns quizIndexSub with RESULT_OK and records in resultSent that a result was set.
     */
    private void setResultWithIndex() {
        Intent returnDataIntent = new Intent();
        returnDataIntent.putExtra("QIDXSUB", quizIndexSub);
        setResult(RESULT_OK, returnDataIntent);
        resultSent = true;
    }

    /**
     * Makes the next unhandled back press return the current quizIndexSub.
     */
    public void markSublistChanged() {
        sublistChanged = true;
    }

    @Override
    public void onRefillConfirmed() {
        QuizFragment quizFragment = (QuizFragment) getSupportFragmentManager()
                .findFragmentByTag("QUIZ_FRAGMENT");
        if (quizFragment != null) {
            quizFragment.showRewardedAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Because && binds tighter than ?:, this reads as (quiz active and adHelper present) ?
     * showIfReady() : true. With no active quiz, or no helper, it returns true without showing
     * anything.
     */
    public boolean canFinishQuiz() {
        return app.isQuizActive() && adHelper != null ? adHelper
                .showIfReady() : true;
    }
}
