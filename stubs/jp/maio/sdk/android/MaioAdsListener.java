// Stand-in for the maio SDK (not served to this build): init answers through the listener, shows run the callbacks a real show runs.
package jp.maio.sdk.android;

/**
 * Receives SDK and video ad events.
 */
public interface MaioAdsListener {

    /** Called when the SDK is initialized. */
    void onInitialized();

    /** Called when the showability of a zone changed. */
    void onChangedCanShow(String zoneId, boolean newValue);

    /** Called when something failed. */
    void onFailed(FailNotificationReason reason, String zoneId);

    /** Called when an ad was opened. */
    void onOpenAd(String zoneId);

    /** Called when an ad started playing. */
    void onStartedAd(String zoneId);

    /** Called when an ad finished playing. */
    void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId);

    /** Called when an ad was clicked. */
    void onClickedAd(String zoneId);

    /** Called when an ad was closed. */
    void onClosedAd(String zoneId);
}
