// Stand-in for the flutter_local_notifications plugin (not served): the receiver of the plugin's
// scheduled alarms. This app only cancels those alarms, so nothing is shown from here.
package com.dexterous.flutterlocalnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScheduledNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
