// Stand-in for the KSY device table (com.ksyun.media.streamer.util.device). It has no table of
// devices, so it knows nothing of this one and answers null, which the app reads as "unknown".
package com.ksyun.media.streamer.util.device;

public class DeviceInfoTools {
    private static final DeviceInfoTools INSTANCE = new DeviceInfoTools();

    public static DeviceInfoTools getInstance() { return INSTANCE; }

    public DeviceInfo getDeviceInfo() { return null; }
}
