/*
 * Downloads one image over HTTP GET off the main thread and hands the decoded Bitmap, tagged with
 * the given name, to a BitmapListener. The constructor parses the URL and reports a malformed one
 * to the listener at once. doInBackground returns the raw bytes for HTTP 200 and null otherwise.
 * Its failures travel as progress messages, so onProgressUpdate reports them on the main thread.
 * onPostExecute then decodes any bytes and reports either success or invalid data.
 */
package jp.co.valvilio.reward.rewardsdk.api.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.valvilio.reward.rewardsdk.http.HttpClientHelper;
import jp.co.valvilio.reward.rewardsdk.api.listener.BitmapListener;
import jp.co.valvilio.reward.rewardsdk.api.model.BitmapResult;

/**
 * String progress values carry failure messages, not download progress; the result is the raw
 * image bytes.
 */
public class ImageDownloadTask extends AsyncTask<String, String, byte[]> {
    private URL url;
    private String imageName;
    private BitmapListener listener;

    /**
     * On a malformed URL the fields stay null, listener included, so the failure is reported
     * through the parameter; cancel(true) marks the task as cancelled before it runs.
     */
    public ImageDownloadTask(String url, String imageName, BitmapListener listener) {
        try {
            this.url = new URL(url);
            this.listener = listener;
            this.imageName = imageName;
        } catch (MalformedURLException e) {
            Log.d("RakutenRewardSDK", "Image URL is invalid");
            if (listener != null) {
                listener.downloadBitmapImageFailed("Image URL is invalid");
            }
            this.cancel(true);
        }
    }

    /**
     * Takes the text after the last dot of the whole URL and matches it case-sensitively:
     * ".../logo.png" gives ".png" and image/png, while ".../logo.PNG" or ".../logo.png?v=2" gives
     * null.
     */
    private String resolveMimeType() {
        String extension = url.toString().substring(url.toString().lastIndexOf("."));
        if (".jpeg".equals(extension) || ".jpg".equals(extension)) {
            return "image/jpeg";
        } else if (".png".equals(extension)) {
            return "image/png";
        } else if (".gif".equals(extension)) {
            return "image/gif";
        } else if (".bmp".equals(extension)) {
            return "image/bmp";
        }
        return null;
    }

    // decodes the downloaded bytes and hands the bitmap to the listener
    @Override
    protected void onPostExecute(byte[] imageData) {
        super.onPostExecute(imageData);
        Bitmap bitmapImage = null;
        // Null or empty data is not decoded; decodeByteArray returns null for bytes it cannot
        // decode.
        if (imageData != null && imageData.length > 0) {
            bitmapImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        // A body that decodes to no image fails too; a failed download has been reported already.
        if (listener != null) {
            if (bitmapImage != null) {
                BitmapResult bitmapResult = new BitmapResult();
                bitmapResult.setImageName(imageName);
                bitmapResult.setBitmap(bitmapImage);
                listener.downloadBitmapImage(bitmapResult);
            } else if (imageData != null) {
                listener.downloadBitmapImageFailed("Image data is invalid");
            }
        }
    }

    // failures published by doInBackground reach the listener here, on the main thread
    @Override
    protected void onProgressUpdate(String... messages) {
        // Needs no null check, because doInBackground publishes only when listener is non-null;
        // each publish carries one message.
        listener.downloadBitmapImageFailed(messages[0]);
    }

    // runs on a background thread
    @Override
    protected byte[] doInBackground(String... params) {
        InputStream is = null;
        ByteArrayOutputStream body = null;
        HttpURLConnection con = null;
        byte[] imageArray = null;
        try {
            con = HttpClientHelper.openConnection(url);
            if (con == null) {
                // Returning here publishes nothing, and onPostExecute does not report null data,
                // so the listener gets no callback.
                return null;
            }
            con.setRequestMethod("GET");
            con.setReadTimeout(8000);
            con.setConnectTimeout(8000);
            con.setRequestProperty("Connection", "close");
            // The header is sent only when the extension is recognised.
            String mimeType = resolveMimeType();
            if (mimeType != null) {
                con.setRequestProperty("Content-Type", mimeType);
            }
            con.connect();
            int statusCode = con.getResponseCode();
            Log.d("RakutenRewardSDK", "API response code: " + statusCode);

            // Any other status, for example 404, counts as a failed download.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                byte[] responseBuffer = new byte[8096];
                body = new ByteArrayOutputStream();
                int bytesRead;
                // Copies in chunks of up to 8096 bytes; a 200 with an empty body yields an empty
                // array, which onPostExecute reports as invalid data.
                while ((bytesRead = is.read(responseBuffer)) > 0) {
                    body.write(responseBuffer, 0, bytesRead);
                }
                imageArray = body.toByteArray();
            } else {
                is = con.getErrorStream();
                if (is != null) {
                    byte[] responseBuffer = new byte[8096];
                    // Reads the error body to its end and discards it.
                    while (is.read(responseBuffer) > 0) {
                    }
                }
                if (listener != null) {
                    // Published, so the failure reaches the listener on the main thread.
                    publishProgress("Image download Connection failed");
                }
            }
        } catch (IOException e) {
            // imageArray is set only after the read loop completes, so a read that fails partway
            // discards the bytes already received and returns null.
            Log.d("RakutenRewardSDK", "Connection failed");
            if (listener != null) {
                publishProgress("Image download Connection failed");
            }
        } finally {
            // Each close is guarded on its own, so a failed close is only logged and the
            // disconnect still runs.
            if (body != null) {
                try {
                    body.close();
                } catch (IOException e) {
                    Log.d("RakutenRewardSDK", "Body close failed");
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d("RakutenRewardSDK", "Image download InputStream close failed");
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return imageArray;
    }
}
