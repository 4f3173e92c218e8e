/*
 * Supplies a BatteryInfo snapshot; SystemStatus forwards its battery getter here.
 */
package com.taldevo.webphone.status.battery;

public interface BatteryInfoSource {
    BatteryInfo getBatteryInfo();
}
