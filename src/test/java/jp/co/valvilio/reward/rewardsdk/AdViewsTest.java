/*
 * Exercises the reward SDK's ad views against the local server: RADBannerView, which shows one of
 * three child views (coupon, default banner or PublisherAdView) chosen from the ad info for its
 * location, the v2 view, which loads an ad page into a WebView, and the parsers of the ad info and
 * coupon clients. Each test builds a plain activity and server, makes a view through banner() or
 * v2(), which also store it in adView and attach the Recorder, then checks server request lines,
 * POST bodies and the events list. tearDown takes window focus from the last view before the
 * server stops.
 */
package jp.co.valvilio.reward.rewardsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.valvilio.reward.rewardsdk.api.activity.RakutenRewardBrowserActivity;
import jp.co.valvilio.reward.rewardsdk.api.adinfo.AdInfoClientV2;
import jp.co.valvilio.reward.rewardsdk.api.client.AdInfoClient;
import jp.co.valvilio.reward.rewardsdk.api.client.CouponClient;
import jp.co.valvilio.reward.rewardsdk.core.GeoLocationManager;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.AdInfoV2;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.AdInfo;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.Coupon;
import jp.co.valvilio.reward.rewardsdk.model.ad.response.v1.CouponList;
import jp.co.valvilio.reward.rewardsdk.ui.ads.api.deprecated.RADBannerView;
import jp.co.valvilio.reward.rewardsdk.ui.ads.api.deprecated.RADBannerViewListener;
import jp.co.valvilio.reward.rewardsdk.ui.ads.api.v2.RakutenAdBannerView;
import jp.co.valvilio.reward.rewardsdk.ui.ads.api.v2.RakutenAdViewListener;
import jp.co.valvilio.reward.rewardsdk.ui.ads.layout.deprecated.DefaultBannerView;
import jp.co.valvilio.reward.rewardsdk.ui.ads.layout.deprecated.RADCouponBannerView;
import stub.server.StubApiServer;

import static jp.co.valvilio.reward.rewardsdk.TestSupport.settle;
import static jp.co.valvilio.reward.rewardsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private Activity activity;
    private StubApiServer server;
    /**
     * The last view made by banner() or v2(); tearDown and the looping tests call
     * onWindowFocusChanged(false) on it.
     */
    private View adView;
    /**
     * A CopyOnWriteArrayList, so the test thread can read it inside waitFor while listener
     * callbacks append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSupport.startServer(TestSupport.APP_CODE);
    }

    @After
    public void tearDown() throws Exception {
        if (adView != null) {
            adView.onWindowFocusChanged(false); // stops the refresh timer
        }
        server.stop();
    }

    // --- RADBannerView: one view per ad type ---

    @Test
    public void couponAdShowsFirstCouponOnlyAndSendsImpression() throws Exception {
        // The impression body's type marks the ad kind, seen across these tests as 0 publisher, 1
        // coupon, 2 search, 3 web page and 99 default.
        RADBannerView banner = banner("coupon", null);
        JSONObject impression = awaitBody("/adsdk/impression");
        RADCouponBannerView coupon = child(banner, RADCouponBannerView.class);
        assertOnlyVisible(banner, coupon);
        // Inside the coupon view, child 1 is the item name and child 2 a row with the
        // struck-through list price first and the sale price second; only the first coupon
        // appears.
        ViewGroup prices = (ViewGroup) coupon.getChildAt(2);
        TextView price = (TextView) prices.getChildAt(0);
        assertEquals("Green tea 500ml", text(coupon.getChildAt(1)));
        assertEquals("150円", text(price));
        // Masking with the flag checks the strike-through bit alone, as the paint may carry other
        // flags too.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("120円", text(prices.getChildAt(1)));
        assertEquals(1, impression.getInt("type"));
        assertEquals("coupon", impression.getString("locationId"));
        assertEquals(Collections.singletonList("received"), events);
    }

    @Test
    public void couponClickPostsClickAndOpensRedirectUrl() throws Exception {
        RADBannerView banner = banner("coupon", null);
        awaitBody("/adsdk/impression");
        child(banner, RADCouponBannerView.class).performClick();
        JSONObject click = awaitBody("/adsdk/click");
        assertEquals(1, click.getInt("type"));
        assertEquals("coupon", click.getString("locationId"));
        // A coupon tap posts a click of type 1 and starts a VIEW intent for that coupon's redirect
        // URL.
        assertView("http://localhost:18080/coupon/item001", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchCouponAsksWithKeywordAndShowsMatch() throws Exception {
        RADBannerView banner = banner("search", "cup");
        assertEquals(2, awaitBody("/adsdk/impression").getInt("type"));
        RADCouponBannerView coupon = child(banner, RADCouponBannerView.class);
        assertOnlyVisible(banner, coupon);
        assertEquals("Tea cup", text(coupon.getChildAt(1)));
        // A search banner sends its search word as the keyword query of the coupon request.
        assertTrue(server.requests().contains("GET /adsdk/coupons?keyword=cup"));
    }

    @Test
    public void searchWithoutMatchReportsNoCouponThenShowsDefault() throws Exception {
        RADBannerView banner = banner("search", "zzz");
        assertEquals(99, awaitBody("/adsdk/impression").getInt("type"));
        assertOnlyVisible(banner, child(banner, DefaultBannerView.class));
        // With no match the listener first gets failure 1003, then the default banner is shown and
        // reported as received, so both events arrive in that order.
        assertEquals(Arrays.asList("failed:No coupon:1003", "received"), events);
    }

    @Test
    public void dfpAdLoadsPublisherViewAndSendsImpression() throws Exception {
        RADBannerView banner = banner("dfp", null);
        JSONObject impression = awaitBody("/adsdk/impression");
        PublisherAdView dfp = child(banner, PublisherAdView.class);
        assertOnlyVisible(banner, dfp);
        // The publisher view's ad unit id comes from the ad info response.
        assertEquals("/stub/dfp/banner", dfp.getAdUnitId());
        assertEquals(0, impression.getInt("type"));
        assertEquals(Collections.singletonList("received"), events);
    }

    @Test
    public void dfpOpenedPostsClick() throws Exception {
        RADBannerView banner = banner("dfp", null);
        awaitBody("/adsdk/impression");
        // A click on the publisher view counts as opening it and posts a click of type 0.
        child(banner, PublisherAdView.class).performClick();
        assertEquals(0, awaitBody("/adsdk/click").getInt("type"));
    }

    @Test
    public void defaultAdShowsDefaultBanner() throws Exception {
        RADBannerView banner = banner("default", null);
        assertEquals(99, awaitBody("/adsdk/impression").getInt("type"));
        assertOnlyVisible(banner, child(banner, DefaultBannerView.class));
        assertEquals(Collections.singletonList("received"), events);
    }

    @Test
    public void defaultBannerTapPostsClickAndOpensPortal() throws Exception {
        RADBannerView banner = banner("default", null);
        awaitBody("/adsdk/impression");
        child(banner, DefaultBannerView.class).performClick();
        assertEquals(99, awaitBody("/adsdk/click").getInt("type"));
        assertView("http://localhost:18080/portal", shadowOf(activity).getNextStartedActivity());
    }

    // --- RADBannerView: the ad info request ---

    @Test
    public void adInfoRequestCarriesSigninLocationAndGeoFix() throws Exception {
        Location fix = new Location("test");
        fix.setLatitude(35.5);
        fix.setLongitude(139.25);
        // Writes GeoLocationManager's private last fix; finally clears it so later tests send no
        // coordinates.
        setLastLocation(fix);
        try {
            banner("default", null);
            waitFor(() -> request("GET /adsdk/info/") != null);
        } finally {
            setLastLocation(null);
        }
        Uri uri = requestUri("GET /adsdk/info/");
        // The path carries app code, app version and platform; the query carries signin, the
        // location id and the fix as plain decimals, e.g. 35.5 and 139.25.
        assertEquals("/adsdk/info/JalneRelGame/1.0.0/android", uri.getPath());
        assertEquals("false", uri.getQueryParameter("signin"));
        assertEquals("default", uri.getQueryParameter("locationId"));
        assertEquals("35.5", uri.getQueryParameter("latitude"));
        assertEquals("139.25", uri.getQueryParameter("longitude"));
    }

    // --- RADBannerView: errors reach the listener ---

    @Test
    public void loadWithoutLocationIdReportsNoLocationId() {
        RADBannerView banner = new RADBannerView(activity);
        banner.setListener(recorder);
        // Without a location id the failure is reported synchronously, with an empty message and
        // code 1005.
        banner.load();
        assertEquals(Collections.singletonList("failed::1005"), events);
    }

    @Test
    public void loadWithoutAppCodeReportsAppCodeMissing() throws Exception {
        // Removes the app code from the package's meta-data, so loading fails with 1006 before any
        // ad info request is sent.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("jp.co.valvilio.reward.rewardsdk.appcode");
        banner("coupon", null);
        settle();
        assertEquals(Collections.singletonList("failed:AppCode is missing:1006"), events);
        assertNull(request("GET /adsdk/info/"));
    }

    @Test
    public void unknownOrDisabledLocationReportsNoAvailableAd() throws Exception {
        // An unknown location and a disabled one give the same failure, 1002, and leave the banner
        // INVISIBLE.
        for (String location : new String[] {"other", "disabled"}) {
            events.clear();
            RADBannerView banner = banner(location, null);
            waitFor(() -> !events.isEmpty());
            // Stops this pass's banner before the next pass makes another.
            adView.onWindowFocusChanged(false);
            assertEquals(location, Collections.singletonList("failed:All ads are not available:1002"), events);
            assertEquals(location, View.INVISIBLE, banner.getVisibility());
        }
    }

    @Test
    public void serverDownReportsNetworkError() throws Exception {
        // Stopping the server first turns the ad info call into failure 1001.
        server.stop();
        banner("coupon", null);
        waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("failed:Ad Info API failed:1001"), events);
    }

    // --- v2 web ad view ---

    @Test
    public void v2LoadAsksAdInfoAndLoadsAdPage() throws Exception {
        WebView web = loadV2();
        // The info request names the app code, the fixed 320x50 size and the location id from the
        // view's attributes.
        Uri info = requestUri("GET /adsdk/v2/info?");
        assertEquals("JalneRelGame", info.getQueryParameter("appcode"));
        assertEquals("320x50", info.getQueryParameter("size"));
        assertEquals("web1", info.getQueryParameter("locationId"));
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Scheme, authority and path are compared apart from the query, whose parameters are
        // checked one by one below.
        assertEquals("http://localhost:18080/adsdk/v2/ad", page.getScheme() + "://" + page.getAuthority() + page.getPath());
        assertEquals("JalneRelGame", page.getQueryParameter("appcode"));
        assertEquals("web1", page.getQueryParameter("locationId"));
        assertEquals("false", page.getQueryParameter("signin"));
        assertEquals("web1", page.getQueryParameter("slot"));
        // Loading the page alone reports nothing; the listener hears only once the page finishes.
        assertTrue(events.isEmpty());
    }

    @Test
    public void v2PageFinishedSendsImpressionAndReportsOnce() throws Exception {
        WebView web = loadV2();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing twice must still give one impression POST of type 3 and one "received".
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        JSONObject impression = awaitBody("/adsdk/impression");
        // Lets a second impression POST arrive, if one were sent, before they are counted.
        settle();
        assertEquals(3, impression.getInt("type"));
        assertEquals("web1", impression.getString("locationId"));
        assertEquals(1, count("POST /adsdk/impression/"));
        assertEquals(Collections.singletonList("received"), events);
    }

    @Test
    public void v2PageThatFailsToLoadSendsNoImpression() throws Exception {
        // One pass fails the main-frame load with a connection error, the other with HTTP 500;
        // events are cleared each pass, but server requests accumulate, so the zero count covers
        // both passes.
        for (boolean httpError : new boolean[] {false, true}) {
            events.clear();
            WebView web = loadV2();
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            // The request must claim the main frame, since the failure is tied to the page the
            // view loaded.
            WebResourceRequest page = new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            };
            if (httpError) {
                client.onReceivedHttpError(web, page, new WebResourceResponse("text/html", "utf-8", 500,
                        "Internal Server Error", null, null));
            } else {
                client.onReceivedError(web, page, new WebResourceError() {
                    public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
                    public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
                });
            }
            client.onPageFinished(web, url);
            settle();
            // Stops this pass's view before the next pass makes a new one.
            adView.onWindowFocusChanged(false);
            assertEquals(0, count("POST /adsdk/impression/"));
            assertFalse(events.contains("received"));
        }
    }

    @Test
    public void v2InAppLinkOpensBrowserActivityAndPostsClick() throws Exception {
        assertTrue(override("rewardsdk://inapp/http://localhost:18080/portal"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RakutenRewardBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost:18080/portal", started.getStringExtra("weburl"));
        JSONObject click = awaitBody("/adsdk/click");
        assertEquals(3, click.getInt("type"));
        assertEquals("web1", click.getString("locationId"));
    }

    @Test
    public void v2ExternalLinkOpensViewIntentAndPostsClick() throws Exception {
        assertTrue(override("rewardsdk://external/http://example.com/x"));
        assertView("http://example.com/x", shadowOf(activity).getNextStartedActivity());
        assertEquals(3, awaitBody("/adsdk/click").getInt("type"));
    }

    @Test
    public void v2AppUrlOpensViewIntentInNewTaskAndPostsClick() throws Exception {
        assertTrue(override("market://details?id=x"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertView("market://details?id=x", started);
        // Non-http schemes open in a new, separate task: the flags must be exactly these two.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, started.getFlags());
        assertEquals(3, awaitBody("/adsdk/click").getInt("type"));
    }

    @Test
    public void v2PlainHttpUrlIsNotOverridden() throws Exception {
        // Plain http stays in the WebView: no activity starts and no click is posted.
        assertFalse(override("http://localhost:18080/home"));
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, count("POST /adsdk/click/"));
    }

    @Test
    public void v2ServerDownReportsAdInfoFailure() throws Exception {
        server.stop();
        v2().load();
        waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("failed:Ad Info API failed:1001"), events);
    }

    @Test
    public void v2ViewMadeFromCodeHasConfiguredWebView() {
        RakutenAdBannerView view = new RakutenAdBannerView(activity);
        // A view built from code still gets its one child WebView with a client already set.
        assertEquals(1, view.getChildCount());
        assertNotNull(shadowOf(webView(view)).getWebViewClient());
    }

    // --- parse rules ---

    @Test
    public void adInfoUnsuccessfulKeepsDefaultTypeAndIgnoresContent() throws Exception {
        // The client constructors take "t" and two nulls, as only parseResponse is used here.
        AdInfo info = (AdInfo) new AdInfoClient("t", null, null).parseResponse(new JSONObject(
                "{\"success\":false,\"content\":{\"current\":{\"adType\":1},\"all\":[{\"adType\":1,\"enabled\":true}]}}"));
        // An unsuccessful response keeps adType at its default 0 and enabled false, even though
        // the content names type 1.
        assertEquals(0, info.getAdType());
        assertFalse(info.isEnabled());
    }

    @Test
    public void adInfoWithoutCurrentHasTypeMinusOne() throws Exception {
        AdInfo info = (AdInfo) new AdInfoClient("t", null, null).parseResponse(new JSONObject(
                "{\"success\":true,\"content\":{\"all\":[{\"adType\":0,\"enabled\":true}]}}"));
        // Without "current" the type is -1 and the ad not enabled, even with an enabled entry in
        // "all".
        assertEquals(-1, info.getAdType());
        assertFalse(info.isEnabled());
    }

    @Test
    public void adInfoV2WithoutTypeIdHasTypeMinusOne() throws Exception {
        AdInfoV2 info = (AdInfoV2) new AdInfoClientV2("t", null, null).parseResponse(new JSONObject(
                "{\"success\":true,\"content\":{\"url\":\"http://a/b\",\"params\":{\"k\":\"v\"}}}"));
        // Without a type id the v2 info reports -1, while url and params are still read.
        assertEquals(-1, info.getTypeId());
        assertEquals("http://a/b", info.getUrl());
        assertEquals(Collections.singletonMap("k", "v"), info.getParams());
    }

    @Test
    public void couponStatusNotOkGivesNoCoupons() throws Exception {
        CouponList list = (CouponList) new CouponClient("t", null, null).parseResponse(new JSONObject(
                "{\"status\":\"ng\",\"items\":[{\"item_name\":\"A\"}]}"));
        // Any status other than "ok" gives an empty list, whatever the items hold.
        assertEquals(0, list.getCoupons().size());
    }

    @Test
    public void couponBadDateEndsParsingButKeepsEarlierCoupons() throws Exception {
        CouponList list = (CouponList) new CouponClient("t", null, null).parseResponse(new JSONObject(
                "{\"status\":\"ok\",\"items\":[{\"item_name\":\"A\",\"start_time\":\"2024-01-02T03:04:05.678\"},"
                        + "{\"item_name\":\"B\",\"start_time\":\"bad\"},{\"item_name\":\"C\"}]}"));
        List<Coupon> coupons = list.getCoupons();
        assertEquals(1, coupons.size());
        assertEquals("A", coupons.get(0).getItemName());
    }

    // --- helpers ---

    private RADBannerView banner(String location, String searchWord) throws Exception {
        RADBannerView banner = new RADBannerView(activity);
        // Stored before load so tearDown can reach this view even if the test fails.
        adView = banner;
        banner.setLocationId(location);
        // Null for every location but "search".
        banner.setSearchWord(searchWord);
        banner.setListener(recorder);
        banner.load();
        return banner;
    }

    private RakutenAdBannerView v2() {
        // The attribute set gives the view its location id "web1" as a layout file would.
        RakutenAdBannerView view = new RakutenAdBannerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.locationId, "web1").build());
        view.setListener(recorder);
        adView = view;
        return view;
    }

    /** Records every callback of either listener as "received" or "failed:<error>:<code>". */
    private final class Recorder implements RADBannerViewListener, RakutenAdViewListener {
        /**
         * The older listener's callbacks forward to the v2 ones, so both views record in one
         * format.
         */
        @Override
        public void didFailedToReceiveAd(RADBannerView bannerView, String error, int code) {
            didFailedToReceiveAd(error, code);
        }

        @Override
        public void didReceiveAd(RADBannerView bannerView) {
            didReceiveAd();
        }

        @Override
        public void didFailedToReceiveAd(String error, int code) {
            events.add("failed:" + error + ":" + code);
        }

        @Override
        public void didReceiveAd() {
            events.add("received");
        }
    }

    private WebView loadV2() throws Exception {
        RakutenAdBannerView view = v2();
        view.load();
        WebView web = webView(view);
        // Waits until the ad info has come back and the WebView was handed a page URL.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    private boolean override(String url) {
        // Uses a fresh view that was never loaded and calls the client's override hook directly.
        WebView web = webView(v2());
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private Uri requestUri(String prefix) {
        return Uri.parse("http://x" + request(prefix).substring(prefix.indexOf(' ') + 1));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static WebView webView(RakutenAdBannerView view) {
        return (WebView) view.getChildAt(0);
    }

    private static <T extends View> T child(RADBannerView banner, Class<T> type) {
        // The ad views sit inside the banner's first child; the first one of the type is returned,
        // or the test fails.
        ViewGroup frame = (ViewGroup) banner.getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (type.isInstance(frame.getChildAt(i))) {
                return type.cast(frame.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The banner and exactly the given one of its three ad views are visible. */
    private static void assertOnlyVisible(RADBannerView banner, View shown) {
        // All three ad views must exist: the given one VISIBLE, the other two INVISIBLE.
        assertEquals(View.VISIBLE, banner.getVisibility());
        for (Class<? extends View> type : Arrays.asList(RADCouponBannerView.class, DefaultBannerView.class,
                PublisherAdView.class)) {
            View view = child(banner, type);
            assertEquals(type.getSimpleName(), view == shown ? View.VISIBLE : View.INVISIBLE, view.getVisibility());
        }
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private JSONObject awaitBody(String prefix) throws Exception {
        // Waits for a POST body recorded under the prefix, then parses the latest one as JSON.
        waitFor(() -> server.lastBody(prefix) != null);
        return new JSONObject(server.lastBody(prefix));
    }

    /**
     * First recorded request line starting with the prefix, or null.
     */
    private String request(String prefix) {
        for (String r : server.requests()) {
            if (r.startsWith(prefix)) {
                return r;
            }
        }
        return null;
    }

    private int count(String prefix) {
        int n = 0;
        for (String r : server.requests()) {
            n += r.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private static void setLastLocation(Location location) throws Exception {
        Field field = GeoLocationManager.class.getDeclaredField("lastLocation");
        field.setAccessible(true);
        // Written on the instance from getInstance; passing null clears the fix.
        field.set(GeoLocationManager.getInstance(), location);
    }

}
