/*
 * Turns StorageError values into fixed string codes through a lookup table filled once when the
 * class loads. getErrorCode checks the table before reading it, so an error with no entry,
 * including null, raises IllegalArgumentException instead of returning null.
 */
package com.taldevo.webphone.storage;

import com.taldevo.common.services.storage.errors.StorageError;

import java.util.HashMap;
import java.util.Map;

public class StorageErrorCodes {

    private static final String OK_CODE = "OK";
    private static final String MISSING_STORAGE_PERMISSIONS_CODE = "MISSING_STORAGE_PERMISSIONS";
    private static final String STORAGE_NOT_AVAILABLE_CODE = "STORAGE_NOT_AVAILABLE";
    private static final String CANNOT_GEN_THUMBNAIL_CODE = "CANNOT_GEN_THUMBNAIL";
    private static final String FILE_NOT_FOUND_CODE = "FILE_NOT_FOUND";
    private static final String ILLEGAL_ARGUMENT_CODE = "ILLEGAL_ARGUMENT";

    /**
     * Filled only by the static block below; a StorageError constant with no entry here makes
     * getErrorCode throw for it.
     */
    private static final Map<StorageError, String> errorCodes = new HashMap<>();

    static {
        errorCodes.put(StorageError.OK, OK_CODE);
        errorCodes.put(StorageError.MissingStoragePermission, MISSING_STORAGE_PERMISSIONS_CODE);
        errorCodes.put(StorageError.StorageNotAvailable, STORAGE_NOT_AVAILABLE_CODE);
        errorCodes.put(StorageError.CantGenerateThumbnail, CANNOT_GEN_THUMBNAIL_CODE);
        errorCodes.put(StorageError.FileNotFoundOnPhone, FILE_NOT_FOUND_CODE);
        errorCodes.put(StorageError.IllegalArgument, ILLEGAL_ARGUMENT_CODE);
    }

    /**
     * Example: StorageError.FileNotFoundOnPhone returns "FILE_NOT_FOUND".
     */
    public static String getErrorCode(StorageError error) throws IllegalArgumentException {
        if (!errorCodes.containsKey(error)) {
            throw new IllegalArgumentException();
        }
        return errorCodes.get(error);
    }
}
