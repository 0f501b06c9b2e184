/*
 * Shows one quiz question inside a pager and records the user's answers for it. newInstance stores
 * the arguments, and onCreate reads them along with the activity's quiz config. onCreateView
 * inflates the layout, the optional media stub and four or five answer cards, then wires the card
 * taps. onResume starts a CursorLoader whose row passes through loadQuizData and bindQuizData into
 * the views, and refreshView then restores earlier selections and results. Selections, results and
 * correct answers live in the activity's quizConfig lists, indexed by position. A tap updates the
 * score item and, after 150 ms, either turns the page or scores the question.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.brinefen.studyapps.studyappslib.provider.StudyAppsContract;
import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizData;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizDataIndex;
import com.brinefen.studyapps.studyappslib.studyappsconstants.model.StudyAppsQuizScoreItem;
import com.brinefen.studyapps.studyappslib.util.AppUtils;
import com.brinefen.studyapps.studyappslib.util.RichText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The loader callbacks are raw, so onLoadFinished receives an Object and casts it to Cursor
 * itself.
 */
public class QuizFragment2 extends Fragment implements LoaderManager.LoaderCallbacks {
	private final static String TAG = QuizFragment2.class.getSimpleName();

	/**
	 * setAnswerState turns these into icon states: UNSELECT hides an answer's check icon and
	 * SELECT shows it.
	 */
	public enum AnswerAction { UNSELECT, SELECT }
	
	/**
	 * Supplies per-question values (score, answer count, selection count, media layout type), each
	 * looked up by question index, sub index and question type.
	 */
	private StudyAppsQuizHelper appContext;
	protected ImageView photoView;
	/**
	 * Only assigned when the media layout type is 91, which inflates the video stub.
	 */
	protected DriverVideoCustomView videoView;
	/**
	 * Only assigned for media layout type 12, which also inflates a photo.
	 */
	TextView secondQuestionText;

	private TextView numberText;
	private TextView questionText;
	/**
	 * The four answer arrays are sized 4 or 5 in onCreateView, and index i holds answer number i +
	 * 1.
	 */
	private TextView [] answerTexts;
	private TextView [] answerNumberTexts;
	private CardView[] answerCards;
	private ImageView[] answerIcons;
	private ImageView resultIcon;
	private View keypointCard;
	private TextView keypointText;

    private StudyAppsQuizActivity activity;
	private QuizFragment quizPager;
	/**
	 * Set when the answer count is above 4. Loops throughout use it to choose between 4 and 5
	 * answers.
	 */
	private boolean hasFiveAnswers = false;
	private boolean hasPhoto = false;
	private boolean hasVideo = false;
	private boolean hasSecondQuestion = false;

	private int answerCount;
    /**
     * Number of answers the question takes. 1 toggles a single answer and 2 uses the pair logic in
     * onAnswerSelected; with any other value a tap changes nothing.
     */
    private int selectMode = 1;
    /**
     * Pixel widths that bindQuizData passes to RichText for the question and the answers.
     */
    private int questionWidth;
    private int answerWidth;
    /**
     * Index of this question in quizConfig's score items and data indexes.
     */
    private int position;
    private int questionType = 0;
    private int quizType = 0;
    /**
     * Copied from quizConfig.getMode(). Stage 0 turns the page after an answer, stage 1 scores at
     * once (updateScore acts only in stage 1), and stage 2 shows answers with the cards not
     * clickable.
     */
    private int reviewStage = 0;
    private int questionCount = 0;
    /**
     * Comes from the arguments. A media layout is chosen in onCreateView only when this is
     * negative.
     */
    private int noHtmlMode = 0;
	/**
	 * Per-text digits split from the no-HTML mask by bindQuizData: index 0 is the question and 1
	 * to 5 are the answers.
	 */
	private int [] digits;
    private int questionNo;
	/**
	 * A plain Handler binds to the looper of the thread that constructs the fragment, and the
	 * delayed page moves are posted to it.
	 */
	private Handler handler = new Handler();
	/**
	 * Holds the last delayed runnable posted, so onDestroy can remove it.
	 */
	private Runnable pendingRunnable;

    public String questionIdx;
	public long dataId;
    public StudyAppsQuizData quizData;
	private int subIndex;

    /**
     * loadQuizData reads the cursor by column position, so this order is fixed: index 0 is
     * studyapps.qidx and index 14 is nohtml. Reordering the entries would shift every field read.
     */
    public final String[] PROJECTION = {
            "studyapps.qidx",
            "qsub",
            "question_type",
            "tag",
            "question1",
            "question2",
            "question_fname",
            "ans1",
            "ans2",
            "ans3",
            "ans4",
            "ans5",
            "studyapps.correct_ans",
            "keypoint",
            "nohtml"
    };

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadQuizData(loader, (Cursor) data);
    }

	/**
	 * position is stored under "num" and read back into the position field, the index into the
	 * session's score items and data indexes.
	 */
	public static QuizFragment2 newInstance(int position, long dataId, int qno, int sub, int qtype, int qhtml, String qidx) {

		QuizFragment2 f = new QuizFragment2();

		Bundle args = new Bundle();

		// These keys must match the ones read back in onCreate.
		args.putLong("ID_KEY", dataId);
		args.putInt("num", position);
		args.putInt("QSUB_KEY", sub);
		args.putInt("QNO", qno);
		args.putInt("QUESTION_TYPE", qtype);
		args.putString("QIDX", qidx);
        args.putInt("NOHTML_KEY", qhtml);

		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the application object to be a StudyAppsQuizHelper; any other application class
		// fails this cast.
		appContext = (StudyAppsQuizHelper) getActivity().getApplicationContext();
        activity = (StudyAppsQuizActivity)getActivity();
		Bundle args = getArguments();

		// Without arguments the fields keep their defaults: position 0, question type 0 and a null
		// question index.
		if (args != null) {
			position = args.getInt("num", 0);
			questionNo = args.getInt("QNO", 1);
			questionType = args.getInt("QUESTION_TYPE", 0);
			subIndex = args.getInt("QSUB_KEY", 0);
            questionIdx = args.getString("QIDX");
			dataId = args.getLong("ID_KEY");
            noHtmlMode = args.getInt("NOHTML_KEY", 0);
		}
        // The quiz type, stage and question count are read once here, so later changes to
        // quizConfig do not reach this fragment.
        if (activity != null) {
            quizType = activity.quizConfig.getQuizType();
            reviewStage = activity.quizConfig.getMode();
            questionCount = activity.quizConfig.getQuestionCount();
        }
	}

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
        // Without the pager fragment tagged "QUIZ_FRAGMENT", no view is created and the answer and
        // text fields stay null.
        quizPager = (QuizFragment)getActivity().getSupportFragmentManager().findFragmentByTag("QUIZ_FRAGMENT");

        if (quizPager == null) return null;

        // Question types below the number of subject tabs plus one have their score and type
        // written into the score item. With 5 tabs, for example, types 0 through 5 qualify.
        int questionTypeLimit = getResources().getStringArray(R.array.arrays_title_subject_tabs).length + 1;

        if (questionType < questionTypeLimit) {
        	// position must be a valid index into the score item list.
        	activity.quizConfig.getScoreItems().get(position).setQuestionScore(appContext.getQuestionScore(questionIdx, subIndex, questionType));
			activity.quizConfig.getScoreItems().get(position).setQuestionType(questionType);
        }
        prepareLayout();

		rootView = inflater.inflate(R.layout.fragment_quiz_pager_list_all, container, false);
		answerCount = appContext.getAnswerCount(questionIdx, subIndex, questionType);
		hasFiveAnswers = (answerCount > 4);
		selectMode = appContext.getSelectionCount(questionIdx, subIndex, questionType);
		// Layout types: 12 is a photo plus a second question, 3, 4 and 5 are photo variants, and
		// 91 is video. Any other value adds no media.
		if (noHtmlMode < 0) {
			switch (appContext.getMediaLayoutType(questionIdx, subIndex, questionType, noHtmlMode)) {
                case 12:
					ViewStub layoutStub12 = (ViewStub) rootView.findViewById(R.id.stub_import_photo_12);
					// A ViewStub can be inflated only once, and afterwards it is replaced by its
					// layout, so each stub is used at most once per view.
					View importedView = layoutStub12.inflate();
					photoView = (ImageView) importedView.findViewById(R.id.img_stub_import_photo_12);
					hasPhoto = true;
					hasSecondQuestion = true;
					ViewStub layoutStub22 = (ViewStub) rootView.findViewById(R.id.stub_import_q2_12);
					View importedView22 = layoutStub22.inflate();
					secondQuestionText = (TextView) importedView22.findViewById(R.id.txt_stub_import_q2_12);
					break;
                case 3:
					ViewStub layoutStub3 = (ViewStub) rootView.findViewById(R.id.stub_import_photo_03);
					importedView = layoutStub3.inflate();
					photoView = (ImageView) importedView.findViewById(R.id.img_stub_import_photo_03);
					hasPhoto = true;
					break;
                case 4:
					ViewStub layoutStub4 = (ViewStub) rootView.findViewById(R.id.stub_import_photo_04);
					importedView = layoutStub4.inflate();
					photoView = (ImageView) importedView.findViewById(R.id.img_stub_import_photo_04);
					hasPhoto = true;
					break;
                case 5:
					ViewStub layoutStub5 = (ViewStub) rootView.findViewById(R.id.stub_import_photo_05);
					importedView = layoutStub5.inflate();
					photoView = (ImageView) importedView.findViewById(R.id.img_stub_import_photo_05);
					hasPhoto = true;
					break;
                case 91:
                    ViewStub layoutStub91 = (ViewStub) rootView.findViewById(R.id.stub_import_video_01);
                    importedView = layoutStub91.inflate();
                    videoView = (DriverVideoCustomView) importedView.findViewById(R.id.video_stub_import_video_01);
					hasVideo = true;
					break;
			}
		}

		// Phone widths: for example, a 1080 px screen at density 3 loses 75 dp = 225 px, which
		// gives a question width of 855 and an answer width of (int) 726.75 = 726. Tablets start
		// from the list layout width instead of the screen width.
		Point screenSize = AppUtils.getDisplaySize(getActivity());
		int screenWidth = screenSize.x;
		if (getResources().getBoolean(R.bool.is_tablet)) {
			questionWidth = (int)(getResources().getDimension(R.dimen.main_list_layout_width) -
                    AppUtils.dpToPx(getResources(), 75));
			answerWidth = (int) (questionWidth * 0.85f);
		}
		else {
			questionWidth = screenWidth - AppUtils.dpToPx(getResources(), 75);
			answerWidth = (int) (questionWidth * 0.85f);
		}

        numberText = (TextView) rootView.findViewById(R.id.quiz_question_no);

        questionText = (TextView) rootView.findViewById(R.id.text_quiz_question);
		resultIcon = (ImageView) rootView.findViewById(R.id.img_question_result);
		keypointCard = rootView.findViewById(R.id.card_keypoint);
		keypointText = (TextView) rootView.findViewById(R.id.text_keypoint);
		// The info line is shown only for quiz types 50, 60 and 90, and loadQuizData fills its
		// text for the same types.
		infoText = (TextView) rootView.findViewById(R.id.quiz_info);
		if (infoText != null) {
			if (quizType == 50 || quizType == 60 || quizType == 90) {
				infoText.setVisibility(View.VISIBLE);
			}
		}

        int[] answerTextIds = {R.id.text_ans1, R.id.text_ans2, R.id.text_ans3, R.id.text_ans4, R.id.text_ans5};
        int[] answerCardIds = {R.id.card_ans1, R.id.card_ans2, R.id.card_ans3, R.id.card_ans4, R.id.card_ans5};
        int[] answerNumberIds = {R.id.text_ans1_num, R.id.text_ans2_num, R.id.text_ans3_num, R.id.text_ans4_num, R.id.text_ans5_num};
		int[] answerIconIds = {R.id.img_ans1_icon, R.id.img_ans2_icon, R.id.img_ans3_icon, R.id.img_ans4_icon, R.id.img_ans5_icon};

        // Only the first four or five view ids are looked up, and all four arrays share this
        // length.
        int answers = (hasFiveAnswers) ? 5 : 4;
        answerTexts = new TextView[answers];
        answerNumberTexts = new TextView[answers];
        answerCards = new CardView[answers];
		answerIcons = new ImageView[answers];

		for (int i = 0; i < answers; i++) {
			answerTexts[i] = (TextView) rootView.findViewById(answerTextIds[i]);
			answerNumberTexts[i] = (TextView) rootView.findViewById(answerNumberIds[i]);
			answerCards[i] = (CardView) rootView.findViewById(answerCardIds[i]);
			answerIcons[i] = (ImageView) rootView.findViewById(answerIconIds[i]);
		}

		// The fifth card, its text and its number are made visible only when the question has five
		// answers.
		if (hasFiveAnswers) {
			TextView ans5Num = (TextView) rootView.findViewById(R.id.text_ans5_num);
			answerCards[4].setVisibility(View.VISIBLE);
			answerTexts[4].setVisibility(View.VISIBLE);
			ans5Num.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < answers; i++) {
			// answerNo is a final, 1-based copy of the loop index for the listener to capture.
			final int answerNo = i + 1;
			if (answerCards[i] != null) {
				// Once the quiz is scored or review stage 2 is active, no click listener is
				// attached.
				if (activity.quizConfig.isScoreChecked() || reviewStage == 2) {
					answerCards[i].setClickable(false);
				}
				else {
					answerCards[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap counts only in stages 0 and 1 and only while the stored result
							// is still negative, that is, not yet scored.
							if (reviewStage < 2) {
								if (activity.quizConfig.getScoreItems().get(position).getResult() < 0) {
									onAnswerSelected(position, answerNo);
								}
							}
						}
					});
				}
			}
		}

		return rootView;
	}

    @Override
	public void onResume() {
		// The loader belongs to the activity's LoaderManager and is keyed by question number. If a
		// loader with this id already exists, initLoader reuses it and can redeliver its last
		// cursor, so pages that share a number share one loader.
		getActivity().getSupportLoaderManager().initLoader(questionNo, null, this);
        super.onResume();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops playback when the fragment leaves the screen.
		if (hasVideo) {
			pauseVideo();
		}
	}
	public void pauseVideo() {
		if (hasVideo && videoView != null) {
			videoView.stopPlayback();
		}
	}
	/**
	 * Redraws state from the score item. It first marks each stored selection, then, if the
	 * answers may be shown (stage 2, score checked, or a result of 0 or above), highlights the
	 * correct answers. It then shows the explanation or a data-error note, and finally the result
	 * icon.
	 */
	private void refreshView() {
		if (activity == null || activity.quizConfig == null || activity.quizConfig.getScoreItems() == null) {
			return;
		}
        // A selection of 0 is an empty slot and is skipped.
        for (int answer : activity.quizConfig.getScoreItems().get(position).getSelections()) {
            if (answer != 0) {
                setAnswerState(answer, AnswerAction.SELECT);
            }
        }
		if (reviewStage == 2 || activity.quizConfig.isScoreChecked() || 
				activity.quizConfig.getScoreItems().get(position).getResult() > -1) {
			highlightCorrect(activity.quizConfig.getDataIndexes().get(position).getCorrectAnswer());
			if (appContext.isExplanationShown()) {
				String keypoint = quizData.getExplanation();
				if (keypoint != null && keypoint.length() > 0) {
					if (keypointText != null) {
						keypointText.setText(keypoint);
						keypointCard.setVisibility(View.VISIBLE);
					}
				}
			}
			else {
				String compare = activity.quizConfig.getScoreItems().get(position).getCorrectAnswer();
				// A trimmed length above 2 means at least two entries, for example "1,3". That
				// splits into 2 parts, and with selectMode 1 the error message is shown because 2
				// > 1.
				if (compare != null && compare.trim().length() > 2) {
					if (compare.trim().split(",").length > selectMode) {
						keypointText.setText(getLocalizedString(R.string.msg_quiz_has_error));
						keypointCard.setVisibility(View.VISIBLE);
					}
				}
			}
			// Stage 2 shows the highlights but not the result icon.
			if (reviewStage != 2) showResultIcon(activity.quizConfig.getScoreItems().get(position).getResult());
		}
	}
	/**
	 * Result 1 shows the correct icon, 0 and -1 show the wrong icon, and any other value shows
	 * nothing. Question numbers below 10 use the small1 drawables and the rest use small2, at 82 x
	 * 80 dp. An OutOfMemoryError is swallowed, and the icon then stays hidden.
	 */
	private void showResultIcon(int result) {
		if (resultIcon != null) {
			int iconCorrect = (questionNo < 10) ? R.drawable.ic_question_correct_small1 :
                    R.drawable.ic_question_correct_small2;
			int iconWrong = (questionNo < 10) ? R.drawable.ic_question_wrong_small1 :
                    R.drawable.ic_question_wrong_small2;
			int iconWidth = AppUtils.dpToPx(getResources(), 82);
			int iconHeight = AppUtils.dpToPx(getResources(), 80);
            switch (result) {
                case 1:
                    try {
                        Glide.with(this).load(iconCorrect).override(iconWidth, iconHeight).into(resultIcon);
                        resultIcon.setVisibility(View.VISIBLE);
                    } catch (OutOfMemoryError oom) {

                    }
                    break;
                case 0:
                    try {
                        Glide.with(this).load(iconWrong).override(iconWidth, iconHeight).into(resultIcon);
						resultIcon.setVisibility(View.VISIBLE);
                    } catch (OutOfMemoryError oom) {

                    }
                    break;
                case -1:
                    try {
                        Glide.with(this).load(iconWrong).override(iconWidth, iconHeight).into(resultIcon);
						resultIcon.setVisibility(View.VISIBLE);
                    } catch (OutOfMemoryError oom) {

                    }
                    break;
                default:
                    break;
            }
        }
	}
	/**
	 * Called from onLoaderReset. Clears card colours, icons and the keypoint card, and sets
	 * scoreChecked to false on the shared quizConfig. It also moves position back to 0, so later
	 * calls index the first score item.
	 */
	private void reset() {
		if (resultIcon != null) resultIcon.setVisibility(View.INVISIBLE);
		int answers = (hasFiveAnswers) ? 5 : 4;
        for (int i = 0; i < answers; i++) {
            if (answerCards.length > i && answerCards[i] != null) {
                answerCards[i].setCardBackgroundColor(Color.TRANSPARENT);
            }
            if (answerIcons.length > i && answerIcons[i] != null) {
                setIconState(answerIcons[i], 0);
            }
        }
		if (keypointCard != null) keypointCard.setVisibility(View.INVISIBLE);
		if (activity != null && activity.quizConfig != null) {
			activity.quizConfig.setScoreChecked(false);
		}
		position = 0;
	}

	/**
	 * State 0 hides the icon, 1 shows the check mark on the selected background, and 2 shows the
	 * correct mark on the correct background, each drawn at 20 x 36 dp. Other states leave the
	 * view unchanged.
	 */
	private void setIconState(ImageView imageView, int state) {
		if (imageView == null) return;
		
		Resources res = getResources();
		if (res == null) return;
		
        int iconWidth = AppUtils.dpToPx(res, 20);
        int iconHeight = AppUtils.dpToPx(res, 36);
		switch (state) {
		case 0:
			imageView.setVisibility(View.GONE);
			break;
		case 1:
            Glide.with(this).load(R.drawable.ic_answer_check).dontAnimate().override(iconWidth, iconHeight).fitCenter().into(imageView);
			imageView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_quiz_selected_bg));
			imageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			Glide.with(this).load(R.drawable.ic_answer_correct_kr).dontAnimate().fitCenter().override(iconWidth, iconHeight).into(imageView);
			imageView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_quiz_correct_bg));
			imageView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * State 0 is black, 9 is the eraser colour, and 1 and 2 share the selected text colour.
	 * showPeekAnswer passes only 0 and 2.
	 */
	private void setTextState(TextView text, int state) {
		if (text == null) return;
		FragmentActivity activity = getActivity();
		
		if (activity == null) return;
		
		switch(state) {
		case 0:
			text.setTextColor(ContextCompat.getColor(activity, R.color.black));
            break;
		case 9:
			text.setTextColor(ContextCompat.getColor(activity, R.color.color_realexam_select_eraser));
            break;
		case 1:
			text.setTextColor(ContextCompat.getColor(activity, R.color.color_realexam_select_text));
			break;
		case 2:
			text.setTextColor(ContextCompat.getColor(activity, R.color.color_realexam_select_text));
			break;
		default:
			break;
		}
	}

	/**
	 * Answers outside 1 to answerCount are ignored, so the 0 returned for "nothing held before"
	 * has no effect.
	 */
	private void setAnswerState(int answer, AnswerAction event) {
		if (appContext == null || answerIcons == null ||
                answer < 1 || answer > answerCount) return;
		switch (event) {
		case UNSELECT:
			setIconState(answerIcons[answer - 1], 0);
			break;
		case SELECT:
			setIconState(answerIcons[answer - 1], 1);
			break;
		}
	}

	private void onAnswerSelected(int position, int answerSelected) {
		// position must lie within 0 to questionCount - 1, and no answer can change once the score
		// has been checked.
		if (position < 0 || position > questionCount - 1 || activity == null
            || activity.quizConfig == null || quizPager == null || activity.quizConfig.isScoreChecked()) return;
		if (selectMode == 1) {
			// toggleAnswer returns the answer that was held before. Clearing it first leaves
			// nothing marked when the same answer is tapped twice, and a previous value of 0 is
			// ignored by setAnswerState.
			int prevAnswer = activity.quizConfig.getScoreItems().get(position).toggleAnswer(answerCount, answerSelected);
			setAnswerState(prevAnswer, AnswerAction.UNSELECT);
			if (prevAnswer != answerSelected) {
				setAnswerState(answerSelected, AnswerAction.SELECT);

				// On the last question in stages 0 and 1, the quit dialog is also shown, except
				// for quiz types 50, 60 and 10.
				if (position >= questionCount - 1 && reviewStage < 2 &&
						quizType != 50 && quizType != 60 && quizType != 10) {
					showQuitDialog();
				}
				// After 150 ms, stage 0 moves to the next page; any other stage calls updateScore,
				// which acts only in stage 1.
				pendingRunnable = new Runnable() {
					@Override
					public void run() {
						if (quizPager != null) {
							if (reviewStage == 0) {
								quizPager.nextPage();
							} else {
								updateScore();
							}
						}
					}
				};
				if (pendingRunnable != null && handler != null) {
					handler.postDelayed(pendingRunnable, 150);
				}
			}
		}
		else if(selectMode == 2) {
			// The value returned by selectAnswer is handled as follows: 0 means one answer is held
			// and another is needed; the tapped number means it was deselected; a negative value
			// encodes two answers to clear; above 10 means a pair is complete and the page may
			// advance. Values from 1 to 10 other than the tapped answer do nothing.
			int ret = activity.quizConfig.getScoreItems().get(position).selectAnswer(answerCount, answerSelected);
			if (ret == 0) {
				setAnswerState(answerSelected, AnswerAction.SELECT);
				Toast.makeText(getActivity(), getLocalizedString(R.string.msg_quiz_select_one_more), Toast.LENGTH_SHORT).show();
				return;
			}
			else if (ret == answerSelected) {
				setAnswerState(answerSelected, AnswerAction.UNSELECT);
			}
			else if (ret < 0) {
				// A negative result holds the two answers to deselect as tens and units digits
				int spread = ret * -1;
				// For example, -35 gives spread 35, so answers 3 and 5 are cleared and the tapped
				// answer is marked.
				int answer1 = spread / 10;
				int answer2 = spread % 10;
				setAnswerState(answer1, AnswerAction.UNSELECT);
				setAnswerState(answer2, AnswerAction.UNSELECT);
				setAnswerState(answerSelected, AnswerAction.SELECT);
				Toast.makeText(getActivity(), getLocalizedString(R.string.msg_quiz_select_one_more), Toast.LENGTH_SHORT).show();
			}
			else if (ret > 10) {
				// For example, 24 splits into answers 2 and 4.
				int answer1 = ret / 10;
				int answer2 = ret % 10;
				setAnswerState(answerSelected, AnswerAction.SELECT);
				pendingRunnable = new Runnable() {
					@Override
					public void run() {
						if (quizPager != null) {
							if (reviewStage == 0) {
								quizPager.nextPage();
							} else {
								updateScore();
							}
						}
					}
				};
				if (pendingRunnable != null && handler != null) {
					handler.postDelayed(pendingRunnable, 150);
				}
			}
		}
	}

	/**
	 * Runs only in stage 1. AppUtils.compareAnswers compares the correct answer string with the
	 * stored selections, using a selection count looked up by the data index's subject. The result
	 * is saved, and refreshView then draws highlights and the icon once the result is above -1.
	 */
	private void updateScore() {
		if (reviewStage != 1 || activity == null || activity.quizConfig == null || activity.quizConfig.getScoreItems() == null
                || activity.quizConfig.getDataIndexes() == null) {
			return;
		}

		StudyAppsQuizScoreItem scoreItem = activity.quizConfig.getScoreItems().get(position);
		StudyAppsQuizDataIndex dataIndex = activity.quizConfig.getDataIndexes().get(position);

		if (scoreItem == null || dataIndex == null) return;
		int compare = AppUtils.compareAnswers(scoreItem.getCorrectAnswer(), scoreItem.getSelections(),
				appContext.getSelectionCount(scoreItem.getQuestionIdx(), dataIndex.getSubject(), scoreItem.getQuestionType()));
		scoreItem.setResult(compare);
		
		refreshView();
	}
	/**
	 * The positive button calls onRefreshQuiz, which requires the host activity to implement
	 * QuizListener. The negative button has no listener.
	 */
	private void showQuitDialog() {
		Dialog bottomDialog = AppUtils.createImageDialog(
				getActivity(),
                getLocalizedString(R.string.title_close_quiz),
                getLocalizedString(R.string.msg_really_quit),
                getLocalizedString(R.string.msg_process_score),
                getLocalizedString(R.string.msg_cancel),
				R.drawable.img_dialog_app_question,
                R.style.MyDialogStyleDeepPurple,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((QuizListener) getActivity()).onRefreshQuiz();
					}
				}, null);

		bottomDialog.show();
	}

	/**
	 * Set by highlightCorrect and never cleared in this class.
	 */
	public boolean answersRevealed = false;
	/**
	 * Parses a comma list of 1-based answer numbers; for example, "2, 4" flags indexes 1 and 3.
	 * Flagged cards get the correct colour and mark, and the rest turn white at 70% opacity.
	 * Entries that are not numbers are skipped, and each number must be from 1 to 5.
	 */
	private void highlightCorrect(String correct) {
		if (correct == null || correct.length() < 1 ||
				answerCards == null || answerIcons == null) return;

		boolean [] isCorrectAnswer = {false, false, false, false, false};
        String [] correctExamples = correct.split(",");
        int correctColor = ContextCompat.getColor(getActivity(), R.color.color_correct);
        for (String correctExample : correctExamples) {
            try {
                isCorrectAnswer[Integer.parseInt(correctExample.trim()) - 1] = true;
            } catch (NumberFormatException nex) {
            }
        }

		for (int i = 0; i < (hasFiveAnswers ? 5 : 4); i++) {
			if (isCorrectAnswer[i]) {
				answerCards[i].setCardBackgroundColor(correctColor);
				setIconState(answerIcons[i], 2);
			}
			else {
				answerCards[i].setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
				// Answers that are not correct keep the plain card colour and are dimmed to 70%
				// opacity.
				answerCards[i].setAlpha(0.7f);
			}
		}
		answersRevealed = true;
	}

	/**
	 * With peep true, the correct answers' text and number use state 2 colours; with false they go
	 * back to black (state 0). For example, "1,3" recolours the first and third answers.
	 */
	public void showPeekAnswer(boolean peep) {
		if (activity == null || activity.quizConfig == null || activity.quizConfig.getDataIndexes() == null ||
                activity.quizConfig.getDataIndexes().get(position) == null || answerTexts == null || answerNumberTexts == null) {
			return;
		}
		// Entries that are not numbers are skipped, and every number must be between 1 and the
		// number of answer texts.
		String correct = activity.quizConfig.getDataIndexes().get(position).getCorrectAnswer();
		AppUtils.log(TAG, position + "/peepCorrectAnswer Correct:" + correct);

		if (correct == null || correct.trim().length() < 1) {
			return;
		}

        String [] correctExamples = correct.split(",");

        int state = 0;
		if (peep) state = 2;

        for (String correctExample : correctExamples) {
            int answer = 0;
            try {
                answer = Integer.parseInt(correctExample.trim());
            } catch (NumberFormatException nex) {
                continue;
            }

            if (answerTexts[answer - 1] != null && answerNumberTexts[answer - 1] != null) {
                setTextState(answerTexts[answer - 1], state);
                setTextState(answerNumberTexts[answer - 1], state);
            }
        }
	}
	/**
	 * With hide false, the first answerCount cards fade back to full opacity over 300 ms. With
	 * hide true, up to two wrong answers fade out over 600 ms. For example, with 4 answers and
	 * correct answer "3", indexes 0, 1 and 3 are candidates; after shuffling, two fade and one
	 * wrong answer stays.
	 */
	void hideWrongAnswers(boolean hide) {
		if (activity == null || activity.quizConfig == null || activity.quizConfig.getDataIndexes() == null ||
                activity.quizConfig.getDataIndexes().get(position) == null || answerCards == null) {
			return;
		}
		String correctStr = activity.quizConfig.getDataIndexes().get(position).getCorrectAnswer();

		if (correctStr == null || correctStr.trim().length() < 1) {
			return;
		}
        String [] correctExamples = correctStr.split(",");
		List<Integer> removedList = new ArrayList<Integer>();
		if (!hide) {
			for (int i = 0; i < answerCount; i++) {
				if (answerCards[i] != null) answerCards[i].animate().alpha(1.0f).setDuration(300);
			}
		}
		else {
			int [] badAnswerMap = {1, 1, 1, 1, 1};
			for (String correctExample : correctExamples) {
				// Entries that are not numbers are skipped, and each number must be from 1 to 5.
				try {
					badAnswerMap[Integer.parseInt(correctExample.trim()) - 1] = 0;
				} catch (NumberFormatException nex) {
				}
			}
			for (int i = 0; i < answerCount; i++) {
				if (badAnswerMap[i] == 1) removedList.add(i);
			}
			if (removedList.size() != 0) {
				// Fade out up to two randomly chosen wrong answers
				Collections.shuffle(removedList, new Random(System.currentTimeMillis()));
                int hideCount = 2;
				if (removedList.size() < 2) {
					hideCount = removedList.size();
				}
				for (int i = 0; i < hideCount; i++) {
					if (answerCards[removedList.get(i)] != null) {
						answerCards[removedList.get(i)].animate().alpha(0.0f).setDuration(600);
					}
				}
			}
		}
	}
	private TextView infoText;
	@Override
	public void onDestroy() {
		// Clears the texts and drops the view references when the fragment is destroyed.
		if (questionText != null) {
			questionText.setText(null);
			questionText = null;
		}
		if (secondQuestionText != null) {
			secondQuestionText.setText(null);
			secondQuestionText = null;
		}
		photoView = null;
		videoView = null;
		if (answerTexts != null) {
			for (TextView answerText : answerTexts) {
				if (answerText == null) continue;
				else answerText.setText(null);
			}
		}
		if (keypointText != null) {
			keypointText.setText(null);
			keypointText = null;
		}
		// Cancels a pending page move, so nextPage and updateScore never run after destroy. The
		// handler is released only when something was pending.
		if (handler != null && pendingRunnable != null) {
			handler.removeCallbacks(pendingRunnable);
			handler = null;
			pendingRunnable = null;
		}

		super.onDestroy();
	}

	/**
	 * Clears any Glide request on the photo, then calls resetText on the question and on each
	 * answer whose mask digit is non-zero. i + 1 reaches at most 5, which is the last index of
	 * digits.
	 */
	public void releaseResources() {
		int answers = (hasFiveAnswers ? 5 : 4);
		if (photoView != null) {
			Glide.clear(photoView);
		}

		if (digits != null && digits[0] > 0 && questionText != null) {
			resetText(questionText);
		}
		if (answerTexts != null) {
			for (int i = 0; i < answers; i++) {
				if (answerTexts.length > i && answerTexts[i] != null
						&& digits != null && digits[i + 1] > 0) {
				  resetText(answerTexts[i]);
				}
			}
		}
	}
	private void resetText(TextView text){
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		return new CursorLoader(
				getActivity(),
				StudyAppsContract.QuestionContract.getUriForId(getContext(), dataId),
				PROJECTION,
				null,
				null,
				null);
	}
	public void loadQuizData(Loader<Cursor> loader, Cursor cursor) {
		// Bail early if detached or the cursor is null or empty
		if (!isAdded() || cursor == null || !cursor.moveToFirst()) {
			return;
		}

		// Extract properties from cursor
		quizData = new StudyAppsQuizData();
        // Column indexes follow PROJECTION: 14 is nohtml, 0 is the question index and 1 is the sub
        // value.
        quizData.setNoHtmlMode(cursor.getInt(14));
		quizData.setQuestionIdx(cursor.getString(0));
		quizData.setSubject(cursor.getString(1));
		int typeVal = 0;
		// A question_type that is not a number is logged, and type 0 is used.
		try {
			typeVal = Integer.parseInt(cursor.getString(2).trim());
		} catch (NumberFormatException nfex) {
			Log.e(TAG, "NumberFormatException on LoadFinished");
		}
		quizData.setQuestionType(typeVal);
		quizData.setCorrectAnswer(cursor.getString(12));
        quizData.setMediaFileName(cursor.getString(6));
		quizData.setTag(cursor.getString(3));
		quizData.setPrompt(cursor.getString(4));

		// The second question is read only when layout 12 inflated its view. A single trailing
		// newline is removed, and a null or empty value becomes "".
		if(hasSecondQuestion) {
			String q2 = cursor.getString(5);
			if (q2 == null || q2.length() == 0) q2 = "";
			else if (q2.charAt(q2.length() - 1) == '\n') {
				q2 = q2.substring(0, q2.length() - 1);
			}
			quizData.setSecondQuestion(q2);
		}
		quizData.setChoice(0, cursor.getString(7));
		quizData.setChoice(1, cursor.getString(8));
		quizData.setChoice(2, cursor.getString(9));
		quizData.setChoice(3, cursor.getString(10));
		quizData.setChoice(4, cursor.getString(11));
		quizData.setExplanation(cursor.getString(13));

		// Runs the subclass hook after the row is copied and before anything is drawn.
		onCursorLoaded(cursor);
        if (infoText != null) {
            if (quizType == 50 || quizType == 60 || quizType == 90) {
                if (infoText != null) infoText.setText(appContext.formatExamTitle(questionIdx));
            }
        }
		// Binding comes first so refreshView draws over filled views. The question index is then
		// written back to the score item in stages below 3.
		bindQuizData(quizData);
		refreshView();
		if(reviewStage < 3) {
			activity.quizConfig.getScoreItems().get(position).setQuestionIdx(quizData.getQuestionIdx());
		}
	}
	/**
	 * Fills the number, question, answers, second question and media from the loaded row.
	 */
	private void bindQuizData(StudyAppsQuizData data) {
		if (data == null) return;
		// Quiz number, left out in the final check (type 50)
		if (quizType == 50) numberText.setText("");
		else numberText.setText(questionNo + ".");
		int answerTextSize = 0;
        int questionTextSize = getResources().getDimensionPixelSize(R.dimen.quiz_question_text_size);
		// Split the mask into one digit per text: the question first, then the answers
		int mask = data.getNoHtmlMode();
		digits = new int[]{0, 0, 0, 0, 0, 0};
		int idx = 0;
		if (mask < 0) {
			mask = mask * -1;
			mask = mask / 10;
			mask = mask * 10;
		}
		while (mask > 0) {
			digits[idx] = (mask % 10);
			mask = mask / 10;
			idx++;
		}

		// Quiz question
		if (selectMode == 2) {
            SpannableStringBuilder html = new SpannableStringBuilder(data.getPrompt());
            questionText.setText(html, TextView.BufferType.SPANNABLE);
		}
		else {
		RichText.setRichText(
				getContext(),
				questionText,
		        data.getPrompt(),
			    digits[0],
				questionWidth,
                questionTextSize,
				true);
		}
		// Answers
		answerTextSize = getResources().getDimensionPixelSize(R.dimen.quiz_answer_text_size);
        // Each answer uses its own mask digit and the narrower answer width, and passes false
        // where the question passes true.
        for (int ans = 0; ans < (hasFiveAnswers ? 5 : 4); ans++) {
            if (answerTexts[ans] != null) {
                RichText.setRichText(
                        getContext(),
                        answerTexts[ans],
                        data.getChoice(ans),
                        digits[ans + 1],
                        answerWidth,
                        answerTextSize,
                        false);
            }
        }
		if(hasSecondQuestion) {
			secondQuestionText.setText(data.getSecondQuestion());
		}
		// Memory and rendering failures are caught and logged, which leaves the photo view in
		// whatever state the load left it.
		if (hasPhoto && photoView != null && activity != null) {
			try {
				final String imageUrl = data.getMediaFileName();
				// The image is loaded from assetBaseUrl plus the file name with the disk cache
				// off. If that load fails, AppUtils.loadAssetDrawable tries again from the same
				// base path.
				Glide.with(this)
						.load(Uri.parse(activity.assetBaseUrl + data.getMediaFileName()))
						.error(R.drawable.img_error)
						.fitCenter()
						.dontAnimate()
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(new ViewTarget<ImageView, GlideDrawable>(photoView) {
									  @Override
									  public void onResourceReady(GlideDrawable resource,
                                                                  GlideAnimation<? super GlideDrawable> glideAnimation) {
										  this.view.setImageDrawable(resource);
									  }

									  @Override
									  public void onLoadFailed(Exception exception, Drawable placeholder) {
										  final ImageView targetImage = this.view;
										  try {
											  Drawable rawDrawable = AppUtils.loadAssetDrawable(getContext(), imageUrl,
                                                      activity.assetBaseUrl);
											  if (rawDrawable != null) {
												  targetImage.setImageDrawable(rawDrawable);
											  }
										  } catch (OutOfMemoryError oom) {
											  Log.e(TAG, "Out of Memory ImageQuestion");
										  }
									  }
								  }
						);
				// Clears any click listener on the photo.
				photoView.setOnClickListener(null);
			} catch (OutOfMemoryError oom) {
				Log.e(TAG, "ERROR inflate view");
			} catch (RuntimeException iaex) {
				Log.e(TAG, "ERROR recycled bitmap");
			}
		}
		// The video path is "video/" plus the media file name. Playback resumes at videoPosition
		// when it is above 0 and otherwise starts from the beginning.
		if(hasVideo) {
			String path = "video/" + quizData.getMediaFileName();
			if (videoPosition > 0) {
				videoView.setVideo(path, videoPosition);
			}
			else {
				videoView.setVideoFromStart(path);
			}
		}
	}
	@Override
	public void onLoaderReset(Loader loader) {
		if (getActivity() == null) {
			// If the activity is destroyed, the fragment is already reset, bail
			// early
			return;
		}
		reset();
	}


	/**
	 * Hooks for subclasses to manipulate the Cursor object.
	 */
	protected void onCursorLoaded(Cursor cursor) {
	}

	/**
	 * Subclasses can override this to supply other strings.
	 */
	protected String getLocalizedString(int id) {
		return getString(id);
	}

	/**
	 * Hook that onCreateView calls before inflating the layout.
	 */
	protected void prepareLayout() {
	}

	/**
	 * Package-visible start offset for the video, read only in bindQuizData.
	 */
	int videoPosition = 0;
}
