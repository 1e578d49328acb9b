/*
 * Lists row_notification items as rows that start collapsed to a one-line preview and show a read
 * or unread icon from the item's flag. A tap on the title, text, preview or either icon toggles
 * the full text. On the first such tap of an unread item it also writes flag 1 to the notification
 * table and to the item in memory. The reply button sends the item's status string to
 * GoActionsNotification, which opens a screen or a URL. Failures in each step show a dialog that
 * carries its own error code.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DataAdapter_notification extends RecyclerView.Adapter<DataAdapter_notification.ViewHolder> {
    public Context context;
    private ArrayList<row_notification> data_info;
    public class ViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
         private TextView title;
        private TextView text;
        private TextView subTitle;
        LinearLayout linearText;
        Button btnGo;
        ImageView imgUnread;
        ImageView  imgRead;

        public ViewHolder(View itemView) {
            super(itemView);
            // get the reference of item view's
            title = itemView.findViewById(R.id.RowNotificationTitle);
            text = itemView.findViewById(R.id.RowNotificationText);
            subTitle = itemView.findViewById(R.id.RowNotificationSubTitle);
            linearText = itemView.findViewById(R.id.RowNotificationLinerText);
            btnGo = itemView.findViewById(R.id.RowNotificationReply);
            imgRead = itemView.findViewById(R.id.RowNotificationImagesRead);
            imgUnread = itemView.findViewById(R.id.RowNotificationImagesUnread);

        }
    }

    // pass the data set into constructor
    public DataAdapter_notification(Context ct, ArrayList<row_notification> data_info) {
        // Keeps the caller's list itself; readMessagesFlag later changes flags on its items in
        // place.
        this.data_info =data_info ;
        this.context=ct;
    }

    // Override the onCreateViewHolder method
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item Layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only shows a dialog: it reports nothing and has no try of its own, so an exception from the
     * dialog leaves the calling catch block.
     */
    public void showalert(String title, String mes){
       new customShowalert(context,title,mes, "").show_dialog();


    }
    // Override the onBindViewHolder method
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Every bind resets the row to collapsed, with linearText hidden and subTitle shown,
            // because a recycled holder may still be expanded from another row.
            holder.linearText.setVisibility(View.GONE);
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.text.setText(data_info.get(position).getText());
            // subTitle gets the same text as the body; it serves as the preview while the row is
            // collapsed.
            holder.subTitle.setText(data_info.get(position).getText());
            holder.title.setText(data_info.get(position).getTitle());

            // A flag of 0 means unread; any other value shows the read icon.
            if(data_info.get(position).getFlag() ==0 ){
                holder.imgUnread.setVisibility(View.VISIBLE);
                holder.imgRead.setVisibility(View.GONE);
            } else {
                holder.imgUnread.setVisibility(View.GONE);
                holder.imgRead.setVisibility(View.VISIBLE);
            }


            // The title, text, preview and both icons all run the same toggle, so any of them
            // opens or closes the row.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readMessagesFlag(position, holder);
                }
            });

            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readMessagesFlag(position, holder);
                }
            });
            holder.imgRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readMessagesFlag(position, holder);
                }
            });
            holder.imgUnread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readMessagesFlag(position, holder);
                }
            });
            holder.subTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readMessagesFlag(position, holder);
                }
            });
            holder.btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Go Activity
                    GoActionsNotification(position);
                }
            });

        } catch (Exception e) {
          showalert("","خطای در برنامه روی داده است...کد خطا : 50");
        }
    }

    /**
     * Chooses a destination from the item's status. For "help" it opens the urlHelp string through
     * ShareData when InternetConnection reports a connection, and the offline help screen when it
     * does not. "question" passes indexFAQ 1, and "active" passes index 0. An unmatched status
     * shows an alert, and a null status makes the switch throw, ending in the alert with code 51.
     */
    void GoActionsNotification(int position){
        //  Go Activity
        try {
            String temp = data_info.get(position).getStatus();
            // Built before the switch because both "help" and "url" open links through it.
            ShareData share = new ShareData(context);

            switch (temp) {
                case "SettingActivity":
                    Intent intent2 = new Intent(context, SettingActivity.class);
                    context.startActivity(intent2);
                    break;
                case "help":
                    if(InternetConnection.checkConnection(context)){
                        share.OpenUrl(context.getString(R.string.urlHelp));
                    } else {
                        Intent intent= new Intent(context, help.class);
                        context.startActivity(intent);
                    }
                    break;
                case "question":
                    Bundle  b = new Bundle();
                    Intent myIntent=new Intent(context, QuestionActivity.class);
                    b.putInt("indexFAQ", 1);
                    myIntent.putExtras(b);
                    context.startActivity(myIntent);
                    break;
                case "conscience":
                    Intent intent = new Intent(context, ConsceinceActivity.class);
                    context.startActivity(intent);
                    break;
                case "messages":
                    Intent intent1 = new Intent(context, follwUp.class);
                    context.startActivity(intent1);
                    break;
                case "newVoice":
                    Intent intent4 = new Intent(context, VoiceMessages.class);
                    ((Activity)context).startActivity(intent4);
                    break;
                case "newImages":
                    Intent  imgIntent = new Intent(context, ImagesMessages.class);
                    ((Activity) context).startActivity(imgIntent);
                    ((Activity)context).finish();
                    break;
                case "active":
                    Bundle c = new Bundle();
                    Intent intent5 = new Intent(context, paymentActivation.class);
                    c.putInt("index", 0);
                    intent5.putExtras(c);
                    ((Activity) context).startActivity(intent5);
                    break;
                case "url":
                    share.OpenUrl( data_info.get(position).getUrl() );
                    break;
                default: showalert("","رویدادی برای این اعلان تعریف نشده است");
                    break;
            }

        }catch (Exception e){

            showalert("","خطای در برنامه روی داده است...کد خطا : 51");

        }

    }

    /**
     * Toggles between the full text and the preview on every call, and touches storage only while
     * the item's flag is 0. Because the flag is set to 1 in memory after the write, a second tap
     * on the same item only toggles.
     */
    void readMessagesFlag(int postion , final ViewHolder holder){
        //  read messeges data
        try {
            if(holder.linearText.getVisibility() == View.VISIBLE){
                holder.linearText.setVisibility(View.GONE);
                holder.subTitle.setVisibility(View.VISIBLE);
            } else {
                holder.linearText.setVisibility(View.VISIBLE);
                holder.subTitle.setVisibility(View.GONE);
            }

            if(data_info.get(postion).getFlag() == 0) {
                DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                // The database is prepared and opened, in this order, before the statement runs,
                // and closed after it.
                dataBaseHelper.chackdatacopydatabase();
                dataBaseHelper.opendatabase();
                // escape quotes so the id cannot break out of the SQL literal
                String id = String.valueOf(data_info.get(postion).getId()).replace("'", "''");
                String atation = "UPDATE notification SET flag = '1' where id = '" + id + "'";
                dataBaseHelper.exqutdatabase(atation);
                dataBaseHelper.close();
                // Updating the item as well as the table means a rebind shows the read icon, and
                // later taps skip the database. If the write above throws, this line is never
                // reached: the item stays unread, code 52 is shown, and the next tap tries the
                // update again.
                data_info.get(postion).setFlag(1);
                // The icons are switched here directly, with no adapter notification, so only this
                // holder changes right away.
                holder.imgUnread.setVisibility(View.GONE);
                holder.imgRead.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 52");
        }


    }

    // Override the getItemCount method
    @Override
    public int getItemCount() {
        return data_info.size();
    }
}
