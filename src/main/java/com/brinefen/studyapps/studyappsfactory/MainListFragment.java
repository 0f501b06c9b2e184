/*
 * Shows the main menu of five cards and turns card taps into navigation calls on the hosting
 * MainActivity. onCreateView inflates the layout, finds the cards and registers this fragment as
 * the click listener of each card. onClick then chooses the MainActivity method from the tapped
 * card's id. The host must be a MainActivity, because onClick casts getActivity() to it.
 */
package com.brinefen.studyapps.studyappsfactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinefen.studyapps.history.grade2.free.R;

public class MainListFragment extends Fragment implements View.OnClickListener {
    final String TAG = MainListFragment.class.getSimpleName();

    private View rootView;
    private boolean twoPane;

    private CardView pastExamCard;
    private CardView wrongNoteCard;
    private CardView textbookCard;
    private CardView randomCard;
    private CardView challengeCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mainlist, container, false);

        // The value comes from a boolean resource, so it follows the device configuration that
        // picks the resource folder.
        twoPane = getResources().getBoolean(R.bool.two_pane);

        pastExamCard = (CardView) rootView.findViewById(R.id.sublist_pastexam);
        challengeCard = (CardView) rootView.findViewById(R.id.sublist_challenge);
        wrongNoteCard = (CardView) rootView.findViewById(R.id.sublist_wrongnote);
        textbookCard = (CardView) rootView.findViewById(R.id.sublist_textbook);
        randomCard = (CardView) rootView.findViewById(R.id.sublist_random);

        // A single listener serves all five cards, and onClick tells them apart by view id.
        pastExamCard.setOnClickListener(this);
        wrongNoteCard.setOnClickListener(this);
        textbookCard.setOnClickListener(this);
        randomCard.setOnClickListener(this);
        challengeCard.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The challenge card passes false to openChallenge. The past exam, random and wrong note
        // cards each call their own MainActivity method with no arguments.
        switch (v.getId()) {
            case R.id.sublist_pastexam:
                ((MainActivity)getActivity()).openExercise();
                break;
            case R.id.sublist_challenge:
                ((MainActivity)getActivity()).openChallenge(false);
                break;
            case R.id.sublist_random:
                ((MainActivity)getActivity()).openRandomFinal();
                break;
            case R.id.sublist_wrongnote:
                ((MainActivity)getActivity()).openWrongNote();
                break;
        }
    }
}
