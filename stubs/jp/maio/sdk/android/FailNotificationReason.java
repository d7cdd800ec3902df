// Stand-in for the maio SDK (not served to this build): init answers through the listener, shows run the callbacks a real show runs.
package jp.maio.sdk.android;

/**
 * Reasons the SDK failed.
 */
public enum FailNotificationReason {
    NETWORK,
    UNKNOWN
}
