package com.taldevo.diagnostics.device.storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * The storage volumes, and for the detailed report the space each category of content takes.
 */
public final class StorageInfo2 {
    @NotNull
    private final List<StorageVolumeInfo> volumes;
    @NotNull
    private final Map<StorageCategory, StorageEntry> categories;

    public StorageInfo2(@NotNull List<StorageVolumeInfo> volumes, @NotNull Map<StorageCategory, StorageEntry> categories) {
        Intrinsics.checkNotNullParameter(volumes, "volumes");
        Intrinsics.checkNotNullParameter(categories, "categories");
        this.volumes = volumes;
        this.categories = categories;
    }

    // Bit 2 of the mask means categories was not given and starts as an empty map.
    public StorageInfo2(List<StorageVolumeInfo> volumes, Map<StorageCategory, StorageEntry> categories, int mask, DefaultConstructorMarker marker) {
        this(volumes, (mask & 2) != 0 ? new HashMap<>() : categories);
    }

    @NotNull
    public final Map<StorageCategory, StorageEntry> getCategories() {
        return this.categories;
    }
}
