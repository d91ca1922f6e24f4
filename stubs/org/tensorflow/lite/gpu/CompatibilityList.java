package org.tensorflow.lite.gpu;

/**
 * Stand-in for TensorFlow Lite's GPU compatibility list: this host has no GPU delegate.
 */
public class CompatibilityList {
    /**
     * Always false, unlike TensorFlow Lite, which checks the device.
     */
    public boolean isDelegateSupportedOnThisDevice() {
        return false;
    }
}
