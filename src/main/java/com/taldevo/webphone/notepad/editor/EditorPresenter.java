package com.taldevo.webphone.notepad.editor;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter contract between the note editor view and its storage and sound logic.
 */
public interface EditorPresenter {

    /**
     * Should erase the note if its text is empty, otherwise lets the view handle the done action.
     */
    void onDoneClicked();

    /**
     * Plays the sound if needed and hands the note text to the view.
     */
    void saveNote();

    /**
     * Should clear the note.
     */
    void clearNote();

    /**
     * Text in the note has been changed, the text is saved for later use.
     *
     * @param text new text
     */
    void onTextChanged(@NotNull String text);

    /**
     * View is visible again so we need to show the saved note.
     *
     * @param view our note view.
     */
    void attachView(@NotNull NoteView view);

    /**
     * Lifecycle hook; the implementation may do nothing.
     */
    void onStart();

    /**
     * Lifecycle hook; the implementation may do nothing.
     */
    void onStop();
}
