package com.dradaria.mobility.core.system.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not outlive a reboot, so the daily pull is armed again once the device has booted.
 * MainActivity enables this receiver.
 */
public class BootBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            NotificationsPullBroadcastReceiver.armNotificationsPullerLoop(context);
    }
}
