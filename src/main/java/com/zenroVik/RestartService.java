package com.zenroVik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts ForegroundServiceShow again when broadcast, but only while the showing state equals 1.
 */
public class RestartService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // restart the foreground service while the showing state is active
        int state = StateShowingMessage.getState();
        if (state == 1) {
            // From Android 8.0 a background start must use startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Oreo and above need a foreground service start
                Intent intent1 = new Intent(context, ForegroundServiceShow.class);
                context.startForegroundService(intent1);
            } else {
                Intent intent1 = new Intent(context, ForegroundServiceShow.class);
                context.startService(intent1);
            }
        }
    }
}
