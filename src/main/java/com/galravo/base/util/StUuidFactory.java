/*
 * The constructor reads the stored id first, and only makes and stores a new one when none is
 * kept, so every later instance returns the same UUID.
 */
package com.galravo.base.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device id that stays the same across starts: made once from ANDROID_ID (random when there is
 * none) and then kept in the preferences.
 */
public class StUuidFactory {
    private static final String DEVICE_ID_KEY = "deviceUuid";

    private final UUID uuid;

    public StUuidFactory(Context context) {
        StSharedPreferenceUtil preferences = StSharedPreferenceUtil.getInstance(context);
        String stored = preferences.getString(DEVICE_ID_KEY, null);
        if (stored != null) {
            uuid = UUID.fromString(stored);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes gives a type 3 UUID that is the same for the same ANDROID_ID, so
            // clearing the preferences alone brings back the same id. The random fallback gives a
            // new id instead.
            uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            // Stored as the standard 36-character text that UUID.fromString reads back above.
            preferences.setString(DEVICE_ID_KEY, uuid.toString());
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
