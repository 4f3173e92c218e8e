/*
 * Sums added counts and chooses a singular or plural message from resources.
 */
package com.taldevo.webphone.sharefeed.message;

import android.content.Context;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.utils.accumulator.IntAccumulator;

public class LocalNotificationCounter implements NotificationCounter {

    private Context context;
    private IntAccumulator counter;

    public LocalNotificationCounter(Context context) {
        this.context = context;
        this.counter = new IntAccumulator();
    }

    @Override
    public void add(int value) {
        counter.add(value);
    }

    @Override
    public String getMessage() {
        int sum = counter.sum();
        // Only a sum of exactly 1 uses the singular string; any other sum, including 0, fills the
        // plural format, so add(2) then add(3) shows 5.
        if (sum == 1) {
            return context.getString(R.string.share_feed_message_single_notification);
        } else {
            return String.format(context.getString(R.string.share_feed_message_multiple_notification), sum);
        }
    }

    @Override
    public void reset() {
        counter.reset();
    }
}
