package jp.co.valvilio.reward.rewardsdk.api.activity;

import android.app.Activity;

import jp.co.valvilio.reward.rewardsdk.core.RewardSdkManager;

/**
 * Forwards the host activity's lifecycle to the SDK.
 */
public class RakutenRewardLifecycle {

    /**
     * Call from the host activity's onCreate, before the other lifecycle calls.
     */
    public static void onCreate(Activity activity) {
        RewardSdkManager.getInstance().initialize(activity);
    }

    public static void onStart(Activity activity) {
        RewardSdkManager.getInstance().onStart(activity);
    }

    /**
     * The connectivity receiver follows the visible activity: registered again here after a pause
     * (replacing the one of onStart), unregistered in onPause.
     */
    public static void onResume(Activity activity) {
        RewardSdkManager.getInstance().onResume(activity);
        // Unregistering first means a repeated onResume never leaves two receivers registered for
        // the activity.
        RewardSdkManager.getInstance().unregisterConnectivityReceiver(activity);
        RewardSdkManager.getInstance().registerConnectivityReceiver(activity);
    }

    public static void onPause(Activity activity) {
        RewardSdkManager.getInstance().onPause(activity);
        // From here until the next onResume, connectivity changes do not reach the SDK.
        RewardSdkManager.getInstance().unregisterConnectivityReceiver(activity);
    }

    /**
     * Takes no activity; the SDK's views are reset whichever activity is destroyed.
     */
    public static void onDestroy() {
        RewardSdkManager.getInstance().resetViews();
    }
}
