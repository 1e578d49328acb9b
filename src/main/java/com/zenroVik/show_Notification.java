/*
 * Builds notifications on a fixed high-importance channel for a given title and message. On
 * Android O and later, the constructor registers the channel before any notification can be built.
 * getManager fetches the system NotificationManager once and caches it. getChannelNotification
 * returns an unposted builder whose tap opens paymentActivation, or MainActivity for one specific
 * title, with an index extra of 0. The caller still has to post it through the manager.
 */
package com.zenroVik;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class show_Notification extends ContextWrapper {
    private NotificationManager mManager;
    public  final String channelID = "channelID";
    public  final String channelName = "Channel Name";
    String title ;
    String message ;
    public show_Notification(Context ctx,String title,String message){
        super(ctx);
        this.title=title;
        this.message=message;
        // Notifications on O and later need their channel to exist first, so it is created here
        // rather than lazily.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
           NotificationChannel mChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            getManager().createNotificationChannel(mChannel);
    }
    public NotificationManager getManager(){
       if (mManager == null){
          mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       }
       return mManager;
    }
    public NotificationCompat.Builder getChannelNotification(){
        Intent intent= new Intent(this,paymentActivation.class);
        // Only an exact match of this title opens MainActivity; any other title opens
        // paymentActivation.
        if(title.equals("اپلیکیشن تغییر ضمیر ناخوداگاه...")) {intent= new Intent(this,MainActivity.class);}
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        intent.putExtras(bundle);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity and removes
        // the activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|      Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        return new NotificationCompat.Builder(this, channelID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.alarm_bell)
                .setContentIntent(pendingIntent);
    }
}
