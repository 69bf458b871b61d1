/*
 * Counts down from millisInFuture and rewrites the given TextView on each tick with the remaining
 * days, hours, minutes and seconds. When the count ends it broadcasts a WEBCAST REFRESH event
 * through CommonListeners instead of updating the text.
 */
package com.ixrino.basemediaapp.common.utility;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.listeners.CommonListeners;

/**
 * Wrapper class around CountDownTimer to receive ticks for changing the time on
 * the screen.
 */
public class MyCountDownTimer extends CountDownTimer {

    public TextView timerText;

    public MyCountDownTimer(final TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        timerText = textView;
    }

    @Override
    public void onFinish() {
        CommonListeners.getInstance().broadCastEvent(ObjectType.WEBCAST, ChangeEvents.REFRESH, this.getClass().getName());
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 90061000 ms gives 1 second, 1 minute, 1 hour and 1 day, shown as
        // "1D:1H:1M:1S"; the values are not zero-padded.
        long seconds = (millisUntilFinished / 1000) % 60;
        long minute = (millisUntilFinished / (1000 * 60)) % 60;
        long hour = (millisUntilFinished / (1000 * 60 * 60)) % 24;
        int days = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
        timerText.setText(days + "D:" + hour + "H:" + minute + "M:" + seconds + "S");
    }

}
