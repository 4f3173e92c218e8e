package com.taldevo.webphone.setup.http;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.api.PhoneApi;
import com.taldevo.phone.model.VerifySmsCodePhoneRequest;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;

import okhttp3.Call;

/**
 * Binds verifySmsCodeAsync on one PhoneApi. The arguments are the request holding phone number and
 * code, then the header, then the callback. The descriptor must match that method.
 */
final class VerifySmsCodeFunction extends FunctionReferenceImpl implements Function3<VerifySmsCodePhoneRequest, String, ApiCallback<Void>, Call> {
    VerifySmsCodeFunction(PhoneApi phoneApi) {
        super(3, phoneApi, PhoneApi.class, "verifySmsCodeAsync",
                "verifySmsCodeAsync(Lcom/taldevo/phone/model/VerifySmsCodePhoneRequest;Ljava/lang/String;Lcom/taldevo/phone/ApiCallback;)Lokhttp3/Call;",
                0);
    }

    @Override
    public final Call invoke(VerifySmsCodePhoneRequest p1, String p2, ApiCallback<Void> p3) {
        try {
            return ((PhoneApi) this.receiver).verifySmsCodeAsync(p1, p2, p3);
        } catch (Throwable thrown) {
            // An ApiException from the API reaches the token callback's catch unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows the API call's checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
