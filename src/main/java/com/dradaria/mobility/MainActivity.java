/*
 * Runs native setup on each create, after the Capacitor bridge starts: it creates the notification
 * channels, asks NotificationsPullBroadcastReceiver to arm its pull loop, enables the boot
 * receiver and requests the push token so it can be sent to the server, then registers the
 * analytics plugin.
 */
package com.dradaria.mobility;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dradaria.mobility.core.services.ExtendedFirebaseMessagingService;
import com.dradaria.mobility.core.system.broadcastReceiver.BootBroadcastReceiver;
import com.dradaria.mobility.core.system.broadcastReceiver.NotificationsPullBroadcastReceiver;
import com.dradaria.mobility.core.system.notifications.NotificationChannelsCreator;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.community.firebaseanalytics.FirebaseAnalytics;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customInit();

        registerPlugin(FirebaseAnalytics.class);
    }

    private void customInit() {
        // notifications
        NotificationChannelsCreator.createNotificationChannels(this);

        // notification pull-ers
        NotificationsPullBroadcastReceiver.armNotificationsPullerLoop(this);

        // boot receiver
        ComponentName receiver = new ComponentName(this, BootBroadcastReceiver.class);
        PackageManager pm = getPackageManager();
        // Enables the boot receiver component at runtime; DONT_KILL_APP keeps this state change
        // from killing the running app process.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // firebase
        ExtendedFirebaseMessagingService firebaseMessagingService = new ExtendedFirebaseMessagingService();
        // The instance is made with new only to call getToken_2, which is handed this activity as
        // its context.
        firebaseMessagingService.getToken_2(this);
    }
}
