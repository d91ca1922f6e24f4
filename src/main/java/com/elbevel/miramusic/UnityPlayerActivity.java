/*
 * Hosts the UnityPlayer view and routes platform events to helper classes. onCreate runs
 * UniteHelper's activity setup and passes the launch intent to UMPushHelper with true; later
 * intents go there with false. It also registers the headset receiver, whose answer is forwarded
 * to NativeWrapper, and asks for storage access when write permission is missing.
 */
package com.elbevel.miramusic;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.elbevel.milulib.PermissionUtils;
import com.elbevel.milulib.Utils;
import com.unity3d.player.UnityPlayer;

/**
 * The launcher: shows Unity's view and joins the push type, the headset state and the storage
 * permission to the Java side.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    private final HeadSetReciver headSetReciver = new HeadSetReciver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        UniteHelper.uniteActivityInit(this);
        UMPushHelper.onGetIntent(this, getIntent(), true);

        headSetReciver.setBroaCastListener(new HeadSetReciver.OnReciveBroadListener() {
            @Override
            public void hasHeadSet(boolean hasHeadSet) {
                NativeWrapper.setHeadSetStatus(hasHeadSet);
            }
        });
        // Both wired-plug and Bluetooth headset broadcasts reach the same receiver, which reports
        // through its single hasHeadSet callback.
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headSetReciver, filter);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionUtils.MAIN_RW_CODE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent);
        UMPushHelper.onGetIntent(this, intent, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the install-permission screen, the install is retried with the path kept
        // in Utils.globalApkPath, whatever resultCode says.
        if (requestCode == Utils.INSTALL_PERMISSION_CODE) {
            Utils.install(this, Utils.globalApkPath);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registerReceiver call in onCreate; without it the
        // receiver would outlive the activity.
        unregisterReceiver(headSetReciver);
        super.onDestroy();
    }
}
