/*
 * Drives a TextView as a code-resend countdown: each tick disables it and shows the whole seconds
 * left, and the finish re-enables it with the get-again text.
 */
package com.cydezo.module.login.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.cydezo.module.login.R;

/**
 * Counts down on a get-code button: the seconds left while it can't be tapped, then "get again".
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final TextView target;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView target) {
        super(millisInFuture, countDownInterval);
        this.target = target;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        target.setClickable(false);
        target.setEnabled(false);
        // Rounds up, so any part of a second counts as a whole one: 4001 ms left shows 5, and 1 ms
        // shows 1.
        target.setText(target.getContext().getString(R.string.code_count_down, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        target.setEnabled(true);
        target.setClickable(true);
        target.setText(R.string.code_get_again);
    }
}
