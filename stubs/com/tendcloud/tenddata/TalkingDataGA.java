// Stand-in for TalkingData's game analytics entry, written from Helper's calls: it keeps the app
// and channel ids and a device id, a random UUID made once and kept in preferences of its own.
// Nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class TalkingDataGA {
    private static final String TAG = "TalkingDataGA";
    private static String appId;
    private static String channelId;
    private static String deviceId;

    public static void init(Context context, String appId, String channelId) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channelId = channelId;
        SharedPreferences sp = context.getSharedPreferences("tdga_standin", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", deviceId).apply();
        }
        Log.i(TAG, "init " + appId + " " + channelId + " device " + deviceId);
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
