/*
 * Checks the static entry points the game calls on AppActivity, under Robolectric, with NativeSide
 * recording the callbacks that would reach the native game. Every test starts from a reset SDK,
 * cleared static ad fields, a running server and an activity driven through setup(), then calls
 * one static method and either waits for an entry in NativeSide.calls or reads AppActivity's
 * private static ad fields by reflection to inspect views. AppActivity keeps its ads in static
 * fields, so they outlive one activity and one test, which is why setUp nulls them. tearDown stops
 * the server and empties the recorded calls.
 */
package jp.co.JalneRel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

import jp.co.valvilio.reward.rewardsdk.TestSupport;
import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.api.activity.RakutenRewardSDKActivity;
import jp.co.valvilio.reward.rewardsdk.api.status.Status;
import jp.co.valvilio.reward.rewardsdk.ui.mission.ModalView;
import stub.server.StubApiServer;

import static jp.co.valvilio.reward.rewardsdk.TestSupport.settle;
import static jp.co.valvilio.reward.rewardsdk.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's calls into AppActivity, with the native side seen through NativeSide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.class)
public class AppActivityTest {
    private StubApiServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts and before setup() creates the activity, whose start
        // already talks to the SDK and the server.
        TestSupport.resetSdk();
        // These fields are static, so set(null, null) clears them; if one is renamed in
        // AppActivity, getDeclaredField throws NoSuchFieldException and every test fails here.
        for (String name : new String[]{"bannerAdmobView", "rectangleGameAdmobView", "interstitial",
                "startUpInterstitial", "adgBanner", "adgRectangle", "adgInterstitial", "admobMovieID"}) {
            field(name).set(null, null);
        }
        server = TestSupport.startServer(TestSupport.APP_CODE);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // The Maio status report arrives after setup() returns; waiting here lets each test begin
        // after it, which is why the start test finds it already in the list.
        waitFor(() -> NativeSide.calls.contains("changedMaioStatus:true"));
    }

    @After
    public void tearDown() {
        server.stop();
        NativeSide.calls.clear();
    }

    /**
     * Opens a private field of AppActivity for reading or writing; only static fields can be used,
     * as callers pass null as the target object.
     */
    private static Field field(String name) throws Exception {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(String name) throws Exception {
        return field(name).get(null);
    }

    @Test
    public void startInitialisesAdsAndRewardSdkAndRunsEveryLifecycleStep() throws Exception {
        // The list must hold exactly these two entries in this order: the movie reported as not
        // loaded, since admobMovieID was cleared in setUp, then the Maio status.
        waitFor(() -> RakutenReward.getInstance().getStatus() == Status.ONLINE);
        assertEquals(Arrays.asList("isloadedAdmobMovie:false", "changedMaioStatus:true"), NativeSide.calls);
        assertSame(activity, AppActivity.cocos2dxActivity);
        // Starting the activity opens a new reward session, seen as a member info request with
        // newsession=true.
        assertTrue(server.requests().contains("GET /api/memberinfo?newsession=true"));
        // Runs the rest of the lifecycle so pause, stop and destroy are each exercised on the same
        // activity.
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void rewardedVideoLoadsRewardsClosesAndLoadsAgain() throws Exception {
        AppActivity.initAdmobMovie("ca-app-pub-movie");
        waitFor(() -> NativeSide.calls.contains("isloadedAdmobMovie:true"));
        // Drops the load report so that the wait for three entries counts only what showing
        // produces: the reward, the close, and a fresh load reporting true.
        NativeSide.calls.clear();
        AppActivity.showAdmobMovie();
        waitFor(() -> NativeSide.calls.size() == 3);
        assertEquals(Arrays.asList("addMovieReward", "closeAdmobMovie", "isloadedAdmobMovie:true"), NativeSide.calls);
    }

    @Test
    public void rewardedVideoWithEmptyIdIsNotLoadedAndIsNotShown() throws Exception {
        // Clears the setUp entries so the final list holds only what the empty id produces.
        NativeSide.calls.clear();
        AppActivity.initAdmobMovie("");
        waitFor(() -> NativeSide.calls.contains("isloadedAdmobMovie:false"));
        AppActivity.showAdmobMovie();
        // Gives any work the show call might post a chance to run, so a late callback would show
        // up in the list below.
        settle();
        assertEquals(Arrays.asList("isloadedAdmobMovie:false"), NativeSide.calls);
    }

    @Test
    public void maioMovieEndsInClose() throws Exception {
        AppActivity.showMaioMovie();
        waitFor(() -> NativeSide.calls.contains("closeMaioMovie"));
    }

    @Test
    public void shareTwitterOpensChooserForTextAndUrl() {
        AppActivity.shareTwitter("Score 120", "https://example.com/app", "#brain");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Score 120 https://example.com/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeAndInfoOpenTheirUrlAndAnUnhandledUrlIsCaught() {
        AppActivity.showGooglePlayStore("market://details?id=jp.co.JalneRel");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=jp.co.JalneRel"), store.getData());
        AppActivity.showInfo("https://example.com/apps");
        assertEquals(Uri.parse("https://example.com/apps"), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        AppActivity.showInfo("nohandler://apps");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void admobBannerIsAddedHiddenAndShownOnlyAfterInit() throws Exception {
        // Showing before init is ignored and leaves the field null; init adds the banner to a
        // parent but keeps it INVISIBLE until shown.
        AppActivity.showAdmobBanner(true);
        assertNull(get("bannerAdmobView"));
        AppActivity.initAdmobBanner("ca-app-pub-banner");
        View banner = (View) get("bannerAdmobView");
        assertNotNull(banner.getParent());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AppActivity.showAdmobBanner(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AppActivity.showAdmobBanner(false);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void admobRectangleIsOneViewForGameAndResult() throws Exception {
        // Game and result rectangles share the one view in rectangleGameAdmobView, so hiding
        // through the result call hides the rectangle shown through the game call.
        AppActivity.showAdmobGameRectangle(true);
        assertNull(get("rectangleGameAdmobView"));
        AppActivity.initAdmobGameRectangle("ca-app-pub-rect");
        View rectangle = (View) get("rectangleGameAdmobView");
        assertEquals(View.INVISIBLE, rectangle.getVisibility());
        AppActivity.showAdmobGameRectangle(true);
        assertEquals(View.VISIBLE, rectangle.getVisibility());
        AppActivity.showAdmobResultRectangle(false);
        assertEquals(View.INVISIBLE, rectangle.getVisibility());
    }

    @Test
    public void interstitialShownAfterLoadEndsInCloseAndLoadsAgain() throws Exception {
        AppActivity.initAdmobFullScreen("ca-app-pub-inter");
        // The ad must be loaded before show; after it closes, the game gets closeGameInterstitial
        // and a new ad loads into the same field.
        waitFor(() -> ((InterstitialAd) get("interstitial")).isLoaded());
        AppActivity.showAdmobInterstitial();
        waitFor(() -> NativeSide.calls.contains("closeGameInterstitial"));
        waitFor(() -> ((InterstitialAd) get("interstitial")).isLoaded());
    }

    @Test
    public void interstitialWithNothingLoadedReportsFailure() throws Exception {
        // No interstitial exists after setUp, so the failure is reported at once, without waiting.
        AppActivity.showAdmobInterstitial();
        assertTrue(NativeSide.calls.contains("failedOpenInterstitial"));
    }

    @Test
    public void startUpInterstitialClosesThroughGameCallbackAndSilentWhenNotLoaded() throws Exception {
        // Unlike the game interstitial, showing the start-up ad before init, or after init but
        // before it has loaded, reports neither a close nor a failure; once loaded, its close
        // reports through the same closeGameInterstitial callback.
        AppActivity.showAdmobStartUpInterstitial();
        AppActivity.initAdmobStartUpFullScreen("ca-app-pub-startup");
        settle();
        assertFalse(NativeSide.calls.contains("closeGameInterstitial"));
        assertFalse(NativeSide.calls.contains("failedOpenInterstitial"));
        waitFor(() -> ((InterstitialAd) get("startUpInterstitial")).isLoaded());
        AppActivity.showAdmobStartUpInterstitial();
        waitFor(() -> NativeSide.calls.contains("closeGameInterstitial"));
    }

    @Test
    public void adgBannerIsStartedHiddenAndShownOnRequest() throws Exception {
        // ADG views hide with GONE, not INVISIBLE as the AdMob views do; showing before init is
        // ignored and init leaves the banner GONE.
        AppActivity.showADGBanner(true);
        AppActivity.initADGBanner();
        ADG banner = (ADG) get("adgBanner");
        assertEquals(View.GONE, banner.getVisibility());
        AppActivity.showADGBanner(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AppActivity.showADGBanner(false);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void adgRectangleLaysOutNativeAdWithTitleAndBodyCut() throws Exception {
        AppActivity.initADGGameRectangle();
        ADG rectangle = (ADG) get("adgRectangle");
        // The native layout appears inside the ADG view only once an ad is received, so the test
        // waits for the title view to exist.
        waitFor(() -> rectangle.findViewById(R.id.native_title) != null);
        // The title keeps its first 14 characters plus "..." and the body its first 30 plus "...".
        assertEquals("Sponsored ad f...", ((TextView) rectangle.findViewById(R.id.native_title)).getText().toString());
        assertEquals("This stand-in native ad was de...",
                ((TextView) rectangle.findViewById(R.id.native_ad_body)).getText().toString());
        Button cta = rectangle.findViewById(R.id.native_action_btn);
        assertEquals("Install", cta.getText().toString());
        assertEquals(View.VISIBLE, cta.getVisibility());
        assertEquals(1, ((ViewGroup) rectangle.findViewById(R.id.native_ad_choice_container)).getChildCount());

        // The result init reuses the view the game init made, so one ADG rectangle serves both
        // screens and either show call toggles it.
        AppActivity.initADGResultRectangle();
        assertSame(rectangle, get("adgRectangle"));
        AppActivity.showADGResultRectangle(true);
        assertEquals(View.VISIBLE, rectangle.getVisibility());
        AppActivity.showADGGameRectangle(false);
        assertEquals(View.GONE, rectangle.getVisibility());
    }

    @Test
    public void nativeAdCutRulesAtTheirBoundsAndOtherObjectsIgnored() throws Exception {
        AppActivity.initADGGameRectangle();
        ADG rectangle = (ADG) get("adgRectangle");
        waitFor(() -> rectangle.findViewById(R.id.native_title) != null);
        // Taken by reflection so ads can be fed to the listener directly, without a network round.
        ADGListener listener = (ADGListener) get("adgListener");
        // Bounds: a title of exactly 14 characters stays whole, while a body of exactly 30 already
        // gains "...", and a null social context shows as an empty string.
        listener.onReceiveAd(new NativeAd(activity, "Fourteen chars", "123456789012345678901234567890", null, "Go"));
        assertEquals("Fourteen chars", ((TextView) rectangle.findViewById(R.id.native_title)).getText().toString());
        assertEquals("123456789012345678901234567890...",
                ((TextView) rectangle.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("", ((TextView) rectangle.findViewById(R.id.native_social_context)).getText().toString());

        // Anything that is not a NativeAd is ignored, so the views keep the previous ad's text.
        listener.onReceiveAd("not a native ad");
        assertEquals("Fourteen chars", ((TextView) rectangle.findViewById(R.id.native_title)).getText().toString());
    }

    @Test
    public void adgInterstitialShowsWhenReadyAndPreloadsAfterClose() throws Exception {
        AppActivity.initADGInterstitial();
        waitFor(() -> ((ADGInterstitial) get("adgInterstitial")).isReady());
        AppActivity.showADGInterstitial();
        // Showing consumes the ready ad at once; after it closes the next one preloads and becomes
        // ready again.
        assertFalse(((ADGInterstitial) get("adgInterstitial")).isReady());
        waitFor(() -> ((ADGInterstitial) get("adgInterstitial")).isReady());
    }

    @Test
    public void vibrationsPlayTheirDurationsAndPattern() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        AppActivity.playVibrate_Peek();
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        AppActivity.playVibrate_Pop();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        AppActivity.playVibrate_Nope();
        // Android reads a pattern as off then on times: wait 50, vibrate 25, three times, 225 ms
        // in all; a repeat of -1 plays it once.
        assertArrayEquals(new long[]{50, 25, 50, 25, 50, 25}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void rewardCallsReachTheSdk() throws Exception {
        // The reward call is made only after the SDK reports ONLINE.
        waitFor(() -> RakutenReward.getInstance().getStatus() == Status.ONLINE);
        AppActivity.getRakutenReward("LOGIN");
        // A LOGIN reward yields one unclaimed achievement and puts a ModalView on top of the
        // content view, as its last child.
        waitFor(() -> AppActivity.getUnclaimedAchievementCount() == 1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ModalView);

        AppActivity.showRakutenRewardView();
        // The reward view call starts the SDK's activity with the portal URL from the server in
        // its "weburl" extra.
        Intent portal = shadowOf(activity).getNextStartedActivity();
        assertEquals(RakutenRewardSDKActivity.class.getName(), portal.getComponent().getClassName());
        assertEquals("http://localhost:18080/portal", portal.getStringExtra("weburl"));
    }
}
