package jp.co.valvilio.reward.rewardsdk.ui.ads.layout.deprecated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import jp.co.valvilio.reward.rewardsdk.api.client.CouponClient;
import jp.co.valvilio.reward.rewardsdk.api.client.SearchCouponClient;
import jp.co.valvilio.reward.rewardsdk.api.listener.BitmapListener;
import jp.co.valvilio.reward.rewardsdk.api.model.BitmapResult;
import jp.co.valvilio.reward.rewardsdk.api.task.ImageDownloadTask;
import jp.co.valvilio.reward.rewardsdk.client.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.common.RequestHeaders;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.exception.api.AdApiError;
import jp.co.valvilio.reward.rewardsdk.http.UrlBuilder;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.AdInfo;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.Coupon;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.CouponList;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdResponseListener;
import jp.co.valvilio.reward.rewardsdk.ui.ViewUtils;
import jp.co.valvilio.reward.rewardsdk.ui.ads.AdType;
import jp.co.valvilio.reward.rewardsdk.ui.ads.api.deprecated.RADErrorCode;
import jp.co.valvilio.reward.rewardsdk.ui.ads.listener.deprecated.RADViewListener;
import jp.co.valvilio.reward.rewardsdk.util.ThemeUtil;

/**
 * Shows the first coupon of the coupon API: its image, name, struck-through price and sale price.
 */
public class RADCouponBannerView extends RADChildView implements AdErrorListener, AdResponseListener {
    private CouponClient client;
    private AdType adType;
    private Coupon couponItem;
    private final ImageView imageView;
    private final TextView nameView;
    private final TextView priceView;
    private final TextView salePriceView;

    public RADCouponBannerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int imageSize = ViewUtils.dpToPx(context.getResources(), 44);
        imageView = new ImageView(context);
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        addView(imageView, new LayoutParams(imageSize, imageSize));
        nameView = ViewUtils.createBlackTextView(context);
        nameView.setMaxLines(2);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout prices = new LinearLayout(context);
        prices.setOrientation(VERTICAL);
        priceView = ViewUtils.createGrayTextView(context);
        ViewUtils.applyStrikeThrough(priceView);
        prices.addView(priceView);
        salePriceView = ViewUtils.createTextView(context, ThemeUtil.getThemeColor());
        prices.addView(salePriceView);
        addView(prices);
    }

    public Coupon getCouponItem() {
        return couponItem;
    }

    public AdType getAdType() {
        return adType;
    }

    /**
     * Asks the ad's coupon URL for coupons; a search coupon passes the search word.
     */
    public void loadCoupon(AdType adType, AdInfo adInfo, String searchWord) {
        this.adType = adType;
        String tag = UUID.randomUUID().toString();
        client = AdType.SEARCHCOUPON.equals(adType)
                ? new SearchCouponClient(tag, this, this) : new CouponClient(tag, this, this);
        try {
            UrlBuilder builder = new UrlBuilder().setHost(adInfo.getUrl());
            if (searchWord != null) {
                builder.addQueryParam("keyword", URLEncoder.encode(searchWord, "UTF-8"));
            }
            client.request(builder.build(), HttpMethod.GET, RequestHeaders.create());
        } catch (RewardException | UnsupportedEncodingException e) {
            Log.w("RADCouponBannerView", "Coupon URL is invalid");
        }
    }

    @Override
    public void onAdSDKResponse(String tag, JSONObject response) {
        // Only the answer of the latest request counts; an older one that comes late is dropped.
        if (!tag.equals(client.getPath())) {
            return;
        }
        List<Coupon> coupons = ((CouponList) client.parseResponse(response)).getCoupons();
        RADViewListener viewListener = listener();
        if (coupons.isEmpty()) {
            if (viewListener != null) {
                viewListener.adLoadFailed(adType, "No coupon", RADErrorCode.NoCouponError);
            }
            return;
        }
        couponItem = coupons.get(0);
        nameView.setText(couponItem.getItemName());
        priceView.setText(couponItem.getPrice() + "円");
        salePriceView.setText(couponItem.getSalePrice() + "円");
        new ImageDownloadTask(couponItem.getImageUrl(), couponItem.getItemName(), new BitmapListener() {
            @Override
            public void downloadBitmapImage(BitmapResult result) {
                imageView.setImageBitmap(result.getBitmap());
            }

            @Override
            public void downloadBitmapImageFailed(String message) {
                Log.w("RADCouponBannerView", message);
            }
        }).execute();
        if (viewListener != null) {
            viewListener.impressionLoad(adType);
        }
    }

    @Override
    public void onAdSDKErrorResponse(String tag, AdApiError error) {
        if (!tag.equals(client.getPath())) {
            return;
        }
        RADViewListener viewListener = listener();
        if (viewListener != null) {
            viewListener.adLoadFailed(adType, "Coupon API failed", RADErrorCode.NetworkError);
        }
    }
}
