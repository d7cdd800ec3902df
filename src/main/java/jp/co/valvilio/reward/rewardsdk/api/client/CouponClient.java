/*
 * Converts a coupon reply into Coupon objects and collects them in a CouponList labelled "normal"
 * unless a subclass relabels it. A reply is read only when status is "ok" and items is present;
 * otherwise the list comes back unchanged. Each item's non-null fields are copied, its start and
 * end times are parsed with a fixed pattern, and a sale price is derived before the coupon is
 * appended.
 */
package jp.co.valvilio.reward.rewardsdk.api.client;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import jp.co.valvilio.reward.rewardsdk.client.ad.AdBaseClient;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdResponseListener;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.Coupon;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.CouponList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponClient extends AdBaseClient {
    private static String TAG = "AdSDKCouponClient";
    /**
     * The list is an instance field rather than a local, so each call on the same client appends
     * to it and returns the same object. Subclasses reach it to change its type label.
     */
    protected CouponList couponList = new CouponList();

    public CouponClient(String url, AdResponseListener responseListener, AdErrorListener errorListener) {
        super(url, responseListener, errorListener);
        this.couponList.setType("normal");
    }

    @Override
    public Object parseResponse(JSONObject json) {
        try {
            if (!json.isNull("status") && json.getString("status").equals("ok") && !json.isNull("items")) {
                JSONArray items = json.getJSONArray("items");
                // The pattern wants year-month-day, a literal T, hours, minutes, seconds and three
                // millisecond digits, with no zone part. Any other shape makes parse throw
                // ParseException. The formatter is created per call, so none is shared between
                // calls.
                DateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Coupon coupon = new Coupon();
                    if (!item.isNull("item_id")) {
                        coupon.setItemId(item.getString("item_id"));
                    }
                    if (!item.isNull("item_name")) {
                        coupon.setItemName(item.getString("item_name"));
                    }
                    if (!item.isNull("item_price")) {
                        coupon.setPrice(item.getInt("item_price"));
                    }
                    if (!item.isNull("item_image_url")) {
                        coupon.setImageUrl(item.getString("item_image_url"));
                    }
                    if (!item.isNull("redirect_url")) {
                        coupon.setRedirectUrl(item.getString("redirect_url"));
                    }
                    if (!item.isNull("discount_type")) {
                        coupon.setDiscountType(item.getInt("discount_type"));
                    }
                    if (!item.isNull("discount_amount")) {
                        coupon.setDiscountAmount(item.getInt("discount_amount"));
                    }
                    if (!item.isNull("shop_id")) {
                        coupon.setShopId(item.getString("shop_id"));
                    }
                    if (!item.isNull("shop_mng_id")) {
                        coupon.setShopManageId(item.getString("shop_mng_id"));
                    }
                    if (!item.isNull("shop_name")) {
                        coupon.setShopName(item.getString("shop_name"));
                    }
                    if (!item.isNull("start_time")) {
                        coupon.setStartTime(simpleFormat.parse(item.getString("start_time")));
                    }
                    if (!item.isNull("end_time")) {
                        coupon.setEndTime(simpleFormat.parse(item.getString("end_time")));
                    }
                    if (!item.isNull("sc_clid")) {
                        coupon.setScClid(item.getString("sc_clid"));
                    }
                    // Price after the discount is applied
                    coupon.setSalePrice(coupon.getPrice() - coupon.getDiscountAmount());
                    // The sale price is price minus discount amount, for example 1000 and 200 give
                    // 800. When either field was absent, the coupon's own default value goes into
                    // the subtraction, and discount_type is not consulted.
                    this.couponList.addCoupon(coupon);
                }
            }
        } catch (IllegalArgumentException e) {
            // Any of these exceptions ends the loop. Coupons added before the bad item stay in the
            // list, later items are skipped, and the list is still returned.
            Log.w(TAG, "Dateformat is wrong");
        } catch (ParseException e) {
            Log.w(TAG, "Coupon date format is wrong");
        } catch (JSONException e) {
            Log.w(TAG, "Coupon response format is wrong");
        }
        return this.couponList;
    }
}
