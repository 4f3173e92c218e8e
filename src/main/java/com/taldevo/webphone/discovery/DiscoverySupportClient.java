/*
 * Starts a support listener through SupportApi, keeps the returned token and session cookie, then
 * polls on a background thread every 2000 ms until the status contains "expired" or "success". On
 * success it connects the returned session through SessionConnectorImpl, passing the access-token
 * cookie taken from that poll's headers. A loop keeps running only while polling is true and it is
 * still the current pollThread, so a newer thread or stop() retires older loops. A failed listener
 * start is retried after 2000 ms for as long as polling stays true.
 */
package com.taldevo.webphone.discovery;

import android.content.Context;
import android.os.Handler;

import app.log.Logger;

import com.taldevo.support.ApiCall;
import com.taldevo.support.ApiCallback;
import com.taldevo.support.ApiException;
import com.taldevo.support.model.ListenerStartResponse;
import com.taldevo.support.model.PollResponse;
import com.taldevo.webphone.discovery.listener.DiscoveryListener;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.setup.SupportApi;

import java.util.List;
import java.util.Map;

public class DiscoverySupportClient {
    private static final String TAG = "DiscoverySupport";
    private static final String SESSION_COOKIE_NAME = "support_sess";
    private static final String ACCESS_TOKEN_COOKIE_NAME = "at_v2";
    private static final String SET_COOKIE_HEADER = "set-cookie";
    private static final int RETRY_DELAY_MS = 2000;
    public static final int POLL_INTERVAL_MS = 2000;

    private Handler handler;
    private Context context;
    private DiscoveryListener supportListener;
    private SupportApi settings;
    /**
     * Set under the lock when the listener starts, and cleared by clearToken when a poll on that
     * same token ends.
     */
    private volatile String token;
    private SessionExpiredCallback sessionCallback;
    private String cookie;
    private volatile boolean polling;
    private volatile Thread pollThread;

    public DiscoverySupportClient(Context context, SupportApi settings, DiscoveryListener supportListener) {
        this.context = context;
        this.settings = settings;
        this.supportListener = supportListener;
        this.handler = new Handler();
    }

    /**
     * The last matching set-cookie entry wins, and "" is returned when there is none. Only the
     * name and "=" are removed, so "support_sess=abc; Path=/" becomes "abc; Path=/".
     */
    private String extractSessionCookie(Map<String, List<String>> headers) {
        String sessionCookie = "";
        List<String> cookies = headers.get(SET_COOKIE_HEADER);
        if (cookies != null) {
            for (String cookie : cookies) {
                if (cookie.startsWith(SESSION_COOKIE_NAME)) {
                    sessionCookie = cookie.replace("support_sess=", "");
                }
            }
        }
        return sessionCookie;
    }

    /**
     * Returns true to keep polling. The access-token cookie is kept whole, name and attributes
     * included, and the last match wins.
     */
    private boolean pollOnce(String sessionCookie, String accessToken) {
        ApiCall<PollResponse> call = this.settings.poll(SESSION_COOKIE_NAME, sessionCookie, accessToken);
        PollResponse response = call.getData();
        Map<String, List<String>> headers = call.getHeaders();
        String accessTokenCookie = "";

        List<String> tokenCookies = headers.get(SET_COOKIE_HEADER);
        if (tokenCookies != null) {
            for (String tc : tokenCookies) {
                if (tc.startsWith(ACCESS_TOKEN_COOKIE_NAME)) {
                    accessTokenCookie = tc;
                }
            }
        }

        // Expired is checked first, so a status containing both words counts as expired. The
        // session callback is set to null after it fires, so it fires at most once per connect.
        if (response.getStatus().getValue().contains("expired")) {
            this.clearToken(accessToken);
            this.supportListener.onExpired(accessToken);
            if (sessionCallback != null) {
                sessionCallback.onExpired();
                sessionCallback = null;
            }
            return false;
        }

        if (response.getStatus().getValue().contains("success")) {
            this.clearToken(accessToken);
            // Checked again after the network call, because stop() or a newer thread may have
            // replaced this loop during the request; in that case no call is connected.
            if (!this.polling || Thread.currentThread() != this.pollThread) {
                return false;
            }
            if (response.getSession() == null) {
                return false;
            }

            new SessionConnectorImpl(this.context).connectCall(response.getSession().getId(), accessTokenCookie);
            return false;
        }

        return true;
    }

    /**
     * The token is cleared only if it still equals the one this loop polled with, so a newer token
     * from a later connect survives.
     */
    private synchronized void clearToken(String accessToken) {
        if (accessToken != null && accessToken.equals(this.token)) {
            this.token = null;
        }
    }

    private void pollLoop(String sessionCookie, String accessToken) {
        while (true) {
            if (this.polling && Thread.currentThread() == this.pollThread) {
                boolean keepGoing = this.pollOnce(sessionCookie, accessToken);
                if (keepGoing) {
                    try {
                        Thread.sleep((long)POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Only the current thread turns polling off, so a retired loop that finishes
                // cannot stop a newer one.
                synchronized (this) {
                    if (Thread.currentThread() == this.pollThread) {
                        this.polling = false;
                    }
                }
            }
            return;
        }
    }

    /**
     * pollThread is set before start(), so the new loop sees itself as current and older loops see
     * they were replaced.
     */
    private void startPolling(String sessionCookie, String accessToken) {
        Thread t = new Thread(() -> {
            DiscoverySupportClient.this.pollLoop(sessionCookie, accessToken);
        });
        this.pollThread = t;
        t.start();
    }

    public String getToken() {
        return this.token;
    }

    public boolean hasToken() {
        return this.token != null;
    }

    public boolean isPolling() {
        return this.polling;
    }

    /**
     * Reuses the cookie and token saved by the last successful connect; before one, both are null.
     */
    public void resumePolling() {
        if (!this.polling) {
            this.polling = true;
            this.startPolling(this.cookie, this.token);
        }
    }

    /**
     * Sets polling first, so the retry in onFailure goes ahead only until stop() clears it.
     */
    public void connect(TokenCallback tokenCb, SessionExpiredCallback sessionCb) {
        this.polling = true;
        this.sessionCallback = sessionCb;
        this.settings.startListener(new ApiCallback<ListenerStartResponse>() {
            @Override
            public void onFailure(ApiException exp, int id, Map<String, List<String>> headers) {
                Logger.debug(DiscoverySupportClient.TAG, "onFailure");
                // The retry runs on the Handler made in the constructor, which is bound to the
                // constructing thread's Looper.
                handler.postDelayed(() -> retryConnect(tokenCb, sessionCb), (long)DiscoverySupportClient.RETRY_DELAY_MS);
            }

            private void retryConnect(TokenCallback tokenCb, SessionExpiredCallback sessionCb) {
                if (polling) {
                    DiscoverySupportClient.this.connect(tokenCb, sessionCb);
                }
            }

            @Override
            public void onSuccess(ListenerStartResponse res, int id, Map<String, List<String>> headers) {
                Logger.debug(DiscoverySupportClient.TAG, "onSuccess");
                synchronized (DiscoverySupportClient.this) {
                    token = res.getToken();
                }
                supportListener.onTokenReceived(token);
                tokenCb.onToken(token);
                cookie = extractSessionCookie(headers);
                // Each call starts a separate thread; an older loop exits once it sees it was
                // replaced.
                DiscoverySupportClient.this.startPolling(cookie, token);
            }

            @Override
            public void onDownloadProgress(long b, long w, boolean is) {
                Logger.debug(DiscoverySupportClient.TAG, "onDownloadProgress");
            }

            @Override
            public void onUploadProgress(long b, long w, boolean is) {
                Logger.debug(DiscoverySupportClient.TAG, "onUploadProgress");
            }
        });
    }

    /**
     * Drops pending retries and clears pollThread, so a running loop exits at its next check; a
     * sleeping thread is not interrupted and finishes its sleep first.
     */
    public void stop() {
        this.handler.removeCallbacksAndMessages((Object)null);
        synchronized (this) {
            this.pollThread = null;
            this.polling = false;
        }
    }

    public interface TokenCallback {
        void onToken(String token);
    }

    public interface SessionExpiredCallback {
        void onExpired();
    }
}
