package com.taldevo.webphone.utils;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * This class is responsible to manage handler threads lifecycle.
 * calling tearDownThreads when we are done.
 */
public class HandlerThreadManager {
    /**
     * TAG is also the prefix of every created thread's name.
     */
    private static final String TAG = "HandlerThreadProvider";

    private List<HandlerThread> threads = new ArrayList<>();

    /**
     * Create a new HandlerThread, and add it to this's threads list.
     * New threads would be torn down in @tearDownThreads
     *
     * @param threadName - suffix of the thread's name
     * @return HandlerThread
     */
    public HandlerThread createThread(String threadName) {
        // For example, createThread("io") names the thread "HandlerThreadProvider_io".
        HandlerThread handlerThread = new HandlerThread(TAG + "_" + threadName);
        handlerThread.start();
        threads.add(handlerThread);
        return handlerThread;
    }

    /**
     * Tear down of threads is sequential and blocking:
     * each thread is joined after calling quitSafely.
     */
    public void tearDownThreads() {
        for (HandlerThread t : threads) {
            Logger.debug(TAG, "tearing down thread: " + t.getName() + " tid: " + t.getThreadId());
            // quitSafely must come first. The looper loops until quit, so join would otherwise
            // never return.
            t.quitSafely();
            // getLooper returns null for a thread that is not alive, and join is skipped for it.
            Looper looper = t.getLooper();
            if (looper == null) {
                // thread is not alive
                continue;
            }

            try {
                looper.getThread().join();
            } catch (InterruptedException e) {
                Logger.debug(TAG, "tore down thread: " + t.getName() + " was interrupted.");
            }
            Logger.debug(TAG, "tore down thread: " + t.getName());
        }

        // Clearing the list lets the manager create and tear down threads again.
        threads.clear();
    }
}
