package com.taldevo.webphone.storage2;

import android.os.Environment;

import com.taldevo.webphone.status.storage.StorageVolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The data partition as the internal volume and, while it is mounted, the shared storage as the
 * external one.
 */
public class EnvironmentStorageProvider implements StorageVolumeProvider {
    @Override
    public List<StorageVolumeInfo> getStorageVolumes() {
        List<StorageVolumeInfo> volumes = new ArrayList<>();
        volumes.add(toVolume(StorageVolumeInfo.TYPE_INTERNAL, Environment.getDataDirectory()));
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            volumes.add(toVolume(StorageVolumeInfo.TYPE_EXTERNAL, Environment.getExternalStorageDirectory()));
        }
        return volumes;
    }

    private static StorageVolumeInfo toVolume(int type, File root) {
        return new StorageVolumeInfo(type, root.getTotalSpace(), root.getUsableSpace());
    }
}
