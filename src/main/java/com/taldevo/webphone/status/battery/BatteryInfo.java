/*
 * Holds a battery charge percentage and a raw health code, fixed at construction.
 * BatteryInfoProvider sets both to -1 when a reading is unavailable.
 */
package com.taldevo.webphone.status.battery;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Describes battery health and current state
 */
public class BatteryInfo {
    private float level;
    private int health;

    public BatteryInfo(float level, int health) {
        this.level = level;
        this.health = health;
    }

    public int getHealth() {
        return health;
    }

    public float getLevel() {
        return level;
    }

    @Override
    @NonNull
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
