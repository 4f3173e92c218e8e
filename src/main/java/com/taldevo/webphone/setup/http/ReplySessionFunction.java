package com.taldevo.webphone.setup.http;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.api.PhoneApi;
import com.taldevo.phone.model.ReplyToSessionRequest;

import kotlin.jvm.functions.Function3;

import okhttp3.Call;

/**
 * Binds replyToSessionAsync on one PhoneApi as a three-argument function: header, request,
 * callback.
 */
final class ReplySessionFunction implements Function3<String, ReplyToSessionRequest, ApiCallback<Void>, Call> {
    private final PhoneApi receiver;

    ReplySessionFunction(PhoneApi phoneApi) {
        this.receiver = phoneApi;
    }

    @Override
    public final Call invoke(String p1, ReplyToSessionRequest p2, ApiCallback<Void> p3) {
        try {
            return ((PhoneApi) this.receiver).replyToSessionAsync(p1, p2, p3);
        } catch (Throwable thrown) {
            // An ApiException reaches the token callback's catch unchanged, neither wrapped nor
            // declared.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows the API call's checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
