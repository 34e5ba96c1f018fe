package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.rubygames.assassin.R;
import com.valtevio.helper.Helper;

public class AppActivity extends Activity {
    private static final String TAG = AppActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        Helper.init(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Helper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Ad results for the game. The game's native C++ side is not part of this project, so the
     * result is logged here.
     */
    public static void advertisementCallback(String result) {
        Log.i(TAG, "advertisementCallback: " + result);
    }
}
