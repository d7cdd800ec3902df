/*
 * Singleton that ties the reward SDK to the host app's activity lifecycle. initialize, onStart and
 * onResume store the activity; the first two refresh the app code cookie and SDK status, and the
 * last two start location updates and connect to the server when status and Android version allow.
 * Every status change goes through updateStatus; a successful connect sets ONLINE and flushes
 * actions queued by recordAction, and connectivity broadcasts reconnect or drop to OFFLINE. Modal,
 * banner and overlay views attach to the stored activity, and each show method refuses while any
 * of them is active.
 */
package jp.co.valvilio.reward.rewardsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.api.activity.RakutenRewardBrowserActivity;
import jp.co.valvilio.reward.rewardsdk.api.activity.RakutenRewardSDKActivity;
import jp.co.valvilio.reward.rewardsdk.api.data.MissionAchievementData;
import jp.co.valvilio.reward.rewardsdk.api.status.Status;
import jp.co.valvilio.reward.rewardsdk.api.ui.RewardButtonManager;
import jp.co.valvilio.reward.rewardsdk.common.AppCodeStore;
import jp.co.valvilio.reward.rewardsdk.client.RewardApiClient;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.data.db.ActionStore;
import jp.co.valvilio.reward.rewardsdk.data.db.LocalDatabaseHelper;
import jp.co.valvilio.reward.rewardsdk.data.db.entity.PendingAction;
import jp.co.valvilio.reward.rewardsdk.model.entity.Mission;
import jp.co.valvilio.reward.rewardsdk.exception.RewardException;
import jp.co.valvilio.reward.rewardsdk.util.AndroidVersionChecker;
import jp.co.valvilio.reward.rewardsdk.util.DateUtil;
import jp.co.valvilio.reward.rewardsdk.cookie.CookieHelper;
import jp.co.valvilio.reward.rewardsdk.http.UrlBuilder;
import jp.co.valvilio.reward.rewardsdk.network.connectivity.ConnectivityReceiver;
import jp.co.valvilio.reward.rewardsdk.network.connectivity.NetworkListener;
import jp.co.valvilio.reward.rewardsdk.api.listener.CompletionCallback;
import jp.co.valvilio.reward.rewardsdk.api.listener.ErrorCallback;
import jp.co.valvilio.reward.rewardsdk.storage.FeatureFlags;
import jp.co.valvilio.reward.rewardsdk.storage.SdkPreferences;
import jp.co.valvilio.reward.rewardsdk.ui.ViewUtils;
import jp.co.valvilio.reward.rewardsdk.ui.mission.BannerView;
import jp.co.valvilio.reward.rewardsdk.ui.mission.MissionListener;
import jp.co.valvilio.reward.rewardsdk.ui.mission.ModalView;
import jp.co.valvilio.reward.rewardsdk.ui.pager.OverlayListener;
import jp.co.valvilio.reward.rewardsdk.ui.pager.OverlayView;

/**
 * RewardSdkManager
 * Core class for Reward SDK
 */
public class RewardSdkManager implements NetworkListener, MissionListener, OverlayListener {
    // singleton
    private static RewardSdkManager instance;
    // bound activity reference
    private Activity activity;
    // active view variables
    private OverlayView overlayView;
    /**
     * Each mission view reference is set when shown and nulled when dismissed; hasActiveViews
     * reads these and overlayView to keep a second view from opening.
     */
    private ModalView modalView;
    private BannerView bannerView;
    // connectivity subject
    private ConnectivityReceiver connectivityReceiver;

    // private constructor
    private RewardSdkManager() {
    }


    /**
     * Lazily creates the single manager; synchronized so two threads calling at once cannot each
     * create one, since all lifecycle and listener state lives on this instance.
     */
    public static synchronized RewardSdkManager getInstance() {
        if (instance == null) {
            instance = new RewardSdkManager();
        }

        return instance;
    }


    /**
     * Sets up the SDK for a newly created activity: flags, cookies, status, local store and ad ID.
     * A null activity makes the whole call a no-op, leaving status and the stored activity
     * unchanged.
     */
    public void initialize(Activity activity) {

        if (activity != null) {
            Context context = activity.getApplicationContext();

            // store activity for future reference
            this.activity = activity;

            // get SDK state (Feature / UI) for sync state
            RakutenReward.getInstance().syncUiEnabled(FeatureFlags.isUiEnabled(context));
            // Opted-out is the inverse of the feature flag, so a disabled feature marks the user
            // opted out.
            RakutenReward.getInstance().setOptedOut(!FeatureFlags.isFeatureEnabled(context));

            // cookie sync manager for API < 21
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // The instance is created here so cookie syncing is available on API levels below
                // 21, ahead of the cookie writes that follow.
                CookieSyncManager.createInstance(activity.getApplicationContext());
            }


            // This app code drives the cookie, the validity status and the cache comparison below.
            String appcode = AppCodeStore.getInstance(context).getAppCode();

            // reset and sync cookies
            try {
                // Writes the app code cookie for the configured reward host with an expiry
                // computed from now; failures are only logged, so a bad app code still reaches the
                // validity check below.
                CookieHelper.setAppCodeCookie(AppConfig.getInstance().get("rewardhost"), appcode,
                        DateUtil.cookieExpiry(new Date()), CookieHelper.isRemoteEnvironment());

            } catch (UnsupportedEncodingException ex) {
                Log.w("RakutenRewardSDK", "Appcode style is wrong");
            } catch (Exception ex) {
                Log.w("RakutenRewardSDK", "Cannot support cookie correctly");
            }

            // set OFFLINE as initial state (until SDK is connected)
            if (!AppCodeStore.isValid(appcode)) {
                // An invalid app code is reported through updateStatus, which also notifies
                // listeners; a valid one starts as OFFLINE until connectToServer succeeds.
                updateStatus(Status.APPCODEINVALID);
            } else {
                updateStatus(Status.OFFLINE);
            }

            // create database,before use database
            LocalDatabaseHelper dbHelper = new LocalDatabaseHelper(context);
            // The writable handle stays open across the app code comparison and action purge and
            // is closed only after the cache is written.
            SQLiteDatabase db = dbHelper.getWritableDatabase();


            //check local appcode
            String appCodeCache = SdkPreferences.getAppCodeCache(context);
            // A changed app code invalidates the RPGA cookie and pending actions, since both
            // belong to the previous code. With no cached value yet, any non-null app code counts
            // as changed because equals(null) is false. A null app code skips this step but is
            // still written to the cache.
            if (appcode != null && !appcode.equals(appCodeCache)) {
                CookieHelper.expireRpgaCookie(AppConfig.getInstance().get("rewardhost"),
                        CookieHelper.isRemoteEnvironment());

                ActionStore.clearActions(context);

            }

            // update local store
            SdkPreferences.setAppCodeCache(context, appcode);
            db.close();

            // dismiss old modals
            dismissOverlays();

            // fetch advertising ID
            fetchAdvertisingId();

        }

    }


    /**
     * Called on each activity start: rebinds the activity, restarts location updates, refreshes
     * the app code cookie and status, then connects, registers for connectivity changes and
     * fetches the ad ID. Unlike initialize it does not re-read the flags or open the database.
     */
    public void onStart(Activity activity) {
        // store activity for future reference
        this.activity = activity;
        Context context = activity.getApplicationContext();

        if (activity != null) {
            // Start Geolocation update Checking
            GeoLocationManager.getInstance().start(activity.getApplicationContext());
        }

        // cookie sync manager for API < 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(activity.getApplicationContext());
        }

        // get currently set AppCode
        String appcode = AppCodeStore.getInstance(context).getAppCode();
        try {
            CookieHelper.setAppCodeCookie(AppConfig.getInstance().get("rewardhost"), appcode,
                    DateUtil.cookieExpiry(new Date()), CookieHelper.isRemoteEnvironment());
        } catch (UnsupportedEncodingException ex) {
            Log.w("RakutenRewardSDK", "Appcode style is wrong");
        } catch (Exception ex) {
            Log.w("RakutenRewardSDK", "Cannot support cookie correctly");
        }

        // check SDK state
        if (!AppCodeStore.isValid(appcode)) {
            // Status is reset on every start, so an SDK that was ONLINE reads OFFLINE until the
            // connect further down completes.
            updateStatus(Status.APPCODEINVALID);
        } else {
            updateStatus(Status.OFFLINE);
        }
        //update local cache
        String appCodeCache = SdkPreferences.getAppCodeCache(context);

        //if AppCode change remove current cookie and clear action
        if (appcode != null && !appcode.equals(appCodeCache)) {
            // Same change rule as initialize: the RPGA cookie is expired and queued actions purged
            // only when the app code differs from the cached one.
            CookieHelper.expireRpgaCookie(AppConfig.getInstance().get("rewardhost"),
                    CookieHelper.isRemoteEnvironment());

            ActionStore.clearActions(context);
        }

        //set cache appcode
        SdkPreferences.setAppCodeCache(context, appcode);

        // check SDK state and display mission if available
        if (RakutenReward.getInstance().getStatus() != Status.APPCODEINVALID) {
            // Connects only when the status is not invalid and AndroidVersionChecker.isUnsupported()
            // returns false; the same negated check gates the other paths.
            if (!AndroidVersionChecker.isUnsupported()) {
                // connect SDK
                connectToServer(needsNewSession(activity.getApplicationContext()));
            }
        }

        // register connectivity receiver
        registerConnectivityReceiver(activity);

        // fetch advertising ID
        fetchAdvertisingId();

    }

    /**
     * On resume, rebinds a non-null activity, restarts location updates and reconnects when the
     * Android version is supported and the app code is not invalid; needsNewSession decides from
     * the 10-minute window whether the connect opens a new session.
     */
    public void onResume(Activity activity) {
        // store activity for future reference
        if (activity != null) {
            this.activity = activity;
            // Start Geolocation update Checking
            GeoLocationManager.getInstance().start(activity.getApplicationContext());

        }

        // check SDK state and display mission if available
        if (!AndroidVersionChecker.isUnsupported()) {

            if (RakutenReward.getInstance().getStatus() != Status.APPCODEINVALID) {
                // connect SDK
                connectToServer(needsNewSession(activity.getApplicationContext()));
            }

        }
    }


    /**
     * On pause, re-reads the UI and feature flags, opens and closes a writable database, and
     * removes any modal or banner; the overlay view and connectivity receiver are left as they
     * are.
     */
    public void onPause(Activity activity) {

        if (activity != null) {
            Context context = activity.getApplicationContext();
            // synchronize UI state
            RakutenReward.getInstance().syncUiEnabled(FeatureFlags.isUiEnabled(context));
            RakutenReward.getInstance().setOptedOut(!FeatureFlags.isFeatureEnabled(context));

            // close database helper
            LocalDatabaseHelper dbHelper = new LocalDatabaseHelper(context);
            // The helper is created only to open and close the writable database; no data is read
            // or written here.
            dbHelper.getWritableDatabase().close();

            // dismiss visible views
            dismissOverlays();
        }

    }


    /**
     * Persists the sync choice through SdkPreferences.setFirstUser; before any activity is bound
     * there is no context, so the value is dropped.
     */
    public void setSyncEnabled(boolean status) {
        // persist user status
        if (activity != null) {
            SdkPreferences.setFirstUser(activity.getApplicationContext(), status);
        }
    }


    /**
     * Reads the preference written by setSyncEnabled, returning false when no activity is bound.
     */
    public boolean isUiSyncEnabled() {
        if (activity != null) {
            return SdkPreferences.isFirstUser(activity.getApplicationContext());
        }
        return false;
    }


    /**
     * Enabled only when an activity is bound, the status is not APPCODEINVALID and the feature
     * flag is on; connectToServer and registerConnectivityReceiver both depend on this.
     */
    public boolean isSdkEnabled() {
        if (activity == null) return false;

        // enabled
        if (RakutenReward.getInstance().getStatus() != Status.APPCODEINVALID &&
                FeatureFlags.isFeatureEnabled(activity.getApplicationContext())) {
            return true;
        }

        return false;
    }


    /**
     * Registers a new ConnectivityReceiver that is given this manager as its NetworkListener. Each
     * call replaces the stored receiver, so only the latest one can be removed by
     * unregisterConnectivityReceiver.
     */
    public void registerConnectivityReceiver(Activity activity) {
        // invalid status
        if (!isSdkEnabled()) return;

        // invalid activity
        if (activity == null) return;

        if (AndroidVersionChecker.isUnsupported()) return;

        // register connectivity observation
        connectivityReceiver = new ConnectivityReceiver(this);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectivityReceiver, filter);

    }


    /**
     * Removes the receiver only when one is stored and an activity is given; clearing the field
     * makes a repeat call a no-op.
     */
    public void unregisterConnectivityReceiver(Activity activity) {
        if (connectivityReceiver != null && activity != null) {
            activity.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }


    /**
     * Drops the view references without calling dismiss, so hasActiveViews turns false and a new
     * view can be shown even though this method removes nothing from the screen.
     */
    public void resetViews() {
        // nullify view references
        overlayView = null;
        modalView = null;
        bannerView = null;
    }


    /**
     * Queues an action in the local store for sending after the next successful connect. Nothing
     * is stored without a bound activity or on an unsupported version.
     */
    public void recordAction(String action) {
        // invalid activity
        if (activity == null) return;

        //Check android Compatible Version
        if (AndroidVersionChecker.isUnsupported()) return;

        // save action on local store while below the offline limit
        long numActions = ActionStore.getActionCount(activity.getApplicationContext());
        // The offline cap comes from config and is parsed on every call; a missing or non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        int localActionLimit = Integer.parseInt(AppConfig.getInstance().get("rewardactionofflinecount"));

        // Actions past the cap are dropped, not queued. Example: with a cap of 50, a call seeing
        // 49 stored saves the 50th, and the next call sees 50 and saves nothing.
        if (numActions < localActionLimit) {
            PendingAction pa = ActionStore.createAction(activity.getApplicationContext(), action, new Date());
            ActionStore.saveAction(activity.getApplicationContext(), pa);
        }

    }


    /**
     * Shows a mission notification only with a bound activity, UI enabled and a non-null
     * notification type; MODAL and BANNER pick the view, and any other type is ignored.
     */
    public void showMission(Mission mission) {
        if (activity != null && FeatureFlags.isUiEnabled(activity.getApplicationContext())
                && mission.getNotificationType() != null) {

            // verify mission type
            switch (mission.getNotificationType()) {
                case MODAL:
                    showModal(mission.getData());
                    break;

                case BANNER:
                    showBanner(mission.getData());
                    break;

                default:
                    break;
            }

        }
    }


    /**
     * Adds a full-screen modal over the activity's content, unless a modal, banner or overlay is
     * already active, in which case the mission is not shown.
     */
    private void showModal(MissionAchievementData data) {
        // if activity is present and has no active overlays
        if (activity != null && !hasActiveViews()) {
            modalView = new ModalView(activity, data, this);
            activity.addContentView(modalView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * Same single-view rule as showModal, but with a banner view filling the content area.
     */
    private void showBanner(MissionAchievementData data) {
        // if activity is present and has no active overlays
        if (activity != null && !hasActiveViews()) {
            bannerView = new BannerView(activity, data, this);
            activity.addContentView(bannerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * Adds the full-screen overlay with this manager passed as its OverlayListener, again only
     * when no other SDK view is active.
     */
    public void showOverlay() {
        // if activity is present and has no active overlays
        if (activity != null && !hasActiveViews()) {
            overlayView = new OverlayView(activity, this);
            activity.addContentView(overlayView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The loading dialog is shown only when AndroidVersionChecker.isUnsupported() returns true; on
     * other versions this method does nothing.
     */
    public void showFragment() {
        // if activity is present
        if (activity != null) {
            if (AndroidVersionChecker.isUnsupported()) {
                ViewUtils.showLoadingDialog(activity.getFragmentManager());
            }
        }
    }

    /**
     * Overlays are allowed only in portrait; with no bound activity the answer is false.
     */
    public boolean canShowOverlay() {
        if (activity != null) {
            return ViewUtils.isPortrait(activity);
        }

        return false;
    }

    /**
     * Sets the session cookies, then starts the in-app browser with the URL in the weburl extra.
     * The closeurls extra is added only when a list is given.
     */
    public void openBrowser(String url, ArrayList<String> closeUrls) {
        if (activity != null) {

            // init session
            initSession();

            // launch browser
            Intent intent = new Intent(activity, RakutenRewardBrowserActivity.class);
            intent.putExtra("weburl", url);

            // append close URL params
            if (closeUrls != null) {
                intent.putStringArrayListExtra("closeurls", closeUrls);
            }

            activity.startActivity(intent);
        }
    }


    /**
     * Builds the sign-in page URL from the configured host, port and sign-in path, and passes the
     * home page as the URL that closes the browser.
     */
    public void openSignIn() {
        // build URL and open browser
        try {
            String signInUrl = new UrlBuilder()
                    .setHost(AppConfig.getInstance().get("rewardhost"))
                    .setPort(AppConfig.getInstance().get("rewardapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardsignin"))
                    .build();


            // build close URL params
            String closeUrl = new UrlBuilder()
                    .setHost(AppConfig.getInstance().get("rewardhost"))
                    .setPort(AppConfig.getInstance().get("rewardapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardhome"))
                    .build();

            ArrayList<String> closeUrls = new ArrayList<String>();
            closeUrls.add(closeUrl);
            // Both the bare home URL and its #/ form are listed, so reaching home with or without
            // the fragment counts as a close URL. Example: if the built close URL is H, the list
            // is H and H#/.
            closeUrls.add(closeUrl + "#/");

            openBrowser(signInUrl, closeUrls);
        } catch (RewardException e) {
            // A RewardException from UrlBuilder is logged and no browser is opened.
            Log.w("RakutenRewardSDK", "Signin URL is wrong");
        }
    }


    /**
     * Opens the home page in the SDK activity rather than the browser activity; URL build failures
     * are only logged.
     */
    public void openPortal() {
        try {
            String url = new UrlBuilder()
                    .setHost(AppConfig.getInstance().get("rewardhost"))
                    .setPort(AppConfig.getInstance().get("rewardapiport"))
                    .addPathSegment(AppConfig.getInstance().get("rewardhome"))
                    .build();

            openSdkActivity(url);
        } catch (RewardException e) {
            Log.w("RakutenRewardSDK", "Portal URL is wrong");
        }


    }


    /**
     * Sets the session cookies before launching the SDK activity with the URL in the weburl extra;
     * with no bound activity nothing happens.
     */
    public void openSdkActivity(String url) {
        if (activity != null) {
            // init session
            initSession();

            // launch portal
            Intent intent = new Intent(activity, RakutenRewardSDKActivity.class);
            intent.putExtra("weburl", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Rakuten Reward Server communication methods
     */

    @Override
    public void onMissionClaim(MissionAchievementData data) {
        // dismiss visible views
        dismissOverlays();

        // claim mission
        data.claim();
    }


    /**
     * Connects through RewardApiClient, passing whether a new session is wanted. When the SDK is
     * not enabled, the status is forced to OFFLINE without any request.
     */
    private void connectToServer(boolean newSession) {
        // invalid status
        if (!isSdkEnabled()) {
            // set status offline
            updateStatus(Status.OFFLINE);
            return;
        }

        RewardApiClient client = RewardApiClient.getInstance();
        // Success sets ONLINE and then flushes the local action queue using the activity bound at
        // callback time, so queued actions are sent only after the server has accepted the
        // connection.
        client.connect(newSession, new CompletionCallback() {
            @Override
            public void onComplete() {
                // set status online
                updateStatus(Status.ONLINE);

                // flush pending actions
                if (activity != null) {
                    flushPendingActions(activity);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(int statusCode) {
                // HTTP 400 is taken as a rejected app code and sets APPCODEINVALID, which onResume
                // and isSdkEnabled then treat as a reason not to connect; any other code means
                // OFFLINE.
                if (statusCode == 400) {
                    updateStatus(Status.APPCODEINVALID);
                } else {
                    updateStatus(Status.OFFLINE);
                }
            }
        });
    }


    /**
     * Sends queued actions through RakutenReward.logAction and removes each one afterwards whether
     * or not ActionStore.shouldSend allowed it, so skipped actions are discarded rather than
     * retried. Example: 3 queued, 2 pass shouldSend: 2 are logged and all 3 removed.
     */
    private void flushPendingActions(Activity activity) {
        // if no pending actions found
        if (ActionStore.getActionCount(activity.getApplicationContext()) == 0) {
            return;
        }

        List<PendingAction> actions = ActionStore.getPendingActions(activity.getApplicationContext());
        for (PendingAction action : actions) {
            if (ActionStore.shouldSend(activity.getApplicationContext(), action)) {
                RakutenReward.getInstance().logAction(action.getAction());
            }

            ActionStore.removeAction(activity.getApplicationContext(), action.getId());
        }

    }


    /**
     * Single path for status changes: the global status is set first so listeners reading it see
     * the new value, then the app's listener, if registered, and the reward button manager are
     * told.
     */
    public void updateStatus(Status status) {
        // 1. update global state
        RakutenReward.getInstance().setStatus(status);

        // 2. notify listener about sdkState
        if (RakutenReward.getInstance().getListener() != null) {
            RakutenReward.getInstance().getListener().onSDKStateChanged(status);
        }
        // The button manager is notified whether or not an app listener is set.
        RewardButtonManager.getInstance().onSDKStateChanged(status);

        // 3. log call errors of AppCode invalid
        if (status == Status.APPCODEINVALID) {
            Log.d("RakutenRewardSDK", "AppCode is invalid! Please check");
        }

    }


    /**
     * Writes the ad ID cookie and the reward header cookie; it reads the bound activity without a
     * null check, so its callers run it only after confirming the activity is non-null.
     */
    private void initSession() {
        // add loaded cookie
        CookieHelper.saveAdIdCookie(activity.getApplicationContext());

        // set reward SDK specific headers
        CookieHelper.setRewardHeaderCookie(AppConfig.getInstance().get("rewardhost"),
                DateUtil.cookieExpiry(new Date()), CookieHelper.isRemoteEnvironment());

    }


    /**
     * Decides whether the next connect opens a new session; when it does, the current time is
     * stored as the last session time, so a second call within the window returns false.
     */
    private boolean needsNewSession(Context context) {
        // if new session
        boolean stale = isSessionStale(context);
        if (stale) {
            SdkPreferences.setLastSessionTime(context, DateUtil.formatDateTime(new Date()));
        }

        return stale;
    }


    /**
     * A session is stale when no time is stored, the stored time cannot be parsed, or more than 10
     * minutes have passed since it.
     */
    private boolean isSessionStale(Context context) {
        String lastTime = SdkPreferences.getLastSessionTime(context);
        Calendar now = Calendar.getInstance();

        if (lastTime == null) {
            return true;
        } else {
            try {
                Date lastTimeDate = DateUtil.parseDateTime(lastTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastTimeDate);
                calendar.add(Calendar.MINUTE, 10);

                // Stale only when now is strictly past last time plus 10 minutes. Example: last
                // session 09:00, now 09:10:30 gives stale; now 09:05 gives fresh; exactly
                // 09:10:00.000 compares equal and is still fresh.
                if (now.compareTo(calendar) > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (ParseException e) {

                // An unparseable stored time counts as stale, so needsNewSession overwrites it
                // with a freshly formatted one.
                Log.w("RakutenRewardSDK", "Last Session Request Format is wrong");
                return true;
            }


        }

    }


    /**
     * Advertising ID fetch using thread
     */

    private void fetchAdvertisingId() {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread, so
        // each call starts a new thread; the activity field is read when the thread runs, not when
        // it is started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {

                    try {
                        // Looking up the class first makes a missing ads library fail here with
                        // ClassNotFoundException, caught below, before AdvertisingIdClient itself
                        // is touched.
                        Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                        // Limited ad tracking or a null ID stores an empty string, replacing any
                        // ID saved earlier.
                        if (adInfo.isLimitAdTrackingEnabled() || adInfo.getId() == null) {
                            // set empty
                            SdkPreferences.setAdId(activity.getApplicationContext(), "");
                            return; // don't send in case user has opted out
                        }
                        // persist
                        SdkPreferences.setAdId(activity.getApplicationContext(), adInfo.getId());
                    } catch (Exception e) {
                        Log.w("RakutenRewardSDK", "Advertisement ID is not available");
                        // set empty
                        SdkPreferences.setAdId(activity.getApplicationContext(), "");
                    }

                } else {
                    Log.i("RakutenRewardSDK", "Activity is null");
                }

            }
        }).start();
    }


    /**
     * Network/Overlay Delegate methods
     */

    @Override
    public void onNetworkConnected() {
        // Reconnects without a new session only when the SDK is not already ONLINE and an RPGA
        // cookie exists for the reward host; otherwise the event is only logged.
        Log.d("RakutenRewardSDK", "Network Connect");

        // reconnect when not online and an RPGA cookie is present
        if (RakutenReward.getInstance().getStatus() != Status.ONLINE &&
                CookieHelper.hasRpgaCookie(AppConfig.getInstance().get("rewardhost"))) {
            connectToServer(false);

        }

    }


    @Override
    public void onNetworkDisconnected() {
        Log.d("RakutenRewardSDK", "Network Disconnect");

        // Losing the network always marks the SDK OFFLINE, whatever the previous status, including
        // APPCODEINVALID.
        updateStatus(Status.OFFLINE);
    }


    /**
     * dismissOverlays clears only the modal and banner; the overlay view reference is cleared by
     * onOverlayDismiss.
     */
    @Override
    public void onOverlayClosed() {
        // dismiss visible views
        dismissOverlays();
    }


    /**
     * The overlay is dismissed before the portal opens so it is gone when the SDK activity starts.
     */
    @Override
    public void onOverlayPortal() {
        // dismiss overlay
        onOverlayDismiss();

        // open portal
        openPortal();

    }


    @Override
    public void onOverlayDismiss() {
        // Dismissing and nulling the reference lets hasActiveViews return false so another view
        // can be shown.
        if (overlayView != null) {
            overlayView.dismiss();
            overlayView = null;
        }
    }


    /**
     * Dismisses and forgets the modal and banner so new ones can be shown; the overlay view is
     * left to onOverlayDismiss.
     */
    private void dismissOverlays() {
        if (modalView != null) {
            modalView.dismiss();
            modalView = null;
        }

        if (bannerView != null) {
            bannerView.dismiss();
            bannerView = null;
        }
    }


    /**
     * Any of the three references being set blocks showModal, showBanner and showOverlay, keeping
     * to one SDK view at a time.
     */
    public boolean hasActiveViews() {
        return (modalView != null || bannerView != null || overlayView != null);
    }
}
