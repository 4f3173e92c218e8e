package com.taldevo.webphone.setup.http;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.api.PhoneApi;
import com.taldevo.phone.model.RetrieveSessionStatusRequest;
import com.taldevo.phone.model.RetrieveSessionStatusResponse;

import kotlin.jvm.functions.Function3;

import okhttp3.Call;

/**
 * Binds retrieveSessionStatusAsync on one PhoneApi. The arguments are the request, then the
 * header, then the callback, matching callWithBodyAndBearer's order.
 */
final class RetrieveSessionStatusFunction implements Function3<RetrieveSessionStatusRequest, String, ApiCallback<RetrieveSessionStatusResponse>, Call> {
    private final PhoneApi receiver;

    RetrieveSessionStatusFunction(PhoneApi phoneApi) {
        this.receiver = phoneApi;
    }

    @Override
    public final Call invoke(RetrieveSessionStatusRequest p1, String p2, ApiCallback<RetrieveSessionStatusResponse> p3) {
        try {
            return ((PhoneApi) this.receiver).retrieveSessionStatusAsync(p1, p2, p3);
        } catch (Throwable thrown) {
            // An ApiException passes through unwrapped, so the token callback's catch can still
            // see it.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows the API call's checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
