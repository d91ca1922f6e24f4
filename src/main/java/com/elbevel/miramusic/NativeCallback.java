/*
 * Declares one callback that receives a play state as an int.
 */
package com.elbevel.miramusic;

public interface NativeCallback {
    void playStateCallback(int state);
}
