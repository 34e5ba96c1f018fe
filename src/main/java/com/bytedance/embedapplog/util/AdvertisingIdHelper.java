/*
 * Looks up the device's Google advertising ID and caches it in a volatile static field, with
 * double-checked locking so only one thread at a time calls Play services. If the lookup throws or
 * returns an empty ID, the value stored under "google_aid" in the preferences is used instead. A
 * new non-empty ID that differs from the stored one is saved back.
 */
package com.bytedance.embedapplog.util;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embedapplog.storage.StorageHolder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdHelper {
    private static volatile String advertisingId;

    public static String getAdvertisingId(Context context, StorageHolder storage) {
        String id;
        if (TextUtils.isEmpty(advertisingId)) {
            synchronized (AdvertisingIdHelper.class) {
                // Check again under the lock, since another thread may have filled the cache while
                // this one waited.
                if (!TextUtils.isEmpty(advertisingId)) {
                    return advertisingId;
                }
                AdvertisingIdClient.Info info;
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        id = info.getId();
                    } else {
                        id = null;
                    }
                } catch (Throwable e) {
                    // A missing Play services library is expected and not reported
                    if (!(e instanceof ClassNotFoundException) && !(e instanceof NoClassDefFoundError)) {
                        e.printStackTrace();
                    }
                    id = null;
                }
                if (TextUtils.isEmpty(id)) {
                    id = storage.getPreferences().getString("google_aid", null);
                } else if (!TextUtils.equals(storage.getPreferences().getString("google_aid", null), id)) {
                    saveAdvertisingId(context, id, storage);
                }
                // An empty result is cached too, but the outer check treats it as unset, so the
                // next call tries the lookup again.
                advertisingId = id;
            }
        }
        return advertisingId;
    }

    private static void saveAdvertisingId(Context context, String advertisingId, StorageHolder storage) {
        if (!TextUtils.isEmpty(advertisingId) && context != null) {
            storage.getPreferences().edit().putString("google_aid", advertisingId).apply();
        }
    }
}
