/*
 * Builds a display name for a connection in progress from the HandshakeInfo found in the
 * ServiceLocator. It tells one listener whenever a HandshakeInfo is registered. Listener setup,
 * teardown and change callbacks are all posted to a Handler on the constructing thread's Looper,
 * so the listener field is only touched on that thread.
 */
package com.taldevo.webphone.session;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.m.lifecycle.HandshakeInfo;

import com.taldevo.webphone.core.util.locator.ServiceLocator;

public class ConnectingNotifier implements ConnectionNotifier {
    /**
     * A no-argument Handler uses the Looper of the thread that constructs this object, so
     * construction must happen on a Looper thread.
     */
    private final Handler handler = new Handler();
    private final Context context;

    private ChangeListener listener;
    private ServiceLocator.ServiceListener serviceListener = new ServiceLocator.ServiceListener() {
        private void notifyChanged(Class cls) {
            if (cls != HandshakeInfo.class) {
                return; // not our business, ignore
            }

            if (listener != null) {
                listener.onChanged();
            }
        }

        @Override
        public void onServiceRegistered(Class<?> cls) {
            // Posting moves the class check and the callback onto the handler thread, whatever
            // thread registered the service.
            handler.post(() -> notifyChanged(cls));
        }

        @Override
        public void onServiceUnregistered(Class<?> cls) {
            // ignore
        }
    };

    public ConnectingNotifier(Context context) {
        this.context = context;
    }

    /**
     * A container name "Box" with OS name "Os" gives "Box", then the connecting word, then "Os".
     * An OS name alone gives the connecting word then the name. When both are empty, the default
     * string is used.
     */
    private String buildTitle(HandshakeInfo handshakeInfo) {
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(handshakeInfo.getContainerName())) {
            stringBuilder.append(handshakeInfo.getContainerName());
        }

        if (!TextUtils.isEmpty(handshakeInfo.getOsName())) {
            stringBuilder.append(context.getString(R.string.connect_to_device_container_connecting_word));
            stringBuilder.append(handshakeInfo.getOsName());
        }

        String title = stringBuilder.toString();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.connect_to_device_default);
        }
        return title;
    }

    private void startListening(ChangeListener listener) {
        this.listener = listener;
        ServiceLocator.getInstance().registerListener(serviceListener);
    }

    private void stopListening() {
        listener = null;
        ServiceLocator.getInstance().unregisterListener(serviceListener);
    }

    @Override
    public void stop() {
        handler.post(this::stopListening);
    }

    @Override
    public void setListener(ChangeListener listener) {
        handler.post(() -> startListening(listener));
    }

    @Override
    public String getName() {
        HandshakeInfo handshakeInfo = ServiceLocator.getInstance().get(HandshakeInfo.class);
        // Null while no HandshakeInfo is registered.
        return (handshakeInfo == null) ? null : buildTitle(handshakeInfo);
    }
}
