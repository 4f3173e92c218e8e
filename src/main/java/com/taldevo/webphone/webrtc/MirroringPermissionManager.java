/*
 * Requests the screen-capture (media projection) permission by launching MirrorProviderActivity
 * with a system capture intent and a binder callback. It then reports the outcome to a single
 * ResultListener. The public methods post their work to a handler built on the given Looper, and
 * the binder callbacks post back onto that handler. After construction, the pending flag, the
 * current listener and the action hooks are therefore changed only on that looper's thread. Only
 * one request is pending at a time. On Android 10 and later, a granted result intent is cached and
 * handed back on later requests without prompting.
 */
package com.taldevo.webphone.webrtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taldevo.display.mirrorprovider.MirrorProviderActivity;
import com.taldevo.webphone.permissions.request.PermissionRequestRouter;

import app.log.Logger;

import app.core.cache.MutableCache;
import shared.common.mirror.remote.MirrorProviderInterface;

public class MirroringPermissionManager {

	private static String TAG = "MirroringPermissionManager";
	private MutableCache cache;
	@FunctionalInterface
	interface ResultListener {
		void onResult(
				int resultCode,
				Intent resultData,
				boolean wasGranted,
				String common);
	}

	@FunctionalInterface
	interface Action {
		void call();
	}

	/**
	 * Cache key for a clone of the granted result intent; it is written only when
	 * requiresCaptureConsent() is true.
	 */
	private static final String KEY_MEDIA_INTENT = "media_intent";


	/**
	 * True from the launch of the provider activity until a binder callback or abortPendingRequest
	 * settles the request.
	 */
	private boolean permissionPending;

	private Handler handler;

	private Context context;

	private final PermissionRequestRouter launcher;

	/**
	 * The hooks default to no-ops, so they can be called before setPermissionCallbacks has run.
	 */
	private Action onPermissionRequired = () -> {
	};
	private Action onPermissionRejected = () -> {
	};
	private Action onPermissionMaybeRequired = () -> {
	};

	MirroringPermissionManager(Context context, PermissionRequestRouter launcher, MutableCache cache, Looper looper) {
		this.context = context;
		this.launcher = launcher;
		this.permissionPending = false;
		this.handler = new Handler(looper);
		this.cache = cache;
	}

	/**
	 * Listener of the request in flight. The binder callbacks compare it by identity to ignore
	 * results for a request that was already settled or replaced.
	 */
	private ResultListener pendingResultCallback;

	private void launchMirrorProviderActivity() {
		Intent intent = new Intent(context, MirrorProviderActivity.class);
		Bundle bundleMirror = new Bundle();
		intent.putExtra("bundle", bundleMirror);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		context.startActivity(intent);
	}

	/**
	 * Relaunches the provider activity with an empty bundle, then reports the pending listener as
	 * cancelled. It does nothing when no request is pending.
	 */
	private void abortPendingRequest() {
		if (permissionPending) {
			launchMirrorProviderActivity();
			permissionPending = false;
			pendingResultCallback.onResult(
					Activity.RESULT_CANCELED,
					null,
					false,
					"permission request aborted");
		}
	}

	private void setCallbacks(
			Action onPermissionRequired,
			Action onPermissionRejected,
			Action onPermissionMaybeRequired
	) {
		this.onPermissionRequired = onPermissionRequired;
		this.onPermissionRejected = onPermissionRejected;
		this.onPermissionMaybeRequired = onPermissionMaybeRequired;
	}

	private void requestScreenCapturePermission(ResultListener resultListener) {
		// A second request while one is pending is answered at once with RESULT_CANCELED and does
		// not replace the first listener.
		if (permissionPending) {
			resultListener.onResult(
					Activity.RESULT_CANCELED,
					null,
					false,
					"permission request already pending");
			return;
		}

		//If token was saved, just give it:
		if (requiresCaptureConsent() && cache.contains(KEY_MEDIA_INTENT)) {
			Intent resultData = (Intent) cache.get(KEY_MEDIA_INTENT);

			if (null != resultData) {
				Logger.debug(TAG, "requestScreenCapturePermissions, posting cached intent");

				resultListener.onResult(0, resultData, true, "");
				return;
			}
		}
		// The hooks fire before the activity launches: the "required" one on Android 10 and later,
		// the "maybe required" one below it.
		if (requiresCaptureConsent()) {
			Logger.debug(TAG, "permission required");
			onPermissionRequired.call();
		} else {
			Logger.debug(TAG, "permission maybe required");
			onPermissionMaybeRequired.call();
		}

		// Set before the launch so that the callbacks below can match this listener.
		pendingResultCallback = resultListener;
		permissionPending = true;
		MirrorProviderInterface.Stub callbackListener = new MirrorProviderInterface.Stub() {
			@Override
			public void onSuccess(int resultCode, Intent intent) {
				handler.post(() -> handleSuccess(resultListener, intent, resultCode));
			}

			@Override
			public void onFailure(final int resultCode) {
				handler.post(() -> handleFailure(resultCode, resultListener));
			}

			@Override
			public void interruptRequest() {
				handler.post(() -> handleAttemptInterrupted(resultListener));
			}

			@Override
			public boolean canRequestPermission() {
				return true;
			}

			private void handleSuccess(ResultListener resultListener,
									   Intent resultData,
									   int resultCode) {
				Logger.debug(TAG, "IMirrorProviderIntentListener onSuccess!");
				// Drops late or duplicate calls. If the request was already settled or aborted, or
				// another listener is now pending, nothing is reported.
				if ((!permissionPending) || (pendingResultCallback != resultListener)) {
					return;
				}

				permissionPending = false;
				if (requiresCaptureConsent()) {
					//permission was granted, store the intent to avoid user prompt later
					cache.put(KEY_MEDIA_INTENT, (Intent) resultData.clone());
				}
				resultListener.onResult(resultCode, resultData, true, "");
			}

			private void handleFailure(int resultCode, ResultListener resultListener) {
				Logger.debug(TAG, "IMirrorProviderIntentListener onFailure, res: " + resultCode);
				if ((!permissionPending) || (pendingResultCallback != resultListener)) {
					return;
				}

				permissionPending = false;
				Logger.debug(TAG, "permission rejected");
				// Only a rejection runs the onPermissionRejected hook; interruption and abort
				// report cancellation without it.
				onPermissionRejected.call();
				resultListener.onResult(
						Activity.RESULT_CANCELED,
						null,
						false,
						"permission request rejected");
			}

			private void handleAttemptInterrupted(ResultListener resultListener) {
				Logger.debug(TAG, "IMirrorProviderIntentListener onAttemptInterrupted!");
				if ((!permissionPending) || (pendingResultCallback != resultListener)) {
					return;
				}

				permissionPending = false;
				resultListener.onResult(
						Activity.RESULT_CANCELED,
						null,
						false,
						"permission request interrupted");
			}
		};
		MediaProjectionManager mProjectionManager = (MediaProjectionManager)
				this.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		Intent captureIntent = mProjectionManager.createScreenCaptureIntent();
		Intent intent = new Intent(this.context, MirrorProviderActivity.class);
		Bundle extras = new Bundle();
		// The binder goes in the bundle so the activity can report the result through the
		// MirrorProviderInterface methods above.
		extras.putBinder(MirrorProviderActivity.CB_LISTENER_EXTRA, callbackListener.asBinder());
		extras.putParcelable(MirrorProviderActivity.CAPTURE_INTENT_EXTRA, captureIntent);
		intent.putExtra("bundle", extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.launch(intent);
	}

	private boolean isPreAndroid10() {
		// Q is API level 29 (Android 10).
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
	}

	private boolean requiresCaptureConsent() {
		return !isPreAndroid10();
	}

	public void cancelRequest() {
		handler.post(() -> abortPendingRequest());
	}

	/**
	 * setCallbacks takes its arguments in a different order, but they are forwarded by name, so
	 * the hooks are not swapped.
	 */
	public void setPermissionCallbacks(
			Action onPermissionRequired,
			Action onPermissionMaybeRequired,
			Action onPermissionRejected) {
		handler.post(() -> setCallbacks(
				onPermissionRequired,
				onPermissionRejected,
				onPermissionMaybeRequired
		));
	}

	/**
	 * Posting keeps the request on the handler thread, in order with cancelRequest and
	 * setPermissionCallbacks calls made earlier.
	 */
	public void requestPermission(ResultListener resultListener) {
		handler.post(() -> requestScreenCapturePermission(resultListener));
	}
}
