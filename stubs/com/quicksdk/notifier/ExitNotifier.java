// Stand-in for QuickSDK's ExitNotifier, with the methods Helper overrides.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String subMessage);
}
