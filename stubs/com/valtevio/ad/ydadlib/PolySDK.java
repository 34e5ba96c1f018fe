// Stand-in for the PolySDK ad SDK, written from Helper's calls: no ad network is reached. It logs
// what it would show or load, answers the listeners on the calling thread, and shows a
// placeholder banner.
package com.valtevio.ad.ydadlib;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PolySDK {
    private static final String TAG = "PolySDK";
    private static final PolySDK INSTANCE = new PolySDK();

    public static class BannerParams {
        public int expressViewWidth;
        public int expressViewHeight;
    }

    public static class IntersitialAdParams {
        public int expressViewWidth;
        public int expressViewHeight;
    }

    private BannerParams bannerParams = new BannerParams();
    private IntersitialAdParams intersitialAdParams = new IntersitialAdParams();

    public static PolySDK instance() {
        return INSTANCE;
    }

    public void setBannerParam(BannerParams params) {
        Log.i(TAG, "setBannerParam " + params.expressViewWidth + "x" + params.expressViewHeight);
        bannerParams = params;
    }

    public void setIntersitialParam(IntersitialAdParams params) {
        Log.i(TAG, "setIntersitialParam " + params.expressViewWidth + "x" + params.expressViewHeight);
        intersitialAdParams = params;
    }

    public void initSDK(Activity activity, String appId, boolean isDownLoad, boolean debug, OnInitListener listener) {
        Log.i(TAG, "initSDK " + appId + " isDownLoad " + isDownLoad);
        if (TextUtils.isEmpty(appId)) {
            listener.onFailure();
        } else {
            listener.onSuccess();
        }
    }

    public void showSplashAd(Activity activity, String posId) {
        Log.i(TAG, "showSplashAd " + posId);
    }

    public void showIntersitialAd(Activity activity, String posId) {
        Log.i(TAG, "showIntersitialAd " + posId + " " + intersitialAdParams.expressViewWidth + "x"
                + intersitialAdParams.expressViewHeight);
    }

    public void loadAd(Activity activity) {
        Log.i(TAG, "loadAd");
    }

    public void showRewardAd(Activity activity, String posId, OnRewardVideoAdListener listener) {
        Log.i(TAG, "showRewardAd " + posId);
        if (TextUtils.isEmpty(posId)) {
            listener.onVideoError();
            return;
        }
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onAdClose();
    }

    public void showFullscreenVideoAd(Activity activity, String posId, OnFullScreenVideoAdListener listener) {
        Log.i(TAG, "showFullscreenVideoAd " + posId);
        if (TextUtils.isEmpty(posId)) {
            listener.onError(-1, "empty position id");
            return;
        }
        listener.onFullScreenAdClose();
    }

    public void showBannerAd(Activity activity, FrameLayout container, FrameLayout.LayoutParams params, String posId, int interval) {
        Log.i(TAG, "showBannerAd " + posId + " interval " + interval);
        TextView banner = new TextView(activity);
        banner.setText("Banner");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
        banner.setGravity(Gravity.CENTER);
        banner.setWidth(bannerParams.expressViewWidth);
        banner.setHeight(bannerParams.expressViewHeight);
        container.addView(banner, params);
    }

    public float getProbability(String key) {
        return 0;
    }
}
