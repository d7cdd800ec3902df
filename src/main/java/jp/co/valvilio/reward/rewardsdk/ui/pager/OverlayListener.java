package jp.co.valvilio.reward.rewardsdk.ui.pager;

/**
 * Callbacks from an OverlayView.
 */
public interface OverlayListener {
    void onOverlayClosed();

    void onOverlayPortal();

    void onOverlayDismiss();
}
