/*
 * Holds one upload's target file, its open output stream, declared size, names, caller callback
 * and last progress; close only closes the stream.
 */
package com.taldevo.webphone.services.transfer.upload;

import com.taldevo.webphone.transfer.ProgressCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadWriter implements Closeable {
    private final File file;
    private final FileOutputStream stream;
    private final long size;
    private final String fileName;
    private final String mimeType;
    private final int id;
    private ProgressCallback callback;
    /**
     * Both stay -1 until updateProgress records a value; with a zero size they are never updated.
     */
    private long lastBytes = -1;

    private long lastPercent = -1;

    UploadWriter(int id,
                 String filename, File file, FileOutputStream stream, long size, String mimeType,
                 ProgressCallback cb) {

        this.file = file;
        this.stream = stream;
        this.size = size;
        this.mimeType = mimeType;
        this.id = id;
        this.fileName = filename;
        this.callback = cb;
    }

    int getId() {
        return this.id;
    }

    /**
     * Records bytes and returns true only when the whole-number percent changes, e.g. size 1000:
     * 250 gives 25 and true, then 259 gives 25 and false; a zero size returns false at once and
     * records nothing.
     */
    boolean updateProgress(long bytes) {
        if (this.size == 0) {
            return false;
        }
        this.lastBytes = bytes;
        // The cast truncates, so 999 of 1000 bytes is 99.
        long percent = (long) (((double) bytes / this.size) * 100.0);
        if (percent == this.lastPercent) {
            return false;
        }
        this.lastPercent = percent;
        return true;
    }

    ProgressCallback getCallback() {
        return this.callback;
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }

    File getFile() {
        return file;
    }

    long getSize() {
        return size;
    }

    FileOutputStream getStream() {
        return stream;
    }

    String getFileName() {
        return this.fileName;
    }

    String getMimeType() {
        return mimeType;
    }

    long getLastBytes() {
        return this.lastBytes;
    }

    long getLastPercent() {
        return this.lastPercent;
    }
}
