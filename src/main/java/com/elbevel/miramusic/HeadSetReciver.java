/*
 * Recomputes on each received broadcast whether a wired or Bluetooth headset is connected, stores
 * the result, and passes it to the one registered listener, if any.
 */
package com.elbevel.miramusic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class HeadSetReciver extends BroadcastReceiver {

    private boolean headSetOn;
    private OnReciveBroadListener listener;

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setBroaCastListener(OnReciveBroadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 有线耳机或蓝牙耳机任一连接即视为有耳机
        headSetOn = audioManager.isWiredHeadsetOn() || isConnectBlueTooth();

        if (listener != null)
            listener.hasHeadSet(headSetOn);
    }

    /**
     * 判断有没有连接蓝牙
     */
    private boolean isConnectBlueTooth() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing default adapter means the device has no Bluetooth, so this counts as no
        // Bluetooth headset.
        if (mAdapter == null) {
            return false;
        }
        // Only the HEADSET profile is checked, and states such as connecting count as not
        // connected.
        int state = mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    public interface OnReciveBroadListener {
        void hasHeadSet(boolean hasHeadSet);
    }
}
