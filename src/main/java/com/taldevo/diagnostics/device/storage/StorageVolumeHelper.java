package com.taldevo.diagnostics.device.storage;

import android.annotation.SuppressLint;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.UUID;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u00c0\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u000e\u0010\u000fJ\u0019\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0007\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0017\u0010\t\u001a\u00020\b2\u0006\u0010\u0007\u001a\u00020\u0002H\u0007\u00a2\u0006\u0004\b\t\u0010\nJ\u0019\u0010\f\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\u0003\u001a\u00020\u0002H\u0007\u00a2\u0006\u0004\b\f\u0010\r\u00a8\u0006\u0010", d2 = {"Lcom/taldevo/diagnostics/device/i/j/q;", "", "Landroid/os/storage/StorageVolume;", "volume", "Ljava/util/UUID;", "c", "(Landroid/os/storage/StorageVolume;)Ljava/util/UUID;", "storageVolume", "Lcom/taldevo/diagnostics/device/i/j/p;", "b", "(Landroid/os/storage/StorageVolume;)Lcom/taldevo/diagnostics/device/i/j/p;", "", "a", "(Landroid/os/storage/StorageVolume;)Ljava/lang/String;", "<init>", "()V", "device_release"}, k = 1, mv = {1, 4, 2})
public final class StorageVolumeHelper {
    @NotNull
    public static final StorageVolumeHelper INSTANCE = new StorageVolumeHelper();

    private StorageVolumeHelper() {
    }

    @SuppressLint({"NewApi"})
    @Nullable
    public final String getVolumeId(@NotNull StorageVolume volume) {
        Intrinsics.checkNotNullParameter(volume, "volume");
        return volume.isPrimary() ? "primary" : volume.getUuid();
    }

    @SuppressLint({"NewApi"})
    @NotNull
    public final StorageType2 getStorageType(@NotNull StorageVolume storageVolume) {
        Intrinsics.checkNotNullParameter(storageVolume, "storageVolume");
        return storageVolume.isRemovable() ? StorageType2.SD_CARD : storageVolume.isPrimary() ? StorageType2.EXTERNAL : StorageType2.INTERNAL;
    }

    @SuppressLint({"NewApi"})
    @Nullable
    public final UUID getUuid(@NotNull StorageVolume volume) {
        UUID parsed;
        UUID result;
        Intrinsics.checkNotNullParameter(volume, "volume");
        String uuidString = volume.getUuid();
        if (uuidString == null) {
            result = StorageManager.UUID_DEFAULT;
        } else {
            // a volume id that is not a valid UUID yields null
            try {
                parsed = UUID.fromString(uuidString);
            } catch (IllegalArgumentException unused) {
                parsed = null;
            }
            result = parsed;
        }
        return result;
    }
}
