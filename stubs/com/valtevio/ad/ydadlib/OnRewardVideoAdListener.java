// Stand-in for PolySDK's reward video listener, with the methods Helper overrides.
package com.valtevio.ad.ydadlib;

public interface OnRewardVideoAdListener {
    void onAdShow();

    void onAdVideoClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();
}
