package jp.co.valvilio.reward.rewardsdk.ui.ads.layout.deprecated;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.co.valvilio.reward.rewardsdk.ui.ads.listener.deprecated.RADViewListener;
import jp.co.valvilio.reward.rewardsdk.ui.base.AdViewBase;

/**
 * What RADBannerView's coupon and default views share: being the shown one, and a weakly held
 * listener.
 */
abstract class RADChildView extends AdViewBase {
    private boolean show;
    private WeakReference<RADViewListener> listener;

    RADChildView(Context context) {
        super(context);
    }

    public void setShow(boolean show) {
        this.show = show;
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isShow() {
        return show;
    }

    public void setListener(WeakReference<RADViewListener> listener) {
        this.listener = listener;
    }

    /**
     * The listener, or null when none is set or it is gone.
     */
    RADViewListener listener() {
        return listener == null ? null : listener.get();
    }
}
