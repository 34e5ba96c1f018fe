// Stand-in for QuickSDK's LoginNotifier, with the methods Helper overrides.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String subMessage);
}
