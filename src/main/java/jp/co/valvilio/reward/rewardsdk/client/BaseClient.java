/*
 * Shared base for the SDK's HTTP clients. It holds the request path and parses response bodies
 * into JSONObject, handing failures to the subclass's reportError. It also has helpers, which
 * subclasses may call, that move the "rpga" cookie between responses, CookieHelper and outgoing
 * request headers.
 */
package jp.co.valvilio.reward.rewardsdk.client;

import java.net.URL;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.cookie.CookieHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseClient {
    private String path;

    public BaseClient(String path){
        this.path = path;
    }

    public String getPath(){
        return path;
    }

    /**
     * Returns null when the body is not valid JSON, after reporting it through reportError with
     * status code 0; callers must check for null.
     */
    protected JSONObject parseJson(String json){
        JSONObject jsonObject=null;
        try{
            jsonObject = new JSONObject(json);
        }catch (JSONException e){
            reportError(0, "Response is wrong style");
        }
        return jsonObject;
    }

    public abstract void reportError(int statusCode, String error);

    // Stores only the first cookie string that contains an "rpga" token
    protected void storeCookies(String url, List<String> cookieStrings){
        if(cookieStrings != null){
            for(String cookieString: cookieStrings){
                // Each cookie string is split on ";" into attributes and each attribute on "=",
                // and a part counts as a match when it equals "rpga" exactly. For example,
                // "rpga=abc; Path=/" matches on its name, but " rpga=x" as a later attribute keeps
                // its leading space and does not match.
                String[] fields = cookieString.split(";");
                boolean setCookie = false;
                label:
                for(String field: fields){
                    String[] keyValues = field.split("=");
                    for(String keyValue: keyValues){
                        if("rpga".equals(keyValue)){
                            setCookie = true;
                            break label;
                        }
                    }
                }
                if(setCookie){
                    CookieHelper.setCookie(url, cookieString);
                    break;
                }
            }
        }
    }

    protected void addCookieHeader(URL url, Map<String, String> headers){
        String host = url.getProtocol() + "://" + url.getHost();
        headers.put("Cookie", CookieHelper.getCookie(host));
    }
}
