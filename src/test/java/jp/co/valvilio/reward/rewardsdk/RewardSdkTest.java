/*
 * Runs the reward SDK end to end under Robolectric, against a local API server started per test
 * for a chosen app code. Most tests reset SDK state, drive the lifecycle hooks on a plain host
 * activity, then wait for a status change or a recorded request and inspect the views the SDK
 * added to the activity's content tree. The fields app, server and heard are shared by the
 * helpers: heard collects listener events once listen() is called, and tearDown stops whatever
 * server a test started. Order matters: a server must be running before onStart for a test to
 * reach ONLINE, and onCreate must come before the SDK can act on the host activity.
 */
package jp.co.valvilio.reward.rewardsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.api.activity.RakutenRewardBrowserActivity;
import jp.co.valvilio.reward.rewardsdk.api.activity.RakutenRewardLifecycle;
import jp.co.valvilio.reward.rewardsdk.api.activity.RakutenRewardSDKActivity;
import jp.co.valvilio.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.valvilio.reward.rewardsdk.api.listener.BitmapListener;
import jp.co.valvilio.reward.rewardsdk.api.model.BitmapResult;
import jp.co.valvilio.reward.rewardsdk.api.status.Status;
import jp.co.valvilio.reward.rewardsdk.api.task.ImageDownloadTask;
import jp.co.valvilio.reward.rewardsdk.api.ui.RewardButtonManager;
import jp.co.valvilio.reward.rewardsdk.client.ActionClient;
import jp.co.valvilio.reward.rewardsdk.client.MemberInfoClient;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.core.GeoLocationManager;
import jp.co.valvilio.reward.rewardsdk.core.RewardSdkManager;
import jp.co.valvilio.reward.rewardsdk.data.db.ActionStore;
import jp.co.valvilio.reward.rewardsdk.http.HttpClientHelper;
import jp.co.valvilio.reward.rewardsdk.model.entity.MissionActionResult;
import jp.co.valvilio.reward.rewardsdk.network.connectivity.ConnectivityReceiver;
import jp.co.valvilio.reward.rewardsdk.storage.FeatureFlags;
import jp.co.valvilio.reward.rewardsdk.storage.SdkPreferences;
import jp.co.valvilio.reward.rewardsdk.ui.dialog.AlertDialogFragment;
import jp.co.valvilio.reward.rewardsdk.ui.mission.BannerView;
import jp.co.valvilio.reward.rewardsdk.ui.mission.ModalView;
import jp.co.valvilio.reward.rewardsdk.ui.pager.OverlayView;
import jp.co.valvilio.reward.rewardsdk.ui.state.LoadingView;
import jp.co.valvilio.reward.rewardsdk.util.DateUtil;
import stub.server.StubApiServer;

import static jp.co.valvilio.reward.rewardsdk.TestSupport.APP_CODE;
import static jp.co.valvilio.reward.rewardsdk.TestSupport.settle;
import static jp.co.valvilio.reward.rewardsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardSdkTest {
    /**
     * Portal, sign-in and close URLs are asserted as this host plus a path, so it must match the
     * base URL the SDK builds its URLs from under test.
     */
    private static final String BASE = "http://localhost:18080";
    /**
     * Compared with the dialog's message text exactly, so any change to the SDK's wording must be
     * copied here.
     */
    private static final String LEGACY = "This version of Android is not supported.";

    /**
     * Taken fresh in setUp, because Robolectric gives each test its own application instance.
     */
    private Application app;
    /**
     * Stays null in tests that never start a server, such as the offline cases, which is why
     * tearDown checks it.
     */
    private StubApiServer server;
    /**
     * Statuses in the order the SDK's listener delivered them; it stays empty unless listen() ran
     * before the events.
     */
    private final List<Status> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Static singletons survive between tests in the same JVM, so SDK state is cleared before
        // each test.
        TestSupport.resetSdk();
        // The button manager keeps its own status, so it is forced to OFFLINE here; otherwise a
        // leftover ONLINE from an earlier test could let lifecycleConnectsAndGoesOnline pass
        // without a real transition.
        RewardButtonManager.getInstance().onSDKStateChanged(Status.OFFLINE);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Null when the test deliberately ran with no server, so there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    private void startServer(String appCode) throws Exception {
        server = TestSupport.startServer(appCode);
    }

    private List<String> apiRequests() {
        // Recorded requests look like "GET /api/memberinfo"; matching " /api/" with its leading
        // space keeps API calls and drops other paths such as image fetches.
        return server.requests().stream().filter(r -> r.contains(" /api/")).collect(Collectors.toList());
    }

    private void listen() {
        // Registers heard::add as the listener, so each status the SDK reports is appended in
        // arrival order.
        RakutenReward.getInstance().setListener(heard::add);
    }

    private void setAppCode(String code) {
        // Edits the package meta-data Robolectric hands back, so the SDK reads this value, or
        // null, when it looks up the app code.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("jp.co.valvilio.reward.rewardsdk.appcode", code);
    }

    private static Activity host() {
        // setup() takes the activity through create, start and resume, giving it a content view
        // where the SDK can attach its mission and overlay views.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts the server before any lifecycle call, then runs only onCreate and onStart and blocks
     * until the SDK reports ONLINE, so callers begin with a live session.
     */
    private Activity online() throws Exception {
        startServer(APP_CODE);
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        RakutenRewardLifecycle.onStart(a);
        waitFor(() -> RakutenReward.getInstance().getStatus() == Status.ONLINE);
        return a;
    }

    /**
     * Walks the tree depth first, root before children, and includes the root itself when it
     * matches. For example, a root holding a ModalView with two Buttons yields both Buttons, and a
     * tree with no match yields an empty list.
     */
    private static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(find(g.getChildAt(i), type));
            }
        }
        return out;
    }

    private static <T extends View> List<T> shown(Activity a, Class<T> type) {
        // Searches only the activity's content subtree, so SDK views added elsewhere in the window
        // are not counted.
        return find(a.findViewById(android.R.id.content), type);
    }

    private static Button button(View root, String text) {
        // contentEquals compares against the button's CharSequence text; get() throws when no
        // button carries that label, which fails the test at this point.
        return find(root, Button.class).stream().filter(b -> text.contentEquals(b.getText())).findFirst().get();
    }

    private static void queue(Context c, String action, int times) {
        for (int i = 0; i < times; i++) {
            // Writes straight into the store with the current time, filling the offline queue
            // without going through logAction.
            ActionStore.saveAction(c, ActionStore.createAction(c, action, new Date()));
        }
    }

    private static String minutesAgo(int minutes) {
        // The long multiplier prevents int overflow; 11 minutes gives 660000 ms earlier.
        // Formatting with DateUtil produces the same string format the SDK stores for session
        // times.
        return DateUtil.formatDateTime(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private Activity logMission(String code) throws Exception {
        Activity a = online();
        RakutenReward.getInstance().logAction(code);
        // Returns only after the server has credited the mission and the user's unclaimed count is
        // 1, which assumes the count starts at 0 on a fresh session.
        waitFor(() -> RakutenReward.getInstance().getUser().getUnclaimed() == 1);
        return a;
    }

    // --- session ---

    @Test
    public void lifecycleConnectsAndGoesOnline() throws Exception {
        startServer(APP_CODE);
        listen();
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        RakutenRewardLifecycle.onStart(a);
        RakutenRewardLifecycle.onResume(a);
        // Waits for both member-info calls; their exact order is checked below.
        waitFor(() -> RakutenReward.getInstance().getStatus() == Status.ONLINE && apiRequests().size() == 2);
        // Lets pending main-thread work run so the final listener event has been delivered before
        // it is read.
        settle();
        assertEquals(Status.ONLINE, heard.get(heard.size() - 1));
        assertEquals(Status.ONLINE, RewardButtonManager.getInstance().getStatus());
        assertEquals(Arrays.asList("GET /api/memberinfo?newsession=true", "GET /api/memberinfo"), apiRequests());
        String cookies = CookieManager.getInstance().getCookie("http://localhost");
        // The rpga cookie must be a whole word of exactly 32 lowercase hex characters, and the
        // appCode cookie must carry the configured code.
        assertTrue(cookies, cookies.matches(".*\\brpga=[0-9a-f]{32}\\b.*") && cookies.contains("appCode=" + APP_CODE));
    }

    @Test
    public void missingAppCodeIsInvalid() throws Exception {
        setAppCode(null);
        listen();
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        RakutenRewardLifecycle.onStart(a);
        settle();
        // With no server running, the listener should hear the invalid status twice across the two
        // lifecycle calls, and no OFFLINE or ONLINE in between.
        assertEquals(Arrays.asList(Status.APPCODEINVALID, Status.APPCODEINVALID), heard);
    }

    @Test
    public void malformedAppCodeIsInvalidAndNeverConnects() throws Exception {
        startServer(APP_CODE);
        setAppCode("bad code!");
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        RakutenRewardLifecycle.onStart(a);
        RakutenRewardLifecycle.onResume(a);
        settle();
        assertEquals(Status.APPCODEINVALID, RakutenReward.getInstance().getStatus());
        // An empty request log shows the malformed code is rejected locally, before any network
        // call, even after onResume.
        assertEquals(new ArrayList<String>(), server.requests());
    }

    @Test
    public void serverRejectingAppCodeGivesInvalid() throws Exception {
        // The server accepts only "OtherGame", so it rejects the SDK's code.
        startServer("OtherGame");
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        RakutenRewardLifecycle.onStart(a);
        waitFor(() -> RakutenReward.getInstance().getStatus() == Status.APPCODEINVALID);
        // Exactly one request: the SDK stops after the rejection and makes no follow-up
        // member-info call.
        assertEquals(Arrays.asList("GET /api/memberinfo?newsession=true"), apiRequests());
    }

    @Test
    public void serverDownGivesOffline() throws Exception {
        listen();
        // No server and no onCreate: the connection attempt fails, and two OFFLINE reports are
        // expected.
        RakutenRewardLifecycle.onStart(host());
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList(Status.OFFLINE, Status.OFFLINE), heard);
    }

    @Test
    public void changedAppCodeClearsQueuedActions() {
        // A cached code that differs from the configured one makes onCreate discard the queue and
        // store the new code.
        SdkPreferences.setAppCodeCache(app, "OldGame");
        queue(app, "PLAY", 2);
        RakutenRewardLifecycle.onCreate(host());
        assertEquals(0, ActionStore.getActionCount(app));
        assertEquals(APP_CODE, SdkPreferences.getAppCodeCache(app));
    }

    @Test
    public void sameAppCodeKeepsQueuedActions() {
        SdkPreferences.setAppCodeCache(app, APP_CODE);
        queue(app, "PLAY", 2);
        RakutenRewardLifecycle.onCreate(host());
        assertEquals(2, ActionStore.getActionCount(app));
    }

    private List<String> startWithSessionTime(String time) throws Exception {
        // The cached code matches the current one, as for a returning user, so only the stored
        // session time decides whether a new session is asked for.
        SdkPreferences.setLastSessionTime(app, time);
        SdkPreferences.setAppCodeCache(app, APP_CODE);
        startServer(APP_CODE);
        RakutenRewardLifecycle.onStart(host());
        waitFor(() -> RakutenReward.getInstance().getStatus() == Status.ONLINE);
        return apiRequests();
    }

    @Test
    public void staleSessionAsksForNewSession() throws Exception {
        // Eleven minutes counts as stale and one minute as fresh, so the cutoff the SDK uses lies
        // between those two ages.
        assertEquals(Arrays.asList("GET /api/memberinfo?newsession=true"), startWithSessionTime(minutesAgo(11)));
    }

    @Test
    public void freshSessionKeepsSession() throws Exception {
        assertEquals(Arrays.asList("GET /api/memberinfo"), startWithSessionTime(minutesAgo(1)));
    }

    @Test
    public void unreadableSessionTimeAsksForNewSession() throws Exception {
        // A stored time that cannot be parsed is treated like a stale one.
        assertEquals(Arrays.asList("GET /api/memberinfo?newsession=true"), startWithSessionTime("yesterday"));
    }

    // --- actions ---

    @Test
    public void onlineActionIsSent() throws Exception {
        online();
        RakutenReward.getInstance().logAction("PLAY");
        waitFor(() -> apiRequests().contains("POST /api/action?actioncode=PLAY"));
        // While online the action is posted at once and never lands in the queue.
        assertEquals(0, ActionStore.getActionCount(app));
    }

    @Test
    public void offlineActionIsQueued() {
        // No server is running and reset left the SDK offline, so logAction has to queue.
        RakutenRewardLifecycle.onCreate(host());
        RakutenReward.getInstance().logAction("PLAY");
        assertEquals(1, ActionStore.getActionCount(app));
        assertEquals("PLAY", ActionStore.getPendingActions(app).get(0).getAction());
    }

    @Test
    public void offlineQueueStopsAtLimit() {
        RakutenRewardLifecycle.onCreate(host());
        // With 49 already queued, the first PLAY brings the count to 50 and the second is dropped,
        // so the store holds 50, not 51.
        queue(app, "OLD", 49);
        RakutenReward.getInstance().logAction("PLAY");
        RakutenReward.getInstance().logAction("PLAY");
        assertEquals(50, ActionStore.getActionCount(app));
    }

    @Test
    public void queuedActionsAreFlushedAfterConnect() throws Exception {
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        RakutenReward.getInstance().logAction("PLAY");
        assertEquals(1, ActionStore.getActionCount(app));
        startServer(APP_CODE);
        // Connecting during onStart posts the queued action, and the store is empty once it has
        // gone out.
        RakutenRewardLifecycle.onStart(a);
        waitFor(() -> apiRequests().contains("POST /api/action?actioncode=PLAY"));
        assertEquals(0, ActionStore.getActionCount(app));
    }

    // --- missions ---

    @Test
    public void modalMissionShowsModal() throws Exception {
        Activity a = online();
        // The server answers LOGIN with a modal mission, CLEAR with a banner and SHARE with no
        // notification, which is what these three tests rely on.
        RakutenReward.getInstance().logAction("LOGIN");
        waitFor(() -> shown(a, ModalView.class).size() == 1);
        assertEquals(0, shown(a, BannerView.class).size());
    }

    @Test
    public void bannerMissionShowsBanner() throws Exception {
        Activity a = online();
        RakutenReward.getInstance().logAction("CLEAR");
        waitFor(() -> shown(a, BannerView.class).size() == 1);
        assertEquals(0, shown(a, ModalView.class).size());
    }

    @Test
    public void missionWithoutNotificationShowsNothing() throws Exception {
        Activity a = logMission("SHARE");
        settle();
        assertEquals(0, shown(a, ModalView.class).size() + shown(a, BannerView.class).size());
    }

    @Test
    public void missionShowsNothingWithUiOff() throws Exception {
        // With the UI flag off the mission is still credited, since logMission waits for unclaimed
        // to reach 1, but no modal may appear.
        FeatureFlags.setUiEnabled(app, false);
        Activity a = logMission("LOGIN");
        settle();
        assertEquals(0, shown(a, ModalView.class).size());
    }

    @Test
    public void claimDismissesModalAndCollectsPoints() throws Exception {
        Activity a = logMission("LOGIN");
        waitFor(() -> shown(a, ModalView.class).size() == 1);
        assertEquals(0, RakutenReward.getInstance().getUser().getPoint());
        // The click removes the modal at once; the points arrive later through the claim request,
        // hence the wait that follows.
        button(shown(a, ModalView.class).get(0), "Claim").performClick();
        assertEquals(0, shown(a, ModalView.class).size());
        waitFor(() -> RakutenReward.getInstance().getUser().getPoint() == 10);
        assertEquals(0, RakutenReward.getInstance().getUser().getUnclaimed());
        assertTrue(apiRequests().contains("POST /api/claim?actioncode=LOGIN"));
    }

    @Test
    public void failedImageDownloadIsReportedOnTheMainThread() throws Exception {
        startServer(APP_CODE);
        // The callback may run on a different thread from the one polling in waitFor, so a list
        // that is safe to share across threads records each call.
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        new ImageDownloadTask(BASE + "/image/missing.gif", "missing", new BitmapListener() {
            @Override
            public void downloadBitmapImage(BitmapResult result) {
            }

            @Override
            public void downloadBitmapImageFailed(String message) {
                // Records whether the failure callback ran on the main looper; a download of a
                // missing image must report failure there.
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }).execute();
        waitFor(() -> !onMainThread.isEmpty());
        assertEquals(Collections.singletonList(true), onMainThread);
    }

    // --- portal ---

    @Test
    public void openPortalStartsSdkActivity() {
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        // Runs without a server or ONLINE status; opening the portal still launches the SDK
        // activity.
        RakutenReward.getInstance().openPortal();
        assertPortalStarted(a);
    }

    private static void assertPortalStarted(Activity a) {
        // Reads the intent the host activity started, which the shadow records instead of
        // launching it.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RakutenRewardSDKActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BASE + "/portal", next.getStringExtra("weburl"));
    }

    private static RakutenRewardSDKActivity portalActivity() {
        // The portal activity takes its page from the weburl extra, so the tests build the intent
        // the same way openPortal does.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RakutenRewardSDKActivity.class)
                .putExtra("weburl", BASE + "/portal");
        return Robolectric.buildActivity(RakutenRewardSDKActivity.class, i).setup().get();
    }

    @Test
    public void portalShowsLoadingUntilPageFinished() {
        RakutenRewardSDKActivity p = portalActivity();
        WebView web = shown(p, WebView.class).get(0);
        assertEquals(BASE + "/portal", shadowOf(web).getLastLoadedUrl());
        assertEquals(1, shown(p, LoadingView.class).size());
        // Simulates the page finishing, which must remove the loading view.
        shadowOf(web).getWebViewClient().onPageFinished(web, BASE + "/portal");
        assertEquals(0, shown(p, LoadingView.class).size());
    }

    @Test
    public void loadingCloseButtonFinishesPortal() {
        RakutenRewardSDKActivity p = portalActivity();
        assertFalse(p.isFinishing());
        // The only image button inside the loading view acts as close and finishes the portal even
        // while the page is still loading.
        find(shown(p, LoadingView.class).get(0), ImageButton.class).get(0).performClick();
        assertTrue(p.isFinishing());
    }

    // --- sign-in ---

    @Test
    public void openSignInStartsBrowser() {
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        RewardSdkManager.getInstance().openSignIn();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RakutenRewardBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BASE + "/signin", next.getStringExtra("weburl"));
        // Both the plain portal URL and its "#/" form must end the sign-in browser.
        assertEquals(Arrays.asList(BASE + "/portal", BASE + "/portal#/"), next.getStringArrayListExtra("closeurls"));
    }

    private static RakutenRewardBrowserActivity browser() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RakutenRewardBrowserActivity.class)
                .putExtra("weburl", BASE + "/signin")
                .putStringArrayListExtra("closeurls", new ArrayList<>(Arrays.asList(BASE + "/portal", BASE + "/portal#/")));
        return Robolectric.buildActivity(RakutenRewardBrowserActivity.class, i).setup().get();
    }

    @Test
    public void browserFinishesOnCloseUrl() {
        RakutenRewardBrowserActivity b = browser();
        WebView web = shown(b, WebView.class).get(0);
        assertEquals(BASE + "/signin", shadowOf(web).getLastLoadedUrl());
        // Returning true means the browser does not load the close URL itself and finishes
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "/portal#/"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void browserStaysOnOtherUrl() {
        RakutenRewardBrowserActivity b = browser();
        WebView web = shown(b, WebView.class).get(0);
        // Any other URL is left to the WebView, and the activity stays open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "/home"));
        assertFalse(b.isFinishing());
    }

    @Test
    public void browserFinishesWhenPageStartsOnCloseUrl() {
        RakutenRewardBrowserActivity b = browser();
        WebView web = shown(b, WebView.class).get(0);
        // A close URL is also caught when a page starts loading, not only in
        // shouldOverrideUrlLoading.
        shadowOf(web).getWebViewClient().onPageStarted(web, BASE + "/portal", null);
        assertTrue(b.isFinishing());
    }

    // --- overlay ---

    private Activity overlay() {
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        // showOverlay attaches the overlay synchronously, so it can be counted right away.
        RewardSdkManager.getInstance().showOverlay();
        assertEquals(1, shown(a, OverlayView.class).size());
        return a;
    }

    @Test
    public void overlayPortalButtonOpensPortal() {
        Activity a = overlay();
        button(shown(a, OverlayView.class).get(0), "Open portal").performClick();
        // The portal button removes the overlay, leaves the manager with no active views, and then
        // launches the portal.
        assertEquals(0, shown(a, OverlayView.class).size());
        assertFalse(RewardSdkManager.getInstance().hasActiveViews());
        assertPortalStarted(a);
    }

    @Test
    public void overlayCloseButtonDismisses() {
        Activity a = overlay();
        button(shown(a, OverlayView.class).get(0), "Close").performClick();
        assertEquals(0, shown(a, OverlayView.class).size());
        assertFalse(RewardSdkManager.getInstance().hasActiveViews());
        // Null means closing the overlay started no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void overlayNotShownOverMission() throws Exception {
        Activity a = online();
        RakutenReward.getInstance().logAction("CLEAR");
        waitFor(() -> shown(a, BannerView.class).size() == 1);
        // An overlay request made while a mission banner is on screen is ignored.
        RewardSdkManager.getInstance().showOverlay();
        assertEquals(0, shown(a, OverlayView.class).size());
    }

    // --- unsupported Android ---

    @Test
    public void legacyAndroidShowsSupportDialog() {
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        // Lowers the reported Android version so the SDK treats the device as unsupported; the
        // finally block sets it back to 35 even if showFragment throws, so later tests see a
        // supported version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            RewardSdkManager.getInstance().showFragment();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Fragment commits run later, so pending transactions are forced through first; otherwise
        // findFragmentByTag would return null.
        a.getFragmentManager().executePendingTransactions();
        assertTrue(a.getFragmentManager().findFragmentByTag("AndroidSupportDialog") instanceof AlertDialogFragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LEGACY, shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void supportedAndroidShowsNoDialog() {
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        RewardSdkManager.getInstance().showFragment();
        a.getFragmentManager().executePendingTransactions();
        assertNull(a.getFragmentManager().findFragmentByTag("AndroidSupportDialog"));
    }

    // --- connectivity ---

    private void receive(boolean connected) {
        // A connected Wi-Fi network stands for coming back online; null means no active network at
        // all.
        NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // Calls the receiver directly with a connectivity intent, so it runs on this thread and
        // there is no system broadcast to wait for.
        new ConnectivityReceiver(RewardSdkManager.getInstance())
                .onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void lostNetworkGoesOffline() {
        // ONLINE is set before listen(), so the only event heard is the single change to OFFLINE.
        RakutenReward.getInstance().setStatus(Status.ONLINE);
        listen();
        receive(false);
        assertEquals(Status.OFFLINE, RakutenReward.getInstance().getStatus());
        assertEquals(Arrays.asList(Status.OFFLINE), heard);
    }

    // A returning user (same cached app code), so initialize leaves the cookies alone.
    private void returningUser() throws Exception {
        SdkPreferences.setAppCodeCache(app, APP_CODE);
        startServer(APP_CODE);
        RakutenRewardLifecycle.onCreate(host());
    }

    @Test
    public void networkWithRpgaCookieReconnects() throws Exception {
        returningUser();
        CookieManager.getInstance().setCookie("http://localhost", "rpga=abc");
        receive(true);
        waitFor(() -> RakutenReward.getInstance().getStatus() == Status.ONLINE);
        // A plain member-info call with no newsession flag shows the reconnect resumes the session
        // named by the rpga cookie.
        assertEquals(Arrays.asList("GET /api/memberinfo"), apiRequests());
    }

    @Test
    public void networkWithoutRpgaCookieDoesNotReconnect() throws Exception {
        returningUser();
        receive(true);
        settle();
        assertEquals(Status.OFFLINE, RakutenReward.getInstance().getStatus());
        // Without an rpga cookie a restored network must not trigger any request, and the status
        // stays OFFLINE.
        assertEquals(new ArrayList<String>(), server.requests());
    }

    private long connectivityReceivers() {
        // Counts the ConnectivityReceiver registrations Robolectric currently holds on the
        // application.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver() instanceof ConnectivityReceiver).count();
    }

    @Test
    public void connectivityReceiverFollowsTheVisibleActivity() {
        Activity a = host();
        RakutenRewardLifecycle.onCreate(a);
        RakutenRewardLifecycle.onStart(a);
        RakutenRewardLifecycle.onResume(a);
        // Registered once on resume, dropped on pause, and registered exactly once again on the
        // next resume, so no duplicates build up.
        assertEquals(1, connectivityReceivers());
        RakutenRewardLifecycle.onPause(a);
        assertEquals(0, connectivityReceivers());
        RakutenRewardLifecycle.onResume(a);
        assertEquals(1, connectivityReceivers());
    }

    // --- location ---

    private void startAndSimulate(double lat) throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider has to be enabled, or the SDK gets no fix from it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity a = host();
        // onStart and onResume each run with the main looper settled after them, so any location
        // requests they make are in place before the fix arrives.
        RakutenRewardLifecycle.onStart(a);
        settle();
        RakutenRewardLifecycle.onResume(a);
        settle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(139.7);
        // Delivers the fix to whatever listeners are registered; longitude is fixed at 139.7 and
        // only latitude varies by test.
        shadowOf(lm).simulateLocation(fix);
        settle();
    }

    @Test
    public void locationFixIsKeptWithPermissionAndUpdatesStop() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        startAndSimulate(35.5);
        Location last = GeoLocationManager.getInstance().getLastLocation();
        assertEquals(35.5, last.getLatitude(), 0.0);
        assertEquals(139.7, last.getLongitude(), 0.0);
        // start and resume each asked for updates; none may stay registered after the fix
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationStaysUnsetWithoutPermission() throws Exception {
        startAndSimulate(-12.25);
        Location last = GeoLocationManager.getInstance().getLastLocation();
        // Without permission no fix may be recorded from this simulation; a null or an unrelated
        // earlier location both pass.
        assertTrue(last == null || last.getLatitude() != -12.25);
    }

    @Test
    public void stagingHttpsKeepsDefaultCertificateAndHostChecks() throws Exception {
        // Reads AppConfig's private properties through reflection to switch the environment to STG
        // for one connection.
        Field field = AppConfig.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(AppConfig.getInstance());
        settings.setProperty("environment", "STG");
        try {
            HttpsURLConnection con = (HttpsURLConnection) HttpClientHelper.openConnection(new URL("https://localhost/api"));
            // Under STG an HTTPS connection must keep the platform's default hostname verifier and
            // socket factory, the same objects the platform returns.
            assertSame(HttpsURLConnection.getDefaultHostnameVerifier(), con.getHostnameVerifier());
            assertSame(HttpsURLConnection.getDefaultSSLSocketFactory(), con.getSSLSocketFactory());
        } finally {
            // Put back to LOCAL even if the checks fail, so other tests keep the environment they
            // expect.
            settings.setProperty("environment", "LOCAL");
        }
    }

    // --- JSON parsing ---

    @Test
    public void anonymousMemberIsNotSignedIn() throws Exception {
        // parseResponse is called directly on a JSON object, without any network call.
        RakutenRewardUser user = (RakutenRewardUser) new MemberInfoClient("x", null, null, null, null).parseResponse(
                new JSONObject("{\"signin\":true,\"anonymous\":true,\"point\":7,\"unclaimed\":2}"));
        // anonymous true overrides signin true, so the user counts as not signed in, while point
        // and unclaimed are still read.
        assertFalse(user.isSignin());
        assertEquals(7, user.getPoint());
        assertEquals(2, user.getUnclaimed());
    }

    @Test
    public void unknownMemberExpiresRpgaCookie() throws Exception {
        CookieManager.getInstance().setCookie("http://localhost", "rpga=abc");
        // A member that is neither signed in nor anonymous makes the parser expire the rpga
        // cookie.
        new MemberInfoClient("x", null, null, null, null).parseResponse(
                new JSONObject("{\"signin\":false,\"anonymous\":false,\"point\":0,\"unclaimed\":0}"));
        // Robolectric's store reads only "Expires", so the lowercase "expires" cookie stays, emptied
        assertEquals("rpga=", CookieManager.getInstance().getCookie("http://localhost"));
    }

    private static MissionActionResult parseAction(String json) throws Exception {
        // Parses a single action response directly, without any network call.
        return (MissionActionResult) new ActionClient("x", null, null, null).parseResponse(new JSONObject(json));
    }

    @Test
    public void failedActionLeavesAchievedUnread() throws Exception {
        MissionActionResult r = parseAction("{\"success\":false,\"achieved\":true,\"mission\":null,"
                + "\"member\":{\"signin\":false,\"anonymous\":true,\"point\":1,\"unclaimed\":1}}");
        // When success is false, neither achieved nor member is read, even though both are present
        // in the JSON.
        assertFalse(r.isSuccess());
        assertFalse(r.isAchieved());
        assertNull(r.getMember());
    }

    @Test
    public void badAchievedDateLeavesMissionUnset() throws Exception {
        MissionActionResult r = parseAction("{\"success\":true,\"achieved\":true,\"mission\":{\"name\":\"n\","
                + "\"actionCode\":\"LOGIN\",\"iconurl\":\"u\",\"instruction\":\"i\",\"notificationtype\":\"modal\","
                + "\"point\":10,\"achieveddatestr\":\"not a date\"}}");
        // A bad date drops only the mission object; success and achieved keep their parsed values.
        assertTrue(r.isSuccess());
        assertTrue(r.isAchieved());
        assertNull(r.getMission());
    }
}
