package com.zenroVik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the daily alarm set in infoMyDB.onTimeSet: posts the reminder NotificationHelper
 * builds.
 */
public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationHelper helper = new NotificationHelper(context);
            helper.getManager().notify(2, helper.getChannelNotification().build());
        } catch (Exception e) {
            new ReportError(context).sendError(e + " _AlertReceiver");
        }
    }
}
