package com.taldevo.webphone.boarding.view;

/**
 * A boarding stage view that shows progress while the stage waits, for example for the PC to
 * connect.
 */
public interface LoadingView {
    void setProgressVisible(boolean visible);

    void setLoading(boolean loading);
}
