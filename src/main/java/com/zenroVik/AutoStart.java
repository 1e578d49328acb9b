/*
 * Broadcast receiver that posts a fixed notification each time it receives a broadcast, without
 * checking the intent's action; which broadcasts arrive depends on how the receiver is registered.
 * The title and text are built-in strings handed to show_Notification, which supplies the builder
 * and the manager.
 */
package com.zenroVik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            show_Notification NEWmessage=new show_Notification(context,"\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062a\u063a\u06cc\u06cc\u0631 \u0636\u0645\u06cc\u0631 \u0646\u0627\u062e\u0648\u062f\u0627\u06af\u0627\u0647..."
                    ,"\u0644\u0637\u0641\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062a\u063a\u06cc\u06cc\u0631 \u0636\u0645\u06cc\u0631 \u0646\u0627\u062e\u0648\u062f\u0627\u06af\u0627\u0647 \u0631\u0627 \u0628\u0627\u0632 \u06a9\u0646\u06cc\u062f \u0648 \u0627\u0646 \u0631\u0627 \u0645\u062c\u062f\u062f\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u0634\u0631\u0648\u0639 \u0642\u0631\u0627\u0631 \u062f\u0647\u06cc\u062f \u062a\u0627 \u067e\u06cc\u0627\u0645 \u0647\u0627 \u0648 \u0639\u0628\u0627\u0631\u0627\u062a \u062a\u0627\u06a9\u06cc\u062f\u06cc \u0631\u0627 \u0628\u0647 \u0634\u0645\u0627 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0647\u062f");
            // A fixed ID of 1 means a repeat broadcast replaces the earlier notification instead
            // of adding another.
            int NotiF_ID=1;
            NotificationCompat.Builder Noti= NEWmessage.getChannelNotification();
            NEWmessage.getManager().notify(NotiF_ID, Noti.build());
        } catch (Exception e) {
            // Failures are sent through ReportError with the exception text appended and are not
            // rethrown.
            ReportError error=new ReportError(context);
            error.sendError("\u062e\u0638\u0627\u06cc \u0627\u0631\u0633\u0627\u0644\u06cc : " + e + " _01");
        }
    }
}
