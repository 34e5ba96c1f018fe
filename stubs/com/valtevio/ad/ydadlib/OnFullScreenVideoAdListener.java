// Stand-in for PolySDK's full-screen video listener, with the methods Helper overrides.
package com.valtevio.ad.ydadlib;

public interface OnFullScreenVideoAdListener {
    void onFullScreenAdClose();

    void onError(int code, String message);
}
