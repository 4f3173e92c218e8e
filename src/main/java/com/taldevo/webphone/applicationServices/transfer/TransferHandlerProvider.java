/*
 * Builds the handler map once at construction and serves listeners from it by transfer type. When
 * a type has no entry, it falls back to a fresh dummy listener.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.content.Context;

import app.log.Logger;
import app.core.platform.services.system.screen.KeyguardUnlocker;

import com.taldevo.webphone.transfer.ProgressCallback;

import java.util.Map;

public final class TransferHandlerProvider implements TransferHandlerFactory {
    private final Map<ProgressCallback, TransferEventListener> map;

    public TransferHandlerProvider(Context context, KeyguardUnlocker keyguardUnlocker) {
        Map<ProgressCallback, TransferEventListener> createHandlers = TransferHandlers.createHandlers(context, keyguardUnlocker);
        this.map = createHandlers;
    }

    @Override
    public TransferEventListener getHandler(ProgressCallback type) {
        TransferEventListener handler = this.map.get(type);
        // A type missing from the map gets a new dummy listener on each call rather than null, so
        // callers never receive a null handler.
        if (handler == null) {
            Logger.error("TransferHandlerProvider", "cannot file proper file handler for type: " + type + " using dummy.");
            return new DummyTransferEventListener();
        }
        return handler;
    }
}
