package com.taldevo.webphone.services.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.google.android.mms_scr.pdu.GenericPdu;
import com.google.android.mms_scr.pdu.PduParser;
import com.taldevo.webphone.services.sms.publish.MessageSender;
import com.taldevo.webphone.services.sms.publish.MmsPushConsumer;
import com.taldevo.webphone.services.sms.publish.SmsConsumer;
import com.taldevo.webphone.services.sms.publish.SmsMuteStore;
import com.taldevo.webphone.session.WebRtcCallSession;

import app.log.Logger;

public class SmsReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsReceiver";
    /**
     * Extra key under which a WAP push broadcast carries the raw PDU bytes.
     */
    public static final String KEY_DATA = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "new sms/mms");
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            if (intent.getExtras() != null) {
                // get sms objects
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                // Muting and the pairing and connection checks happen inside MessageSender, not
                // here.
                MessageSender<SmsMessage[]> sender = new MessageSender<>(
                        new WebRtcCallSession(),
                        new SmsConsumer(context.getApplicationContext()),
                        new SmsMuteStore());
                // The broadcast's PDUs are the parts of one message, published as one.
                sender.send(context, messages);
            }
        } else if (Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION.equals(intent.getAction())) {
            Bundle extra = intent.getExtras();
            // Without extras there is no PDU to parse, so the broadcast is ignored.
            if (extra == null)
                return;
            byte[] pushData = extra.getByteArray(KEY_DATA);
            PduParser pduParser = new PduParser(pushData);
            GenericPdu packet = pduParser.parse();
            if (packet == null)
                return;
            MessageSender<GenericPdu> sender = new MessageSender<>(
                    new WebRtcCallSession(),
                    new MmsPushConsumer(context.getApplicationContext()),
                    new SmsMuteStore()
            );
            sender.send(context, packet);
        }
    }
}
