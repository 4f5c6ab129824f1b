// Stand-in for the KSY stats log (com.ksyun.media.streamer.logstats): only the listener type; the
// stand-in streamer writes no logs.
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {
    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLogContent);
    }
}
