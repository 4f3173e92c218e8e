/*
 * Stand-in for the Samsung Knox SDK, which no registry serves and which can't be had here. It
 * answers as a device without Knox does: there is no licence manager, so no licence is ever
 * activated. Only the members the project calls are here.
 */
package com.samsung.android.knox.license;

import android.content.Context;

public class KnoxEnterpriseLicenseManager {
    /**
     * The broadcast in which Knox reports the result of a licence activation.
     */
    public static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    public static final String EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
    public static final int ERROR_NONE = 0;

    private KnoxEnterpriseLicenseManager() {
    }

    /**
     * Null: this device has no Knox.
     */
    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return null;
    }
}
