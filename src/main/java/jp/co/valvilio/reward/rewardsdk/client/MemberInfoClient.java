/*
 * Parses a member-info JSON response into a RakutenRewardUser with its sign-in state and its
 * unclaimed and point counts. When the user is neither signed in nor anonymous, it calls
 * CookieHelper.expireRpgaCookie for the configured "rewardhost". RpgClient handles the request and
 * calls the listeners. A missing key stops parsing; it is logged and the user is returned with
 * whatever was set so far.
 */
package jp.co.valvilio.reward.rewardsdk.client;

import android.util.Log;

import jp.co.valvilio.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.cookie.CookieHelper;
import jp.co.valvilio.reward.rewardsdk.api.listener.CompletionCallback;
import jp.co.valvilio.reward.rewardsdk.api.listener.ErrorCallback;
import jp.co.valvilio.reward.rewardsdk.api.listener.ErrorListener;
import jp.co.valvilio.reward.rewardsdk.api.listener.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoClient extends RpgClient {

    public MemberInfoClient(String path, JsonResponseListener successListener, ErrorListener errorListener, CompletionCallback completionCallback, ErrorCallback statusCallback){
        super(path, successListener, errorListener, completionCallback, statusCallback);
    }

    @Override
    public Object parseResponse(JSONObject response) {
        RakutenRewardUser member = new RakutenRewardUser();
        try {
            // If "signin" or "anonymous" is missing, the exception comes before any setter, so the
            // user is returned with nothing set.
            boolean isSignedIn = response.getBoolean("signin");
            boolean isAnonymous = response.getBoolean("anonymous");
            // Neither signed in nor anonymous: replace the cookie for the reward host
            if(!isSignedIn && !isAnonymous){
                CookieHelper.expireRpgaCookie(AppConfig.getInstance().get("rewardhost"), CookieHelper.isRemoteEnvironment());
            }
            // An anonymous session counts as not signed in even when "signin" is true: signin=true
            // with anonymous=true gives false. setAnonymous is never called here.
            isSignedIn = isSignedIn && !isAnonymous;
            member.setSignin(isSignedIn);
            member.setUnclaimed(response.getInt("unclaimed"));
            member.setPoint(response.getInt("point"));
        } catch (JSONException e) {
            Log.d("RPGMemberInfoClient", "Memberinfo json style is wrong");
        }
        return member;
    }
}
