package com.taldevo.webphone.file_browser;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.List;

/**
 * The file browser screen as its presenter sees it.
 */
public interface FileBrowserView {
    /**
     * Lists the folder's entries, folders first; an empty list shows the empty note.
     */
    void showItems(@NotNull File folder, @NotNull List<File> items);

    /**
     * Covers the list with a note when the folder cannot be read.
     */
    void showOverlay(boolean visible);

    void openFile(@NotNull File file);

    void close();
}
