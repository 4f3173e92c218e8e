package com.taldevo.webphone.setup.http;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.api.PhoneApi;
import com.taldevo.phone.model.RetrieveSessionsResponse;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

import okhttp3.Call;

/**
 * Binds retrieveSessionsAsync on one PhoneApi as a two-argument function: header, then callback.
 * The descriptor string must match that method.
 */
final class RetrieveSessionsFunction extends FunctionReferenceImpl implements Function2<String, ApiCallback<RetrieveSessionsResponse>, Call> {
    RetrieveSessionsFunction(PhoneApi phoneApi) {
        super(2, phoneApi, PhoneApi.class, "retrieveSessionsAsync",
                "retrieveSessionsAsync(Ljava/lang/String;Lcom/taldevo/phone/ApiCallback;)Lokhttp3/Call;", 0);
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
