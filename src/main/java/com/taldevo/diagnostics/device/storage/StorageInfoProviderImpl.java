/*
 * Reports device storage for a diagnostics layer: per-volume total, free and used sizes, a
 * detailed split of used space into app, media and other categories, folder listings, path
 * readability checks, and folder deletion with media index cleanup. The four interface methods
 * each first ask the permissions validator for one specific permission and then hand off to a
 * private collector. Any exception they meet, checked ones included, leaves unchanged through
 * sneakyThrow, so their signatures declare nothing. Volume sizes come from StorageStatsManager
 * keyed by each volume's UUID, and a volume with no UUID is left out of every result.
 */
package com.taldevo.diagnostics.device.storage;

import android.annotation.SuppressLint;
import android.app.usage.ExternalStorageStats;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.util.Log;

import com.taldevo.diagnostics.device.ByteSize;
import com.taldevo.diagnostics.device.DevicePermission2;
import com.taldevo.diagnostics.device.GeneralValidationException;
import com.taldevo.diagnostics.device.MissingSystemComponentException;
import com.taldevo.diagnostics.device.PackageNameNotFoundException;
import com.taldevo.diagnostics.device.StorageDeviceNotFound;
import com.taldevo.diagnostics.device.SystemServices;
import com.taldevo.diagnostics.device.appdata.AppDataSource;
import com.taldevo.diagnostics.device.appdata.AppInfo2;
import com.taldevo.diagnostics.device.appdata.AppStorageInfo;
import com.taldevo.diagnostics.device.commands.PermissionsValidator2;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.io.FilesKt;

public final class StorageInfoProviderImpl implements FoldersInfoProvider {


    private final Context context;
    /**
     * Gate checked at the start of getFoldersInfo, getInternalStorageRoot, getExternalStorageRoot
     * and isPathAccessible; deleteFolder and removeFromMediaStore do not consult it.
     */
    private final PermissionsValidator2 permissionsValidator;
    /**
     * Supplies the installed app list and each app's storage figures, which feed the app
     * categories and are subtracted when the OTHER category is derived.
     */
    private final AppDataSource appInfoProvider;
    /**
     * Set once in the constructor to the fully qualified class name and used as the tag for every
     * debug log line here.
     */
    private final String TAG;


    public StorageInfoProviderImpl(
            @NotNull Context context,
            @NotNull PermissionsValidator2 permissionsValidator,
            @NotNull AppDataSource appInfoProvider) {
        TAG = StorageInfoProviderImpl.class.getName();

        this.context = context;
        this.permissionsValidator = permissionsValidator;
        this.appInfoProvider = appInfoProvider;
    }

    /**
     * Logs the size in gigabytes and then stores a StorageEntry under the category key in the
     * info's category collection, so each category appears at most once per call site.
     */
    private void addStorageCategory(
            StorageInfo2 storageInfo,
            long amount,
            StorageCategory storageCategory
    ) {
        Log.d(TAG, storageCategory + " size: " + new ByteSize(amount).getGigabytes() + " GB");
        storageInfo.getCategories()
                .put(storageCategory, new StorageEntry(new ByteSize(amount), storageCategory));
    }

    private long getAvailableBytes(String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getAvailableBlocksLong() *
                statFs.getBlockSizeLong();
    }

    @SuppressLint("NewApi")
    private long getAppStorageBytes(StorageStatsManager storageStatsManager, UUID uuid)
            throws IOException {
        StorageStats storageStats =
                storageStatsManager.queryStatsForUser(uuid, Process.myUserHandle());
        return storageStats.getAppBytes() + storageStats.getDataBytes() +
                storageStats.getCacheBytes();
    }

    @SuppressLint("NewApi")
    private ExternalStorageStats getExternalStorageStats(
            StorageStatsManager storageStatsManager,
            UUID uuid) throws IOException {
        return storageStatsManager.queryExternalStatsForUser(uuid, Process.myUserHandle());
    }

    private StorageVolumeInfo findSdCardVolume() {
        for (File fileExternal : context.getExternalMediaDirs()) {
            if (Environment.isExternalStorageRemovable(fileExternal)) {
                return createPathVolumeInfo(fileExternal.getPath(), StorageType2.SD_CARD);
            }
        }

        return null;
    }

    /**
     * Needs the detailed permission because it queries media stats per volume and storage figures
     * for every installed app, on top of the per-volume sizes the general collector gathers.
     */
    @SuppressLint("NewApi")
    private StorageInfo2 collectDetailedStorageInfo()
            throws PackageManager.NameNotFoundException, GeneralValidationException, PackageNameNotFoundException, StorageDeviceNotFound, IOException {

        List<StorageVolumeInfo> storageVolumeInfoList = new ArrayList<>();
        StorageInfo2 storageInfo = new StorageInfo2(storageVolumeInfoList, null, 2,
                null);
        StorageStatsManager storageStatsManager = getStorageStatsManager();

        // Running sums across all volumes that have a UUID; the media totals only grow for volumes
        // whose external stats query succeeds, and a failing query throws out of the whole method.
        long totalUserByesUsage = 0;
        long imagesTotalByteSize = 0;
        long videoTotalByteSize = 0;
        long audioTotalByteSize = 0;


        List<StorageVolume> storageVolumes = getStorageManager().getStorageVolumes();
        for (StorageVolume storageVolume : storageVolumes) {
            StorageVolumeInfo storageVolumeInfo = getVolumeInfo(storageVolume);
            if (storageVolumeInfo != null) {
                storageVolumeInfoList.add(storageVolumeInfo);
                // This used size is measured against the rounded total from getVolumeInfo, so it
                // already includes any gap that rounding adds.
                totalUserByesUsage += storageVolumeInfo.getUsedSize().getBytes();

                UUID uuid = StorageVolumeHelper.INSTANCE.getUuid(storageVolume);
                if (uuid != null) {
                    // The stats are read for the calling process's user handle, so the audio,
                    // video and image figures belong to the current user only.
                    ExternalStorageStats storageStats =
                            getExternalStorageStats(storageStatsManager, uuid);


                    audioTotalByteSize += storageStats.getAudioBytes();
                    videoTotalByteSize += storageStats.getVideoBytes();
                    imagesTotalByteSize += storageStats.getImageBytes();


                }
            }
        }

        // Walks every installed app, so this step's cost grows with the number of apps, and one
        // app whose lookup throws aborts the whole breakdown.
        AppStorageTotals appsTotalSize = getAppStorageTotals();
        // Whatever used space is neither app nor media becomes OTHER; for example 100 GB used, 30
        // GB of apps and 20 GB of media give 50 GB. Nothing clamps the result, so it goes negative
        // when apps plus media exceed the summed used size.
        long otherUsageInBytes = totalUserByesUsage - appsTotalSize.getTotalBytes() - (imagesTotalByteSize + videoTotalByteSize + audioTotalByteSize);


        // Categories are added in a fixed order, system apps first and OTHER last, after all
        // totals are known.
        addStorageCategory(storageInfo, appsTotalSize.getSystemBytes(), StorageCategory.APPS_SYSTEM);
        addStorageCategory(storageInfo, appsTotalSize.getUserBytes(), StorageCategory.APPS_USER);
        addStorageCategory(storageInfo, audioTotalByteSize, StorageCategory.AUDIO);
        addStorageCategory(storageInfo, videoTotalByteSize, StorageCategory.VIDEO);
        addStorageCategory(storageInfo, imagesTotalByteSize, StorageCategory.IMAGES);

        addStorageCategory(storageInfo, otherUsageInBytes, StorageCategory.OTHER);

        return storageInfo;
    }

    /**
     * Collects only the per-volume sizes, with no media or app queries, which is why a
     * general-info permission is enough for it.
     */
    @SuppressLint("NewApi")
    private StorageInfo2 collectGeneralStorageInfo() throws GeneralValidationException, IOException {
        List<StorageVolumeInfo> storageVolumeInfoList = new ArrayList<>();
        StorageInfo2 storageInfo = new StorageInfo2(storageVolumeInfoList, null, 2,
                null);

        List<StorageVolume> storageVolumes = getStorageManager().getStorageVolumes();
        for (StorageVolume storageVolume : storageVolumes) {
            StorageVolumeInfo storageVolumeInfo = getVolumeInfo(storageVolume);
            if (storageVolumeInfo != null) {
                storageVolumeInfoList.add(storageVolumeInfo);
            }
        }

        return storageInfo;
    }

    /**
     * Declared to throw MissingSystemComponentException, so a device lacking the storage service
     * fails the caller rather than yielding an empty list.
     */
    private StorageManager getStorageManager() throws MissingSystemComponentException {
        return SystemServices.getStorageManager(context);
    }

    @SuppressLint("NewApi")
    private StorageStatsManager getStorageStatsManager() throws GeneralValidationException {
        return SystemServices.getStorageStatsManager(context);
    }

    /**
     * Splits the app source's per-app totals by isSystemApp into two sums; note that
     * AppStorageTotals takes the user total first and the system total second.
     */
    private AppStorageTotals getAppStorageTotals()
            throws PackageManager.NameNotFoundException, GeneralValidationException, PackageNameNotFoundException, StorageDeviceNotFound {
        List<AppInfo2> appInfoList = appInfoProvider.getInstalledApps();
        long systemAppsBytesUsage = 0;
        long userAppsBytesUsage = 0;
        for (AppInfo2 appInfo : appInfoList) {
            AppStorageInfo storageInfo = appInfoProvider.getAppStorageInfo(context, appInfo);
            if (appInfo.isSystemApp()) {
                systemAppsBytesUsage += storageInfo.getTotalBytes();
            } else {
                userAppsBytesUsage += storageInfo.getTotalBytes();
            }
        }
        return new AppStorageTotals(userAppsBytesUsage, systemAppsBytesUsage);
    }

    /**
     * Returns null for a volume without a UUID, and callers use that null to skip the volume
     * entirely.
     */
    @SuppressLint("NewApi")
    private StorageVolumeInfo getVolumeInfo(StorageVolume storageVolume) throws GeneralValidationException, IOException {
        StorageVolumeInfo storageVolumeInfo = null;
        UUID uuid = StorageVolumeHelper.INSTANCE.getUuid(storageVolume);
        if (uuid != null) {
            StorageStatsManager storageStatsManager = getStorageStatsManager();
            StorageType2 storageType = StorageVolumeHelper.INSTANCE.getStorageType(
                    storageVolume);

            // Raw capacity as the stats service reports it; it is logged as is but only its
            // rounded form is stored.
            long totalSize = storageStatsManager.getTotalBytes(uuid);

            long totalSizeMaxBlock = SystemServices.roundToStorageSize(totalSize);

            long availableBytes = storageStatsManager.getFreeBytes(uuid);
            // Used space is taken against the rounded total rather than the raw one, so the three
            // stored sizes stay consistent: free plus used equals the stored total.
            long usedBytes = totalSizeMaxBlock - availableBytes;

            // The user-visible volume label, used only in the debug logs below.
            String storageName = storageVolume.getDescription(context);

            Log.d(TAG, "TOTAL size " + storageName + " " + new ByteSize(
                    totalSize).getGigabytes() + " GB");
            Log.d(TAG, "FREE size " + storageName + " " + new ByteSize(
                    availableBytes).getGigabytes() + " GB");
            Log.d(TAG, "USED size " + storageName + " " + new ByteSize(
                    usedBytes).getGigabytes() + " GB");

            // Stores the rounded total together with free and used, plus the storage type the
            // helper resolved for this volume.
            storageVolumeInfo = new StorageVolumeInfo(
                    new ByteSize(totalSizeMaxBlock),
                    new ByteSize(availableBytes),
                    new ByteSize(usedBytes),
                    storageType);
        }
        return storageVolumeInfo;
    }

    private StorageVolumeInfo createPathVolumeInfo(String path, StorageType2 storageType) {
        return new StorageVolumeInfo(
                new ByteSize(getTotalBytes(path)),
                new ByteSize(getAvailableBytes(path)),
                new ByteSize(getUsedBytes(path)),
                storageType);
    }

    /**
     * Asks the media scanner to rescan the given path so its index can catch up after a deletion;
     * it is called whether or not the deletion succeeded.
     */
    private void sendMediaScanBroadcast(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri dirUri = Uri.fromFile(file);
        intent.setData(dirUri);
        context.sendBroadcast(intent);

    }

    private long getTotalBytes(String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getBlockCountLong() *
                statFs.getBlockSizeLong();
    }

    private long getUsedBytes(String path) {
        StatFs statFs = new StatFs(path);
        return (statFs.getBlockCountLong() *
                statFs.getBlockSizeLong())
                - (statFs.getAvailableBlocksLong() *
                statFs.getBlockSizeLong());
    }

    /**
     * Fills the list from one root directory chosen by storage type and then sorts it in place
     * with the requested field and order.
     */
    @NotNull
    @Override
    public List<FolderInfo> getFoldersInfo(

            @NotNull StorageType2 storageType,
            @NotNull SortType sortType,
            @NotNull SortOrder sortOrder
    ) {
        try {
            permissionsValidator.validatePermission(DevicePermission2.GET_FOLDERS_INFO);
            List<FolderInfo> folderInfoList = new ArrayList<>();

            switch (storageType) {
                case INTERNAL: {
                    // The device's data directory serves as the root for internal storage.
                    FolderListing.listFolders(FolderListing.INSTANCE, Environment.getDataDirectory(), folderInfoList, null, 4, null);
                }
                break;
                case EXTERNAL:
                    FolderListing.listFolders(FolderListing.INSTANCE, Environment.getExternalStorageDirectory(), folderInfoList, null, 4, null);
                    break;
                // When no SD card directory is found the list stays empty, and the sort below then
                // runs on an empty list.
                case SD_CARD:
                    File sdCard = FolderListing.INSTANCE.getSdCardDirectory();
                    if (sdCard != null) {
                        FolderListing.listFolders(FolderListing.INSTANCE, sdCard, folderInfoList, null, 4, null);
                    }
            }

            // A storage type that no case matches also reaches this point with an empty list.
            FolderListing.INSTANCE.sortFolders(folderInfoList, sortType, sortOrder);
            return folderInfoList;
        } catch (Throwable throwable) {
            // A failed permission check lands here too and reaches the caller as the validator's
            // own exception, not wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Despite the name, this returns the general size list for every storage volume that has a
     * UUID, not only the internal one.
     */
    @NotNull
    @Override
    public StorageInfo2 getInternalStorageRoot() {
        try {
            permissionsValidator.validatePermission(DevicePermission2.GET_STORAGE_GENERAL_INFO);
            return collectGeneralStorageInfo();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Despite the name, this returns the detailed category breakdown over every volume that has a
     * UUID.
     */
    @NotNull
    @Override
    public StorageInfo2 getExternalStorageRoot() {
        try {
            permissionsValidator.validatePermission(DevicePermission2.GET_STORAGE_DETAILED_INFO);
            return collectDetailedStorageInfo();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A path that does not exist yields false rather than an exception; only a failed permission
     * check or an error thrown by the File checks propagates.
     */
    @Override
    public boolean isPathAccessible(@NotNull String path) {
        try {
            permissionsValidator.validatePermission(DevicePermission2.GET_FOLDERS_INFO);
            File file = new File(path);
            return file.exists() && file.canRead();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Performs no permission check and uses the context passed in, not the field. Kotlin's
     * deleteRecursively returns false if any entry could not be removed, even though entries
     * deleted before that stay deleted.
     */
    public final boolean deleteFolder(@NotNull Context context, @NotNull File file) {

        boolean isFileDeleted = FilesKt.deleteRecursively(file);
        sendMediaScanBroadcast(context, file);
        return isFileDeleted;
    }

    /**
     * Deletes media index rows whose data column equals the absolute path. If the file still
     * exists on disk, the same delete runs once more. The result reflects only whether the file is
     * gone from disk; the row counts from delete are ignored.
     */
    public final boolean removeFromMediaStore(@NotNull Context context, @NotNull File file) throws MissingSystemComponentException {
        String[] filePaths = new String[]{file.getAbsolutePath()};
        ContentResolver contentResolver = SystemServices.getContentResolver(context);
        contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", filePaths);
        if (file.exists()) {
            contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", filePaths);
        }
        return !file.exists();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, and T is inferred as an unchecked type
        // at each call site, so the original exception is thrown as is. The RuntimeException
        // return type lets callers write throw sneakyThrow(...) to satisfy flow analysis; the
        // method never actually returns.
        throw (T) thrown;
    }
}
