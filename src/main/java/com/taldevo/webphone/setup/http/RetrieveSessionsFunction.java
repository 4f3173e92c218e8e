package com.taldevo.webphone.setup.http;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.api.PhoneApi;
import com.taldevo.phone.model.RetrieveSessionsResponse;

import kotlin.jvm.functions.Function2;

import okhttp3.Call;

/**
 * Binds retrieveSessionsAsync on one PhoneApi as a two-argument function: header, then callback.
 */
final class RetrieveSessionsFunction implements Function2<String, ApiCallback<RetrieveSessionsResponse>, Call> {
    private final PhoneApi receiver;

    RetrieveSessionsFunction(PhoneApi phoneApi) {
        this.receiver = phoneApi;
    }

    @Override
    public final Call invoke(String p1, ApiCallback<RetrieveSessionsResponse> p2) {
        try {
            return ((PhoneApi) this.receiver).retrieveSessionsAsync(p1, p2);
        } catch (Throwable thrown) {
            // Any checked exception from the API passes through unchanged to the token callback's
            // catch.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows the API call's checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
