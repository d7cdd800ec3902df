/*
 * Two outcomes of an image download: a named bitmap, or a failure message.
 */
package jp.co.valvilio.reward.rewardsdk.api.listener;

import jp.co.valvilio.reward.rewardsdk.api.model.BitmapResult;

/**
 * Result of ImageDownloadTask.
 */
public interface BitmapListener {
    void downloadBitmapImage(BitmapResult result);

    void downloadBitmapImageFailed(String message);
}
