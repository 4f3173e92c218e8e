package com.taldevo.webphone.setup.http;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.api.PhoneApi;
import com.taldevo.phone.model.ReplyToSessionRequest;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;

import okhttp3.Call;

/**
 * Binds replyToSessionAsync on one PhoneApi as a three-argument function: header, request,
 * callback. The descriptor string must match that method's signature.
 */
final class ReplySessionFunction extends FunctionReferenceImpl implements Function3<String, ReplyToSessionRequest, ApiCallback<Void>, Call> {
    ReplySessionFunction(PhoneApi phoneApi) {
        super(3, phoneApi, PhoneApi.class, "replyToSessionAsync",
                "replyToSessionAsync(Ljava/lang/String;Lcom/taldevo/phone/model/ReplyToSessionRequest;Lcom/taldevo/phone/ApiCallback;)Lokhttp3/Call;",
                0);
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
