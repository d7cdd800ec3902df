// Stand-in for the Audience Network SDK (not served to this build): native ads hold their texts, views show plain placeholders, nothing is downloaded.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the media of a native ad as a placeholder with the ad title.
 */
public class MediaView extends FrameLayout {

    /** Creates the view in code. */
    public MediaView(Context context) {
        super(context);
    }

    /** Creates the view from a layout. */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a placeholder for the ad's media.
     */
    public void setNativeAd(NativeAd ad) {
        // Shows the title text, where the real view shows the ad's media.
        removeAllViews();
        setBackgroundColor(0xFF5B7BB5);
        TextView title = new TextView(getContext());
        title.setText(ad != null && ad.getAdTitle() != null ? ad.getAdTitle() : "");
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);
        addView(title, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
