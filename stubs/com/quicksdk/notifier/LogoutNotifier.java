// Stand-in for QuickSDK's LogoutNotifier, with the methods Helper overrides.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String subMessage);
}
