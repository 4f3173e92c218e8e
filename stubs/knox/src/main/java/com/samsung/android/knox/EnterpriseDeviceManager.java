/*
 * Stand-in for the Samsung Knox SDK, which no registry serves and which can't be had here. It
 * answers as a device without Knox does: there is no enterprise device manager to hand out.
 * Only the members the project calls are here.
 */
package com.samsung.android.knox;

import android.content.Context;

import app.policy.ApplicationPolicy;

public class EnterpriseDeviceManager {
    private EnterpriseDeviceManager() {
    }

    /**
     * Null: this device has no Knox.
     */
    public static EnterpriseDeviceManager getInstance(Context context) {
        return null;
    }

    /**
     * Unreachable, as no instance exists; without Knox there is no application policy either.
     */
    public ApplicationPolicy getApplicationPolicy() {
        return null;
    }
}
