/*
 * Hosts the Cocos2d-x game in an Android activity and runs an account and ad SDK around it.
 * onCreate sets up SDKWrapper and ECUnionSDK, requests a login, creates one ECAd per ad slot in
 * initAd, then shows the banner and feed and preloads the full-screen and reward videos. Static
 * methods reach the activity through the shared static app field, so game code can load, show and
 * hide ads, vibrate, copy text and report events. Ad callbacks answer the game by evaluating
 * JavaScript on the GL thread. Lifecycle overrides forward each event to SDKWrapper and, for most
 * events, to ECUnionSDK and each ad object that exists.
 */
package org.cocos2dx.javascript;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.ec.union.ecu.pub.ECUnionSDK;
import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

    private final static String TAG = "AppActivity";

    /**
     * Set in onCreate to the latest instance that passed the task-root check. Every static method
     * below dereferences it without a null check, so calling one before that point throws
     * NullPointerException.
     */
    public static AppActivity app = null;

    /**
     * One SDK ad object per slot. They are created only in initAd and stay null in an instance
     * whose onCreate returned early, which is why every lifecycle forwarder null-checks each one.
     */
    private ECAd bannerAd;
    private ECAd interstitialAd;
    private ECAd interstitialAd2;
    private ECAd interstitialAd3;
    private ECAd rewardVideoAd;
    private ECAd fullVideoAd;
    private ECAd feedAd;
    private ECAd infeedAd;

    /**
     * Last banner visibility that was requested, kept so that the banner's onAdReady can apply it
     * again. A setBannerShow call made before the banner is ready still takes effect once it
     * loads. It starts true, so the banner is visible by default.
     */
    private boolean      mBannerIsShow = true; // banner show flag
    /**
     * Starts false, so the feed ad that onCreate shows is set invisible when it becomes ready,
     * unless setFeedShow(true) was called before that.
     */
    private boolean      mFeedIsShow = false; // feed show flag
    private boolean      mInfeedIsShow = false; // infeed show flag
    /**
     * Full-screen RelativeLayout that onCreate lays over the game view.
     */
    private RelativeLayout mExpressContainer = null;

    /**
     * Time in milliseconds of the last reward-video load started by showRewardVideoAd; 0 means no
     * load yet. The field is static, so the throttle also applies across activity instances.
     */
    private static long mRewardVideoTime = 0;
    /**
     * Same throttle stamp as mRewardVideoTime, but for showFullVideoAd, so the two video types
     * never block each other's loads.
     */
    private static long mFullVideoTime = 0;

    /**
     * Order matters here. app must be assigned before showBanner and the other static calls at the
     * end. initAd must run before those calls, because they silently do nothing while the ad
     * fields are null.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断当前Activity是否是任务栈的根，如果不是return
        if (!isTaskRoot()) {
            // An instance that is not the task root skips all SDK, login and ad setup. Its ad
            // fields stay null and app keeps pointing at the earlier instance, so its lifecycle
            // forwarders reach only SDKWrapper and ECUnionSDK.
            return;
        }

        SDKWrapper.getInstance().init(this);

        // Keeps the display on while this window is visible, so the screen does not dim during
        // play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppActivity.app = AppActivity.this;

        mExpressContainer = new RelativeLayout(app);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Added on top of the view returned by onCreateView, matching the parent in both
        // directions.
        addContentView(mExpressContainer,params);

        // ECUnionSDK is notified before the login request and before any ECAd is constructed.
        ECUnionSDK.onMainActivityCreate(this);

        // 登录
        ECUnionSDK.login(app, new IECELoginResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "login onSuccess ");
                // The result is only logged, and onFailure only logs too, so neither a null
                // userInfo nor a failed login stops the game.
                if (userInfo != null) {
                    Log.i(TAG, userInfo.toString());
                    if (!TextUtils.isEmpty(userInfo.getUserId())) {
                        userInfo.getUserId();
                    }
                    if (!TextUtils.isEmpty(userInfo.getUserId())) {
                        userInfo.getUserName();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.i(TAG, "login onFailure errMsg=" + msg);
            }
        });

        // Runs right after login is requested, without waiting for its result. The banner and feed
        // are shown at once, and both videos are preloaded so that the first show call can find
        // them ready.
        initAd();
        showBanner();
        showFeedAd();
        loadFullVideoAd();
        loadRewardVideoAd();
    }

    /**
     * Each ad is created only while its field is null, so a repeated call keeps the existing ads
     * and listeners. Most callbacks only log. The banner and feed reapply their stored visibility
     * when ready, both videos reload after being dismissed, and the reward video notifies the game
     * on reward.
     */
    public void initAd() {
        if (bannerAd == null) {
            bannerAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "banner onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "banner onAdFailed: " + ecAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner onAdReady");
                    // Applies the visibility last stored by setBannerShow, which may have been
                    // called before this ad existed.
                    setBannerShow(mBannerIsShow);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner onAdReward");
                }
            }, ECAdType.BANNER);
        }

        if (interstitialAd == null) {
            // The three interstitial objects have identical logging listeners. They differ only in
            // the slot ID that showInterstitialAd, showInterstitialAd2 and showInterstitialAd3
            // pass to showAd.
            interstitialAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial onAdShow");

                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "interstitial onAdFailed: " + ecAdError.toString());

                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial onAdReady");

                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial onAdClick");

                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial onAdDismissed");

                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial onAdReward");

                }
            }, ECAdType.INTERSTITIAL);
        }

        if (interstitialAd2 == null) {
            interstitialAd2 = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial onAdShow");

                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "interstitial onAdFailed: " + ecAdError.toString());

                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial onAdReady");

                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial onAdClick");

                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial onAdDismissed");

                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial onAdReward");

                }
            }, ECAdType.INTERSTITIAL);
        }

        if (interstitialAd3 == null) {
            interstitialAd3 = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial onAdShow");

                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "interstitial onAdFailed: " + ecAdError.toString());

                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial onAdReady");

                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial onAdClick");

                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial onAdDismissed");

                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial onAdReward");

                }
            }, ECAdType.INTERSTITIAL);
        }

        if (rewardVideoAd == null) {
            rewardVideoAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardVideo onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "rewardVideo onAdFailed: " + ecAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardVideo onAdDismissed");
                    // Starts loading the next video as soon as one closes, using the same slot ID
                    // as loadRewardVideoAd, so a later showRewardVideoAd can find it ready.
                    if (rewardVideoAd != null) {
                        rewardVideoAd.loadAd("1000001596");
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    // The reward reaches the game as a JavaScript call. It is posted to the GL
                    // thread, where the Cocos JavaScript engine runs, instead of running on
                    // whatever thread delivers this callback.
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("Common.onVideoSuccess();");
                        }
                    });
                }
            }, ECAdType.REWARDVIDEO);
        }

        if (fullVideoAd == null) {
            fullVideoAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "fullVideo onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "fullVideo onAdFailed: " + ecAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "fullVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "fullVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "fullVideo onAdDismissed");
                    // Reloads after each playback, like the reward video, so that showFullVideoAd
                    // usually finds a ready ad.
                    if (fullVideoAd != null) {
                        fullVideoAd.loadAd("1000001591");
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                }
            }, ECAdType.FULLVIDEO);
        }

        if (feedAd == null) {
            feedAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "feed onAdFailed: " + ecAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    // Applies mFeedIsShow, so a setFeedShow call made before loading finished
                    // still takes effect.
                    setFeedShow(mFeedIsShow);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }
            }, ECAdType.FEED);
        }
    }

    // 展示信息流
    public static void showFeedAd() {
        Log.i(TAG, "展示feed广告---->");
        // Calls showAd directly. Whether the feed stays visible is then decided by setFeedShow and
        // the ready callback.
        if (app.feedAd != null) {
            app.feedAd.showAd("1000001592");
        }
    }

    // 设置信息流显示
    public static void setFeedShow(boolean bFeedIsShow) {
        // The flag is stored even while feedAd is null, so a choice made before initAd is applied
        // later by the feed's onAdReady.
        app.mFeedIsShow = bFeedIsShow;
        if (app.feedAd != null) {
            Log.i(TAG, "设置feed广告Visibility：" + bFeedIsShow);
            app.feedAd.setVisibility(bFeedIsShow);
        }
    }

    // 加载全屏视频
    public static void loadFullVideoAd() {
        // Starts a load without showing anything. The dismiss callback repeats this after every
        // playback.
        if (app.fullVideoAd != null) {
            Log.i(TAG, "加载全屏视频广告---->");
            app.fullVideoAd.loadAd("1000001591");
        }
    }

    // 展示全屏视频
    public static void showFullVideoAd() {
        if (app.fullVideoAd != null) {
            // Shows only when a loaded video is ready. Otherwise it starts a load, at most one per
            // 3000 ms, and shows nothing for this call.
            if (app.fullVideoAd.isReady()) {
                Log.i(TAG, "展示全屏视频广告...");
                app.fullVideoAd.showAd("1000001591");
            } else {
                Log.i(TAG, "full video ad is not ready");
                // 3秒内不重复加载
                long currTime = System.currentTimeMillis();
                boolean needLoad = true;
                // Example: the ad is not ready at t=10000 and the stamp is 0, so a load starts and
                // 10000 is stored. A call at 12000 gives 2000 <= 3000 and skips. A call at 13500
                // gives 3500, so it loads and stores 13500. The stamp moves only when a load
                // starts, so taps inside the window never extend it.
                if (0 != mFullVideoTime) {
                    if (currTime - mFullVideoTime <= 3000) {
                        needLoad = false;
                    }
                }
                if (needLoad) {
                    mFullVideoTime = currTime;
                    app.fullVideoAd.loadAd("1000001591");
                }
            }
        }
    }

    public static void loadRewardVideoAd() {
        if (app.rewardVideoAd != null) {
            Log.i(TAG, "加载激励视频广告---->");
            app.rewardVideoAd.loadAd("1000001596");
        }
    }

    public static void showRewardVideoAd() {
        if (app.rewardVideoAd != null) {
            // Same ready-or-throttled-load logic as showFullVideoAd. A call made while the video
            // is not ready plays nothing, and the game is only told of a reward through
            // onAdReward.
            if (app.rewardVideoAd.isReady()) {
                Log.i(TAG, "展示激励视频广告...");
                app.rewardVideoAd.showAd("1000001596");
            } else {
                Log.i(TAG, "reward video ad is not ready");

                // 3秒内不重复加载
                long currTime = System.currentTimeMillis();
                boolean needLoad = true;
                // Same 3000 ms window as showFullVideoAd, with its own stamp. Example: with the
                // stamp at 20000, a call at 23000 gives exactly 3000 and still skips, while 23001
                // loads.
                if (0 != mRewardVideoTime) {
                    if (currTime - mRewardVideoTime <= 3000) {
                        needLoad = false;
                    }
                }
                if (needLoad) {
                    mRewardVideoTime = currTime;
                    app.rewardVideoAd.loadAd("1000001596");
                }
            }
        }
    }

    public static void showInterstitialAd() {
        // Shows directly, with no readiness check or load step, unlike the two video methods.
        if (app.interstitialAd != null) {
            Log.i(TAG, "展示插屏---->");
            app.interstitialAd.showAd("1000001597");
        }
    }

    public static void showInterstitialAd2() {
        if (app.interstitialAd2 != null) {
            Log.i(TAG, "展示插屏---->");
            app.interstitialAd2.showAd("1000001598");
        }
    }

    public static void showInterstitialAd3() {
        if (app.interstitialAd3 != null) {
            Log.i(TAG, "展示插屏---->");
            app.interstitialAd3.showAd("1000001599");
        }
    }


    public static void showBanner() {
        if (app.bannerAd != null) {
            Log.i(TAG, "展示banner---->");
            app.bannerAd.showAd("1000001593");
        }
    }

    // 设置banner显示
    public static void setBannerShow(boolean bBannerIsShow) {
        // Stored before the null check, so the banner's onAdReady can apply the value after a
        // later load.
        app.mBannerIsShow = bBannerIsShow;
        if (app.bannerAd != null) {
            Log.i(TAG, "设置banner广告Visibility：" + bBannerIsShow);
            app.bannerAd.setVisibility(bBannerIsShow);
        }
    }

    public static void showInfeedAd() {
        if (app.infeedAd != null) {
            Log.i(TAG, "展示贴片广告---->");
            app.infeedAd.showAd("");
        }
    }

    // 设置贴片显示
    public static void setInfeedShow(boolean bInfeedIsShow) {
        // The flag is stored first and then applied to the ad whenever one exists.
        app.mInfeedIsShow = bInfeedIsShow;
        if (app.infeedAd != null) {
            Log.i(TAG, "设置infeed广告Visibility：" + bInfeedIsShow);
            app.infeedAd.setVisibility(bInfeedIsShow);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 colour with no alpha channel, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // Pass the glSurfaceView to the SDKWrapper
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        // Forwarding order is super, SDKWrapper, ECUnionSDK, then each ad in field order. The null
        // checks cover ads that were never created because onCreate returned early.
        super.onResume();

        SDKWrapper.getInstance().onResume();
        ECUnionSDK.onResume(this);

        if (bannerAd != null) {
            bannerAd.onResume();
        }
        if (interstitialAd != null) {
            interstitialAd.onResume();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onResume();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onResume();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onResume();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onResume();
        }
        if (feedAd != null) {
            feedAd.onResume();
        }
        if (infeedAd != null) {
            infeedAd.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, in the same order.
        super.onPause();

        SDKWrapper.getInstance().onPause();
        ECUnionSDK.onPause(this);

        if (bannerAd != null) {
            bannerAd.onPause();
        }
        if (interstitialAd != null) {
            interstitialAd.onPause();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onPause();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onPause();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onPause();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onPause();
        }
        if (feedAd != null) {
            feedAd.onPause();
        }
        if (infeedAd != null) {
            infeedAd.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and the SDKs and ads are notified afterwards.
        super.onDestroy();

        SDKWrapper.getInstance().onDestroy();
        ECUnionSDK.onDestroy(this);

        if (bannerAd != null) {
            bannerAd.onDestroy();
        }
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onDestroy();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onDestroy();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onDestroy();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onDestroy();
        }
        if (feedAd != null) {
            feedAd.onDestroy();
        }
        if (infeedAd != null) {
            infeedAd.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The activity result goes to both SDKs but not to the ad objects.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        ECUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only ECUnionSDK receives permission results; SDKWrapper and the ads are not called.
        ECUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // A new intent for this activity is passed on to SDKWrapper, ECUnionSDK and each existing
        // ad.
        SDKWrapper.getInstance().onNewIntent(intent);
        ECUnionSDK.onNewIntent(this, intent);

        if (bannerAd != null) {
            bannerAd.onNewIntent(intent);
        }
        if (interstitialAd != null) {
            interstitialAd.onNewIntent(intent);
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onNewIntent(intent);
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onNewIntent(intent);
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onNewIntent(intent);
        }
        if (fullVideoAd != null) {
            fullVideoAd.onNewIntent(intent);
        }
        if (feedAd != null) {
            feedAd.onNewIntent(intent);
        }
        if (infeedAd != null) {
            infeedAd.onNewIntent(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Forwarded in the same order as onResume, after super.onRestart.
        SDKWrapper.getInstance().onRestart();
        ECUnionSDK.onRestart(this);

        if (bannerAd != null) {
            bannerAd.onRestart();
        }
        if (interstitialAd != null) {
            interstitialAd.onRestart();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onRestart();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onRestart();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onRestart();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onRestart();
        }
        if (feedAd != null) {
            feedAd.onRestart();
        }
        if (infeedAd != null) {
            infeedAd.onRestart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Same forwarding pattern as onPause, after super.onStop.
        SDKWrapper.getInstance().onStop();
        ECUnionSDK.onStop(this);

        if (bannerAd != null) {
            bannerAd.onStop();
        }
        if (interstitialAd != null) {
            interstitialAd.onStop();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onStop();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onStop();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onStop();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onStop();
        }
        if (feedAd != null) {
            feedAd.onStop();
        }
        if (infeedAd != null) {
            infeedAd.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        // SDKWrapper sees the back press before the default handling, which may finish the
        // activity.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // SDKWrapper is told before super, while ECUnionSDK and the ads are told after it.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);

        ECUnionSDK.onConfigurationChanged(this, newConfig);

        if (bannerAd != null) {
            bannerAd.onConfigurationChanged(newConfig);
        }
        if (interstitialAd != null) {
            interstitialAd.onConfigurationChanged(newConfig);
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onConfigurationChanged(newConfig);
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onConfigurationChanged(newConfig);
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onConfigurationChanged(newConfig);
        }
        if (fullVideoAd != null) {
            fullVideoAd.onConfigurationChanged(newConfig);
        }
        if (feedAd != null) {
            feedAd.onConfigurationChanged(newConfig);
        }
        if (infeedAd != null) {
            infeedAd.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored state goes only to SDKWrapper, before super.
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The ads write into outState after super has filled it; ECUnionSDK is not called here.
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);

        if (bannerAd != null) {
            bannerAd.onSaveInstanceState(outState);
        }
        if (interstitialAd != null) {
            interstitialAd.onSaveInstanceState(outState);
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onSaveInstanceState(outState);
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onSaveInstanceState(outState);
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onSaveInstanceState(outState);
        }
        if (fullVideoAd != null) {
            fullVideoAd.onSaveInstanceState(outState);
        }
        if (feedAd != null) {
            feedAd.onSaveInstanceState(outState);
        }
        if (infeedAd != null) {
            infeedAd.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        // SDKWrapper.onStart runs before super.onStart, and ECUnionSDK and the ads run after it.
        SDKWrapper.getInstance().onStart();
        super.onStart();
        ECUnionSDK.onStart(this);

        if (bannerAd != null) {
            bannerAd.onStart();
        }
        if (interstitialAd != null) {
            interstitialAd.onStart();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onStart();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onStart();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onStart();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onStart();
        }
        if (feedAd != null) {
            feedAd.onStart();
        }
        if (infeedAd != null) {
            infeedAd.onStart();
        }
    }

    // 获取是否可以播放视频
    public static int getVideoStatus() {
        // Returns the constant 1 without looking at any ad object.
        return 1;
    }



    // 播放激励视频
    public static void playVideo() {
        // Posts to the UI thread, so the ad SDK is driven from there whichever thread calls in. If
        // no video is ready, showRewardVideoAd starts a throttled load and nothing plays for this
        // request.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("xxoo","收到播放视屏请求");
                showRewardVideoAd();
            }
        });
    }

    public static void playScreen(final int type) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("xxoo","收到播放视屏请求");
                // Type 1 picks at random. nextInt(100) yields 0 to 99, so r < 50 covers 50 of the
                // 100 values, splitting evenly between the first interstitial and the full-screen
                // video. Types 2 and 3 go to the other two interstitials, and any other type does
                // nothing.
                if (type == 1) {
                    Random rand = new Random();
                    int r = rand.nextInt(100);
                    if (r < 50) {
                        showInterstitialAd();
                    } else {
                        showFullVideoAd();
                    }
                } else if (type == 2) {
                    showInterstitialAd2();
                } else if (type == 3) {
                    showInterstitialAd3();
                }
            }
        });
    }

    public static void playScreenTwo() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only logs the request on the UI thread; no ad is shown.
                Log.e("xxoo","收到播放视屏请求");
            }
        });
    }



    // 获取平台类型
    private static int getPlatForm() {
        // Returns the fixed value 4.
        return 4;
    }

    // 获取语言版本
    private static int getLanguage() {
        // Maps the default locale to a code. zh with country TW or HK gives 4, other zh gives 0,
        // en gives 1, ja 2, ko 3 and es 5. Any other language falls back to 1, the same as
        // English. Examples: zh_CN gives 0, ja_JP gives 2, fr_FR gives 1.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        Log.e("xxoo","当前语言" + language + "," + country);
        if (language.equals("zh")) {
            if (country.equals("TW") || country.equals("HK")) {
                return 4;
            }
            return 0;
        } else if (language.equals("en")) {
            return 1;
        } else if (language.equals("ja")) {
            return 2;
        } else if (language.equals("ko")) {
            return 3;
        } else if (language.equals("es")) {
            return 5;
        }
        return 1;
    }

    /**
     * Time in milliseconds of the last vibration that shock accepted. Starting at 0 lets the first
     * call through, because the current time is far above 1000.
     */
    private static long lastShockTime = 0;

    // 震动，1秒内只触发一次
    public static void shock(int duration) {
        long currTime = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted one are dropped without moving the stamp.
        // Example: accepted at 5000, dropped at 5600, accepted again at 6000, since 1000 is not <
        // 1000.
        if (currTime - lastShockTime < 1000) {
            return;
        }
        lastShockTime = currTime;
        Vibrator vibrator = (Vibrator) app.getSystemService(Service.VIBRATOR_SERVICE);
        // duration selects a pattern rather than giving a length: 1 gives a 50 ms pulse, and any
        // other value gives a 1000 ms one.
        if (duration == 1) {
            vibrator.vibrate(50);
        } else  {
            vibrator.vibrate(1000);
        }
    }

    // 复制到剪贴板
    public static void copy(String str) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) app.getSystemService(Service.CLIPBOARD_SERVICE);
            // The text becomes the primary clip with the fixed label "Label". Any exception from
            // the clipboard service is caught here and does not reach the caller.
            ClipData clipData = ClipData.newPlainText("Label", str);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {

        }
    }

    // 事件上报，解析参数
    public static void traceEvent(String event, String params) {
        Log.e("xxoo","事件触发:" + event + "-" + params);
        try {
            // params must be a JSON object string, and malformed input raises JSONException, which
            // is caught and printed. Each top-level key is copied with the value JSONObject
            // returns for it. Nested objects and arrays stay JSONObject and JSONArray, and a JSON
            // null becomes JSONObject.NULL.
            JSONObject jsonObject = new JSONObject(params);
            Map<String, Object> map = new HashMap<>();

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Only the key-down of the back key is intercepted. Returning true consumes it, so the
        // default back handling never gets that press. Other keys and the back key-up go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "调用退出接口---->");
            ECUnionSDK.quit(this, new IECQuitResultListener() {
                @Override
                public void onQuit() {
                    // On a confirmed quit the activity is finished first, then this process is
                    // killed.
                    AppActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            });
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
