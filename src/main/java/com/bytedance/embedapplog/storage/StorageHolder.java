/*
 * Opens one private SharedPreferences file from the given Context in the constructor and hands
 * that same instance to every caller.
 */
package com.bytedance.embedapplog.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageHolder {
    private final SharedPreferences preferences;

    public StorageHolder(Context context) {
        preferences = context.getSharedPreferences("embed_applog_stats", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
