package com.taldevo.webphone.file_browser;

import j.d.a.d_2;

/**
 * iface for file browser presenter
 */
public interface FileBrowserPresenter {
    void start();

    void openItem(int index);

    void navigateUp();

    void attachView(@d_2 final FileBrowserView view);

    void showOverlay();

    void resume();

    void pause();

    void refresh();
}
