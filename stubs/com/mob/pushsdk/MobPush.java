package com.mob.pushsdk;

/**
 * Stand-in for the MobPush service (not served): keeps the SCA switch.
 */
public class MobPush {
    private static boolean sca = true;

    public static void controlSCA(boolean enable) {
        sca = enable;
    }
}
