package com.mob;

/**
 * Stand-in for the Mob SDK (not served): keeps the user's privacy-policy answer.
 */
public class MobSDK {
    private static boolean policyGranted;

    /**
     * The callback is ignored here, unlike the Mob SDK, which reports the outcome to it.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
