package app.core.platform.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.taldevo.webphone.permissions.PermissionUtils;

import app.log.Logger;

/**
 * Hands a binder from one component of the app to another without a bound service: the asking
 * side broadcasts the action with a reply Messenger, and the serving side's receiver answers
 * through initCache with its BinderProvider's binder. Both sides must be in this app, which holds
 * the broadcast permission.
 */
public class ServiceConnector {
    private static final String TAG = "ServiceConnector";
    private static final String EXTRA_BUNDLE = "messenger_bundle";
    private static final String KEY_MESSENGER = "messenger";
    private static final String KEY_BINDER = "binder";

    /**
     * Receives the served binder, on the main thread.
     */
    public interface BinderCallback {
        void onBinderReceived(IBinder binder);
    }

    private final String action;

    public ServiceConnector(String action) {
        this.action = action;
    }

    /**
     * Asks the receiver of the action for its binder. The callback runs only if one answers.
     */
    public void bind(Context context, BinderCallback callback) {
        Handler replyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                IBinder binder = msg.obj instanceof Bundle ? ((Bundle) msg.obj).getBinder(KEY_BINDER) : null;
                if (binder == null) {
                    Logger.warn(TAG, "reply without binder for " + action);
                    return;
                }
                callback.onBinderReceived(binder);
            }
        };
        Bundle args = new Bundle();
        args.putBinder(KEY_MESSENGER, new Messenger(replyHandler).getBinder());
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_BUNDLE, args);
        context.sendBroadcast(intent, PermissionUtils.getBroadcastPermission(context));
    }

    /**
     * Answers a bind request that arrived as the intent with the provider's binder.
     */
    public static void initCache(Intent intent, BinderProvider provider) {
        Bundle args = intent.getBundleExtra(EXTRA_BUNDLE);
        IBinder replyTo = args != null ? args.getBinder(KEY_MESSENGER) : null;
        if (replyTo == null) {
            Logger.warn(TAG, "bind request without reply messenger: " + intent.getAction());
            return;
        }
        Bundle reply = new Bundle();
        reply.putBinder(KEY_BINDER, provider.getBinder().asBinder());
        Message message = Message.obtain();
        message.obj = reply;
        try {
            new Messenger(replyTo).send(message);
        } catch (RemoteException e) {
            Logger.errorWithException(TAG, "failed to answer bind request", e);
        }
    }
}
