/*
 * Declares the presenter contract a file browser view attaches to, covering start, navigation,
 * opening items, overlay, refresh and pause/resume.
 */
package com.taldevo.webphone.file_browser;

import org.jetbrains.annotations.NotNull;

/**
 * iface for file browser presenter
 */
public interface FileBrowserPresenter {
    void start();

    void openItem(int index);

    void navigateUp();

    void attachView(@NotNull final FileBrowserView view);

    void showOverlay();

    void resume();

    void pause();

    void refresh();
}
