/*
 * Gives access to folders on device storage volumes through the Storage Access Framework. A
 * StorageType2 is resolved to the first matching StorageVolume, whose id is turned into a tree URI
 * on the external storage documents provider. A volume counts as accessible only when that exact
 * tree URI is among the app's persisted URI grants. The expected sequence is: build a picker
 * intent with getOpenIntent, let the user choose a folder, persist the returned URI with
 * takePersistableAccess, then call getFolders or isStorageAccessible. Every public method first
 * checks DevicePermission2.GET_FOLDERS_INFO.
 */
package com.taldevo.diagnostics.device.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import androidx.annotation.RequiresApi;

import com.taldevo.diagnostics.device.DevicePermission2;
import com.taldevo.diagnostics.device.GeneralValidationException;
import com.taldevo.diagnostics.device.MissingStoragePermission;
import com.taldevo.diagnostics.device.MissingSystemComponentException;
import com.taldevo.diagnostics.device.SystemServices;
import com.taldevo.diagnostics.device.commands.PermissionsValidator2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StorageFolderAccess implements FileSystemInfoProvider {

    private final Context appContext;
    private final PermissionsValidator2 permissions;

    public StorageFolderAccess(@NotNull final Context context, @NotNull final PermissionsValidator2 permissionsValidator) {
        this.appContext = context;
        this.permissions = permissionsValidator;
    }

    /**
     * Appending ":" gives the document id of the volume's top folder, so a volume id "ABCD-1234"
     * yields a tree URI whose document id is "ABCD-1234:". hasPersistedPermission compares this
     * string exactly against granted URIs, so its format must match what the picker returns for
     * the volume root.
     */
    private String buildTreeUri(final String volumeUuid) {
        return DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents",
                volumeUuid + ":"

        ).toString();
    }

    /**
     * Unlike the tree URI, the root URI uses the bare volume id with no colon; it serves only as
     * the picker's starting location on the pre-Q path.
     */
    private String buildRootUri(final String volumeUuid) {
        return DocumentsContract.buildRootUri(
                "com.android.externalstorage.documents",
                volumeUuid
        ).toString();
    }

    /**
     * The set of granted URIs is rebuilt on every call. Only a grant on the whole volume root
     * matches, so a grant on a subfolder of the volume returns false.
     */
    private boolean hasPersistedPermission(StorageVolume storage) throws MissingSystemComponentException {
        HashSet<String> persistedUris = new HashSet<>();
        for (UriPermission permission : SystemServices.getContentResolver(this.appContext).getPersistedUriPermissions()) {
            persistedUris.add(permission.getUri().toString());
        }

        String uuid = StorageVolumeHelper.INSTANCE.getVolumeId(storage);
        String uri = uuid != null ? buildTreeUri(uuid) : null;
        // A null volume id returns false before the lookup; uri is null only in that case.
        return uuid != null && CollectionsKt.contains(persistedUris, uri);
    }

    /**
     * Returns null when no volume matches the type. On the legacy path it also returns null when
     * the volume has no id.
     */
    @SuppressLint("NewApi")
    @Nullable
    private Intent createOpenIntent(StorageType2 storage) throws MissingSystemComponentException {


        //StorageVolume.createOpenDocumentTreeIntent is available from API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return createOpenTreeIntent(storage);
        } else {
            //fall back for older versions
            return createLegacyOpenIntent(storage);
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @Nullable
    private Intent createLegacyOpenIntent(final StorageType2 storageType) throws MissingSystemComponentException {
        Intent ret = null;
        StorageVolume volume = findVolume(storageType);
        if (volume != null) {
            String uuid = StorageVolumeHelper.INSTANCE.getVolumeId(volume);
            String uri = uuid != null ? buildRootUri(uuid) : null;
            if (uri != null) {
                ret = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                ret.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(uri));
                ret.putExtra("android.provider.extra.SHOW_ADVANCED", true);
                // setFlags replaces all flags rather than adding one, so the intent carries only
                // the write-grant flag.
                ret.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return ret;
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    @Nullable
    private Intent createOpenTreeIntent(final StorageType2 storageType) throws MissingSystemComponentException {
        Intent ret = null;
        StorageVolume volume = findVolume(storageType);
        if (volume != null) {
            ret = volume.createOpenDocumentTreeIntent();
            // setFlags overwrites any flags already set on the intent built by the system.
            ret.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return ret;
    }

    /**
     * Volumes are checked in the order StorageManager returns them, and the first with a matching
     * type wins, so later volumes of the same type are never reached. Returns null when none
     * match.
     */
    @SuppressLint("NewApi")
    private StorageVolume findVolume(StorageType2 storageType) throws MissingSystemComponentException {
        for (StorageVolume storage : SystemServices.getStorageManager(this.appContext).getStorageVolumes()) {
            if (storageType == StorageVolumeHelper.INSTANCE.getStorageType(storage)) {
                return storage;
            }
        }
        return null;
    }

    @NotNull
    @Override
    public List<FolderInfo> getFolders(@NotNull final StorageType2 storageType,
                                       @NotNull final SortType sortType,
                                       @NotNull final SortOrder sortOrder) throws GeneralValidationException, MissingStoragePermission {
        // The permission check runs before any storage lookup.
        this.permissions.validatePermission(DevicePermission2.GET_FOLDERS_INFO);
        List<FolderInfo> ret = new ArrayList<>();
        StorageVolume inStorage = findVolume(storageType);
        // A missing volume yields an empty, still-sorted list. A present volume without a
        // persisted grant throws instead.
        if (inStorage != null) {
            //storage exists
            if (hasPersistedPermission(inStorage)) {
                String uuid = StorageVolumeHelper.INSTANCE.getVolumeId(inStorage);
                String uri = uuid != null ? buildTreeUri(uuid) : null;
                androidx.documentfile.provider.DocumentFile tree = androidx.documentfile.provider.DocumentFile.fromTreeUri(appContext, Uri.parse(uri));
                // fromTreeUri may return null, in which case the list stays empty.
                if (tree != null) {
                    FolderListing.collectFolders$default(FolderListing.INSTANCE, tree, ret, null, 4, null);
                }
            } else {
                throw new MissingStoragePermission("Missing storage permission to " + storageType.name());
            }
        }
        FolderListing.INSTANCE.sortFolders(ret, sortType, sortOrder);
        return ret;
    }

    @Override
    public boolean isUriAccessible(@NotNull final String uri) throws GeneralValidationException {
        this.permissions.validatePermission(DevicePermission2.GET_FOLDERS_INFO);
        androidx.documentfile.provider.DocumentFile file = androidx.documentfile.provider.DocumentFile.fromTreeUri(appContext, Uri.parse(uri));
        // A null DocumentFile is reported as not readable.
        return file != null ? file.canRead() : false;
    }

    @Override
    public boolean isStorageAccessible(@NotNull final StorageType2 storageType) throws GeneralValidationException {
        this.permissions.validatePermission(DevicePermission2.GET_FOLDERS_INFO);
        StorageVolume volume = findVolume(storageType);
        // This returns false both when no volume matches and when the volume has no persisted root
        // grant.
        return volume != null ? hasPersistedPermission(volume) : false;
    }

    @Override
    public void takePersistableAccess(@NotNull final Uri uri) throws GeneralValidationException {
        this.permissions.validatePermission(DevicePermission2.GET_FOLDERS_INFO);
        // This requests read and write together. The resolver accepts the call only if the URI was
        // granted to the app with persistable access. Once persisted, a grant on a volume's root
        // tree URI makes hasPersistedPermission return true for that volume.
        SystemServices.getContentResolver(this.appContext).takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    @Nullable
    @Override
    public Intent getOpenIntent(@NotNull final StorageType2 storageType) throws GeneralValidationException {
        this.permissions.validatePermission(DevicePermission2.GET_FOLDERS_INFO);
        return createOpenIntent(storageType);
    }
}
