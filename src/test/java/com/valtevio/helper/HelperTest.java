/*
 * Robolectric tests that drive Helper through AppActivity's real lifecycle and check each step by
 * reading ShadowLog per tag. The QuickSDK, TalkingData and PolySDK classes log every call under
 * their own tags. The tests cover start-up (permission request, analytics and ad setup, a delayed
 * login) and the first-run privacy dialog with its stored flag. They also cover the permission
 * answer that starts QuickSDK or ends the process, each ad placement, the exit dialog, and the
 * random helpers getid and getid2. Tests that care only about later calls clear the log again
 * after start().
 */
package com.valtevio.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rubygames.assassin.R;
import com.tendcloud.tenddata.TalkingDataGA;
import com.valtevio.ad.ydadlib.OnRewardVideoAdListener;
import com.valtevio.ad.ydadlib.PolySDK;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileNotFoundException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    /**
     * Compared in order with the permissions AppActivity requests, and passed back in the same
     * order to simulate the user's answer.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Matches PERMISSIONS index for index; deniedPermissionEndsTheProcess uses its own array with
     * the first entry denied.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    @Before
    public void clearLogs() {
        // Starts each test with an empty log so logs(tag) sees only that test's calls.
        ShadowLog.clear();
    }

    private static AppActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so onCreate and Helper.init
        // have finished before the activity is returned.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static AppActivity startGranted() {
        AppActivity activity = start();
        // Request code 1 is the code the start-up test expects the permission request to use.
        activity.onRequestPermissionsResult(1, PERMISSIONS, GRANTED);
        return activity;
    }

    /**
     * Keeps only the message text for one tag, in logging order, so tests can compare whole call
     * sequences with List.equals.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the action and returns the status it passed to System.exit, or null when it did not exit. */
    private static Integer exitStatusOf(Runnable action) {
        // Carries the status out of checkExit. Because it extends SecurityException, System.exit
        // lets it propagate, and the catch below receives it.
        class ExitTrapped extends SecurityException {
            final int status;

            ExitTrapped(int status) {
                this.status = status;
            }
        }
        // checkPermission is overridden to allow everything, so that the action's own calls and
        // the later setSecurityManager(null) are not refused; only checkExit is trapped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
            // null means the action returned without calling System.exit.
            return null;
        } catch (ExitTrapped e) {
            return e.status;
        } finally {
            // Runs in finally so a trapped, returning or failing action never leaves this manager
            // installed for later tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void startSetsUpEverySdkAndLogsInTenSecondsLater() {
        AppActivity activity = start();

        // start() must ask for both permissions with code 1. QuickSDK's Sdk logs nothing until the
        // answer arrives.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(List.of(PERMISSIONS), List.of(request.requestedPermissions));
        assertTrue("QuickSDK waits for the permission answer", logs("Sdk").isEmpty());

        // The device id only exists after TalkingData init, so the expected init message is built
        // from it.
        String deviceId = TalkingDataGA.getDeviceId();
        assertTrue(logs("TalkingDataGA").contains("init YOUR_TALKINGDATA_APP_ID YOUR_TALKINGDATA_CHANNEL device " + deviceId));
        assertEquals(List.of("setAccount " + deviceId, "setAccountType " + deviceId + " ANONYMOUS"), logs("TDGAAccount"));
        // Exact order: both ad sizes are set before initSDK, and the splash and loadAd follow it.
        assertEquals(List.of("setBannerParam 600x90", "setIntersitialParam 320x600",
                "initSDK YOUR_POLY_APP_ID isDownLoad true", "showSplashAd YOUR_SPLASH_POS_ID", "loadAd"), logs("PolySDK"));

        // The main looper is advanced by hand. No login after 9 s and one login after 10 s puts
        // the delay above 9 s and at most 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(logs("User").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("login"), logs("User"));
    }

    @Test
    public void missingConfigSkipsAnalyticsAndAds() throws Exception {
        // spy keeps the started activity real while getAssets can be replaced.
        AppActivity activity = spy(start());
        AssetManager assets = mock(AssetManager.class);
        // Makes opening this asset fail, which is expected to stop initSDK before TalkingData and
        // PolySDK.
        when(assets.open("ia_mraid_logged_bridge")).thenThrow(new FileNotFoundException("ia_mraid_logged_bridge"));
        doReturn(assets).when(activity).getAssets();
        // Drops the logs from start() so only the second initSDK call below is checked.
        ShadowLog.clear();

        Helper.initSDK(activity);

        assertTrue(logs("TalkingDataGA").isEmpty());
        assertTrue(logs("PolySDK").isEmpty());
    }

    @Test
    public void privacyDialogLinksOpenTheTwoUrlsInRed() {
        AppActivity activity = start();
        // The privacy dialog appears on this start because preferences are empty, so the app
        // counts as first entered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.privacycontent);
        Spanned text = (Spanned) content.getText();
        // Expects exactly two clickable spans, in text order, each covering one of the bracketed
        // titles.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] titles = {"《用户协议》", "《隐私政策》"};
        String[] urls = {"http://www.gamehub.example/agreement.html", "http://www.gamehub.example/privacy.html"};
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            TextPaint paint = new TextPaint();
            // updateDrawState is where a ClickableSpan sets its link colour, so applying it to a
            // fresh paint exposes that colour.
            spans[i].updateDrawState(paint);
            assertEquals(Color.RED, paint.getColor());
            // Each click must start one ACTION_VIEW intent. getNextStartedActivity consumes it, so
            // the second pass sees only the second click.
            spans[i].onClick(content);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(urls[i], opened.getDataString());
        }
    }

    @Test
    public void privacyAgreeStoresTheFlagAndIsNotAskedAgain() {
        AppActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Per the test names, body2 is the agree control and body1 the disagree one.
        dialog.findViewById(R.id.body2).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Agreeing clears the first-entry flag. A second start then shows no new dialog, so the
        // latest dialog is still the first.
        assertFalse(Helper.isFirstEnterApp(activity));
        start();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void privacyDisagreeKeepsTheFlagAndFinishes() {
        AppActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Disagreeing finishes the activity without storing the flag.
        dialog.findViewById(R.id.body1).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Because the flag is unchanged, the next start creates a new dialog.
        assertTrue(Helper.isFirstEnterApp(activity));
        start();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void grantedPermissionInitsQuickSdk() {
        startGranted();
        assertEquals(List.of("init YOUR_PRODUCT_CODE"), logs("Sdk"));
    }

    @Test
    public void permissionsHeldAtStartInitQuickSdkWithoutAsking() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before start means no request is made and Sdk init happens during start itself.
        shadowOf(app).grantPermissions(PERMISSIONS);
        AppActivity activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("init YOUR_PRODUCT_CODE"), logs("Sdk"));
    }

    @Test
    public void deniedPermissionEndsTheProcess() {
        AppActivity activity = start();
        // One denied entry is enough for the process to end with status 0 before Sdk init.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> activity.onRequestPermissionsResult(1, PERMISSIONS, denied)));
        assertTrue(logs("Sdk").isEmpty());
    }

    @Test
    public void rewardVideoRewardsAndAlternatesSplashAndInterstitial() {
        AppActivity activity = start();
        // Drops start-up logs so only the three reward calls and their follow-up ads are compared.
        ShadowLog.clear();
        Helper.showRewardVideo(activity);
        Helper.showRewardVideo(activity);
        Helper.showRewardVideo(activity);

        // PolySDK here completes each reward video at once. After each reward another ad follows,
        // alternating splash, interstitial, splash from a fresh start.
        assertEquals(List.of("showRewardAd YOUR_REWARD_VIDEO_POS_ID", "showSplashAd YOUR_SPLASH_POS_ID",
                "showRewardAd YOUR_REWARD_VIDEO_POS_ID", "showIntersitialAd YOUR_INTERSTITIAL_POS_ID 320x600",
                "showRewardAd YOUR_REWARD_VIDEO_POS_ID", "showSplashAd YOUR_SPLASH_POS_ID"), logs("PolySDK"));
        // One advertisementCallback log per completed reward video.
        assertEquals(3, logs("AppActivity").size());
        // The alternation is kept under last_show_interstiail. After splash, interstitial, splash
        // it ends false, and the default true makes the check fail if the key was never written.
        assertFalse(activity.getSharedPreferences(activity.getPackageName() + ".adconfg", 0)
                .getBoolean("last_show_interstiail", true));
    }

    @Test
    public void rewardReachesTheGameOnlyOnCompletion() {
        AppActivity activity = start();
        PolySDK poly = mock(PolySDK.class);
        ArgumentCaptor<OnRewardVideoAdListener> listener = ArgumentCaptor.forClass(OnRewardVideoAdListener.class);
        try (MockedStatic<PolySDK> instance = mockStatic(PolySDK.class)) {
            // PolySDK.instance() returns a mock, so the listener is captured rather than being
            // called immediately.
            instance.when(PolySDK::instance).thenReturn(poly);
            Helper.showRewardVideo(activity);
            verify(poly).showRewardAd(eq(activity), eq("YOUR_REWARD_VIDEO_POS_ID"), listener.capture());

            // A skip followed by a close must not reward the game.
            listener.getValue().onSkippedVideo();
            listener.getValue().onAdClose();
            assertTrue(logs("AppActivity").isEmpty());
            // Only onVideoComplete sends rewarded_completed to the game.
            listener.getValue().onVideoComplete();
            assertEquals(List.of("advertisementCallback: rewarded_completed"), logs("AppActivity"));
        }
    }

    @Test
    public void interstitialVideoFromNativeUsesTheStartedActivity() {
        start();
        ShadowLog.clear();
        // Takes no activity, so it must use the one set up by start(); the full-screen video is
        // followed by a splash.
        Helper.showInterstitialVideo();
        assertEquals(List.of("showFullscreenVideoAd YOUR_FULLSCREEN_VIDEO_POS_ID", "showSplashAd YOUR_SPLASH_POS_ID"), logs("PolySDK"));
    }

    @Test
    public void interstitialShowsItsPosition() {
        AppActivity activity = start();
        ShadowLog.clear();
        Helper.showInterstitial(activity);
        assertEquals(List.of("showIntersitialAd YOUR_INTERSTITIAL_POS_ID 320x600"), logs("PolySDK"));
    }

    @Test
    public void bannerLandsTopCentreInTheContentFrame() {
        AppActivity activity = start();
        FrameLayout content = activity.findViewById(R.id.content);
        // content is the app's own frame in the activity layout; the banner must become its only
        // child.
        Helper.showBanner(activity);

        assertEquals(1, content.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        // Placed top centre, and PolySDK is asked to refresh every 30.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params.gravity);
        assertTrue(logs("PolySDK").contains("showBannerAd YOUR_BANNER_POS_ID interval 30"));
    }

    @Test
    public void exitCancelDoesNothing() {
        // Started with permissions granted so QuickSDK's notifiers are in place before exit is
        // used.
        AppActivity activity = startGranted();
        Helper.exit(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Title text as the dialog gives it.
        assertEquals("退出", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button click posts the dialog's dismissal, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Cancelling must not reach Sdk.exit.
        assertFalse(logs("Sdk").contains("exit"));
    }

    @Test
    public void exitConfirmFinishesAndEndsTheProcess() {
        AppActivity activity = startGranted();
        Helper.exit(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // Both the click and the idle run inside exitStatusOf, because System.exit may happen in a
        // posted callback.
        Integer status = exitStatusOf(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        // Confirming reaches Sdk.exit, finishes the activity and exits with status 0.
        assertEquals(Integer.valueOf(0), status);
        assertTrue(logs("Sdk").contains("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginAndLogoutGoToQuickSdk() {
        AppActivity activity = startGranted();
        // Once permissions are answered, both go to QuickSDK's User in call order.
        Helper.login(activity);
        Helper.logout(activity);
        assertEquals(List.of("login", "logout"), logs("User"));
    }

    @Test
    public void initQkNotifiersSetsAllSix() {
        AppActivity activity = start();
        // start() may already have set the notifiers, so its logs are dropped first.
        ShadowLog.clear();
        Helper.initQkNotifiers(activity);
        // Compared as a set, so the order the six notifiers are set in does not matter.
        assertEquals(Set.of("setInitNotifier", "setLoginNotifier", "setLogoutNotifier", "setSwitchAccountNotifier",
                "setPayNotifier", "setExitNotifier"), new HashSet<>(logs("QuickSDK")));
    }

    @Test
    public void getid2IsInclusiveAndRejectsMaxBelowMin() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            // 500 draws from 3..5 should hit every value. The chance of missing one is below
            // 3·(2/3)^500, which is negligible.
            seen.add(Helper.getid2(3, 5));
        }
        assertEquals(Set.of(3, 4, 5), seen);
        // max below min must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Helper.getid2(5, 4));
    }

    @Test
    public void getidIsNeverTrueAtOnePercentAndMixedAtFifty() {
        Set<Boolean> atFifty = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            // getid(1) must be false on all 500 calls.
            assertFalse(Helper.getid(1));
            atFifty.add(Helper.getid(50));
        }
        // getid(50) must give both values. A fair coin would fail this with chance 2·0.5^500.
        assertEquals(Set.of(true, false), atFifty);
    }
}
