/*
 * Opens the system prompt that asks to exempt this package from battery optimisation, using the
 * Keystore int "powerSaver" to track whether it has already asked.
 */
package com.zenroVik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class Utils {

    // Asks once (Keystore "powerSaver") to exempt the app from battery optimisation.
    public static void startPowerSaverIntent(Context context) {
        Keystore store = Keystore.getInstance(context);
        // The exemption check and prompt exist from API 23 (M), and "powerSaver" reads 0 until the
        // prompt has been shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && store.getInt("powerSaver") == 0) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                // The flag is set before the prompt opens, so a user who declines is not asked
                // again. An app that is already exempt leaves the flag at 0 and is checked again
                // on the next call.
                store.putInt("powerSaver", 1);
                context.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + context.getPackageName())));
            }
        }
    }
}
