/*
 * Checks that a boot-completed broadcast arms the daily pull alarm. It enables the boot receiver,
 * delivers the broadcast, then reuses MainActivityTest's alarm check, so boot and launch are held
 * to the same schedule.
 */
package com.dradaria.mobility;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dradaria.mobility.core.system.broadcastReceiver.BootBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {
    @Test
    public void bootCompletedArmsTheDailyAlarmAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // The receiver is enabled here as MainActivity does at launch, so delivery does not rest
        // on the component's default state.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, BootBroadcastReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric queues broadcasts on the main looper; idling it runs onReceive before the
        // alarm is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivityTest.assertDailyAlarmArmed(context);
    }
}
