/*
 * Declares the operations that start session services for a room or service ID, post a
 * start-session notification, disconnect a remote session, and begin notification-access
 * monitoring.
 */
package com.taldevo.webphone.helpers;

/**
 * Helps connecting to webRTC instances
 */
public interface SessionConnector {

	void connectWebRtc(String roomId);

	void connectAuxSession(String roomId, String mode);

	void showStartSessionNotification(String serviceId, String learnMoreSid);

	void disconnectRemote();

	void connectRemote(String roomId);

	void connectCall(String roomId, String sessionCookies);

	void startNotificationMonitor(final String activityClassName);

	void connectWebRtcInstance(String serviceId, String instanceId);
}
