/*
 * Holds a device model and manufacturer, serialized by Gson under the keys "model" and
 * "manufacturer".
 */
package com.taldevo.webphone.feed.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("model")
    private String model;

    @SerializedName("manufacturer")
    private String manufacturer;

    public DeviceInfo(String deviceModel, String deviceManufacturer) {
        model = deviceModel;
        manufacturer = deviceManufacturer;
    }
}
