package com.taldevo.webphone.setup.http;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.api.PhoneApi;
import com.taldevo.phone.model.SendSmsVerificationPhoneRequest;
import com.taldevo.phone.model.SendSmsVerificationPhoneResponse;

import kotlin.jvm.functions.Function3;

import okhttp3.Call;

/**
 * Binds sendSmsVerificationAsync on one PhoneApi. The arguments are the request, then the header,
 * then the callback, the order callWithBodyAndBearer passes them.
 */
final class SendSmsVerificationFunction implements Function3<SendSmsVerificationPhoneRequest, String, ApiCallback<SendSmsVerificationPhoneResponse>, Call> {
    private final PhoneApi receiver;

    SendSmsVerificationFunction(PhoneApi phoneApi) {
        this.receiver = phoneApi;
    }

    @Override
    public final Call invoke(SendSmsVerificationPhoneRequest p1, String p2, ApiCallback<SendSmsVerificationPhoneResponse> p3) {
        try {
            return ((PhoneApi) this.receiver).sendSmsVerificationAsync(p1, p2, p3);
        } catch (Throwable thrown) {
            // A checked ApiException passes through unwrapped to the token callback's catch.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows the API call's checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
