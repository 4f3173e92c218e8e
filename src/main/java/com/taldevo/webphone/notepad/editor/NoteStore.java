package com.taldevo.webphone.notepad.editor;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the note being written while the app runs, so the editor shows it again when it comes
 * back. null means there is no note.
 */
public final class NoteStore {
    public static final NoteStore INSTANCE = new NoteStore();

    private String note;

    private NoteStore() {
    }

    @Nullable
    public synchronized String getNote() {
        return note;
    }

    public synchronized void setNote(@Nullable String note) {
        this.note = note;
    }
}
