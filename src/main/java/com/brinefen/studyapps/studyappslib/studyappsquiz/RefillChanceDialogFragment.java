/*
 * Shows a dialog without a title bar, with confirm and cancel buttons and a live countdown to the
 * next local midnight. onCreateView inflates the view, wires the buttons and starts a
 * CountDownTimer that ticks once a second; onDestroy cancels that timer. Confirming dismisses the
 * dialog and calls onRefillConfirmed on the host activity, so the host must implement
 * RefillListener. Cancel or a back press only dismisses the dialog.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brinefen.studyapps.studyappslib.util.AppUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class RefillChanceDialogFragment extends DialogFragment {

    /**
     * Callback the host activity implements; the confirm button casts getActivity() to it.
     */
    public interface RefillListener {
        void onRefillConfirmed();
    }

    private static final String tag = RefillChanceDialogFragment.class.getSimpleName();

    private TextView remainTimeText;
    /**
     * Created in onCreateView and cancelled in onDestroy, so ticks stop rewriting the text once
     * the fragment is gone.
     */
    private CountDownTimer countDownTimer;
    private boolean twoPane;

    public RefillChanceDialogFragment() {
        // Required empty public constructor
    }

    static RefillChanceDialogFragment newInstance() {
        return new RefillChanceDialogFragment();
    }

    public void initViews(View viewRoot) {

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be requested on the Dialog before its content view is set,
        // which happens after this method returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.dialog_refill_chance, container, false);
        twoPane = getResources().getBoolean(R.bool.two_pane);
        // A back press can dismiss the dialog without triggering the refill callback.
        setCancelable(true);
        initViews(viewRoot);

        TextView okButton = (TextView) viewRoot.findViewById(R.id.refill_chance_ok);
        TextView cancelButton = (TextView) viewRoot.findViewById(R.id.refill_chance_cancel);
        remainTimeText = (TextView) viewRoot.findViewById(R.id.refill_chance_remain_time);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then notifies the host; the host activity must implement
                    // RefillListener for this cast.
                    dismiss();
                    ((RefillListener) getActivity()).onRefillConfirmed();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        if (savedInstanceState != null) {

        } else {
            if (getArguments() != null) {

            }
        }

        // Clears today's time fields and adds a day to get the next local midnight; at 22:30:00
        // the difference comes to 5,400,000 ms.
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, 1); // 내일 날짜
        long remainTime = c.getTimeInMillis() - System.currentTimeMillis();
        AppUtils.log(tag, "remainTime : " + remainTime);

        // Ticks every 1000 ms until midnight, rewriting the remaining time on each tick.
        countDownTimer = new CountDownTimer(remainTime, 1000) {
            public void onTick(long millisUntilFinished) {
                if (remainTimeText != null) {
                    // Hours are total hours, and minutes and seconds are what remains after the
                    // larger units are removed. For 5,400,000 ms that gives hours 1, minutes 90 -
                    // 60 = 30 and seconds 5400 - 5400 = 0, shown as " 1 : 30 : 00", with the hour
                    // padded by a space.
                    remainTimeText.setText(String.format("%2d : %02d : %02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                    );
                }
            }

            // Shows all zeros at the end, since the last tick can land above zero.
            public void onFinish() {
                remainTimeText.setText(String.format("%2d : %02d : %02d", 0, 0, 0));
            }
        };
        countDownTimer.start();

        return viewRoot;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no further ticks write to the old view.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
