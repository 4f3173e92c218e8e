/*
 * Supplies the storage volumes listed by the status report.
 */
package com.taldevo.webphone.storage2;

import com.taldevo.webphone.status.storage.StorageVolumeInfo;

import java.util.List;

public interface StorageVolumeProvider {
    List<StorageVolumeInfo> getStorageVolumes();
}
