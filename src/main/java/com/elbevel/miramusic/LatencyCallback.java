/*
 * Receives the measured latency from native code, with -1 signalling failure.
 */
package com.elbevel.miramusic;

public interface LatencyCallback {
    void getLatency(int latency);
}
