/*
 * Lists folder entries for a storage type in a requested sort field and order, returns the
 * internal and external storage roots on API level 26 and later, and reports whether a path can be
 * accessed. DefaultImpls fills in the sort order when a caller leaves it out.
 */
package com.taldevo.diagnostics.device.storage;

import androidx.annotation.RequiresApi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FoldersInfoProvider {
    @RequiresApi(value=26)
    @NotNull
    StorageInfo2 getExternalStorageRoot();

    @NotNull
    List<FolderInfo> getFoldersInfo(@NotNull StorageType2 storageType, @NotNull SortType sortType, @NotNull SortOrder sortOrder);

    @RequiresApi(value=26)
    @NotNull
    StorageInfo2 getInternalStorageRoot();

    boolean isPathAccessible(@NotNull String path);

    public static final class DefaultImpls {
        // Bit 4 of the mask means sortOrder was not given and defaults to DESC.
        public static List getFoldersInfo$default(FoldersInfoProvider foldersInfoProvider, StorageType2 storageType2, SortType sortType, SortOrder sortOrder, int mask, Object object) {
            // A non-null final argument raises an exception, so this helper serves only direct
            // calls and not calls made to a supertype's version.
            if (object != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFoldersInfo");
            }
            // Only this bit is checked, so the storage type and sort type must always be given.
            if ((mask & 4) != 0) {
                sortOrder = SortOrder.DESC;
            }
            return foldersInfoProvider.getFoldersInfo(storageType2, sortType, sortOrder);
        }
    }

}
