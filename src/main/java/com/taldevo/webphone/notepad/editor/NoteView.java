package com.taldevo.webphone.notepad.editor;

import com.taldevo.webphone.feed.model.FeedItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The note editor on screen, driven by an EditorPresenter; the feed's text menu also clears the
 * item it has selected.
 */
public interface NoteView {
    @NotNull
    String getText();

    /**
     * The note is done: the text to send on, or null when the note was cleared.
     */
    void onNoteFinished(@Nullable String text);

    void requestDone();

    void setNoteEnabled(boolean enabled);

    void setNoteVisible(boolean visible);

    void setReadOnly(boolean readOnly);

    void showSavedNote(@NotNull String text, boolean hasFocus);

    void setSelectedItem(@Nullable FeedItem item);
}
