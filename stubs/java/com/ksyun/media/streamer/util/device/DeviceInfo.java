// Stand-in for the KSY device info record (com.ksyun.media.streamer.util.device): the one field
// the app reads (1 = hardware H.264 encoding).
package com.ksyun.media.streamer.util.device;

public class DeviceInfo {
    public int encode_h264;
}
