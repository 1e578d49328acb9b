/*
 * Builds notifications for one high-importance channel. The constructor chooses the message text,
 * using a different one when MyDeviceInfo reports com.zenroVik.abundance as the top activity, and
 * on Android 8.0 and later it registers the channel. getChannelNotification returns a builder
 * whose tap reopens MainActivity; callers post it through getManager.
 */
package com.zenroVik;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {

    /**
     * Created on first use by getManager and reused after that.
     */
    private NotificationManager mManager;
    public final String channelID = "channelID";
    public final String channelName = "Channel Name";

    private String message = "اپلیکیشن تغییر ضمیر ناخودآگاه را باز کنید و از پیام ها و عبارات تاکیدی مطابق با الگو و نیاز خود استفاده کنید";
    public NotificationHelper(Context base) {
        super(base);
        MyDeviceInfo deviceInfo = new MyDeviceInfo(base);
        String activityName=deviceInfo.getTopActivity();
        // An exact match on the name from getTopActivity is needed; any other name keeps the
        // default message.
        if(activityName.equals("com.zenroVik.abundance")) {
            message ="یادآوری روزانه بازی فراوانی در اپلیکیشن تغییر ضمیر ناخودآگاه";
        }
        // Channels exist only from API 26; creating a channel again with an existing id is
        // allowed, so every construction can make this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel();

    }


    private void createChannel() {
        // channelID must match the id given to the builder in getChannelNotification, or the
        // notification has no channel on API 26 and later.
        NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);

    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }


    public NotificationCompat.Builder getChannelNotification() {

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and hands it this
        // intent, rather than stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 means repeated calls reuse the same PendingIntent; Android 12 needs a
        // mutability flag.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);


        // The builder carries the title, the chosen message, the icon and the tap action; callers
        // pass it to the manager to show it.
        return new NotificationCompat.Builder(this, channelID)
                .setContentTitle("اپلیکیشن تغییر ضمیر ناخودآگاه")
                .setContentText(message)
                .setSmallIcon(R.drawable.alarm_bell)
                .setContentIntent(pendingNotificationIntent);
    }


}
