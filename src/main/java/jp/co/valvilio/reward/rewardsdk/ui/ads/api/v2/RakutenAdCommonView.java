/*
 * Fetches ad descriptions from the ad-info API, shows each ad page in a WebView, and posts
 * impression and click reports back to the server. Construction reads the app code, advertising ID
 * and sign-in state, and XML construction also reads layout attributes before calling the
 * subclass's initView. load() or gaining window focus schedules requestAdInfo on a Timer; the
 * full-screen size is requested only once. Responses come back by tag through pendingRequests, and
 * an AdInfoV2 result is loaded into the WebView. The adRequestPending flag pairs each request with
 * the next page-finished event, so each request yields at most one impression and one
 * didReceiveAd, and WebView errors clear it.
 */
package jp.co.valvilio.reward.rewardsdk.ui.ads.api.v2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.valvilio.reward.rewardsdk.R;
import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.api.RakutenRewardAds;
import jp.co.valvilio.reward.rewardsdk.api.activity.RakutenRewardBrowserActivity;
import jp.co.valvilio.reward.rewardsdk.api.js.RakutenRewardSDKJS;
import jp.co.valvilio.reward.rewardsdk.common.AppCodeStore;
import jp.co.valvilio.reward.rewardsdk.common.RequestHeaders;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.AdInfoV2;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.exception.api.AdApiError;
import jp.co.valvilio.reward.rewardsdk.core.GeoLocationManager;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdErrorListener;
import jp.co.valvilio.reward.rewardsdk.network.listener.ad.AdResponseListener;
import jp.co.valvilio.reward.rewardsdk.client.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.client.ad.AdBaseClient;
import jp.co.valvilio.reward.rewardsdk.client.ad.AdClickClient;
import jp.co.valvilio.reward.rewardsdk.api.adinfo.AdInfoClientV2;
import jp.co.valvilio.reward.rewardsdk.storage.SdkPreferences;
import jp.co.valvilio.reward.rewardsdk.ui.ads.AdType;
import jp.co.valvilio.reward.rewardsdk.ui.ads.api.deprecated.RADErrorCode;
import jp.co.valvilio.reward.rewardsdk.ui.ads.api.v2.helpers.RakutenAdAPIURLFactory;
import jp.co.valvilio.reward.rewardsdk.ui.base.AdViewBase;
import jp.co.valvilio.reward.rewardsdk.util.AndroidVersionChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as both response and error listener on every client it creates, so all API
 * results arrive in onAdSDKResponse or onAdSDKErrorResponse.
 */
public abstract class RakutenAdCommonView extends AdViewBase implements AdErrorListener, AdResponseListener {


  protected String appCode;
  protected String adId;
  protected String locationId;
  protected String adSize;
  protected WebView webView;
  protected String searchWord;
  public RakutenAdViewListener listener;

  private final String logTag = "RewardAdSDK";

  protected boolean signedIn = false;

  /**
   * Refresh period in seconds; it is multiplied by 1000 for the Timer, so 60 gives a 60000 ms
   * period.
   */
  protected int refreshInterval = 60;
  /**
   * Replaced by each loaded ad's type id and sent as "type" in click and impression bodies.
   */
  protected int adType = AdType.DFPWEB.toInt();

  private Timer refreshTimer;
  /**
   * Set when an ad-info request starts and consumed by notifyAdLoaded; WebView error callbacks
   * clear it so a failed page is not counted as loaded.
   */
  private boolean adRequestPending = false;

  /**
   * Keyed by client path; the tag passed back to the listener callbacks must equal that path for
   * the lookup to find the client. Requests are started from the Timer thread as well as the
   * caller's thread, hence a concurrent map.
   */
  private Map<String, AdBaseClient> pendingRequests = new ConcurrentHashMap<>();

  /**
   * Unlike the XML constructors, this one skips initCookies, applyAttributes and initView, so
   * locationId and adSize stay unset until assigned elsewhere.
   */
  public RakutenAdCommonView(final Context context) {
    super(context);
    initConfig(context);
  }

  public RakutenAdCommonView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public RakutenAdCommonView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  protected abstract void initView();

  private String textAfter(final String container,
                           final String marker) {
    final int indexOfMarker = container.indexOf(marker);
    return (indexOfMarker >= 0) ? container.substring(indexOfMarker + marker.length()) : null;
  }

  /**
   * Order matters: config and attributes are read before initView so the subclass sees appCode,
   * adId and locationId already set.
   */
  private void init(final Context context, final AttributeSet attrs) {
    initCookies();
    initConfig(context);
    applyAttributes(context, attrs);
    initView();
  }

  private void initCookies() {
    // Before Lollipop, CookieSyncManager must exist before cookies are used by a WebView.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.createInstance(getContext().getApplicationContext());
    }
  }

  /**
   * Requires webView to be non-null.
   */
  protected void configureWebView(final Context context) {
    // clear cache
    webView.clearCache(true);

    // Exposes the SDK bridge to page scripts as a global object named after the class's simple
    // name.
    webView.addJavascriptInterface(new RakutenRewardSDKJS(context),
        RakutenRewardSDKJS.class.getSimpleName());
    webView.clearCache(true);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);

    webView.setWebViewClient(new AdSDKWebViewClient());
    webView.setWebChromeClient(new WebChromeClient() {

      @Override
      public boolean onJsAlert(final WebView view,
                               final String url,
                               final String message,
                               final JsResult result) {
        return super.onJsAlert(view, url, message, result);
      }
    });

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    // The SDK suffix is appended to either the custom agent or the WebView default, e.g. default
    // "UA" becomes "UA RakutenRewardSDK/jp/" followed by the SDK version.
    final String defaultUserAgentStr = webView.getSettings().getUserAgentString();
    final String useragentStr = RakutenReward.getInstance().getCustomUserAgent();
    webView.getSettings().setUserAgentString(((useragentStr != null) ?
        useragentStr : defaultUserAgentStr) + " RakutenRewardSDK/jp/" + RakutenReward
            .getInstance().getVersion());

    webView.getSettings().setJavaScriptEnabled(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Compatibility mode lets an https ad page load some http subresources.
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
  }

  /**
   * The type id is stored before loading so later impression and click reports carry this ad's
   * type; stopLoading aborts any page still loading from the previous ad.
   */
  private void loadAdContent(final AdInfoV2 adInfo) {
    try {
      adType = adInfo.getTypeId();
      webView.stopLoading();
      webView.loadUrl(
          RakutenAdAPIURLFactory.getAdLoadUrl(adInfo.getUrl(), appCode, adId, locationId, signedIn,
              searchWord, adInfo.getParams()));
    }
    catch (RewardException ex) {
      Log.w(logTag, "Ad SDK URL style is wrong");
    }
  }

  /**
   * The log message defaults to the URL error and is replaced only on a JSON failure; a successful
   * post returns before logging. The impression method below follows the same pattern.
   */
  private void sendClick(final int adType) {
    String errorMessage = "Ad Click API URL is invalid";
    try {
      postAdRequest(RakutenAdAPIURLFactory.getClickAPIURL(appCode), adType);
      return;
    }
    catch (JSONException jsonEx) {
      errorMessage = "Json body format is invalid";
    }
    catch (RewardException rewardEx) {
    }
    Log.w(logTag, errorMessage);
  }

  private void sendImpression(final int adType) {
    String errorMessage = "Ad Impression API URL is invalid";
    try {
      postAdRequest(RakutenAdAPIURLFactory.getImpressionAPIURL(appCode), adType);
      return;
    }
    catch (JSONException jsonEx) {
      errorMessage = "Jsonbody format is invalid";
    }
    catch (RewardException rewardEx) {
    }
    Log.w(logTag, errorMessage);
  }

  /**
   * The app code set on RakutenRewardAds takes precedence over the stored one. When no advertising
   * ID is cached, it is fetched in the background, so requests made before that finishes go out
   * without adId.
   */
  private void initConfig(final Context context) {
    appCode = (RakutenRewardAds.getAppCode() == null) ? AppCodeStore
        .getInstance(context.getApplicationContext()).getAppCode() : RakutenRewardAds.getAppCode();
    adId = SdkPreferences.getAdId(context.getApplicationContext());
    signedIn = RakutenReward.getInstance().getUser().isSignin();
    if (adId == null) {
      fetchAdvertisingId(context);
    }
  }

  /**
   * locationId is only overwritten when the attribute is present, so an earlier value survives a
   * layout without it.
   */
  private void applyAttributes(final Context context, final AttributeSet attrs) {
    final TypedArray attributes = context
        .obtainStyledAttributes(attrs, R.styleable.RakutenAdCommonView);
    final String locationIdValue =
        attributes.getString(R.styleable.RakutenAdCommonView_locationId);
    if (locationIdValue != null) {
      locationId = locationIdValue;
    }
    attributes.recycle();
  }

  /**
   * Starts the intent only when the view's context is an Activity, since no new-task flag is set;
   * with any other context nothing is launched.
   */
  private void launchIntent(final Intent intent) {
    if (getContext() instanceof Activity) {
      try {
        getContext().startActivity(intent);
      } catch (ActivityNotFoundException ex) {
        Log.w(logTag, "Cannot open this URL style");
      }
    }
  }

  /**
   * The click is reported before the launch, whether or not an app can handle the URL.
   */
  private void handleExternalClick(final String url) {
    sendClick(adType);
    final Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    launchIntent(intent);
  }

  /**
   * The new-task flag lets this start from any context, and any failure to start is only logged.
   */
  private void openUrlExternally(final WebView webView, final String url) {
    sendClick(adType);

    final Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

    try {
      webView.getContext().startActivity(intent);
    } catch (Exception ex) {
      Log.w(logTag, "Cannot open this URL style");
    }
  }

  /**
   * Prefixes are checked in order: SDK-browser prefix, then external prefix, then any non-web
   * scheme. For the first two, the prefix is stripped and the remainder is opened. Returning true
   * stops the WebView from loading the URL itself.
   */
  private boolean shouldHandleUrl(final WebView webView, final String url) {
    final String appCustomNavigationProtocol = AppConfig.getInstance()
        .get("rewardadsdkprotocol");
    final String externalURLProtocol = AppConfig.getInstance()
        .get("rewardadsdkexternalprotocol");

    if (url != null && !url.isEmpty()) {
      if (url.startsWith(appCustomNavigationProtocol)) {
        openInBrowser(textAfter(url, appCustomNavigationProtocol));
        return true;
      } else if (url.startsWith(externalURLProtocol)) {
        handleExternalClick(textAfter(url, externalURLProtocol));
        return true;
      } else if (isAppUrl(url)) {
        openUrlExternally(webView, url);
        return true;
      }
    }
    return false;
  }

  /**
   * Runs off the calling thread. Class.forName throws when the Play services ads library is
   * absent, and that exception is caught and logged. When ad tracking is limited, no ID is stored
   * and adId stays null.
   */
  private void fetchAdvertisingId(final Context context) {
    // fetch advertisement id
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
          AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
          if (adInfo == null || adInfo.isLimitAdTrackingEnabled()) {
            return;
          }
          RakutenAdCommonView.this.adId = adInfo.getId();
          SdkPreferences.setAdId(context.getApplicationContext(), adInfo.getId());
        }
        catch (Exception ex) {
          Log.w(logTag, "Advertisement ID is not available");
        }

      }
    }).start();
  }

  private boolean isAppUrl(final String url) {
    // non-empty URL that is neither a file nor an http(s) URL
    return !(url == null || "".equals(url))
        && !(url.startsWith("file:") ||
        url.startsWith("http") || url.startsWith("https"));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopRefreshTimer();
  }

  /**
   * Refreshing runs only while the window has focus, so ads are not requested in the background.
   */
  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus) {
      startRefreshTimer();
    } else {
      stopRefreshTimer();
    }
  }

  /**
   * An unsupported OS reports failure each time focus is gained. Full-screen ads are never
   * auto-refreshed, and an existing timer is kept rather than duplicated. adSize must be non-null
   * here.
   */
  private void startRefreshTimer() {
    if (AndroidVersionChecker.isUnsupported()) {
      Log.i(logTag, "Ad does not support Android 4");
      if (listener != null) {
        listener.didFailedToReceiveAd("", RADErrorCode.NotSupportOS);
      }
      return;
    }
    if (adSize.equals(RAdSize.FULLSCREEN.toAPI()) || refreshTimer != null) {
      return;
    }
    final TimerTask task = new TimerTask() {
      @Override
      public void run() {
        requestAdInfo();
      }
    };
    refreshTimer = new Timer();
    // A zero delay makes the first request immediate; later ones follow every refreshInterval
    // seconds on the Timer thread.
    refreshTimer.schedule(task, 0, refreshInterval * 1000);
  }

  private void stopRefreshTimer() {
    if (refreshTimer != null) {
      refreshTimer.cancel();
      // Nulling the timer lets startRefreshTimer or load create a fresh one later.
      refreshTimer.purge();
      refreshTimer = null;
    }
  }

  /**
   * Called on page finish. Only the first finish after a request counts, so redirects or later
   * page loads do not send extra impressions or callbacks.
   */
  protected void notifyAdLoaded() {
    if (adRequestPending) {
      adRequestPending = false;
      sendImpression(adType);
      if (listener != null) {
        listener.didReceiveAd();
      }
    }
  }

  /**
   * Latitude and longitude stay null when no location is known. The flag is set and the client
   * registered before the request is sent, so even a fast response finds both in place.
   */
  protected void requestAdInfo() {
    String latitude = null;
    String longitude = null;
    if (GeoLocationManager.getInstance().getLastLocation() != null) {
      final Location location = GeoLocationManager.getInstance().getLastLocation();
      latitude = String.valueOf(location.getLatitude());
      longitude = String.valueOf(location.getLongitude());
    }

    try {
      adRequestPending = true;
      final AdInfoClientV2 client = new AdInfoClientV2(UUID.randomUUID().toString(),
          this,
          this);
      pendingRequests.put(client.getPath(), client);
      client.request(RakutenAdAPIURLFactory.getAdInfoURL(appCode,
              adSize,
              locationId,
              adId,
              latitude,
              longitude),
          HttpMethod.GET, RequestHeaders.create());
    }
    catch (RewardException ex) {
      Log.w(logTag, "AdInfo URL is invalid");
    }
  }

  /**
   * The in-SDK browser reads the target URL from the "weburl" extra.
   */
  private void openInBrowser(final String url) {
    sendClick(adType);

    final Intent intent = new Intent(getContext(), RakutenRewardBrowserActivity.class);
    intent.putExtra("weburl", url);
    launchIntent(intent);
  }

  /**
   * Both clicks and impressions go through AdClickClient; only the URL differs. Example body:
   * {"adId":"…","locationId":"top","signIn":true,"type":3}. The adId key is omitted while no ID is
   * known. Sign-in state is read fresh here rather than from signedIn.
   */
  private void postAdRequest(final String url, final int adType) throws JSONException {
    final AdClickClient adClickClient = new AdClickClient(UUID.randomUUID().toString(), this, this);
    pendingRequests.put(adClickClient.getPath(), adClickClient);
    final JSONObject jsonBody = new JSONObject();
    if (adId != null) {
      jsonBody.put("adId", adId);
    }
    jsonBody.put("locationId", locationId);
    jsonBody.put("signIn", RakutenReward.getInstance().getUser().isSignin());
    jsonBody.put("type", adType);

    adClickClient.requestWithBody(url, HttpMethod.POST, RequestHeaders
            .create(),
        jsonBody.toString());
  }

  /**
   * Unknown tags are ignored. Click and impression responses are parsed and then dropped; only an
   * AdInfoV2 result leads to loading an ad.
   */
  @Override
  public void onAdSDKResponse(String tag, JSONObject json) {
    AdBaseClient client = pendingRequests.get(tag);
    if (client != null) {
      Object parsedObject = client.parseResponse(json);
      pendingRequests.remove(tag);
      if (parsedObject instanceof AdInfoV2) {
        loadAdContent((AdInfoV2) parsedObject);
      }
    }
  }

  @Override
  public void onAdSDKErrorResponse(String tag, AdApiError error) {
    AdBaseClient client = pendingRequests.get(tag);
    if (client != null) {
      pendingRequests.remove(tag);
      if (listener != null && client instanceof AdInfoClientV2) {
        listener.didFailedToReceiveAd("Ad Info API failed", RADErrorCode.NetworkError);
      }
    }
  }

  /**
   * Routes ad link clicks through shouldHandleUrl and turns page-load events into listener
   * callbacks.
   */
  private class AdSDKWebViewClient extends WebViewClient {
    private List<String> ignoredUrls;

    public AdSDKWebViewClient() {
      ignoredUrls = new ArrayList<>();
      ignoredUrls.add("favicon.ico");
    }

    /**
     * Substring match, so any URL containing "favicon.ico" anywhere is ignored.
     */
    private boolean isIgnoredUrl(String url) {
      for (String ignoredUrl : ignoredUrls) {
        if (url.contains(ignoredUrl)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
      // handle url if need
      if (shouldHandleUrl(webView, url)) {
        return true;
      }

      return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageFinished(final WebView webView, String url) {
      super.onPageFinished(webView, url);
      notifyAdLoaded();
    }

    /**
     * Legacy overload: network failures reach the listener only below Lollipop, and only for
     * connect or timeout errors.
     */
    @Override
    public void onReceivedError(final WebView webView, final int errorCode,
                                final String description, final String failingUrl) {
      super.onReceivedError(webView, errorCode, description, failingUrl);
      Log.w(logTag, "WebView Receive Error");
      // The page-finished event still follows a failed page, and must not count it as loaded.
      adRequestPending = false;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        if ((errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) && listener != null) {
          listener.didFailedToReceiveAd(
              "Failed to load advertisement", RADErrorCode.NetworkError);
        }
      }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(final WebView webView, final WebResourceRequest request,
                                final WebResourceError error) {
      super.onReceivedError(webView, request, error);
      Log.w(logTag, "WebView Receive Error");
    }

    /**
     * Only statuses 400 and 500 count as failures, so a 404 or 503 still ends in a loaded-ad
     * callback. Favicon requests are skipped since their errors say nothing about the ad.
     */
    @Override
    public void onReceivedHttpError(final WebView webView, final WebResourceRequest request,
                                    final WebResourceResponse errorResponse) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (!isIgnoredUrl(request.getUrl().toString())) {
          int statusCode = errorResponse.getStatusCode();
          if (statusCode == 400 || statusCode == 500) {
            // reported as failed, so the page-finished event that follows must not count it
            adRequestPending = false;
            if (listener != null) {
              listener.didFailedToReceiveAd(
                  "Failed to load advertisement", RADErrorCode.NetworkError);
            }
          }
        }
      }
      super.onReceivedHttpError(webView, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(final WebView webView, final SslErrorHandler handler,
                                   final SslError error) {
      // The default WebViewClient behaviour cancels the load, so the page with the SSL error is
      // not shown.
      super.onReceivedSslError(webView, handler, error);
      Log.w(logTag, "WebView Receive SSL Error : " + webView.getUrl());
    }
  }

  public RakutenAdViewListener getListener() {
    return listener;
  }

  public String getLocationId() {
    return locationId;
  }

  public String getSearchWord() {
    return searchWord;
  }

  /**
   * Re-reads config first so a changed app code or sign-in state applies to the next request.
   */
  public void load() {
    if (AndroidVersionChecker.isUnsupported()) {
      Log.i(logTag, "Ad does not support Android 4");
      if (listener != null) {
        listener.didFailedToReceiveAd("", RADErrorCode.NotSupportOS);
      }
      return;
    }
    initConfig(getContext());
    // Full-screen ads get a single request with no refresh timer.
    if(adSize.equals(RAdSize.FULLSCREEN.toAPI())){
      requestAdInfo();
    }
    else {
      // Stopping first guarantees at most one refresh timer even if load is called repeatedly.
      stopRefreshTimer();
      refreshTimer = new Timer();
      final TimerTask task = new TimerTask() {
        @Override
        public void run() {
          requestAdInfo();
        }
      };
      refreshTimer.schedule(task, 0, refreshInterval * 1000);
    }
  }

  public void setListener(RakutenAdViewListener listener) {
    this.listener = listener;
  }

  /**
   * Takes effect on the next ad-info request or report.
   */
  public void setLocationId(String locationId) {
    this.locationId = locationId;
  }

  public void setSearchWord(String searchWord) {
    this.searchWord = searchWord;
  }
}
