// Stand-in for QuickSDK's InitNotifier, with the methods Helper overrides.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String subMessage);
}
