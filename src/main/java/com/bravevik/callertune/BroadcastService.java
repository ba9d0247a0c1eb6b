package com.bravevik.callertune;

import android.os.CountDownTimer;

/**
 * A 30 second countdown in 1 second ticks. Callers read the statics and start the timer
 * themselves when secondsRemaining is 0.
 */
public class BroadcastService {

    public static long secondsRemaining = 0;

    public static CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            secondsRemaining = millisUntilFinished / 1000;
        }

        @Override
        public void onFinish() {
            secondsRemaining = 0;
        }
    };
}
