/*
 * Holds the device's platform and name, each with two chainable setters that write the same field,
 * so whichever is called last wins.
 */
package com.taldevo.signal.model;

/**
 * The device registered for the signed-in account by POST /device/register.
 */
public class DeviceInfo {
    private String platform;
    private String name;

    /**
     * Same effect as withPlatform; the two styles can be mixed in one chain.
     */
    public DeviceInfo platform(String platform) {
        this.platform = platform;
        return this;
    }

    public DeviceInfo withPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public DeviceInfo name(String name) {
        this.name = name;
        return this;
    }

    public DeviceInfo withName(String name) {
        this.name = name;
        return this;
    }
}
