package com.taldevo.webphone.services.sms.publish;

import com.taldevo.webphone.services.sms.SmsPublishService;

/**
 * MMS gets TextBody. Every other type, including 0, gets PlainBody.
 */
public class BodyFactory {
    public static BodySource create(int type, String body) {
        if (type == SmsPublishService.MESSAGE_TYPE_MMS)
            return new TextBody(body);
        return new PlainBody(body);
    }
}
