/*
 * Wraps a base64-encoded image and turns it into a bitmap drawable on first use, then keeps that
 * drawable for later calls.
 */
package jp.co.valvilio.reward.rewardsdk.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;

public class Base64Drawable {

    private String encodedImage;
    private BitmapDrawable cachedDrawable;

    public Base64Drawable(String encodedImg) {
        encodedImage = encodedImg;
    }

    /**
     * Decodes only on the first call. The context passed then fixes the target density, and later
     * calls return the same cached object whatever context they pass.
     */
    public BitmapDrawable getDrawable(Context context) {

        if(cachedDrawable == null) {

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            cachedDrawable = (BitmapDrawable) BitmapDrawable.createFromStream(stream, null);
            cachedDrawable.setTargetDensity(metrics);
        }

        return cachedDrawable;
    }
}
