/*
 * Base for the ad-SDK clients. request and requestWithBody start an ApiRequestTask on
 * AsyncTask.THREAD_POOL_EXECUTOR, passing this client as the ResultListener whose onSuccess and
 * onError get the outcome. On success the body is parsed to JSON and given to the response
 * listener; errors and non-JSON bodies go through reportError to the error listener. Unlike
 * RpgClient, it adds no Cookie header, stores no response cookies and has no completion or status
 * callback.
 */
package jp.co.valvilio.reward.rewardsdk.client.ad;

import android.os.AsyncTask;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.client.BaseClient;
import jp.co.valvilio.reward.rewardsdk.client.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.exception.api.AdApiError;
import jp.co.valvilio.reward.rewardsdk.api.model.ApiResponse;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdResponseListener;
import jp.co.valvilio.reward.rewardsdk.api.listener.ResultListener;
import jp.co.valvilio.reward.rewardsdk.api.task.ApiRequestTask;

import org.json.JSONObject;

/**
 * The success listener is the AdResponseListener and the error listener is the AdErrorListener. Each
 * is cleared after its first call.
 */
public abstract class AdBaseClient extends BaseClient implements ResultListener {
    /**
     * Protected, so subclasses can read or replace these; reportError and onSuccess null them
     * after their first call.
     */
    protected AdErrorListener errorListener;
    protected AdResponseListener responseListener;
    public AdBaseClient(String path, AdErrorListener errorListener){
        super(path);
        this.errorListener = errorListener;
    }

    public AdBaseClient(String path, AdResponseListener responseListener, AdErrorListener errorListener){
        this(path, errorListener);
        this.responseListener = responseListener;
    }

    public abstract Object parseResponse(JSONObject response);

    @Override
    public void reportError(int statusCode, String error) {
        if(errorListener != null){
            errorListener.onAdSDKErrorResponse(this.getPath(),new AdApiError(error));
        }
        errorListener = null;
    }

    public void request(String url, HttpMethod method, Map<String, String> headers){
        try{
            URL requestUrl = new URL(url);
            // THREAD_POOL_EXECUTOR lets several ad requests run in parallel, whereas
            // AsyncTask.execute() runs tasks one after another on current Android versions.
            new ApiRequestTask(requestUrl, method, headers, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (MalformedURLException e){
            // The failure is only logged; neither listener is called.
            Log.w("AdSDKHttpClient", "URL style is wrong");
        }
    }

    public void requestWithBody(String url, HttpMethod method, Map<String, String> headers, String body){
        try{
            URL requestUrl = new URL(url);
            new ApiRequestTask(requestUrl, method, headers, body, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (MalformedURLException e){
            Log.w("AdSDKHttpClient", "URL style is wrong");
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // If the body is not JSON, parseJson has already reported it through reportError and the
        // response listener is not called.
        JSONObject jsonObject = parseJson(response.getResponseBody());
        if(jsonObject != null){
            if(responseListener != null){
                responseListener.onAdSDKResponse(this.getPath(), jsonObject);
                responseListener = null;
            }
        }
    }

    @Override
    public void onError(int statusCode, String error) {
        // Every status, 400 included, reaches the error listener; there is no status filter as in
        // ActionClient.
        reportError(statusCode,error);
    }
}
