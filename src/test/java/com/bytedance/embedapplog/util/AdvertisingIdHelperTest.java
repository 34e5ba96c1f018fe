/*
 * Robolectric tests for AdvertisingIdHelper.getAdvertisingId. They check that it returns a live id
 * from Play services' AdvertisingIdClient when one is available, and that it then overwrites the
 * value stored under google_aid in StorageHolder's preferences. When no live id exists it should
 * fall back to the stored one, and return null when neither exists. The live path is reached only
 * by statically mocking AdvertisingIdClient.
 */
package com.bytedance.embedapplog.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mockStatic;

import android.content.Context;

import com.bytedance.embedapplog.storage.StorageHolder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdHelperTest {
    private Context context;
    private StorageHolder storage;

    @Before
    public void setUp() throws Exception {
        // advertisingId is a static field, so a value left in it by an earlier test could reach
        // this one. Passing null as the target works only because the field is static.
        Field cached = AdvertisingIdHelper.class.getDeclaredField("advertisingId");
        cached.setAccessible(true);
        cached.set(null, null);
        // Robolectric gives each test a fresh application with empty preferences, so each test
        // starts with nothing stored under google_aid.
        context = RuntimeEnvironment.getApplication();
        storage = new StorageHolder(context);
    }

    // Play services cannot answer here, so the stored id is used
    @Test
    public void fallsBackToTheStoredId() {
        storage.getPreferences().edit().putString("google_aid", "stored-aid").commit();
        assertEquals("stored-aid", AdvertisingIdHelper.getAdvertisingId(context, storage));
    }

    @Test
    public void nullWhenNeitherLiveNorStored() {
        // No stored value and no mock, so there is no id from either source.
        assertNull(AdvertisingIdHelper.getAdvertisingId(context, storage));
    }

    @Test
    public void savesALiveIdThatDiffersFromTheStoredOne() {
        storage.getPreferences().edit().putString("google_aid", "stored-aid").commit();
        // try-with-resources closes the static mock, so the last assertion reads storage after the
        // real AdvertisingIdClient is back in place.
        try (MockedStatic<AdvertisingIdClient> client = mockStatic(AdvertisingIdClient.class)) {
            client.when(() -> AdvertisingIdClient.getAdvertisingIdInfo(context))
                    .thenReturn(new AdvertisingIdClient.Info("live-aid", false));
            assertEquals("live-aid", AdvertisingIdHelper.getAdvertisingId(context, storage));
        }
        // The live id must have replaced "stored-aid" in preferences, not just been returned.
        assertEquals("live-aid", storage.getPreferences().getString("google_aid", null));
    }
}
