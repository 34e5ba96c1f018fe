// Stand-in for QuickSDK's User, written from Helper's calls. There is no channel account here, so
// a login always fails; a logout succeeds.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

public class User {
    private static final String TAG = "User";
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Log.i(TAG, "login");
        // Before the notifiers are set (permission not yet answered) there is no one to answer.
        if (QuickSDK.getInstance().loginNotifier != null) {
            QuickSDK.getInstance().loginNotifier.onFailed("login failed", "no channel account");
        }
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        if (QuickSDK.getInstance().logoutNotifier != null) {
            QuickSDK.getInstance().logoutNotifier.onSuccess();
        }
    }
}
