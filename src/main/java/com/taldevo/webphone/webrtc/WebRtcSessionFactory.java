package com.taldevo.webphone.webrtc;

import android.content.Context;

import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.helpers.SessionConnector;
import com.taldevo.webphone.helpers.SessionConnectorImpl;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builds the code handlers of one pairing screen, keyed by the kind of code they take. Multi-account
 * builds join the account behind the code; other builds let the PC into this phone's account.
 */
public class WebRtcSessionFactory {
    private final Context context;
    private final CodeHandlerConfig config;

    public WebRtcSessionFactory(Context context, CodeHandlerConfig config) {
        this.context = context;
        this.config = config;
    }

    public Map<CodeHandlerType, CodeHandler> createSession() {
        boolean multiAccount = FeatureFlagsProvider.getFeatures(context).isMultiAccount();
        SessionConnector connector = new SessionConnectorImpl(context);
        AccountCodeResolver resolver = new WebLinkTokenHandler(connector);
        Map<CodeHandlerType, CodeHandler> handlers = new EnumMap<>(CodeHandlerType.class);
        if (config.isAux()) {
            handlers.put(CodeHandlerType.QR_CODE, new AuxCodeHandler(context, resolver, connector));
        } else if (multiAccount) {
            handlers.put(CodeHandlerType.QR_CODE, new MultiAccountQrCodeHandler(context, resolver));
        } else {
            handlers.put(CodeHandlerType.QR_CODE, new DeviceCodeHandler(context, CodeHandlerType.QR_CODE));
        }
        if (config.getIncludeRefreshCode()) {
            handlers.put(CodeHandlerType.TEXT, multiAccount ? new MultiAccountTextCodeHandler(context)
                    : new DeviceCodeHandler(context, CodeHandlerType.TEXT));
        }
        return handlers;
    }
}
