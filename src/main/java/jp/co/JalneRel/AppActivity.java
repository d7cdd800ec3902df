/*
 * Connects a Cocos2d-x game to Android services: several ad networks (banners, rectangles,
 * interstitials, rewarded video), share and store intents, a reward portal and vibration. The game
 * side calls the public static methods, and most of them post their work to the UI thread with
 * runOnUiThread before they touch views or ad objects. Results go back to the game through the
 * private native methods, called from the SDK listeners. State lives in static fields, and
 * onCreate fills activity, cocos2dxActivity, vibrator and rewardedVideoAd, so onCreate must run
 * before any static entry point. Each init method must also run before its show partner, and the
 * lifecycle callbacks forward pause and resume to whichever ad views exist.
 */
package jp.co.JalneRel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.api.activity.RakutenRewardLifecycle;
import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Hosts the game engine and exposes every ad, share and vibration entry point as a static method,
 * so the game can call them without holding an instance.
 */
public class AppActivity extends Cocos2dxActivity{
    
    //GoogleのアカウントAPPID
    private static String APP_ID = "YOUR_ADMOB_APP_ID";

    
    /**
     * Set in onCreate to the running instance, and used as the context for ad views and as the
     * target of most runOnUiThread calls.
     */
    private static AppActivity activity;
    /**
     * Taken from Cocos2dxActivity.getContext() in onCreate, and used for the rewarded-video loads,
     * share and view intents and the reward portal.
     */
    public static Cocos2dxActivity cocos2dxActivity;
    
    /**
     * Obtained from the vibrator system service in onCreate; the three playVibrate methods use it
     * without a null check.
     */
    private static Vibrator vibrator; //バイブインスタンス
    
    /**
     * Created by initAdmobBanner and null until then, so onResume, onPause and showAdmobBanner
     * check it before use.
     */
    private static AdView bannerAdmobView; //AppActivity上にバナーのViewを表示させる
    /**
     * A single medium-rectangle view that serves both the in-game and the result-screen rectangle
     * toggles.
     */
    private static AdView rectangleGameAdmobView; //AppActivity上にRectangleのViewを表示させる
    
    /**
     * Each AdMob ID field is overwritten by its init method, which then passes the stored value to
     * the SDK.
     */
    private static String admobFooterBannerID = ""; //AdmobのフッターバナーID
    private static String admobResultRectangleID = ""; //AdmobのリザルトID
    private static String admobInterstitialID = ""; //AdmobのインタースティシャルID
    /**
     * Holds the unit ID for the start-up interstitial, kept separate from admobInterstitialID so
     * the two interstitials can use different units.
     */
    private static String admobStartUpInterstitialID = ""; //AdmobのインタースティシャルID
    
    /**
     * Read at load time by loadRewardedVideoAd, so a later initAdmobMovie call changes the unit
     * for that load and every load after it.
     */
    private static String admobMovieID = ""; //AdmobのムービーID

    /**
     * Created on the UI thread by initAdmobFullScreen and reloaded after each close by its own
     * listener.
     */
    private static InterstitialAd interstitial; //AppActivity上のインタースティシャル広告
    private static InterstitialAd startUpInterstitial; //AppActivity上のインタースティシャル広告
    /**
     * Written on the calling thread before a runnable is posted, and the runnable reads the field
     * when it runs; two quick calls of true then false therefore both apply false.
     */
    private static boolean admobBannerIsVisible = false;     //フッターバナーの表示状態を記憶
    /**
     * Kept apart from admobGameRectIsVisible, although both flags drive the same
     * rectangleGameAdmobView.
     */
    private static boolean admobResultRectIsVisible = false; //リザルト画面のレクタングルの表示状態
    private static boolean admobGameRectIsVisible = false;   //ゲーム中のレクタングルの表示状態
    private static boolean isAbleShowAdmobMovie = false;//Admobの動画がロード済みか記憶
    /**
     * The rewarded-video instance from MobileAds.getRewardedVideoAdInstance, assigned in onCreate
     * before the first load.
     */
    private static RewardedVideoAd rewardedVideoAd;//Admobの動画インスタンス
    private static RewardedVideoAdListener mAdMobVideoListener;

    /**
     * Forwards onStart to the reward SDK lifecycle after the framework's own handling.
     */
    protected void onStart() {
        super.onStart();
        RakutenRewardLifecycle.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adgBanner != null) {
            adgBanner.start();
        }
        if (adgRectangle != null) {
            adgRectangle.start();
        }
        if (bannerAdmobView != null) {
            bannerAdmobView.resume();
        }
        if(rectangleGameAdmobView != null) {
        	rectangleGameAdmobView.resume();
        }
        // No null check is needed here, because rewardedVideoAd is assigned in onCreate, which
        // runs before the first onResume.
        rewardedVideoAd.resume(this);

        // The reward SDK is told last, after all ad views have resumed.
        RakutenRewardLifecycle.onResume(this);
    }

    @Override
    public void onPause() {
        // Mirrors onResume: it stops ADG fetching and pauses the AdMob views and the rewarded
        // video while the activity is in the background.
        super.onPause();
        if (adgBanner != null) {
            adgBanner.pause();
        }
        if (adgRectangle != null) {
            adgRectangle.pause();
        }
        if (bannerAdmobView != null) {
            bannerAdmobView.pause();
        }
        if (rectangleGameAdmobView != null) {
        	rectangleGameAdmobView.pause();
        }
        rewardedVideoAd.pause(this);

        // Pauses the reward SDK after the ad objects, matching the order used in onResume.
        RakutenRewardLifecycle.onPause(this);
    }

    /**
     * Only calls super; nothing here is torn down.
     */
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// The static references below are set first, because the SDK listeners and the static
    	// entry points called afterwards read them.
    	super.onCreate(savedInstanceState);
        activity = this;
        // adgListener is an inner class and needs this instance, so it can only be built here and
        // not in a static initializer; both ADG views later share it.
        adgListener = new adgListener();
    	// Later calls go through this reference rather than activity, although both point at the
    	// engine's running activity.
    	cocos2dxActivity = ((Cocos2dxActivity)Cocos2dxActivity.getContext());
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); //バイブレーター
        
        //Admobの広告SDKを初期化
        MobileAds.initialize(this, APP_ID);

        //動画リワード用の設定
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        
        //動画のイベントリスナーインスタンス
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            // Reports a successful load to the game so it can offer the video.
            @Override
            public void onRewardedVideoAdLoaded() {
                AppActivity.isloadedAdmobMovie(true);
            }
            @Override
            public void onRewardedVideoAdOpened() {
            }
            @Override
            public void onRewardedVideoStarted() {
            }
            @Override
            public void onRewardedVideoAdClosed() {
                // The game is told the video closed before a new load starts, so the next
                // showAdmobMovie call finds a fresh ad once it loads.
                AppActivity.closeAdmobMovie();
            	AppActivity.loadRewardedVideoAd();
            }
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The only place a reward is granted; closing early without this callback gives
                // nothing.
                AppActivity.addMovieReward();
            }
            @Override
            public void onRewardedVideoAdLeftApplication() {
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Failure is reported as false; no retry starts here, so the next load happens on
                // close or on an initAdmobMovie call.
                AppActivity.isloadedAdmobMovie(false);
            }
			@Override
			public void onRewardedVideoCompleted() {
			}
        });

        //リワードムービーの読み込み
        loadRewardedVideoAd();

        //MaioSdkの初期化
        MaioAds.init(cocos2dxActivity, "YOUR_MAIO_MEDIA_ID", new MaioAdsListener() {
            @Override
            public void onInitialized() {
            }
            @Override
            public void onClickedAd(String zoneId) {
                //広告がクリックされた
            }
            // The new playable state goes straight to the game, which can enable or disable its
            // video button without polling.
            @Override
            public void onChangedCanShow(String zoneId, boolean newValue) {
                //広告の再生可能状態が変わった
                AppActivity.changedMaioStatus(newValue);
            }
            @Override
            public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
                //広告の再生が終わり、報酬条件が満たされた場合報酬処理を開始する
            }
            @Override
            public void onOpenAd(String zoneId) {
                //広告が表示された
            }
            @Override
            public void onClosedAd(String zoneId) {
                //広告が閉じられた
                AppActivity.closeMaioMovie();
            }
            @Override
            public void onFailed(FailNotificationReason reason, String zoneId) {
                //広告の準備ができていないor異常発生
            }
            @Override
            public void onStartedAd(String zoneId) {
                //広告を再生し始めた投稿に行う処理があれば行う
            }
        });
        // Registers the activity with the reward SDK after the ad SDKs are set up.
        RakutenRewardLifecycle.onCreate(this);
    }
    
    
    @Override
    protected void onDestroy() {
        // Destroys the rewarded-video instance so the SDK drops its reference to this activity.
        super.onDestroy();

        rewardedVideoAd.destroy(this);
        RakutenRewardLifecycle.onDestroy();
    }
    
    
    //--------------------------------------------------------------------------
    // MaioAdsの動画再生開始
    //--------------------------------------------------------------------------
    public static void showMaioMovie() {
                // Runs on the caller's thread and does nothing when no maio ad is ready, without
                // reporting a failure to the game.
                if (MaioAds.canShow()) {
                    MaioAds.show();
                }
    }
    
    
    
    //--------------------------------------------------------------------------
    // 動画の準備
    //--------------------------------------------------------------------------
    public static void initAdmobMovie(String ID) {
    	// Stores the unit ID before loading, because loadRewardedVideoAd reads the field inside
    	// its runnable.
    	admobMovieID = ID;
    	loadRewardedVideoAd();
    }
    
    //--------------------------------------------------------------------------
    // 動画の読み込み
    //--------------------------------------------------------------------------
    private static void loadRewardedVideoAd() {
    	// The load is posted to the UI thread so it can be called from the game's GL thread; the
    	// ID is read when the runnable runs, not when it is posted.
    	AppActivity.cocos2dxActivity.runOnUiThread(new Runnable() {public void run() {
    		rewardedVideoAd.loadAd(admobMovieID, new AdRequest.Builder().build());
        }});
    }
    
    //--------------------------------------------------------------------------
    // Admobの動画再生開始
    //--------------------------------------------------------------------------
    public static void showAdmobMovie() {
    	// The loaded check runs on the UI thread at show time; if no ad is loaded, nothing happens
    	// and no native callback fires.
    	AppActivity.cocos2dxActivity.runOnUiThread(new Runnable() {public void run() {    //UIスレッドでの実行を指示
             if (rewardedVideoAd.isLoaded()) {
            	 rewardedVideoAd.show();
             }
        }});
    }
    
    
    
    //--------------------------------------------------------------------------
    // Twitterシェア関係
    //--------------------------------------------------------------------------
    public static void shareTwitter(String textMsg, String urlStr, String hashTag)
    {
    	// Joins message and link with one space, for example "Score 10" and "abc" become "Score 10
    	// abc".
    	String shareText = textMsg + " " + urlStr;
    	// Opens the system share chooser for plain text, so any installed app that takes text can
    	// receive it; the subject and chooser title are fixed strings.
    	ShareCompat
    			.IntentBuilder
    			.from(AppActivity.cocos2dxActivity)
    			.setChooserTitle("脳トレゲーム♪♪")
    			.setSubject("脳トレゲーム♪♪")
    			.setText(shareText)
    			.setType("text/plain")
    			.startChooser();
    }

    
    //--------------------------------------------------------------------------
    // レビュー用ストアへの遷移
    //--------------------------------------------------------------------------
    public static void showGooglePlayStore( final String url ){
    	// Builds an ACTION_VIEW intent from the URL and starts it on the UI thread.
    	AppActivity.cocos2dxActivity.runOnUiThread(new Runnable() {public void run() {
    		Uri uri = Uri.parse(url);
    		Intent i = new Intent(Intent.ACTION_VIEW, uri);
    		// Any exception from startActivity, such as no app handling the URI, is printed and
    		// swallowed, so the game keeps running.
    		try {
    			AppActivity.cocos2dxActivity.startActivity(i);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }});
    }

    
    //--------------------------------------------------------------------------
    // 製品情報　新着アプリを見る用アプリへの遷移
    //--------------------------------------------------------------------------
    public static void showInfo(final String url){
    	// Same steps as showGooglePlayStore: view the URL, log any failure to start the activity,
    	// and return nothing to the game.
    	AppActivity.cocos2dxActivity.runOnUiThread(new Runnable() {public void run(){
    		Uri uri = Uri.parse(url);
    		Intent i = new Intent(Intent.ACTION_VIEW, uri);
    		try {
    			AppActivity.cocos2dxActivity.startActivity(i);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }});
    }

    
    //--------------------------------------------------------------------------
    // アドモブ動画を読み込みに成功したかどうか
    //--------------------------------------------------------------------------
    private static native void isloadedAdmobMovie(boolean loaded);

    //--------------------------------------------------------------------------
    // アドモブ動画を閉じた
    //--------------------------------------------------------------------------
    private static native void closeAdmobMovie();
    
    //--------------------------------------------------------------------------
    // aMaio動画の状態変化時
    //--------------------------------------------------------------------------
    private static native void changedMaioStatus(boolean canShow);

    //--------------------------------------------------------------------------
    // Maio動画を閉じた
    //--------------------------------------------------------------------------
    private static native void closeMaioMovie();
    
    //--------------------------------------------------------------------------
    // 動画報酬を付与
    //--------------------------------------------------------------------------
    private static native void addMovieReward();

    
    
    /**
     * Only passes the result to the superclass, which lets the engine and SDKs handle it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    //広告系-----------------------------------------------------------------------------------------------------------------------------------------------
    
    //--------------------------------------------------------------------------
    // フッターバナーを用意
    //--------------------------------------------------------------------------
    public static void initAdmobBanner(String Id)
    {
        // The view is constructed on the calling thread, but it is attached and loaded only inside
        // the UI-thread runnable below.
        admobFooterBannerID = Id;
    	// Create the adView
    	bannerAdmobView = new com.google.android.gms.ads.AdView(activity);
    	bannerAdmobView.setAdSize(AdSize.BANNER);
    	bannerAdmobView.setAdUnitId(admobFooterBannerID);
    	bannerAdmobView.setBackgroundColor(Color.TRANSPARENT);
    
    	activity.runOnUiThread(new Runnable() {public void run() {
    
            //フッター下部に配置
            android.widget.FrameLayout.LayoutParams adParams = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);

            // Anchors the banner at the bottom centre of the content area, on top of the game
            // view.
            adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // addContentView puts the banner above the engine's surface instead of replacing it.
            activity.addContentView(bannerAdmobView, adParams);
    
            // Initiate a generic request to load it with an ad
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdmobView.loadAd(adRequest);
            // The banner starts hidden and stays INVISIBLE rather than GONE, so it keeps its
            // measured place while the ad loads; only showAdmobBanner(true) reveals it.
            bannerAdmobView.setVisibility(View.INVISIBLE);
            
            // Every callback is empty, so a failed banner load is silent and the banner simply
            // shows nothing when made visible.
            bannerAdmobView.setAdListener(new AdListener() {
            	@Override
                public void onAdClosed() {
                }
            	@Override
                public void onAdFailedToLoad(int errorCode) {
                }
            	@Override
                public void onAdLeftApplication() {
                }
            	@Override
                public void onAdOpened() {
                }
            	@Override
                public void onAdLoaded() {
                }
            });
                
        }});
    }
    
    //--------------------------------------------------------------------------
    // フッターバナーの表示・非表示
    //--------------------------------------------------------------------------
    public static void showAdmobBanner(boolean flag)
    {
    	// Calls made before initAdmobBanner are ignored, and the requested state is not remembered
    	// for later.
    	if(bannerAdmobView == null) {
    		return;
    	}
    	admobBannerIsVisible = flag;
    	
    	activity.runOnUiThread(new Runnable() {public void run() {
    		if (admobBannerIsVisible) {
    			// Forces a new measure with the loaded ad content before the banner becomes
    			// visible.
    			bannerAdmobView.requestLayout();
	    	    bannerAdmobView.setVisibility(View.VISIBLE);
    	    }
    		else {
    			bannerAdmobView.setVisibility(View.INVISIBLE);
    	    }
    	}});
    }

   //--------------------------------------------------------------------------
   // レクタングルバナーを用意
   //--------------------------------------------------------------------------
   public static void initAdmobGameRectangle(String Id)
   {
	   // The ID goes into admobResultRectangleID, although this view also serves the in-game
	   // rectangle.
	   admobResultRectangleID = Id;
    	// Create the adView
	   rectangleGameAdmobView = new com.google.android.gms.ads.AdView(activity);
	   // MEDIUM_RECTANGLE is the SDK's fixed 300 by 250 dp size.
	   rectangleGameAdmobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
	   rectangleGameAdmobView.setAdUnitId(admobResultRectangleID);
	   rectangleGameAdmobView.setBackgroundColor(Color.TRANSPARENT);
    
    	activity.runOnUiThread(new Runnable() {public void run() {
    
            //中央に配置
            android.widget.FrameLayout.LayoutParams adParams = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);

            // Centred over the whole content area, unlike the bottom-anchored banner.
            adParams.gravity = Gravity.CENTER;
            activity.addContentView(rectangleGameAdmobView, adParams);

            // Initiate a generic request to load it with an ad
            AdRequest adRequest = new AdRequest.Builder().build();
            rectangleGameAdmobView.loadAd(adRequest);
            // Hidden after loading starts; showAdmobGameRectangle or showAdmobResultRectangle
            // reveals it.
            rectangleGameAdmobView.setVisibility(View.INVISIBLE);
                
        }});
    }
    
    //--------------------------------------------------------------------------
    // レクタングルバナーの表示・非表示
    //--------------------------------------------------------------------------
    public static void showAdmobGameRectangle(boolean flag)
    {
    	// Shares the view with showAdmobResultRectangle, so the last call wins:
    	// showAdmobGameRectangle(true) followed by showAdmobResultRectangle(false) leaves it
    	// hidden.
    	if(rectangleGameAdmobView == null) {
            return;
    	}
    	admobGameRectIsVisible = flag;
    	
    	activity.runOnUiThread(new Runnable() {public void run() {
    		if (admobGameRectIsVisible) {
    			rectangleGameAdmobView.requestLayout();
    			rectangleGameAdmobView.setVisibility(View.VISIBLE);
    		}
    		else {
    			rectangleGameAdmobView.setVisibility(View.INVISIBLE);
    		}
    	}});
    }
    
    //--------------------------------------------------------------------------
    // レクタングルバナーの表示・非表示
    //--------------------------------------------------------------------------
    public static void showAdmobResultRectangle(boolean flag)
    {
    	// Same guard and steps as the game toggle, with its own flag driving the same view.
    	if(rectangleGameAdmobView == null) {
    		return;
    	}
    	admobResultRectIsVisible = flag;
    	activity.runOnUiThread(new Runnable() {public void run() {
    		if (admobResultRectIsVisible) {
    			rectangleGameAdmobView.requestLayout();
    			rectangleGameAdmobView.setVisibility(View.VISIBLE);
    		}
    		else {
    			rectangleGameAdmobView.setVisibility(View.INVISIBLE);
    		}
    	}});
    }


    /**
     * The whole setup runs on the UI thread, so interstitial stays null until the posted runnable
     * has run.
     */
    public static void initAdmobFullScreen(String Id) {
    admobInterstitialID = Id;
    activity.runOnUiThread(new Runnable() {public void run() {
            interstitial = new InterstitialAd(AppActivity.cocos2dxActivity);
            interstitial.setAdUnitId(admobInterstitialID);

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);

            // The listener is attached after loadAd, but onAdLoaded does nothing, so the order
            // makes no visible difference.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The game is told the interstitial closed, and a new ad loads at once so the
                    // next show has one ready.
                    AppActivity.closeGameInterstitial();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdLeftApplication() {
                }
                @Override
                public void onAdOpened() {
                }
                @Override
                public void onAdLoaded() {
                }
            });
        }});
    }

    //--------------------------------------------------------------------------
    // アドモブのインタースティシャル広告を表示
    //--------------------------------------------------------------------------
    public static void showAdmobInterstitial()
    {
        // The null and loaded checks both run on the UI thread, which covers calls made before
        // init or before the ad has loaded.
        activity.runOnUiThread(new Runnable() {public void run() {
    		if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
            else {
                // Reports the failure to the game, for example when this is called before the
                // first load finishes, so the game can go on without waiting for a close.
                AppActivity.failedOpenInterstitial();
            }
        }});
    }

    //--------------------------------------------------------------------------
    // アドモブのインタースティシャル広告を閉じた時
    //--------------------------------------------------------------------------
    private static native void closeGameInterstitial();
    //--------------------------------------------------------------------------
    // アドモブのインタースティシャル広告を表示失敗時
    //--------------------------------------------------------------------------
    private static native void failedOpenInterstitial();

  //--------------------------------------------------------------------------
  // 起動時インタースティシャル実行用
  //--------------------------------------------------------------------------
    public static void initAdmobStartUpFullScreen(String Id){
    	// An instance is assigned at once on the calling thread, and the runnable below replaces
    	// it with the one that is loaded and has the listener.
    	admobStartUpInterstitialID = Id;
    	startUpInterstitial = new InterstitialAd(activity);
    	startUpInterstitial.setAdUnitId(admobStartUpInterstitialID);

         activity.runOnUiThread(new Runnable() {public void run() {
             startUpInterstitial = new InterstitialAd(AppActivity.cocos2dxActivity);
             startUpInterstitial.setAdUnitId(admobStartUpInterstitialID);

             AdRequest adRequest = new AdRequest.Builder().build();
             startUpInterstitial.loadAd(adRequest);

             startUpInterstitial.setAdListener(new AdListener() {
                 @Override
                 public void onAdClosed() {
                     // Closing the start-up interstitial sends the same closeGameInterstitial
                     // callback as the game interstitial, then loads the next one.
                     AppActivity.closeGameInterstitial();
                     AdRequest adRequest = new AdRequest.Builder().build();
                     startUpInterstitial.loadAd(adRequest);
                 }
                 @Override
                 public void onAdFailedToLoad(int errorCode) {
                 }
                 @Override
                 public void onAdLeftApplication() {
                 }
                 @Override
                 public void onAdOpened() {
                 }
                 @Override
                 public void onAdLoaded() {
                 }
             });
         }});
     }


    //--------------------------------------------------------------------------
    // アドモブのインタースティシャル広告を表示
    //--------------------------------------------------------------------------
    public static void showAdmobStartUpInterstitial()
    {
        // Unlike showAdmobInterstitial, a missing or unloaded ad here does nothing and sends no
        // failure callback.
        activity.runOnUiThread(new Runnable() {public void run() {
            if (startUpInterstitial != null && startUpInterstitial.isLoaded()) {
            	startUpInterstitial.show();
            }
        }});
    }



    //AdGeneration
    private static String adgenerationBannerID = "42977";
    /**
     * The ADG location IDs are fixed in code rather than passed in from the game like the AdMob
     * IDs.
     */
    private static String adgenerationRectangleID = "44440";
    /**
     * Assigned inside the UI-thread runnable of initADGBanner, and null before that runnable runs.
     */
    private static ADG adgBanner;
    private static ADG adgRectangle;
    private static ADGInterstitial adgInterstitial;
    /**
     * Created in onCreate and shared by both ADG views, so native ads from either view reach the
     * same onReceiveAd.
     */
    private static ADGListener adgListener;
    /**
     * Flags written before posting and read by the runnable when it runs, like the AdMob flags.
     */
    private static boolean adGeneBannerIsVisible = false;
    private static boolean adGeneRectIsVisible = false;
    
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    // アドジェネレーションのフッターバナーを用意する
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void initADGBanner() {
    	// All setup runs on the UI thread, including creating the view, so adgBanner is set only
    	// once the runnable has run.
    	activity.runOnUiThread(new Runnable() {public void run() {
    		// 1. ビューの作成
    		adgBanner = new ADG(activity);
    		
    		// 2. 配信IDの指定
    		adgBanner.setLocationId(adgenerationBannerID);
    		
    		// 3. 広告枠サイズの設定
    		ADG.AdFrameSize frameSize = ADG.AdFrameSize.FREE.setSize(320,50);
    		// A free-size frame of 320 by 50 matches the standard phone banner.
    		adgBanner.setAdFrameSize(frameSize);
    		
    		// 4. リスナーの登録
    		adgBanner.setAdListener(adgListener);
    		
    		// 5. 広告取得間隔
    		adgBanner.setReloadWithVisibilityChanged(false); //自動更新を無効
    		
    		// 6. フィルタリング時、広告の再取得
    		adgBanner.setFillerRetry(true);
    		
    		// 7. preloadの有効化
            adgBanner.setPreLoad(true);
            
            //Viewの設定
    		adgBanner.setBackgroundColor(Color.TRANSPARENT);
    		
    		//フッター下部に配置
    		android.widget.FrameLayout.LayoutParams adParams = new android.widget.FrameLayout.LayoutParams(
    				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
    				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
    		adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    		// Attached at the bottom centre, the same position as the AdMob banner, so the two
    		// overlap if both are shown.
    		activity.addContentView(adgBanner, adParams);
    		
    		// 8. 広告の取得と同時に表示開始
    		adgBanner.start();
    		
    		// Fetching starts before the view is hidden; it is shown only through
    		// showADGBanner(true), and onResume restarts it.
    		adgBanner.setVisibility(View.GONE);
    	}});
	}

    //----------------------------------------------------------------------------------------------------------------------------------------------------
    // アドジェネレーションのバナーを表示・非表示
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void showADGBanner(boolean flag) {
    	// A call made right after initADGBanner, before its runnable has run, finds adgBanner null
    	// and is dropped.
    	if (adgBanner == null) {
    		return;
    	}
    	adGeneBannerIsVisible = flag;
    	activity.runOnUiThread(new Runnable() {public void run() {
        	if(adGeneBannerIsVisible) {
        		adgBanner.setVisibility(View.VISIBLE);
        	}
        	else {
        		adgBanner.setVisibility(View.GONE);
        	}
    	}});
    }
    
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    // アドジェネレーションのレクタングルバナーを用意する
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void initADGGameRectangle() {
    	// Same steps as the banner with a 300 by 250 frame and a centred position; preload is not
    	// enabled for this view.
    	activity.runOnUiThread(new Runnable() {public void run() {
    		// 1. ビューの作成
    		adgRectangle = new ADG(activity);
    		// 2. 配信IDの指定
    		adgRectangle.setLocationId(adgenerationRectangleID);
    		// 3. 広告枠サイズの設定
    		ADG.AdFrameSize frameSize = ADG.AdFrameSize.FREE.setSize(300,250);
    		adgRectangle.setAdFrameSize(frameSize);
            // 4. リスナーの登録
    		adgRectangle.setAdListener(adgListener);
            // 5. 広告取得間隔
    		adgRectangle.setReloadWithVisibilityChanged(false); //自動更新を無効
            // 6. フィルタリング時、広告の再取得
    		adgRectangle.setFillerRetry(true);

            //Viewの設定
    		adgRectangle.setBackgroundColor(Color.TRANSPARENT);

            //中央に配置
    		android.widget.FrameLayout.LayoutParams adParams = new android.widget.FrameLayout.LayoutParams(
    				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
    				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
    		adParams.gravity = Gravity.CENTER;
    		activity.addContentView(adgRectangle, adParams);

            // 8. 広告の取得と同時に表示開始
    		adgRectangle.start();

    		// Hidden with GONE, so the hidden view takes no layout space.
    		adgRectangle.setVisibility(View.GONE);
    	}});
	}

    //----------------------------------------------------------------------------------------------------------------------------------------------------
    //リザルトでのアドジェネレーションのバナーを用意する
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void initADGResultRectangle() {
    	// The result screen reuses the in-game rectangle and creates it only when none exists yet.
    	if(adgRectangle != null) {
    		return;
        }
    	else {
    		initADGGameRectangle();
        }
	}

    //----------------------------------------------------------------------------------------------------------------------------------------------------
    // アドジェネレーションのレクタングル用のバナーの表示・非表示
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void showADGGameRectangle(boolean flag) {
    	// Shares adgRectangle and adGeneRectIsVisible with showADGResultRectangle, so whichever
    	// toggle runs last sets the visibility.
    	if (adgRectangle == null) {
    		return;
    	}
    	adGeneRectIsVisible = flag;

    	activity.runOnUiThread(new Runnable() {public void run() {
        	if(adGeneRectIsVisible) {
        		adgRectangle.setVisibility(View.VISIBLE);
        	}
        	else {
        		adgRectangle.setVisibility(View.GONE);
        	}
    	}});
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------
    // リザルト画面でアドジェネレーションのレクタングル用のバナーの表示・非表示
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void showADGResultRectangle(boolean flag) {
    	// Same guard and steps as showADGGameRectangle, on the same view and the same flag.
    	if (adgRectangle == null) {
    		return;
    	}
    	adGeneRectIsVisible = flag;
    	activity.runOnUiThread(new Runnable() {public void run() {
        	if(adGeneRectIsVisible) {
        		adgRectangle.setVisibility(View.VISIBLE);
        	}
        	else {
        		adgRectangle.setVisibility(View.GONE);
        	}
    	}});
    }

    //--------------------------------------------------------------------------
    // ADGインタースティシャル広告を表示
    //--------------------------------------------------------------------------
    public static void showADGInterstitial() {
        // Runs on the caller's thread and needs initADGInterstitial's runnable to have run first,
        // since adgInterstitial is dereferenced without a null check; when the ad is not ready,
        // nothing happens.
        if (adgInterstitial.isReady()) {
        	adgInterstitial.show();
        }
    }

    //--------------------------------------------------------------------------
    // ADGインタースティシャル広告を用意
    //--------------------------------------------------------------------------
    public static void initADGInterstitial()
    {
    	// Created and preloaded on the UI thread; the location ID and the background and
    	// close-button type numbers are passed to the SDK unchanged.
    	activity.runOnUiThread(new Runnable() {public void run() {
    		adgInterstitial = new ADGInterstitial(activity);
    		adgInterstitial.setLocationId("38871");
    		adgInterstitial.setBackgroundType(4);
    		adgInterstitial.setCloseButtonType(4);
            adgInterstitial.setAdListener(new ADGInterstitialListener() {
                @Override
                public void onReceiveAd() {
                }
                @Override
                public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
                }
                @Override
                public void onCloseInterstitial() {
                	// Preloads the next interstitial once one closes, so showADGInterstitial can
                	// succeed again later.
                	adgInterstitial.preload();
                }
                @Override
                public void onOpenUrl() {
                }
            });
            // The first preload comes after the listener is attached, so its callbacks are not
            // missed.
            adgInterstitial.preload();
    	}});
    }


    /**
     * A non-static inner class, so its methods can use getLayoutInflater, getResources and
     * AppActivity.this from the running activity.
     */
    class adgListener extends ADGListener{
    	/**
    	 * Tag used by the log call in onReceiveAd.
    	 */
    	private static final String _TAG = "ADGListener";

        // 1. AdFrame
        public void onReceiveAd() {
            // Only logs; ordinary ADG frame ads need no work here.
            Log.d(_TAG, "onReceiveAd");
        }

        @Override
        public void onReceiveAd(Object nativeAd) {
            // Native objects go into the rectangle only when the rectangle exists and the object
            // is the native ad type checked here; any other object is ignored.
            if (adgRectangle != null && nativeAd instanceof NativeAd) {
                // ネイティブ広告の表示

                // ネイティブ広告のレイアウト準備
                LayoutInflater inflater = getLayoutInflater();
                LinearLayout container = new LinearLayout(AppActivity.this.getBaseContext());
                // With a non-null root, inflate attaches the layout to container and returns
                // container, so adView and container refer to the same view tree.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad, container);

                NativeAd audienceNativeAd = (NativeAd) nativeAd;

                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_cover_image);
                ImageView nativeIcon = adView.findViewById(R.id.native_icon);
                TextView nativeTitle = adView.findViewById(R.id.native_title);
                TextView nativeBody = adView.findViewById(R.id.native_ad_body);
                TextView nativeSocialContext = adView.findViewById(R.id.native_social_context);
                Button nativeCta = adView.findViewById(R.id.native_action_btn);
                RelativeLayout adChoicesContainer = adView.findViewById(R.id.native_ad_choice_container);

                // アイコンの設定
                NativeAd.downloadAndDisplayImage(audienceNativeAd.getAdIcon(), nativeIcon);

                // Setting the ad title.
                // タイトルの設定.
                String title = audienceNativeAd.getAdTitle();
                // Titles longer than 14 characters are cut, for example a 20-character title
                // becomes its first 14 characters plus "...", 17 in all; a title of exactly 14 is
                // kept.
                if (title.length() > 14) {
                    title = title.substring(0, 14) + "...";
                }
                nativeTitle.setText(title);

                // Setting the ad body.
                // ボディーの設定.
                String body = audienceNativeAd.getAdBody();
                // Bodies of 30 characters or more are cut, so a 30-character body becomes 33 with
                // the dots, while a 29-character body is kept whole.
                if (body.length() >= 30) {
                    body = body.substring(0, 30) + "...";
                }
                nativeBody.setText(body);

                // Setting the ad's socialContext.
                // ソーシャルコンテキストの設定.
                nativeSocialContext.setText(audienceNativeAd.getAdSocialContext() != null ? audienceNativeAd.getAdSocialContext() : "");

                // Setting the text of the call to action button.
                // call to actionボタンの設定.
                nativeCta.setText(audienceNativeAd.getAdCallToAction());
                // The call-to-action button is made visible once its text is set.
                nativeCta.setVisibility(View.VISIBLE);

                // Setting the cover image.
                // カバーイメージの設定
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DisplayUtils.getPixels(getResources(), 300),
                        DisplayUtils.getPixels(getResources(), 157));

                // The cover is 300 by 157 through DisplayUtils.getPixels, and its width matches
                // the 300-wide rectangle frame that holds it.
                nativeAdMedia.setLayoutParams(params);
                nativeAdMedia.setNativeAd(audienceNativeAd);

                // AdChoicesViewを追加する
                AdChoicesView adChoicesView = new AdChoicesView(AppActivity.activity, audienceNativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                //パラメータ設定後に、クリック対象のビューを登録
                audienceNativeAd.registerViewForInteraction(adView.findViewById(R.id.native_ad_container));

                // 広告ビューの追加
                adgRectangle.addMediationNativeAdView(container);
            }
        }
    };

    //--------------------------------------------------------------------------
    // ラクテンリワードのポータルを表示
    //--------------------------------------------------------------------------
    public static void showRakutenRewardView() {
        // Opens the reward portal on the UI thread, since it presents its own screen.
        AppActivity.cocos2dxActivity.runOnUiThread(new Runnable() {
            public void run() {
                RakutenReward.getInstance().openPortal();
            }});
    }

    //--------------------------------------------------------------------------
    // ラクテンリワードのアクションを記録
    //--------------------------------------------------------------------------
    public static void getRakutenReward(String action) {
        // Logs the action string on the caller's thread, with no thread switch.
        RakutenReward.getInstance().logAction(action);
    }

    //--------------------------------------------------------------------------
    // ラクテンリワードの未受取アチーブメント数を取得
    //--------------------------------------------------------------------------
    public static int getUnclaimedAchievementCount(){
        // Returns the unclaimed count straight from the reward SDK's current user, on the caller's
        // thread.
        return RakutenReward.getInstance().getUser().getUnclaimed();
    }

    
    //--------------------------------------------------------------------------
    // 振動
    //--------------------------------------------------------------------------
    public static void playVibrate_Peek() {
    	// One continuous one-second vibration.
    	int milliseconds = 1000;
    	vibrator.vibrate(milliseconds);
    }
    
    /**
     * With Android's vibrate(pattern, repeat), the first entry is a delay and the entries then
     * alternate on and off: wait 50, buzz 25, pause 50, buzz 25, pause 50, buzz 25, three 25 ms
     * pulses over 225 ms.
     */
    private static long [] pattern = {50,25,50,25,50,25};  //振動 OFF,ON,OFFの、繰り返し回数 (-1)なら繰り返しなし
    public static void playVibrate_Pop() {
    	// A 50 ms tap, shorter than the one-second Peek.
    	int milliseconds = 50;
        vibrator.vibrate(milliseconds);
    }
    
    
    public static void playVibrate_Nope() {
        // A repeat index of -1 plays the pattern once and does not loop.
        vibrator.vibrate(pattern, -1);
    }
    
    /**
     * Posts the runnable to the engine's GL thread through the current Cocos2dxActivity context,
     * the reverse of the runOnUiThread hops used elsewhere.
     */
    private static void runOnGlThread(Runnable r) {
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(r);
    }

}
