/*
 * Runs a latency measurement screen for a Unity host. It first checks that no wired or Bluetooth
 * headset is attached and that the music volume sits in a middle band. It then starts a native
 * measurement that plays an asset file and reports back through getLatency. The int state field
 * drives everything: 0 before any run, 1 while measuring, 2 after a result and 3 after a failed
 * run, and clicks, volume keys and headset broadcasts all consult it. Panels are swapped by
 * visibility, one per phase. Outcomes go to the Unity object named in the launching intent as
 * getLatencySuccess or getLatencyFailed before the activity finishes.
 */
package com.elbevel.miramusic;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevel.milulib.PermissionUtils;
import com.elbevel.milulib.Utils;
import com.unity3d.player.UnityPlayer;

public class LatencyActivity extends Activity implements LatencyCallback {
    Button btn_again, btn_later, measure_btn, back_iv;
    TextView fail_tv, measure_result_tv, tips_tv, latency_tip_tv, quit_tv;
    ImageView result_iv;
    LinearLayout tip_ll, latency_ll;
    RelativeLayout content_rl, measure_end_rl, fail_rl;
    private AudioManager am;
    /**
     * Maximum music stream index, read once in onCreate; the volume bands and the reset in
     * onDestroy both scale from it.
     */
    int maxVolume;
    /**
     * Unity object name from the intent extra; when it is null every result message is skipped,
     * but the activity still finishes.
     */
    private String unityName;
    /**
     * Posted work runs on the main thread, which is where the native result and the delayed quit
     * button reach the views.
     */
    private Handler handler = new Handler();
    /**
     * Only the measure button sets 1, only getLatency sets 2 or 3, and onDestroy resets it to 0.
     */
    private int state = 0;


    /**
     * Classifies the current music volume against fractions of the maximum. With a maximum of 15
     * the cut-offs are 9.0 and 12.75, so 8 yields 0, 9 through 12 yield 2 and 13 yields 1.
     */
    private int getMusicVolume() {
        int mCurrVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        MMLog.e("service", "音乐音量值：" + maxVolume + "-" + mCurrVolume);
        //0:音量过小  1:音量过大  2:可以测试
        return mCurrVolume < maxVolume * 0.6f ? 0 : (mCurrVolume > maxVolume * 0.85f ? 1 : 2);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved from name strings through ResUtil.
        setContentView(ResUtil.getLayoutId(this, "activity_latency_test"));

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        unityName = getIntent().getStringExtra("unityName");
        MMLog.e("packll", "unityName = " + unityName);
        initViews();
        initPermission();
    }

    private void initPermission() {
        // The record permission is requested only on API 23 and later when it is not yet granted;
        // request code 111 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, PermissionUtils.recordPermissionStrS[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PermissionUtils.recordPermissionStrS, 111);
        }
    }


    private void initViews() {
        back_iv = findViewById(ResUtil.getId(this, "back_iv"));
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving from the tips or failure panel counts as a failed measurement for Unity.
                if (unityName != null) {
                    UnityPlayer.UnitySendMessage(unityName, "getLatencyFailed", "");
                }
                finish();
            }
        });

        content_rl = findViewById(ResUtil.getId(this, "content_rl"));
        content_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a good run a tap closes the screen with success, and after a failed run it
                // moves to the failure panel that offers retry or a default. In other states taps
                // do nothing.
                if (state == 2) {
                    if (unityName != null) {
                        UnityPlayer.UnitySendMessage(unityName, "getLatencySuccess", "");
                    }
                    finish();
                } else if (state == 3) {
                    initFailedViews();
                }
            }
        });
        fail_rl = findViewById(ResUtil.getId(this, "fail_rl"));
        fail_tv = findViewById(ResUtil.getId(this, "fail_tv"));
        btn_later = findViewById(ResUtil.getId(this, "btn_later"));
        btn_again = findViewById(ResUtil.getId(this, "btn_again"));
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stores the fixed latency 3500 and still reports success to Unity.
                Utils.setLatency(LatencyActivity.this, 3500);
                if (unityName != null) {
                    UnityPlayer.UnitySendMessage(unityName, "getLatencySuccess", "");
                }
                finish();
            }
        });
        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry returns to the tips panel, re-evaluated for the current volume and
                // headsets. State stays 3, so the measure button's guard lets a new run start.
                initModifyVolume(getMusicVolume());
            }
        });
        measure_end_rl = findViewById(ResUtil.getId(this, "measure_end_rl"));
        result_iv = findViewById(ResUtil.getId(this, "result_iv"));
        measure_result_tv = findViewById(ResUtil.getId(this, "measure_result_tv"));
        tip_ll = findViewById(ResUtil.getId(this, "tip_ll"));
        tips_tv = findViewById(ResUtil.getId(this, "tips_tv"));
        latency_tip_tv = findViewById(ResUtil.getId(this, "latency_tip_tv"));
        measure_btn = findViewById(ResUtil.getId(this, "measure_btn"));
        quit_tv = findViewById(ResUtil.getId(this, "quit_btn"));
        quit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quitting mid-run stops the native measurement first, then stores the same 3500
                // default as skipping.
                NativeAudioPlayer.latencyMeasureQuit();
                Utils.setLatency(LatencyActivity.this, 3500);
                if (unityName != null) {
                    UnityPlayer.UnitySendMessage(unityName, "getLatencySuccess", "");
                }
                finish();
            }
        });
        latency_ll = findViewById(ResUtil.getId(this, "latency_ll"));
        measure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard ignores taps while a run is in progress, so setup never starts twice
                // at once.
                if (state != 1) {
                    state = 1;
                    initMeasure();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Setup runs off the main thread and receives this activity as its
                            // LatencyCallback. The start call is posted back to the main thread
                            // only after setup returns.
                            NativeAudioPlayer.latencyMeasureSetup(getAssets(), "out.pcm", LatencyActivity.this);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    NativeAudioPlayer.latencyMeasureStart();
                                }
                            });
                            // The quit button appears only if the run is still going ten seconds
                            // after setup returned. A result that arrives earlier changes state
                            // and suppresses it.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (quit_tv != null && state == 1) {
                                        quit_tv.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 10000);
                        }
                    }.start();
                }
            }
        });
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        // One receiver handles both wired and Bluetooth headset changes and re-checks the volume
        // on each, unless measuring. onDestroy unregisters it once.
        registerReceiver(myReceiver, filter);
        IntentFilter filter1 = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(myReceiver, filter1);
        // The first panel is drawn from the volume and headset state at launch.
        initModifyVolume(getMusicVolume());

    }

    private void initModifyVolume(int mVolume) {
        //0:音量过小  1:音量过大  2:可以测试
        boolean hasHeadSet = am.isWiredHeadsetOn() || isConnectBlueTooth();
        back_iv.setVisibility(View.VISIBLE);
        latency_ll.setVisibility(View.GONE);
        measure_end_rl.setVisibility(View.GONE);
        tip_ll.setVisibility(View.VISIBLE);
        fail_rl.setVisibility(View.GONE);
        if (hasHeadSet) {
            tips_tv.setText("拔出耳机断开蓝牙才能测试哦，亲");
        } else {
            tips_tv.setText(ResUtil.getStringId(this, mVolume == 2 ? "latency_tip2" : "latency_tip1"));
        }
        measure_btn.setBackgroundResource(ResUtil.getDrawableId(this, hasHeadSet || (mVolume != 2) ? "play_button_disable" : "play_button_enable"));
        measure_btn.setEnabled(!hasHeadSet && mVolume == 2);
        measure_btn.setText(hasHeadSet ? "移除耳机" : (mVolume == 2 ? "开始测试" : (mVolume == 0 ? "调大音量" : "调小音量")));

    }


    private void initMeasure() {
        // While measuring, the back button is hidden too, leaving the delayed quit button as the
        // only on-screen exit.
        quit_tv.setVisibility(View.GONE);
        back_iv.setVisibility(View.GONE);
        tip_ll.setVisibility(View.GONE);
        measure_end_rl.setVisibility(View.GONE);
        latency_ll.setVisibility(View.VISIBLE);
        fail_rl.setVisibility(View.GONE);
    }

    private void initEndView(boolean isSuccess) {
        quit_tv.setVisibility(View.GONE);
        back_iv.setVisibility(View.GONE);
        tip_ll.setVisibility(View.GONE);
        latency_ll.setVisibility(View.GONE);
        fail_rl.setVisibility(View.GONE);
        measure_end_rl.setVisibility(View.VISIBLE);
        result_iv.setImageResource(ResUtil.getDrawableId(this, isSuccess ? "success" : "fail"));
        measure_result_tv.setText(isSuccess ? "测试成功，祝您玩的开心" : "测试失败，请保持环境安静");
    }

    private void initFailedViews() {
        quit_tv.setVisibility(View.GONE);
        back_iv.setVisibility(View.VISIBLE);
        tip_ll.setVisibility(View.GONE);
        latency_ll.setVisibility(View.GONE);
        measure_end_rl.setVisibility(View.GONE);
        // The failure panel keeps the back button visible beside its later and again buttons.
        fail_rl.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys are handled here rather than by the system so the panel can refresh.
                // Both keys are consumed even while measuring; the volume still changes then, but
                // the panel is left as it is.
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                if (state == 1) {
                    return true;
                }
                initModifyVolume(getMusicVolume());
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                if (state == 1) {
                    return true;
                }
                initModifyVolume(getMusicVolume());
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the failure message is then sent whatever the
        // current state.
        super.onBackPressed();
        if (unityName != null) {
            UnityPlayer.UnitySendMessage(unityName, "getLatencyFailed", "");
        }


    }

    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As with the volume keys, the panel is not redrawn while measuring.
            if (state == 1) {
                return;
            }
            int mVolume = getMusicVolume();
            initModifyVolume(mVolume);
        }
    };

    @Override
    protected void onDestroy() {
        // The native measurement is stopped on every teardown, whether or not a run was started.
        NativeAudioPlayer.latencyMeasureQuit();
        super.onDestroy();
        unregisterReceiver(myReceiver);
        state = 0;
        // The music volume is then set to half the maximum by integer division, so a maximum of 15
        // leaves it at 7, with the platform feedback sound.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void getLatency(final int latency) {
        // The result is handled through the handler, so state and views change on the main thread
        // whichever thread calls in.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //-1时为failed，其他为success
                if (latency == -1) {
                    state = 3;
                    initEndView(false);
                } else {
                    state = 2;
                    // Only a successful value is passed to Utils.setLatency.
                    Utils.setLatency(LatencyActivity.this, latency);
                    initEndView(true);
                }
            }
        });

    }

    private boolean isConnectBlueTooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // 设备不支持蓝牙时没有适配器
        if (adapter == null) {
            return false;
        }
        // Only a headset profile in STATE_CONNECTED counts; a device that is still connecting is
        // treated as absent.
        int headsetState = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        return headsetState == BluetoothHeadset.STATE_CONNECTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // Any result other than a granted first entry for the requested permission, including
            // the empty arrays of an interrupted request, reports failure and closes the screen.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || !permissions[0].equals(PermissionUtils.recordPermissionStrS[0])) {
                if (unityName != null) {
                    UnityPlayer.UnitySendMessage(unityName, "getLatencyFailed", "");
                }
                finish();
            }
        }
    }


}
