package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (not served anywhere): a blank view. Messages meant
 * for Unity's scripts are written to the log under the tag "Unity" as "object.method: message".
 */
public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String objName, String methodName, String message) {
        // Only logs the message, whereas Unity delivers it to the named object's script method.
        Log.i(TAG, objName + "." + methodName + ": " + message);
    }
}
