/*
 * Turns a mission-action JSON response into a MissionActionResult. When "success" is true it also
 * fills a Mission and a RakutenRewardUser, each only if its key is present and not null. If
 * parsing fails, the error is logged and the partly filled result is still returned. RpgClient
 * sends the request and delivers results to the listeners, but this class's onError keeps 400
 * responses away from them. httpStatus and tag are plain holders that callers set and read.
 */
package jp.co.valvilio.reward.rewardsdk.client;

import android.util.Log;

import java.text.ParseException;

import jp.co.valvilio.reward.rewardsdk.model.entity.Mission;
import jp.co.valvilio.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.valvilio.reward.rewardsdk.model.entity.MissionActionResult;
import jp.co.valvilio.reward.rewardsdk.model.entity.NotificationType;
import jp.co.valvilio.reward.rewardsdk.util.DateUtil;
import jp.co.valvilio.reward.rewardsdk.api.listener.CompletionCallback;
import jp.co.valvilio.reward.rewardsdk.api.listener.ErrorListener;
import jp.co.valvilio.reward.rewardsdk.api.listener.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionClient extends RpgClient {

    /**
     * Starts at 0 and changes only through setHttpStatus.
     */
    private int httpStatus = 0;
    private String tag;

    public ActionClient(String path, JsonResponseListener successListener, ErrorListener errorListener, CompletionCallback completionCallback) {
        super(path, successListener, errorListener, completionCallback);
    }

    @Override
    public Object parseResponse(JSONObject response) {
        MissionActionResult result = new MissionActionResult();
        // This default message is logged for a JSONException; only a failed date parse replaces
        // it.
        String errorMessage = "Mission Action json style is wrong";
        try {
            result.setSuccess(response.getBoolean("success"));
            // achieved, mission and member are read only on success, so a false "success" returns
            // a result with just that flag set.
            if (result.isSuccess()) {
                result.setAchieved(response.getBoolean("achieved"));
                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // the mission unset without throwing.
                if (!response.isNull("mission")) {
                    JSONObject missionJson = response.getJSONObject("mission");
                    Mission mission = new Mission();
                    mission.setName(missionJson.getString("name"));
                    mission.setActionCode(missionJson.getString("actionCode"));
                    mission.setIconUrl(missionJson.getString("iconurl"));
                    mission.setInstruction(missionJson.getString("instruction"));
                    String notificationType = missionJson.getString("notificationtype");
                    mission.setNotificationType(NotificationType.fromValue(notificationType));
                    mission.setPoint(missionJson.getInt("point"));
                    String achievedDateString = missionJson.getString("achieveddatestr");
                    // A date string DateUtil cannot parse raises ParseException, so the mission
                    // built so far is never attached to the result.
                    mission.setAchievedDate(DateUtil.parseDate(achievedDateString));
                    result.setMission(mission);
                }
                if (!response.isNull("member")) {
                    JSONObject memberJson = response.getJSONObject("member");
                    RakutenRewardUser member = new RakutenRewardUser();
                    member.setSignin(memberJson.getBoolean("signin"));
                    member.setAnonymous(memberJson.getBoolean("anonymous"));
                    member.setPoint(memberJson.getInt("point"));
                    member.setUnclaimed(memberJson.getInt("unclaimed"));
                    result.setMember(member);
                }
            }
            // Setters that ran before a failing key keep their values in the result returned
            // below. For example, a mission missing "point" leaves success and achieved set but no
            // mission.
            return result;
        } catch (ParseException e) {
            errorMessage = "Achievement date style is wrong";
        } catch (JSONException e) {
            // Do nothing
        }
        Log.d("RPGActionClient", errorMessage);
        return result;
    }

    public void setHttpStatus(int httpStatus){
        this.httpStatus = httpStatus;
    }

    public int getHttpStatus(){
        return httpStatus;
    }

    // Bad request (400) responses are not reported as errors
    @Override
    public void onError(int statusCode, String error) {
        // Because reportError is skipped for 400, the error listener is not cleared and no status
        // callback fires.
        if (statusCode!=400) {
            super.onError(statusCode,error);
        }
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    public String getTag(){
        return tag;
    }
}
