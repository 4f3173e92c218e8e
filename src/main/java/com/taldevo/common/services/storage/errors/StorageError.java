package com.taldevo.common.services.storage.errors;

/**
 * Why a storage request failed. StorageErrorCodes maps each value to its wire code.
 */
public enum StorageError {
    OK,
    MissingStoragePermission,
    StorageNotAvailable,
    CantGenerateThumbnail,
    FileNotFoundOnPhone,
    IllegalArgument
}
