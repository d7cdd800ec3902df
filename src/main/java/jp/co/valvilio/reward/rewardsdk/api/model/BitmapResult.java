/*
 * Mutable pair of an image name and its decoded Bitmap, passed whole to
 * BitmapListener.downloadBitmapImage.
 */
package jp.co.valvilio.reward.rewardsdk.api.model;

import android.graphics.Bitmap;

public class BitmapResult {
    private String imageName;
    /**
     * Null until setBitmap runs.
     */
    private Bitmap bitmap;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
