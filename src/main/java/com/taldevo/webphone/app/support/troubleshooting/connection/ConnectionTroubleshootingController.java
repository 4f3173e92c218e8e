package com.taldevo.webphone.app.support.troubleshooting.connection;

import com.taldevo.webphone.app.l.troubleshooting.connection.ConnectionTroubleshootingView;

import org.jetbrains.annotations.NotNull;

/**
 * Drives the connection troubleshooting screen: its close button and the link to the web app
 * store page.
 */
public interface ConnectionTroubleshootingController {
    void attachView(@NotNull ConnectionTroubleshootingView view);

    void detachView();

    void onCloseClicked();

    void openStoreLink(@NotNull String link);
}
