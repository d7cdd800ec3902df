// Stand-in for the Audience Network SDK (not served to this build): native ads hold their texts, views show plain placeholders, nothing is downloaded.
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small "AdChoices" badge of a native ad.
 */
public class AdChoicesView extends FrameLayout {

    /**
     * Creates the badge placeholder.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        // Ignores the ad and expandable, unlike the real badge.
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextColor(0xFFFFFFFF);
        label.setBackgroundColor(0xFF444444);
        label.setTextSize(10f);
        addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
