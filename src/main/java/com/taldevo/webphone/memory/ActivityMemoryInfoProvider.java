/*
 * Implements MemoryInfoProvider by asking the system ActivityManager for a fresh snapshot on every
 * call, so no value is cached between calls.
 */
package com.taldevo.webphone.memory;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Reads RAM from ActivityManager on each call.
 */
public class ActivityMemoryInfoProvider implements MemoryInfoProvider {
    private final Context context;

    public ActivityMemoryInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem and availMem are byte counts, copied into the app's own immutable MemoryInfo.
        return new MemoryInfo(memoryInfo.totalMem, memoryInfo.availMem);
    }
}
