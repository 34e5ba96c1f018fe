// Stand-in for QuickSDK's channel SDK entry, written from Helper's calls: it keeps the settings
// and notifiers that Sdk and User answer through. No channel dialog is shown here.
package com.quicksdk;

import android.util.Log;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static final String TAG = "QuickSDK";
    private static final QuickSDK INSTANCE = new QuickSDK();

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public void setIsLandScape(boolean isLandScape) {
        Log.i(TAG, "setIsLandScape " + isLandScape);
    }

    /**
     * Fixed false in this stub, whereas QuickSDK's isShowExitDialog reports whether the channel
     * shows its own exit dialog.
     */
    public boolean isShowExitDialog() {
        return false;
    }

    public void setInitNotifier(InitNotifier notifier) {
        Log.i(TAG, "setInitNotifier");
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        Log.i(TAG, "setLoginNotifier");
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        Log.i(TAG, "setLogoutNotifier");
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        Log.i(TAG, "setSwitchAccountNotifier");
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        Log.i(TAG, "setPayNotifier");
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        Log.i(TAG, "setExitNotifier");
        exitNotifier = notifier;
    }
}
