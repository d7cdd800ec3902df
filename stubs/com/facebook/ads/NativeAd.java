// Stand-in for the Audience Network SDK (not served to this build): native ads hold their texts, views show plain placeholders, nothing is downloaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A native ad made of texts and an icon.
 */
public class NativeAd {

    private final String title;
    private final String body;
    private final String socialContext;
    private final String callToAction;
    private final Image icon = new Image();
    private boolean clicked;

    /**
     * Creates a native ad with the given texts.
     */
    public NativeAd(Context context, String title, String body, String socialContext,
            String callToAction) {
        this.title = title;
        this.body = body;
        this.socialContext = socialContext;
        this.callToAction = callToAction;
    }

    /** Returns the ad title. */
    public String getAdTitle() {
        return title;
    }

    /** Returns the ad body text. */
    public String getAdBody() {
        return body;
    }

    /** Returns the social context text. */
    public String getAdSocialContext() {
        return socialContext;
    }

    /** Returns the call-to-action text. */
    public String getAdCallToAction() {
        return callToAction;
    }

    /** Returns the ad icon. */
    public Image getAdIcon() {
        return icon;
    }

    /**
     * Shows the image on the view; nothing is downloaded, a plain placeholder is set.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null && view != null) {
            view.setImageDrawable(new ColorDrawable(0xFF3B5998));
        }
    }

    /**
     * Makes the view clickable as this ad; a click only marks the ad clicked.
     */
    public void registerViewForInteraction(View view) {
        if (view == null) {
            return;
        }
        // A click only sets clicked; the real ad opens its destination and reports the click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
            }
        });
    }

    /**
     * An ad image.
     */
    public static class Image {

        private Image() {
        }
    }
}
