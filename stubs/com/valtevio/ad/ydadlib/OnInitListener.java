// Stand-in for PolySDK's init listener, with the methods Helper overrides.
package com.valtevio.ad.ydadlib;

public interface OnInitListener {
    void onSuccess();

    void onFailure();
}
