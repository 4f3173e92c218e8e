package com.taldevo.webphone.setup.http;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.api.PhoneApi;
import com.taldevo.phone.model.VerifySmsCodePhoneRequest;

import kotlin.jvm.functions.Function3;

import okhttp3.Call;

/**
 * Binds verifySmsCodeAsync on one PhoneApi. The arguments are the request holding phone number and
 * code, then the header, then the callback.
 */
final class VerifySmsCodeFunction implements Function3<VerifySmsCodePhoneRequest, String, ApiCallback<Void>, Call> {
    private final PhoneApi receiver;

    VerifySmsCodeFunction(PhoneApi phoneApi) {
        this.receiver = phoneApi;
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
