/*
 * Contract for a code handler: it is started with a value, reports progress and results through
 * Listener callbacks, can be disposed, and reports its CodeHandlerType.
 */
package com.taldevo.webphone.webrtc;

public interface CodeHandler {

	interface Listener {
		void onScanStarted();

		void onScanFinished();

		void onCodeAccepted();

		void onCodeRejected(String code);

		void onCodeError(String errorMessage);

		void onCodeWarning(String warningMessage);
	}

	void start(String value, Listener listener);

	void dispose();

	CodeHandlerType getType();
}
