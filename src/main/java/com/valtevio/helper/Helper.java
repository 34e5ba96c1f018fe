/*
 * Connects the game's native activity to the ad, analytics and QuickSDK login and payment
 * libraries through static methods. These methods share one activity reference, one main-thread
 * handler and one config parsed from a bundled asset. init shows the first-launch privacy dialog,
 * then sets up QuickSDK behind a permission request, then calls initSDK. initSDK reads the config
 * and starts analytics and the ad SDK; when the ad SDK succeeds it shows a splash, preloads ads
 * and schedules login. The show methods return early until a config exists, and closing a rewarded
 * or full-screen video alternates between a splash and an interstitial through a persisted flag.
 */
package com.valtevio.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.rubygames.assassin.R;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.valtevio.ad.ydadlib.OnFullScreenVideoAdListener;
import com.valtevio.ad.ydadlib.OnInitListener;
import com.valtevio.ad.ydadlib.OnRewardVideoAdListener;
import com.valtevio.ad.ydadlib.PolySDK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

public class Helper {
    private static final String TAG = Helper.class.getSimpleName();
    /**
     * Preference key that records whether the privacy dialog still has to be shown. A missing key
     * reads as true, and only the agree button stores false.
     */
    private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";

    /**
     * Set by initSDK so that static callbacks, such as the native showInterstitialVideo and the
     * exit notifier, can reach the activity without keeping it alive. get() returns null once the
     * activity has been collected.
     */
    private static WeakReference<Activity> sActivity;
    /**
     * Holds values that parse reads from the JSON asset, one field per key of the same name.
     * Missing keys become empty strings because parse uses optString.
     */
    static class HelperConfig {
        String tdk;
        String tdc;
        String bn;
        String in;
        String fv;
        String rv;
        String id;
        String sp;
        String gid;
        String platform;
    }

    /**
     * Null until initSDK runs, and also null when parsing failed. Every ad method checks it and
     * does nothing while it is null.
     */
    private static HelperConfig sHelperConfig;

    /**
     * 厂商平台
     */
    private static final String DIST_PLATFORM_233 = "233";
    /**
     * Compared with the config's platform value in initSDK to choose the download flag and the
     * extra init step.
     */
    private static final String DIST_PLATFORM_MIGU = "migu";
    private static final String DIST_PLATFORM_IQIYI = "iqiyi";
    /**
     * 保证在主线程执行
     */
    private static Handler sHandler = null;

    /**
     * Stores the handler and the activity before parsing, so both are set even when the config is
     * missing. In that case analytics and ads are skipped.
     */
    public static void initSDK(final Activity activity) {
        Log.e(TAG, "start");
        // Bound to the activity's main looper, so runnables posted by loginQuick run on the UI
        // thread.
        sHandler = new Handler(activity.getMainLooper());
        sHelperConfig = parse(activity);
        sActivity = new WeakReference<>(activity);
        if (sHelperConfig == null) {
            return;
        }
        TalkingDataGA.init(activity, sHelperConfig.tdk, sHelperConfig.tdc);
        // Registers an anonymous analytics account keyed by the analytics device id.
        TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId());
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);

        // Banner (600 by 90) and interstitial (320 by 600) sizes are handed to PolySDK before its
        // initSDK call, which later leads to loadAd.
        PolySDK.BannerParams bannerParams = new PolySDK.BannerParams();
        bannerParams.expressViewHeight = 90;
        bannerParams.expressViewWidth = 600;
        PolySDK.instance().setBannerParam(bannerParams);

        PolySDK.IntersitialAdParams intersitialAdParams = new PolySDK.IntersitialAdParams();
        intersitialAdParams.expressViewHeight = 600;
        intersitialAdParams.expressViewWidth = 320;
        PolySDK.instance().setIntersitialParam(intersitialAdParams);
        // The download flag is true except on the 233 and migu platforms; for example, platform
        // "migu" passes false. Calling equals on the field works because optString never leaves it
        // null.
        boolean isDownLoad = true;
        if(sHelperConfig.platform.equals(DIST_PLATFORM_233)||DIST_PLATFORM_MIGU.equals(sHelperConfig.platform)){
            isDownLoad = false;
        }
        PolySDK.instance().initSDK(activity, sHelperConfig.id, isDownLoad, true, new OnInitListener() {
            @Override
            public void onSuccess() {
                // Runs only after the ad SDK reports success. It shows a splash with the sp slot,
                // preloads ads, and then queues login for ten seconds later.
                PolySDK.instance().showSplashAd(activity, sHelperConfig.sp);
                PolySDK.instance().loadAd(activity);
                loginQuick(activity);
                if(sHelperConfig.platform.equals(DIST_PLATFORM_IQIYI)){
                    initIqy(activity);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
    /**
     * Reads the consent flag from the package-named playerprefs file; a fresh install has no key,
     * so this returns true. Both dialog buttons write to the same file name, so all three places
     * must change together.
     */
    public static boolean isFirstEnterApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SP_IS_FIRST_ENTER_APP, true);
    }
    private static void handleFirstEnterApp(Activity activity) {
        boolean isFirstApp = isFirstEnterApp(activity);
        if(isFirstApp){
            // AlertDialog.show returns at once, so init continues with QuickSDK and ad setup while
            // the dialog is still on screen.
            startDialog(activity);
        }
    }
    private static void startDialog(Activity context) {
         String splitChar = "\n";

        try {
            //创建一个AlertDialog
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            // The dialog is shown before setContentView because AlertDialog installs its own
            // layout on first show, which would replace a layout set earlier. It is made
            // non-cancelable so that back and outside taps cannot dismiss it without a choice.
            alertDialog.show();
            alertDialog.setCancelable(false);
            Window window = alertDialog.getWindow();
            if (window != null) {
                //为这个dialog设置布局
                 window.setContentView(R.layout.privacy_dialog);
                //设置文本居中
                window.setGravity(Gravity.CENTER);
                TextView tv_content =  window.findViewById(R.id.privacycontent);
                TextView tv_stop =  window.findViewById(R.id.body1);
                TextView tv_agree =  window.findViewById(R.id.body2);

                String text_content = "感谢您使用我们游戏！" + splitChar +
                        "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们游戏前，请务必审慎阅读《用户协议》和《隐私政策》内额所有条款，尤其是：" + splitChar +
                        "1. 我们对您的个人信息的收集、保护、使用、对外提供、保护等规则条款，以及您的用户权利等条款；" + splitChar +
                        "2. 约定我们的限制责任，免责条款；" + splitChar +
                        "3. 及其他重要条款；";

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(text_content);

                // Each title is six characters including its brackets; the first 《 starts 《用户协议》,
                // so the span covers index to index+6. If the text changes, the titles must keep
                // that length or the end index must be updated.
                int indexS = text_content.indexOf("《");
                ClickableSpan cs1 = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        showurl(context, "http://www.gamehub.example/agreement.html");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.RED);
                        ds.setUnderlineText(false);
                    }
                };
                ssb.setSpan(cs1, indexS, indexS + 6, 0);

                // lastIndexOf finds the second bracketed title, 《隐私政策》, which is also six
                // characters long.
                int indexS1 = text_content.lastIndexOf("《");
                ClickableSpan cs2 = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        showurl(context, "http://www.gamehub.example/privacy.html");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.RED);
                        ds.setUnderlineText(false);
                    }
                };
                ssb.setSpan(cs2,indexS1,indexS1+6,0);


                // Without LinkMovementMethod the TextView would not send taps to the
                // ClickableSpans.
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());//设置TextView可点击

                tv_content.setText(ssb, TextView.BufferType.SPANNABLE);


                tv_stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Declining keeps the flag true so the dialog appears again on the next
                        // launch, and then closes the activity. commit writes synchronously, so
                        // the value is saved before finish runs.
                        editor.putBoolean(SP_IS_FIRST_ENTER_APP, true);
                        editor.commit();

                        alertDialog.cancel();
                        context.finish();

                    }
                });
                tv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Agreeing stores false so that isFirstEnterApp skips the dialog on later
                        // launches.
                        editor.putBoolean(SP_IS_FIRST_ENTER_APP, false);
                        editor.commit();

                        alertDialog.cancel();

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * An ACTION_VIEW intent on an http URI hands the page to whatever app handles web links.
     */
    private static void showurl(Context context, String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    /**
     * 播放激励视频
     */
    public static void showRewardVideo(final Activity activity) {
        if (sHelperConfig == null) {
            return;
        }
        PolySDK.instance().showRewardAd(activity, sHelperConfig.rv, new OnRewardVideoAdListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoClick() {

            }

            @Override
            public void onAdClose() {
                // Each close alternates the follow-up: the first close after install shows a
                // splash, the next shows an interstitial, and so on.
                if(lastShowInterstitial(activity)) {
                    PolySDK.instance().showSplashAd(activity, sHelperConfig.sp);
                }else{
                    showInterstitial(activity);
                }
            }
            @Override
            public void onVideoComplete() {
                // Tells the native game that the reward was earned. This fires on completion,
                // separately from the close callback.
                AppActivity.advertisementCallback("rewarded_completed");
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onSkippedVideo() {
            }
        });
    }

    /**
     * Returns the stored flag and stores its negation, so successive calls return true, false,
     * true and so on, starting from the default of true. The flag is kept in the .adconfg file
     * across launches, and the rewarded and full-screen close paths share it.
     */
    public static boolean lastShowInterstitial(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName() + ".adconfg", Activity.MODE_PRIVATE);
        boolean isShow = sp.getBoolean("last_show_interstiail",true);
        sp.edit().putBoolean("last_show_interstiail", !isShow).commit();
        return isShow;
    }

    /**
     * 播放插页视频广告
     */
    public static void showInterstitialVideo(){
        Log.i(TAG, "start call showInterstitialVideo from native");
        // Entry point for native code that has no activity argument. It relies on sActivity being
        // set by initSDK and does nothing if the activity has been collected.
        Activity activity = sActivity.get();
        if (activity != null) {
            showInterstitialVideo(activity);
        }
    }
    /**
     * 播放插页视频广告
     */
    public static void showInterstitialVideo(final Activity activity) {
        if (sHelperConfig == null) {
            return;
        }
        Log.i(TAG, "start call showInterstitialVideo");
        // Uses the same close alternation as the rewarded video; errors are only logged.
        PolySDK.instance().showFullscreenVideoAd(activity, sHelperConfig.fv, new OnFullScreenVideoAdListener() {
            @Override
            public void onFullScreenAdClose() {
                if(lastShowInterstitial(activity)) {
                    PolySDK.instance().showSplashAd(activity, sHelperConfig.sp);
                }else{
                    showInterstitial(activity);
                }
            }
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, message);
            }
        });
    }

    public static void showInterstitial(Activity activity) {
        if (sHelperConfig == null) {
            return;
        }
            PolySDK.instance().showIntersitialAd(activity, sHelperConfig.in);
    }

    /**
     * 显示横幅
     */
    public static void showBanner(Activity activity) {
        if (sHelperConfig == null) {
            return;
        }
        // Resolves an id named content in the app's own package by name at runtime, and uses that
        // FrameLayout as the banner container.
        int id = activity.getResources().getIdentifier("content", "id", activity.getPackageName());
        FrameLayout container = activity.findViewById(id);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The banner is wrap-content and pinned to the top centre of the container.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        PolySDK.instance().showBannerAd(activity, container, params, sHelperConfig.bn,30);
    }

    /**
     * 读取配置
     */
    private static HelperConfig parse(Activity activity) {
        HelperConfig config = new HelperConfig();
        try {
            // Reads the asset line by line and joins the lines without separators, which JSON
            // parsing tolerates. Any exception, such as a missing asset or invalid JSON, makes
            // parse return null, and initSDK then skips ad and analytics setup.
            InputStream input = activity.getAssets().open("ia_mraid_logged_bridge");
            BufferedReader br = new BufferedReader(new InputStreamReader(input));
            StringBuilder sb = new StringBuilder();
            String temp;
            while (null != (temp = br.readLine())) {
                sb.append(temp);
            }
            br.close();
            JSONObject jsobj = new JSONObject(sb.toString());
            config.tdk = jsobj.optString("tdk");
            config.tdc = jsobj.optString("tdc");
            config.bn = jsobj.optString("bn");
            config.in = jsobj.optString("in");
            config.fv = jsobj.optString("fv");
            config.rv = jsobj.optString("rv");
            config.id = jsobj.optString("id");
            config.sp = jsobj.optString("sp");
            config.gid = jsobj.optString("gid");
            config.platform = jsobj.optString("platform");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return config;
    }

    /**
     * nextInt(99) yields 0 to 98, and only 1 to percent-1 count as a hit. For example, percent 30
     * wins on 29 of 99 outcomes, and percent 1 or less never wins.
     */
    private static boolean isShowIntersitial(int percent) {
        String uuid = UUID.randomUUID().toString();
        // The seed combines the clock with the hash of a random UUID; the long product wraps on
        // overflow, and Random accepts any long.
        long seed = System.currentTimeMillis() * uuid.hashCode();
        Random rd = new Random(seed);
        int result = rd.nextInt(99);
        if(result>0&&result<percent){
            return true;
        }
        return false;
    }

    public static void initQkNotifiers(Activity activity) {
        initQuickNotifier();
    }
    /**
     * If QuickSDK reports that it shows its own exit dialog, exit is delegated directly. Otherwise
     * a local confirm dialog calls the same exit only on 确定, while 取消 has a null listener and only
     * dismisses the dialog.
     */
    public static void exit(final Activity activity) {
        if(QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        }else {
            new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Sdk.getInstance().exit(activity);
                }
            }).setNegativeButton("取消", null).show();

        }

    }
    /**
     * Posts login on the main handler 10000 ms after the ad SDK succeeds, so sHandler from initSDK
     * must already be set.
     */
    private static void loginQuick(final Activity activity) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                login(activity);
            }
        },10000);

    }

    private static void initIqy(Activity activity){

    }


    public static void login(Activity activity) {
        User.getInstance().login(activity);
    }

    /**
     * Splits a comma list and keeps the first entry when getid passes, using PolySDK's probability
     * for the configured gid scaled to a percent. Otherwise it picks a random id between the
     * second and third entries inclusive; for example, "5,10,20" yields "5" or a value from 10 to
     * 20.
     */
    private static String getGameId(String gid){
        String[] adids = gid.split(",");
        String  id = "";
        if (adids.length > 0) {
            id = adids[0];
            boolean getid = getid((int) (PolySDK.instance().getProbability(sHelperConfig.gid) * 100));
            if (!getid)
                id = getid2(Integer.parseInt(adids[1]), Integer.parseInt(adids[2]))+"";
        }
        return id;
    }
    /**
     * The range is inclusive because nextInt(max-min+1) gives 0 to max-min; for example, min 100
     * and max 105 return 100 to 105.
     */
    public static int getid2(int min, int max) {
        String uuid = UUID.randomUUID().toString();
        long seed = System.currentTimeMillis() * uuid.hashCode();
        Random rd = new Random(seed);
        return rd.nextInt(max-min+1)+min;
    }
    /**
     * Uses the same draw as isShowIntersitial: a hit is a result from 1 to percent-1 out of 0 to
     * 98.
     */
    public static boolean getid(int percent) {
        String uuid = UUID.randomUUID().toString();
        long seed = System.currentTimeMillis() * uuid.hashCode();
        Random rd = new Random(seed);
        int result = rd.nextInt(99);
        if(result>0&&result<percent){
            return true;
        }
        return false;
    }
    private static void getUserType()
    {

    }
    /**
     * quick sdk init
     */
    private static void initQuick(Activity activity) {

        QuickSDK.getInstance().setIsLandScape(false);
        try {
            // From API 23, dangerous permissions are granted at runtime, so both are checked. If
            // either is missing, both are requested with code 1 and QuickSDK init waits for
            // onRequestPermissionsResult. Earlier versions grant permissions at install, so init
            // runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }else{
                    initQkSDK(activity);
                }
            }else{
               initQkSDK(activity);
            }
        }catch (Exception e){
            // On any exception the permissions are requested anyway, leaving init to the result
            // callback.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }

    }
    private static void initQkSDK(Activity activity) {
        Log.i(TAG, "initQkSDK");
        // Notifiers are registered first so that their listeners exist before Sdk.init starts.
        initQuickNotifier();
        Sdk.getInstance().init(activity, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
    }

    public static void init(Activity activity) {
        // The privacy dialog and the QuickSDK init (behind the permission request) come first,
        // then ads and analytics.
        handleFirstEnterApp(activity);
        initQuick(activity);
        initSDK(activity);
    }

    /**
     * The activity must forward its own permission callback here. Only the first grant result
     * decides, which is READ_PHONE_STATE as the first requested permission, and every request code
     * is treated the same way. A denial ends the process.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initQkSDK(activity);
        } else {
            System.exit(0);
            activity.finish();
        }
    }
    /**
     * Only the exit notifier does any work; the other notifiers are registered with empty bodies.
     */
    private static void initQuickNotifier() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message, String subMessage) {
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String message, String subMessage) {
            }
        });


        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message, String subMessage) {
            }
        });


        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String message, String subMessage) {
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {

            }

            @Override
            public void onCancel(String cpOrderID) {

            }

            @Override
            public void onFailed(String cpOrderID, String message, String subMessage) {
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Finishes the activity if it still exists, and then ends the process.
                Activity activity =  sActivity.get();
                if (activity != null) {
                    activity.finish();
                }
                System.exit(0);
            }
            @Override
            public void onFailed(String message, String subMessage) {
            }
        });
    }

    /**
     * Hands logout to QuickSDK's User singleton.
     */
    public static void logout(Activity activity) {
        User.getInstance().logout(activity);
    }



}
