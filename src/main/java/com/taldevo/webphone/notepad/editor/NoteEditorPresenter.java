package com.taldevo.webphone.notepad.editor;

import com.taldevo.webphone.utils.sound.SoundConfig;
import com.taldevo.webphone.utils.sound.SoundPlayer;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter to handle all Notepad logic around saving/clearing the text and sound play.
 */
public final class NoteEditorPresenter implements EditorPresenter {

    private final NoteStore noteRepository;

    private final SoundConfig soundConfig;

    private final SoundPlayer player;

    private NoteView view;

    /**
     * CTOR.
     *
     * @param noteRepository provides access to the saved note.
     * @param player             Sound player.
     * @param soundConfig        Configuration around the sound playback.
     */
    public NoteEditorPresenter(
            @NotNull NoteStore noteRepository,
            @NotNull SoundPlayer player,
            @NotNull SoundConfig soundConfig) {
        this.noteRepository = noteRepository;
        this.player = player;
        this.soundConfig = soundConfig;
    }

    /**
     * Clear the saved note and hand the given text to the view.
     *
     * @param text to show.
     */
    private void showNoteText(String text) {
        // The stored note is cleared before the view is told, so the next attachView finds null
        // and saves an empty note instead of restoring this text.
        noteRepository.setNote(null);
        if (view != null) {
            view.onNoteFinished(text);
        }
    }

    /**
     * Play sound when needed according to saved configurations.
     */
    private void playSoundIfNeeded() {
        // The sound plays at most once while the played flag stays unset; a muted config still
        // sets the flag, so unmuting later plays nothing.
        if (!soundConfig.isSoundPlayed()) {
            if (!soundConfig.isSoundMuted()) {
                player.play();
            }
            soundConfig.setSoundPlayed(true);
        }
    }

    /**
     * Erases the note if its text is empty, otherwise lets the view handle the done action.
     */
    @Override
    public void onDoneClicked() {
        if (view != null) {
            // Empty text counts as a clear: the view gets null, not "".
            if (view.getText().length() == 0) {
                showNoteText(null);
            } else {
                view.requestDone();
            }
        }
    }

    /**
     * View is visible again so we need to show the saved note.
     * If we don't have a saved note, an empty one is saved so in the next re-attach it will be shown.
     *
     * @param view our note view.
     */
    @Override
    public void attachView(@NotNull NoteView view) {
        this.view = view;

        view.setNoteEnabled(true);
        view.setNoteVisible(true);
        view.setReadOnly(false);

        String savedText = noteRepository.getNote();

        if (savedText != null) {
            // A restored note is always shown with focus.
            boolean hasFocus = true;
            view.showSavedNote(savedText, hasFocus);
        }

        // The store is read again after showing; if nothing was saved, "" is stored so the next
        // attach shows an empty note (savedText is then non-null).
        if (noteRepository.getNote() == null) {
            noteRepository.setNote("");
        }
    }

    @Override
    public void onStart() {
        // nothing to do
    }

    @Override
    public void onStop() {
        // nothing to do
    }

    /**
     * Plays the sound if needed and hands the note text to the view.
     */
    @Override
    public void saveNote() {
        // The sound check runs even when no view is attached.
        playSoundIfNeeded();

        if (view != null) {
            final String textToSave = view.getText();
            showNoteText(textToSave);
        }
    }

    /**
     * Should clear the note.
     */
    @Override
    public void clearNote() {
        showNoteText(null);
    }

    /**
     * Text in the note has been changed, the text is saved for later use.
     *
     * @param text new text
     */
    @Override
    public void onTextChanged(@NotNull String text) {
        // Every edit overwrites the stored note; only showNoteText puts it back to null.
        noteRepository.setNote(text);
    }

}
