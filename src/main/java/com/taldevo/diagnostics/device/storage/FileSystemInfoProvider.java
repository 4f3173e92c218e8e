package com.taldevo.diagnostics.device.storage;

import android.content.Intent;
import android.net.Uri;

import com.taldevo.diagnostics.device.GeneralValidationException;
import com.taldevo.diagnostics.device.MissingStoragePermission;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Folders of a storage volume reached through the storage access framework, where the user grants
 * a volume by picking it in the intent from getOpenIntent.
 */
public interface FileSystemInfoProvider {
    @NotNull
    List<FolderInfo> getFolders(@NotNull StorageType2 storageType, @NotNull SortType sortType, @NotNull SortOrder sortOrder) throws GeneralValidationException, MissingStoragePermission;

    boolean isUriAccessible(@NotNull String uri) throws GeneralValidationException;

    boolean isStorageAccessible(@NotNull StorageType2 storageType) throws GeneralValidationException;

    void takePersistableAccess(@NotNull Uri uri) throws GeneralValidationException;

    @Nullable
    Intent getOpenIntent(@NotNull StorageType2 storageType) throws GeneralValidationException;
}
