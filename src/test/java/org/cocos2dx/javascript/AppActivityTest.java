/*
 * Launches AppActivity under Robolectric and checks its views, ad set-up, sign-in, back key,
 * lifecycle forwarding and static helpers. Most checks read log lines: ShadowLog collects messages
 * by tag, and logs() turns them into plain strings for contains and count checks. Static entry
 * points such as playVideo, playScreen and shock are called after a launch.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ec.union.ecu.pub.ECUnionSDK;
import com.ec.union.ecu.spg.model.UserInfo;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }


    private static ActivityController<AppActivity> launch() {
        // setup runs create, start, postCreate, resume and visible, so every launch ends with the
        // activity resumed and shown.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The sign-in user is static and shared by every launch, so it is reset to none after each
        // test.
        ECUnionSDK.setLoginUser(null);
    }

    @Test
    public void launchPutsViewsOnScreenAndPreparesAds() {
        AppActivity activity = launch().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's children in order: the GL surface first, then a RelativeLayout drawn
        // above it.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(content.getChildAt(1) instanceof RelativeLayout);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        List<String> log = logs("AppActivity");
        // At launch the ads are expected to be loaded, with the banner shown and the feed hidden,
        // both in the activity's log and in the ECAd log.
        assertTrue(log.contains("banner onAdReady"));
        assertTrue(log.contains("设置banner广告Visibility：true"));
        assertTrue(log.contains("设置feed广告Visibility：false"));
        assertTrue(log.contains("fullVideo onAdReady"));
        assertTrue(log.contains("rewardVideo onAdReady"));
        assertTrue(logs("ECAd").contains("BANNER visible=true"));
        assertTrue(logs("ECAd").contains("FEED visible=false"));
    }

    @Test
    public void signInAnswersFailureOrGivenUser() {
        launch();
        // With no user given, sign-in fails with the message ECUnionSDK reports; once a user is
        // set, a second launch signs in and logs that user's toString.
        assertTrue(logs("AppActivity").contains("login onFailure errMsg=no account service"));

        ShadowLog.clear();
        ECUnionSDK.setLoginUser(new UserInfo("42", "Ann"));
        launch();
        List<String> log = logs("AppActivity");
        assertTrue(log.contains("login onSuccess "));
        assertTrue(log.contains("UserInfo{userId=42, userName=Ann}"));
    }

    @Test
    public void playVideoRewardsTheGameAndReloads() throws InterruptedException {
        AppActivity activity = launch().get();

        AppActivity.playVideo();
        // Queues a task on the GL thread and waits up to five seconds for it, so the work
        // playVideo queued there earlier has run before the log is checked.
        CountDownLatch glDone = new CountDownLatch(1);
        activity.runOnGLThread(glDone::countDown);
        assertTrue(glDone.await(5, TimeUnit.SECONDS));

        assertTrue(logs("AppActivity").contains("rewardVideo onAdShow"));
        assertTrue(logs("Cocos2dxJavascriptJavaBridge").contains("evalString: Common.onVideoSuccess();"));
        assertTrue(logs("AppActivity").contains("rewardVideo onAdDismissed"));
        // Two ready lines are expected: one from launch and one from the reload after the video
        // was dismissed.
        assertEquals(2, logs("AppActivity").stream().filter("rewardVideo onAdReady"::equals).count());
    }

    @Test
    public void playScreenShowsTheAdOfItsType() {
        launch();

        // Types 2 and 3 each show one interstitial slot. Type 1 may show either an interstitial or
        // a full-screen video, so either line is accepted, and an unknown type such as 7 must show
        // nothing.
        AppActivity.playScreen(2);
        assertTrue(logs("ECAd").contains("INTERSTITIAL show 1000001598 visible=true"));
        AppActivity.playScreen(3);
        assertTrue(logs("ECAd").contains("INTERSTITIAL show 1000001599 visible=true"));
        AppActivity.playScreen(1);
        List<String> log = logs("ECAd");
        assertTrue(log.contains("INTERSTITIAL show 1000001597 visible=true")
                || log.contains("FULLVIDEO show 1000001591 visible=true"));

        ShadowLog.clear();
        AppActivity.playScreen(7);
        assertTrue(logs("ECAd").isEmpty());
    }

    @Test
    public void bannerAndFeedFollowTheirFlags() {
        launch();

        AppActivity.setBannerShow(false);
        AppActivity.setFeedShow(true);

        List<String> log = logs("ECAd");
        // The last two ECAd lines must be the banner hidden and then the feed shown, in the order
        // of the calls.
        assertEquals("FEED visible=true", log.get(log.size() - 1));
        assertEquals("BANNER visible=false", log.get(log.size() - 2));
    }

    @Test
    public void backKeyAsksAndCancelStays() {
        AppActivity activity = launch().get();

        // The back key is consumed and opens the quit dialog; pressing Cancel and running the main
        // looper must close it and leave the activity running.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesEveryAd() {
        ActivityController<AppActivity> controller = launch();
        ShadowLog.clear();

        controller.pause().resume();

        // Seven ECAd instances are expected to get each lifecycle call, and ECUnionSDK exactly one
        // pause and then one resume.
        assertEquals(7, logs("ECAd").stream().filter(msg -> msg.endsWith(" onPause")).count());
        assertEquals(7, logs("ECAd").stream().filter(msg -> msg.endsWith(" onResume")).count());
        assertEquals(List.of("onPause", "onResume"), logs("ECUnionSDK"));
    }

    @Test
    public void shockVibratesOncePerSecond() {
        AppActivity activity = launch().get();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        AppActivity.shock(1);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        AppActivity.shock(2);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void copyLeavesTheLastText() {
        AppActivity activity = launch().get();

        AppActivity.copy("first");
        AppActivity.copy("second");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy replaces the primary clip, so only the second text remains.
        assertEquals("second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void languageFollowsLocale() throws Exception {
        // getLanguage is private and static, so it is reached by reflection and invoked with a
        // null target.
        Method getLanguage = AppActivity.class.getDeclaredMethod("getLanguage");
        getLanguage.setAccessible(true);
        Locale saved = Locale.getDefault();
        try {
            // Expected codes: Taiwan 4, mainland China 0, Spain 5, France 1. The default locale is
            // global to the JVM, so it is restored in finally.
            Locale.setDefault(Locale.TAIWAN);
            assertEquals(4, getLanguage.invoke(null));
            Locale.setDefault(Locale.CHINA);
            assertEquals(0, getLanguage.invoke(null));
            Locale.setDefault(new Locale("es", "ES"));
            assertEquals(5, getLanguage.invoke(null));
            Locale.setDefault(Locale.FRANCE);
            assertEquals(1, getLanguage.invoke(null));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void traceEventLogsAndSurvivesBadJson() {
        AppActivity.traceEvent("level_up", "{\"level\":3}");
        // Malformed JSON must not throw; the event is still logged under the tag xxoo with its raw
        // text.
        AppActivity.traceEvent("broken", "{level");

        List<String> log = logs("xxoo");
        assertTrue(log.contains("事件触发:level_up-{\"level\":3}"));
        assertTrue(log.contains("事件触发:broken-{level"));
    }
}
