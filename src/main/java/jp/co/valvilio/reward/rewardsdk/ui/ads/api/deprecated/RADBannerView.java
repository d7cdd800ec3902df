/*
 * A fixed 320 by 50 dp banner asks an ad info endpoint which ad to show for its locationId, then
 * displays a PublisherAdView ad, a coupon view or a default banner, all stacked in one white
 * frame. load() or regaining window focus starts a Timer that calls fetchAdInfo at once and then
 * every 60 seconds; losing focus or detaching cancels it. Each info, impression or click request
 * sits in pendingRequests until onAdSDKResponse or onAdSDKErrorResponse removes it, and an AdInfo
 * result goes to handleAdResponse to pick the child view. The child views report back through
 * adLoadFailed and impressionLoad, which update visibility, post impressions and notify the
 * RADBannerViewListener.
 */
package jp.co.valvilio.reward.rewardsdk.ui.ads.api.deprecated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.common.AppCodeStore;
import jp.co.valvilio.reward.rewardsdk.common.RequestHeaders;
import jp.co.valvilio.reward.rewardsdk.common.click.ClickTracker;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.exception.api.AdApiError;
import jp.co.valvilio.reward.rewardsdk.core.GeoLocationManager;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.AdInfo;
import jp.co.valvilio.reward.rewardsdk.client.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.client.ad.AdBaseClient;
import jp.co.valvilio.reward.rewardsdk.client.ad.AdClickClient;
import jp.co.valvilio.reward.rewardsdk.client.ad.AdImpressionClient;
import jp.co.valvilio.reward.rewardsdk.api.client.AdInfoClient;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdResponseListener;
import jp.co.valvilio.reward.rewardsdk.http.UrlBuilder;
import jp.co.valvilio.reward.rewardsdk.storage.SdkPreferences;
import jp.co.valvilio.reward.rewardsdk.ui.ads.AdType;
import jp.co.valvilio.reward.rewardsdk.ui.ads.layout.deprecated.DefaultBannerView;
import jp.co.valvilio.reward.rewardsdk.ui.ads.layout.deprecated.RADCouponBannerView;
import jp.co.valvilio.reward.rewardsdk.ui.ads.listener.deprecated.RADViewListener;
import jp.co.valvilio.reward.rewardsdk.ui.base.AdViewBase;
import jp.co.valvilio.reward.rewardsdk.ui.ViewUtils;
import jp.co.valvilio.reward.rewardsdk.util.AndroidVersionChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RADViewListener lets the child views call back through weak references, and the two ad SDK
 * listener interfaces let each request client report here.
 */
public class RADBannerView extends AdViewBase implements RADViewListener, AdErrorListener, AdResponseListener {


    /**
     * Read once from AppCodeStore in setupViews; while it is null, load reports
     * AppCodeMissingError and neither load nor startRefreshTimer ever fetches.
     */
    private String appKey;

    private String locationId;
    private String searchWord;
    /**
     * Re-read from SdkPreferences at construction, in setup and at each load. It is left out of
     * tracking bodies when null, and out of fetch queries when null or empty.
     */
    private String adId;

    private RADCouponBannerView couponView;
    private DefaultBannerView defaultView;
    private PublisherAdView dfpView;
    /**
     * Null whenever no refresh is scheduled; stopRefreshTimer resets it so that startRefreshTimer
     * can tell whether a timer is already running.
     */
    Timer refreshTimer;
    private RADBannerViewListener listener;
    /**
     * A concurrent map, because fetchAdInfo adds entries on the Timer's background thread while
     * the callbacks look them up; an entry is removed once it is answered.
     */
    private Map<String, AdBaseClient> pendingRequests = new ConcurrentHashMap<>();


    /**
     * Every constructor builds the child views and reads the app code; nothing is fetched until
     * load() or a window focus gain.
     */
    public RADBannerView(Context context) {
        super(context);
        setupViews(context);
    }

    public RADBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public RADBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }


    /**
     * Called by the child views and by DFPAdListener. Every failure reaches the listener, but only
     * NoCouponError (1003) falls back to the default banner here; DFPAdListener does its own
     * fallback.
     */
    @Override
    public void adLoadFailed(AdType adType, String message,  int errorCode) {
        if(listener != null) {
            listener.didFailedToReceiveAd(this, message, errorCode);
        }

        if(errorCode == RADErrorCode.NoCouponError)
            loadDefaultBanner();
    }

    public RADBannerViewListener getListener() {
        return listener;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getSearchWord() {
        return searchWord;
    }


    /**
     * A child view that has displayed its ad calls this, so that view becomes the only visible one
     * before the impression is posted and the listener is told.
     */
    @Override
    public void impressionLoad(AdType adType) {
        updateVisibility(adType);
        sendImpressionTrack(adType);
    }

    /**
     * Checks run in order: an unsupported OS gives NotSupportOS (1007), a missing app code gives
     * AppCodeMissingError (1006), and a missing locationId gives NoLocationIdError (1005) with an
     * empty message. Fetching starts only when all three checks pass.
     */
    public void load() {
        if(!AndroidVersionChecker.isUnsupported()) {
            if (appKey == null) {
                if (listener != null)
                    listener.didFailedToReceiveAd(this, "AppCode is missing", RADErrorCode.AppCodeMissingError);
            } else if (locationId != null) {
                // Any running timer is cancelled first, so repeated load calls restart the
                // schedule instead of adding a second one.
                stopRefreshTimer();

                adId = SdkPreferences.getAdId(getContext().getApplicationContext());

                // Fetch ad info right away, then once a minute
                refreshTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        fetchAdInfo();
                    }
                };
                // Timer tasks run on the Timer's own background thread, not the UI thread.
                refreshTimer.schedule(timerTask, 0, 60 * 1000);
            } else if (listener != null) {
                listener.didFailedToReceiveAd(this, "", RADErrorCode.NoLocationIdError);
            }

        } else if(listener!=null) {
            listener.didFailedToReceiveAd(this, "Not Support", RADErrorCode.NotSupportOS);
        }

    }

    @Override
    public void onAdSDKErrorResponse(String tag, AdApiError error) {
        AdBaseClient client = pendingRequests.get(tag);
        if (client != null) {
            // Unknown or already answered tags are ignored, so a late error never reaches the
            // listener twice; a failed impression or click post is no failure to receive the ad.
            pendingRequests.remove(tag);
            if (listener != null && client instanceof AdInfoClient)
                listener.didFailedToReceiveAd(this, "Ad Info API failed", RADErrorCode.NetworkError);
        }
    }

    @Override
    public void onAdSDKResponse(String tag, JSONObject response) {
        AdBaseClient client = pendingRequests.get(tag);
        if (client != null) {
            // The client that sent the request parses the body. Only an AdInfo result drives the
            // display; impression and click replies are dropped once removed.
            Object parsedObject = client.parseResponse(response);
            pendingRequests.remove(tag);

            if (parsedObject instanceof AdInfo) {
                handleAdResponse((AdInfo) parsedObject);
            }

        }
    }

    /**
     * The anonymous TimerTask holds this view, so without this the Timer thread would keep
     * fetching after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopRefreshTimer();
    }



    /**
     * Ads refresh only while the window has focus: a gain restarts the refresh with an immediate
     * fetch, and a loss cancels it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus) {
            startRefreshTimer();
        } else {
            stopRefreshTimer();
        }
    }

    public void setListener(RADBannerViewListener listener) {
        this.listener = listener;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    /**
     * Only re-reads adId; it neither reads the app code nor starts loading.
     */
    public void setup(Context context) {
        adId = SdkPreferences.getAdId(context.getApplicationContext());
    }



    private void startRefreshTimer() {
        // Same guards as load, app code included; a null timer is required so focus changes never
        // stack a second timer.
        if(!AndroidVersionChecker.isUnsupported() && refreshTimer == null && locationId!=null && appKey != null) {

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    fetchAdInfo();
                }
            };

            refreshTimer = new Timer();
            refreshTimer.schedule(timerTask, 0, 60 * 1000);
        }
    }

    /**
     * The banner stays INVISIBLE until sendImpressionTrack shows it. All three children start
     * hidden. They are added in the order coupon, default, DFP, so the FrameLayout draws the DFP
     * view on top.
     */
    private void setupViews(Context context) {
        setVisibility(View.INVISIBLE);

        FrameLayout adLayout = createLayout(context);

        couponView = new RADCouponBannerView(context);
        couponView.setOnClickListener(new CouponClickListener());
        couponView.setShow(false);
        // The children hold this view only weakly, so they do not keep it alive.
        couponView.setListener(new WeakReference<RADViewListener>(this));

        adLayout.addView(couponView);

        defaultView = new DefaultBannerView(context);
        defaultView.setOnClickListener(new DefaultBannerClickListener());
        defaultView.setShow(false);
        defaultView.setListener(new WeakReference<RADViewListener>(this));
        adLayout.addView(defaultView);

        dfpView = new PublisherAdView(context);
        dfpView.setAdSizes(AdSize.BANNER);
        // setDFPShow(false) also disables the view. The enabled flag marks whether DFP is the
        // chosen ad, and DFPAdListener checks it.
        setDFPShow(false);
        dfpView.setAdListener(new DFPAdListener());

        adLayout.addView(dfpView);

        addView(adLayout);


        appKey = AppCodeStore.getInstance(context).getAppCode();
        // Without an app code the listener is only called if one was already set, which never
        // holds during construction; load() reports it once a listener is set.
        if(appKey == null) {
            if (this.listener != null) {
                listener.didFailedToReceiveAd(this, "AppCode is missing", RADErrorCode.AppCodeMissingError);
            }
            return;
        }

        adId = SdkPreferences.getAdId(context.getApplicationContext());

    }

    /**
     * A disabled AdInfo reports NoAvailableAd (1002). For coupons this method does not change
     * visibility; that is left to the impressionLoad callback.
     */
    private void handleAdResponse(AdInfo adInfo) {
        if (adInfo.isEnabled()) {
            final AdType type = AdType.from(adInfo.getAdType());
            String searchKey = null;
            // For example, code 1 gives COUPON and falls through with searchKey null, code 2 gives
            // SEARCHCOUPON and passes searchWord, and any other code gives OTHERS and shows the
            // default banner.
            switch(type) {
                case DFP:
                    // DFP is shown and enabled before loading, so DFPAdListener treats the result
                    // as current.
                    updateVisibility(type);
                    loadDfpAd(adInfo);
                    break;
                // There is no break, so COUPON falls through into the SEARCHCOUPON branch.
                case COUPON:
                    searchKey = null;
                case SEARCHCOUPON:
                    if(AdType.SEARCHCOUPON.equals(type)) {
                        searchKey = searchWord;
                    }
                    loadCouponAd(type, adInfo, searchKey);
                    break;
                case OTHERS:
                    loadDefaultBanner();
                    break;
            }

        } else if (this.listener != null) {
            listener.didFailedToReceiveAd(this, "All ads are not available", RADErrorCode.NoAvailableAd);
        }
    }

    /**
     * Each child is shown only when the type matches its own: DFP for the PublisherAdView, COUPON
     * or SEARCHCOUPON for the coupon view, OTHERS for the default banner. Any other type hides all
     * three.
     */
    private void updateVisibility(AdType type) {
        if(dfpView != null)
            setDFPShow(AdType.DFP.equals(type));

        if(couponView != null)
            couponView.setShow((AdType.COUPON.equals(type) || AdType.SEARCHCOUPON.equals(type)));

        if(defaultView != null)
            defaultView.setShow(AdType.OTHERS.equals(type));
    }

    private void loadCouponAd(final AdType adType, final AdInfo adInfo, final String searchWord) {
        if(couponView != null) {
            couponView.loadCoupon(adType, adInfo, searchWord);
        }
    }

    /**
     * The MATCH_PARENT and WRAP_CONTENT values are overwritten, so the frame is a fixed 320 x 50
     * dp, converted to pixels for the screen density.
     */
    private FrameLayout createLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.width = ViewUtils.dpToPx(context.getResources(), 320);
        frameLayoutParams.height = ViewUtils.dpToPx(context.getResources(), 50);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        ViewUtils.setBackgroundCompat(layout, drawable);
        layout.setLayoutParams(frameLayoutParams);
        return layout;
    }

    /**
     * cancel stops the schedule and purge drops cancelled tasks. Nulling the field lets load or
     * startRefreshTimer create a new Timer, since a cancelled Timer cannot schedule again.
     */
    private void stopRefreshTimer() {
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }


    private void loadDfpAd(AdInfo info) {
        if(dfpView != null) {
            // The ad unit id comes from the first AdInfo only; later responses do not change it.
            if (dfpView.getAdUnitId() == null) {
                dfpView.setAdUnitId(info.getParams().get("adUnitId"));
            }
            // Hidden while loading; onAdLoaded shows it again only if DFP is still the enabled
            // choice.
            dfpView.setVisibility(View.INVISIBLE);
            // Targeting carries the encoded app key and the sign-in state as the text true or
            // false.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addCustomTargeting("RakutenReward_AppKey", AppKeyEncoder.encode(appKey))
                    .addCustomTargeting("RakutenRewardSDK_Signin", String.valueOf(RakutenReward.getInstance().getUser().isSignin()))
                    .build();


            dfpView.loadAd(adRequest);
        }
    }

    /**
     * Reveals the whole banner and fires didReceiveAd before posting, so the listener hears of
     * every impression even if the post then fails. The JSON body holds adId, locationId, signIn
     * and type, where type is the AdType code, e.g. 1 for COUPON or 99 for OTHERS.
     */
    private void sendImpressionTrack(AdType adType) {
        setVisibility(View.VISIBLE);

        if(this.listener != null)
            listener.didReceiveAd(this);
        try {

            String url =  new UrlBuilder().setHost(AppConfig.getInstance().get("rewardadapihost")).setPort(AppConfig.getInstance().get("rewardadapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardsdkadsdkimpression")).addPathSegment(URLEncoder.encode(appKey)).addPathSegment(RakutenReward.getInstance().getVersion())
                    .addPathSegment(AppConfig.getInstance().get("rewardadsdkplatform"))
                    .build();

            AdImpressionClient adClient = new AdImpressionClient(UUID.randomUUID().toString(), this, this);
            // Registered before the request is sent, so a response that arrives at once still
            // finds its client.
            this.pendingRequests.put(adClient.getPath(), adClient);
            JSONObject jsonObject = new JSONObject();
            if(adId != null)
                jsonObject.put("adId", adId);
            jsonObject.put("locationId", locationId);
            jsonObject.put("signIn", RakutenReward.getInstance().getUser().isSignin());
            jsonObject.put("type", adType.toInt());

            adClient.requestWithBody(url, HttpMethod.POST, RequestHeaders.create(), jsonObject.toString());

        } catch(JSONException je) {
            Log.w("RADBannerView", "Jsonbody format is invalid");
        } catch (RewardException e) {
            Log.w("RADBannerView", "Ad Impression API URL is invalid");
        }
    }

    /**
     * Runs on the Timer thread. The GET URL is host, port, info path, encoded app key, SDK version
     * and platform, with signin always added as a query parameter. locationId, adId, latitude and
     * longitude are added only when present, so with no location fix the coordinates are left out.
     */
    private void fetchAdInfo() {
        String latitude = null;
        String longitude = null;
        if(GeoLocationManager.getInstance().getLastLocation()!=null) {
            Location location = GeoLocationManager.getInstance().getLastLocation();
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        try {
            UrlBuilder builder = new UrlBuilder().setHost(AppConfig.getInstance().get("rewardadapihost")).setPort(AppConfig.getInstance().get("rewardadapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardsdkadsdkinfo")).addPathSegment(URLEncoder.encode(appKey)).addPathSegment(RakutenReward.getInstance().getVersion())
                    .addPathSegment(AppConfig.getInstance().get("rewardadsdkplatform"))
                    .addQueryParam("signin", String.valueOf(RakutenReward.getInstance().getUser().isSignin()));

            if (locationId != null)
                builder.addQueryParam("locationId", locationId);
            if(adId != null && !adId.isEmpty())
                builder.addQueryParam("adId", adId);

            if(latitude != null) {
                builder.addQueryParam("latitude", latitude);
            }
            if(longitude != null) {
                builder.addQueryParam("longitude", longitude);
            }

            // Below API level 21 the CookieSyncManager singleton has to be created before it can
            // be fetched; newer levels skip this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(getContext().getApplicationContext());
            }

            // As in the tracking methods, the client is registered in pendingRequests before its
            // request goes out.
            AdInfoClient adClient = new AdInfoClient(UUID.randomUUID().toString(), this, this);
            this.pendingRequests.put(adClient.getPath(), adClient);
            String url = builder.build();

            adClient.request(url, HttpMethod.GET, RequestHeaders.create());
        } catch (RewardException e) {
            Log.w("RADBannerView", "AdInfo URL is invalid");
        }

    }

    /**
     * Uses the same URL shape and body as sendImpressionTrack but on the click path. It neither
     * changes visibility nor calls the listener.
     */
    private void sendClickTrack(AdType adType) {

        try {

            String url =  new UrlBuilder().setHost(AppConfig.getInstance().get("rewardadapihost")).setPort(AppConfig.getInstance().get("rewardadapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardsdkadsdkclick")).addPathSegment(URLEncoder.encode(appKey)).addPathSegment(RakutenReward.getInstance().getVersion())
                    .addPathSegment(AppConfig.getInstance().get("rewardadsdkplatform"))
                    .build();

            AdClickClient adClient = new AdClickClient(UUID.randomUUID().toString(), this, this);
            this.pendingRequests.put(adClient.getPath(), adClient);
            JSONObject jsonObject = new JSONObject();
            if(adId != null)
                jsonObject.put("adId", adId);
            jsonObject.put("locationId", locationId);
            jsonObject.put("signIn", RakutenReward.getInstance().getUser().isSignin());
            jsonObject.put("type", adType.toInt());

            adClient.requestWithBody(url, HttpMethod.POST, RequestHeaders.create(), jsonObject.toString());

        } catch(JSONException je) {
            Log.w("RADBannerView", "Json body format is invalid");
        } catch (RewardException e) {
            Log.w("RADBannerView", "Ad Click API URL is invalid");
        }
    }



    /**
     * True only when DFP is both the enabled choice and visible; onAdLoaded checks this before an
     * impression and onAdOpened before a click is tracked.
     */
    private boolean isDfpShowing() {
        return (dfpView != null && dfpView.isEnabled() && dfpView.getVisibility() ==View.VISIBLE);
    }

    /**
     * Enabled alone marks DFP as the current choice, even while the view is hidden during loading.
     */
    private boolean isDfpEnabled() {
        return (dfpView != null && dfpView.isEnabled());
    }

    /**
     * Shows only the default view, then asks it to load.
     */
    private void loadDefaultBanner() {
        updateVisibility(AdType.OTHERS);

        if(defaultView != null)
            defaultView.load();
    }

    /**
     * Visibility and enabled state always change together here; later DFP callbacks test the
     * enabled state.
     */
    private void setDFPShow(boolean show) {
        dfpView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        dfpView.setEnabled(show);
    }

    /**
     * These callbacks can arrive after another ad type was chosen, so each one checks the enabled
     * or showing state and ignores stale DFP events.
     */
    class DFPAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if(isDfpEnabled()) {
                // Reports DFPError (1004), then shows the default banner instead.
                adLoadFailed(AdType.DFP, "Failed to load DFP", RADErrorCode.DFPError);
                loadDefaultBanner();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            dfpView.setVisibility(dfpView.isEnabled()? View.VISIBLE:View.INVISIBLE);
            if(isDfpShowing())
                sendImpressionTrack(AdType.DFP);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if(isDfpShowing())
                sendClickTrack(AdType.DFP);
        }
    }

    /**
     * Acts only when the coupon view has an item and is shown. The click is posted with the type
     * the coupon view reports before its redirect URL is opened.
     */
    class CouponClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(couponView != null && couponView.getCouponItem() != null && couponView.isShow()) {
                sendClickTrack(couponView.getAdType());
                ClickTracker.getInstance().open(getContext(), couponView.getCouponItem().getRedirectUrl());
            }
        }
    }

    /**
     * Ignored unless the default view has a current item and is shown; the click is posted with
     * OTHERS (99) before the link opens.
     */
    class DefaultBannerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(defaultView != null && defaultView.getCurrent() != null  && defaultView.isShow()) {
                sendClickTrack(AdType.OTHERS);
                ClickTracker.getInstance().open(getContext(), defaultView.getCurrent().getLinkUrl());
            }
        }
    }
}
