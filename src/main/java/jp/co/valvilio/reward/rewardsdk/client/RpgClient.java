/*
 * Base for the reward-API clients. The request methods start an ApiRequestTask that is given this
 * client as its ResultListener, and the outcome comes back through onSuccess or onError. On
 * success, response cookies are stored, the body is parsed as JSON and passed to the success
 * listener, and then the completion callback runs. Errors go to the error listener and the status
 * callback. The success, error and completion listeners are nulled after first use, so an instance
 * delivers at most one of each; the status callback is kept.
 */
package jp.co.valvilio.reward.rewardsdk.client;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.error.ApiError;
import jp.co.valvilio.reward.rewardsdk.api.model.ApiResponse;
import jp.co.valvilio.reward.rewardsdk.api.listener.CompletionCallback;
import jp.co.valvilio.reward.rewardsdk.api.listener.ErrorCallback;
import jp.co.valvilio.reward.rewardsdk.api.listener.ErrorListener;
import jp.co.valvilio.reward.rewardsdk.api.listener.JsonResponseListener;
import jp.co.valvilio.reward.rewardsdk.api.listener.ResultListener;
import jp.co.valvilio.reward.rewardsdk.api.task.ApiRequestTask;

import org.json.JSONObject;

public abstract class RpgClient extends BaseClient implements ResultListener {
    private JsonResponseListener successListener;

    private ErrorListener errorListener;

    private ErrorCallback statusCallback;

    private CompletionCallback completionCallback;

    /**
     * The constructors chain down to this one, each setting one more field. Any listener not
     * passed stays null and is skipped when it would be called.
     */
    public RpgClient(String path, ErrorListener errorListener){
        super(path);
        this.errorListener = errorListener;
    }

    public RpgClient(String path, JsonResponseListener successListener, ErrorListener errorListener){
        this(path, errorListener);
        this.successListener = successListener;
    }

    public RpgClient(String path, JsonResponseListener successListener, ErrorListener errorListener, CompletionCallback completionCallback){
        this(path, successListener, errorListener);
        this.completionCallback = completionCallback;
    }

    public RpgClient(String path, JsonResponseListener successListener, ErrorListener errorListener, CompletionCallback completionCallback,ErrorCallback statusCallback){
        this(path, successListener, errorListener, completionCallback);
        this.statusCallback = statusCallback;
    }

    public abstract Object parseResponse(JSONObject response);


    @Override
    public void reportError(int statusCode, String error) {
        if(errorListener != null){
            errorListener.onErrorResponse(this.getPath(),new ApiError(error));
        }
        if(statusCallback != null){
            statusCallback.onError(statusCode);
        }
        // After the first error the listener is gone, so later errors reach only the status
        // callback.
        errorListener = null;
    }

    public void request(String url, HttpMethod method) {
        // The map must be mutable because addCookieHeader writes the Cookie entry into it.
        requestWithHeaders(url, method, new HashMap<String, String>());
    }

    public void requestWithHeaders(String url, HttpMethod method, Map<String, String> headers){
        try{
            URL requestUrl = new URL(url);
            addCookieHeader(requestUrl, headers);
            new ApiRequestTask(requestUrl, method, headers, this).execute();
        }catch (MalformedURLException e){
            // A malformed URL is only logged. No listener or completion callback runs, so a caller
            // waiting on them gets nothing.
            Log.w("RPGHttpClient", "URL style is wrong");
        }
    }

    /**
     * Unlike requestWithHeaders, no Cookie header is added; the headers are sent as given.
     */
    public void requestWithBody(String url, HttpMethod method, Map<String, String> headers, String body){
        try{
            URL requestUrl = new URL(url);
            new ApiRequestTask(requestUrl, method, headers, body, this).execute();
        }catch (MalformedURLException e){
            Log.w("RPGHttpClient", "URL style is wrong");
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Cookies are stored before the body is parsed, so even a non-JSON response updates the
        // cookie store.
        if (response.getCookies() != null) {
            storeCookies(response.getUrl(), response.getCookies());
        }
        // A non-JSON body gives null after parseJson has sent status 0 to reportError. The success
        // listener is then skipped, but the completion callback below still runs.
        JSONObject jsonObject = parseJson(response.getResponseBody());
        if (jsonObject != null){
            if (successListener != null) {
                successListener.onResponse(this.getPath(), jsonObject);
                successListener = null;
            }
        }
        // Only onSuccess reaches the completion callback; an error never triggers it.
        if(completionCallback != null){
            completionCallback.onComplete();
            completionCallback = null;
        }
    }


    @Override
    public void onError(int statusCode, String error) {
        reportError(statusCode,error);
    }

}
