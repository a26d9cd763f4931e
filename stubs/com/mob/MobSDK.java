// Stand-in for MobSDK (com.mob): records whether the user granted the privacy policy, which the
// ShareSDK stand-in requires before it signs anyone in.
package com.mob;

public class MobSDK {
    private static volatile boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, Runnable onSubmitted) {
        policyGranted = granted;
        if (onSubmitted != null) {
            onSubmitted.run();
        }
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
