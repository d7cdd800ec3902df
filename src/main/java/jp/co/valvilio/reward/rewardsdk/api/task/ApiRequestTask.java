/*
 * Runs one HTTP request off the main thread and reports its outcome to a ResultListener on the
 * main thread. The constructors store the URL, method, optional headers and optional body.
 * execute() reaches the typed doInBackground through the raw Object[] override, and its String
 * result returns through onPostExecute(Object) to the typed onPostExecute. That string carries the
 * outcome: the body text for HTTP 200, an empty string for HTTP 400, and null for any other status
 * or an I/O failure. Cookies from a 200 response are kept in a field that the background step sets
 * and the response object later reads.
 */
package jp.co.valvilio.reward.rewardsdk.api.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.http.HttpClientHelper;
import jp.co.valvilio.reward.rewardsdk.client.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.api.listener.ResultListener;
import jp.co.valvilio.reward.rewardsdk.api.model.ApiResponse;

/**
 * Raw AsyncTask, so the framework calls only the Object overrides below, and they forward to the
 * typed methods.
 */
public class ApiRequestTask extends AsyncTask {
    private URL url;
    private String body;
    private HttpMethod method;
    private Map<String, String> headers;
    private ResultListener listener;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it, so no
     * other synchronisation is used.
     */
    private List<String> cookies;

    /**
     * Chains through the shorter constructors, so only this one sets body; with the other two a
     * POST sends no body bytes.
     */
    public ApiRequestTask(URL url, HttpMethod method, Map<String, String> headers, String body, ResultListener listener) {
        this(url, method, headers, listener);

        this.body = body;
    }

    public ApiRequestTask(URL url, HttpMethod method, Map<String, String> headers, ResultListener listener) {
        this(url, method, listener);

        this.headers = headers;
    }

    public ApiRequestTask(URL url, HttpMethod method, ResultListener listener) {
        this.listener = listener;
        this.method = method;
        this.url = url;
    }

    /**
     * Reads and discards the rest of a stream; the loop stops once read returns 0 or -1.
     */
    private void drainStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[8096];
        while (inputStream.read(buffer) > 0) {
        }
    }

    /**
     * Not an override: it is reached only through onPostExecute(Object), with the null, empty or
     * text result described above.
     */
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            if (listener != null) {
                listener.onError(200, "Connection failed");
            }
        } else if (result.isEmpty()) {
            if (listener != null) {
                listener.onError(400, "Bad Request");
            }
        } else if (listener != null) {
            ApiResponse apiResponse = new ApiResponse();
            apiResponse.setCookies(cookies);
            apiResponse.setUrl(url);
            apiResponse.setResponseBody(result);
            listener.onSuccess(apiResponse);
        }
        // Cleared after the single callback so the finished task no longer holds the listener.
        listener = null;
    }

    protected String doInBackground(String... params) {
        String response = null;
        InputStream is = null;
        OutputStream os = null;
        ByteArrayOutputStream body = null;
        HttpURLConnection con = null;
        try {

            con = HttpClientHelper.openConnection(url);
            if (con == null) {
                return null;
            }
            con.setRequestMethod(method.getValue());
            // Both timeouts are in milliseconds, so connecting and reading may each wait up to 8
            // seconds.
            con.setReadTimeout(8000);
            con.setConnectTimeout(8000);
            // Set before the caller's headers, so a Connection entry in headers replaces this
            // value.
            con.setRequestProperty("Connection", "close");
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    con.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // For POST, getResponseCode below sends the request, so no explicit connect is made
            // here.
            if (method == HttpMethod.POST) {
                con.setDoOutput(true);
                if (this.body != null) {
                    os = con.getOutputStream();
                    // getBytes uses the platform default charset.
                    os.write(this.body.getBytes());
                    os.flush();
                }
            } else {
                con.connect();
            }
            int statusCode = con.getResponseCode();
            Log.d("RakutenRewardSDK", "API response code: " + statusCode);

            // Only 200 yields body text; another 2xx such as 201 falls into the last branch and
            // leaves the result null.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();

                byte[] responseBuffer = new byte[8096];
                body = new ByteArrayOutputStream();
                int bytesRead;

                // Copies the body in chunks of up to 8096 bytes until read returns -1 or 0.
                while ((bytesRead = is.read(responseBuffer)) > 0) {
                    body.write(responseBuffer, 0, bytesRead);
                }
                // A response without this header leaves cookies null in the ApiResponse.
                cookies = con.getHeaderFields().get("set-cookie");
                // Decoded with the platform default charset.
                response = new String(body.toByteArray());
            } else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST){

                is = con.getErrorStream();
                if(is != null) {
                    drainStream(is);
                }
                response = "";
            } else {
                is = con.getErrorStream();
                if(is != null) {
                    drainStream(is);
                }
            }
        } catch (IOException e) {
            // The exception leaves response null, which onPostExecute reports as a connection
            // failure.
            Log.d("RakutenRewardSDK", "Connection failed");
        } finally {
            // Each close is guarded on its own, so a failed close is only logged and the later
            // closes and the disconnect still run.
            if (body != null) {
                try {
                    body.close();
                } catch (IOException e) {
                    Log.d("RakutenRewardSDK", "Body close failed");
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.d("RakutenRewardSDK", "OutputStream close failed");
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d("RakutenRewardSDK", "InputStream close failed");
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return response;
    }

    // will run before doInBackground on the Main thread
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    // runs on a background thread
    @Override
    protected Object doInBackground(Object[] params) {
        // execute() on this raw task passes an Object[], with or without strings, which cannot be
        // cast to String[]; the typed overload reads no params, so it gets an empty String[].
        return doInBackground(new String[0]);
    }

    // runs on the Main thread
    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((String) result);
    }
}
