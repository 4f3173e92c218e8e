/*
 * Sends an SMS or MMS with the pushed body to a JSON list of numbers, after checking that the
 * body, the mms flag and the numbers are all non-empty. Each message gets a new bridge that is
 * started on the main looper and stopped in its send callback, so the bridge lives exactly as long
 * as that send.
 */
package com.taldevo.webphone.push;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.log.Logger;
import messaging.sms.ContactLookup;
import messaging.sms.SmsMmsBridge;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles push messages that send an SMS or MMS to the given numbers.
 */
public class FeaturePushHandler extends PushMessageHandler {

    public static final String TYPE_SEND_MESSAGE = "sendMessage";
    public static final String KEY_BODY = "body";
    public static final String KEY_NUMBERS = "numbers";
    public static final String KEY_MMS = "mms";

    private static final String TAG = PingPushHandler.class.getSimpleName();

    public static final String[] REQUIRED_KEYS = {KEY_BODY, KEY_NUMBERS, KEY_MMS};

    @Override
    public String[] getRequiredKeys() {
        return REQUIRED_KEYS;
    }

    @Override
    public boolean handle(Context context, Map<String, String> params) {
        String body = params.get(KEY_BODY);
        if (StringUtils.isEmpty(body)) {
            Logger.error(TAG, "received empty body");
            return false;
        }

        boolean mms;
        String mmsValue = params.get(KEY_MMS);
        if (StringUtils.isEmpty(mmsValue)) {
            Logger.error(TAG, "received empty mms");
            return false;
        } else {
            // Boolean.valueOf yields true only for "true" in any letter case. Any other non-empty
            // text, such as "yes", sends without the MMS flag.
            mms = Boolean.valueOf(mmsValue);
        }

        String recipients;
        String[] numbers;
        String serialized = params.get(KEY_NUMBERS);
        if (StringUtils.isEmpty(serialized)) {
            Logger.error(TAG, "received empty numbers");
            return false;
        } else {
            // Gson parses a JSON string array, for example ["111","222"] becomes the recipients
            // 111,222. The JSON literal null gives a null array and an empty recipient string, and
            // malformed JSON makes Gson throw.
            numbers = new Gson().fromJson(serialized, String[].class);
            recipients = numbers == null ? "" : TextUtils.join(",", numbers);
        }

        SmsMmsBridge smsMmsBridge = new SmsMmsBridge(context,
                null,
                false,
                new ContactLookup());
        smsMmsBridge.start(new Handler(context.getMainLooper()));
        smsMmsBridge.sendSmsMms(recipients, body, mms, false, (number, errorStatus) -> {
            Logger.error(TAG, "message delivered, error status: " + String.valueOf(errorStatus));
            smsMmsBridge.stop();
        });

        // True means the send was started, not that it was delivered. The outcome arrives later in
        // the callback.
        return true;
    }

    @Override
    public String getType() {
        return TYPE_SEND_MESSAGE;
    }
}
