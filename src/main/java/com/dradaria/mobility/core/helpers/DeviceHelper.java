/*
 * Returns the device's Settings.Secure.ANDROID_ID string; @SuppressLint silences the lint warning
 * about reading a hardware id.
 */
package com.dradaria.mobility.core.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

public class DeviceHelper {
    @SuppressLint("HardwareIds")
    public static String getUuid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
