/*
 * Backs a RecyclerView list of advice rows, each showing a title, a comment and a button label
 * taken from a row_advice item. Tapping a row's close icon sets that advice's show flag to '1' in
 * the local database and removes the row from the list. Tapping the button acts on the item's
 * state: "url" opens its action as a link and marks it shown, "activity" opens a screen chosen by
 * the action string (or toggles the foreground service for "start"), and "permision" requests any
 * permissions not yet granted. Every handler catches its own exceptions and shows an alert with a
 * numbered error code instead of crashing.
 */
package com.zenroVik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter_advice extends RecyclerView.Adapter<DataAdapter_advice.ViewHolder>
{
    /**
     * Holds the caller's list by reference, so removals made by removeItem also change the list
     * the caller passed in; adapter positions index straight into it.
     */
    private ArrayList<row_advice> data_info;
    /**
     * The click paths cast this to Activity, so those paths need an Activity context; a
     * ClassCastException there ends in the caught-error alert.
     */
    public Context context;
    public DataAdapter_advice(Context co,ArrayList<row_advice> data)
    {
        data_info=data;
        context=co;

    }
    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with attachToRoot false lets the parent's layout params apply while
        // RecyclerView attaches the row itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_advice,parent,false);
        ViewHolder vh=new ViewHolder(v);
        return vh;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i)
    {
        // Any exception while filling the row or wiring its listeners is caught and reported with
        // code 143.
        try {
            holder.title.setText(data_info.get(i).getTitle());
            holder.comment.setText(data_info.get(i).getComment());
            holder.btn_click.setText(data_info.get(i).getTxt_btn());
            holder.close_advice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper is checked and copied first, then opened, before the update runs;
                    // it is closed before the row is removed.
                    DataBaseHelper myDbHelper = new DataBaseHelper(context);
                    myDbHelper.chackdatacopydatabase();
                    myDbHelper.opendatabase();
                    // sqlEscapeString wraps the id as a quoted literal, so an id of 7 becomes '7'
                    // in the WHERE clause.
                    myDbHelper.exqutdatabase("UPDATE advice SET show = '1' where id  = " + DatabaseUtils.sqlEscapeString(String.valueOf(data_info.get(i).getId())));
                    myDbHelper.close();
                    // Removal uses the holder's current adapter position rather than the bound
                    // index i, because earlier removals can shift positions.
                    removeItem(holder);
                }
            });
            holder.btn_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    click_on_button(i,holder);
                }
            });
        }
        catch (Exception ex) {
            showalert("","خطای در برنامه روی داده است...کد خطا : 143","");

        }
    }
    /**
     * Shows a customShowalert dialog and, for a non-empty error argument, also sends an error
     * report. Every call in this adapter passes an empty error, and any failure inside is
     * swallowed so an alert can't raise a new exception.
     */
    void showalert( String Title, String Message, String error){
        try {
            customShowalert newshow = new customShowalert(context, Title, Message, "");
            newshow.show_dialog();
            if (error != "")
                new ReportError(context).sendError(error);
        }
        catch (Exception ex) {

        }

    }
    private void removeItem(final DataAdapter_advice.ViewHolder holder) {
        try {
            // If the holder has no current position, getAdapterPosition returns -1, remove throws,
            // and the catch shows code 560.
            int pos = holder.getAdapterPosition();
            data_info.remove(pos);
            notifyItemRemoved(pos);
            // Rebinds the rows from pos onward so their click listeners capture their new
            // positions.
            notifyItemRangeChanged(pos, data_info.size());
        }
        catch (Exception ex) {
            showalert("","خطای در برنامه روی داده است...کد خطا : 560","");

        }
    }
    @Override public int getItemCount()
    {
        return data_info.size();
    }
    /**
     * The three state checks are separate ifs, not else-ifs, so each is tested in turn. A null
     * state makes equals throw, which ends in the code 561 alert.
     */
    void click_on_button(final int position, final DataAdapter_advice.ViewHolder holder)
    {
        try {

            ShareData share_data = new ShareData(context);
            if (data_info.get(position).getState().equals("url"))
            {
                share_data.OpenUrl(data_info.get(position).getAction());

                // Unlike the close icon, this path marks the advice shown but leaves the row in
                // the list. The second query is handed to update_table along with the update
                // statement.
                String adviceId = DatabaseUtils.sqlEscapeString(String.valueOf(data_info.get(position).getId()));
                new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where id =" + adviceId, "select id from advice  where id =" + adviceId + " and show ='0'");

            }

            if (data_info.get(position).getState().equals("activity")) {
                Bundle bundle = new Bundle();
                // Switching on a null action throws and is caught as code 561. Each case builds
                // its own Intent, and only some attach a Bundle.
                switch (data_info.get(position).getAction()) {
                    case "pay":
                        Intent intent0 = new Intent(context, paymentActivation.class);
                        bundle.putInt("index", 0);
                        intent0.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent0, 1000);
                        break;
                    case "txt_m":
                        Intent intent1 = new Intent(context, MessagesActivity.class);
                        bundle.putInt("Flag", 0);
                        intent1.putExtras(bundle);
                        context.startActivity(intent1);
                        break;
                    case "txt_ma":
                        Intent intent1a = new Intent(context, MessagesActivity.class);
                        bundle.putInt("Flag", 0);
                        intent1a.putExtras(bundle);
                        context.startActivity(intent1a);
                        break;
                    case "img_m":
                        Intent intent2 = new Intent(context, ImagesMessages.class);
                        context.startActivity(intent2);
                        break;
                    case "voice_m":
                        Intent intent3 = new Intent(context, VoiceMessages.class);
                        context.startActivity(intent3);
                        break;
                    case "setting":
                        Intent intent4 = new Intent(context, SettingActivity.class);
                        context.startActivity(intent4);
                        break;
                    case "setting1":
                        Intent intent4a = new Intent(context, SettingActivity.class);
                        context.startActivity(intent4a);
                        break;
                    case "help":
                        Intent intent5 = new Intent(context, help.class);
                        context.startActivity(intent5);
                        break;
                    case "notification":
                        Intent intent6 = new Intent(context, NotificationActivity.class);
                        context.startActivity(intent6);
                        break;
                    case "question":
                        Intent intent7 = new Intent(context, QuestionActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("indexFAQ", 1);
                        intent7.putExtras(bundle2);
                        context.startActivity(intent7);
                        break;
                    case "start":
                        // State 0 is taken to mean the service is not showing, so it starts; any
                        // other value stops it.
                        if (StateShowingMessage.getState() == 0) {
                            changeStateButton(true);
                        } else {
                            changeStateButton(false);
                        }
                        break;
                    default:
                        // Actions with no matching case only show a notice; nothing is launched or
                        // marked shown.
                        showalert("","رویدادی برای این اخطار تعریف نشده است...","");
                        break;
                }

            }
            if (data_info.get(position).getState().equals("permision")) {
                checkPermissions();

            }


        }
        catch (Exception ex) {
            showalert("","خطای در برنامه روی داده است...کد خطا : 561","");

        }
    }
    /**
     * Collects the listed permissions that are not granted. If any remain, it requests just those
     * with request code 100 and returns false without touching the database. Only when all are
     * already granted does it mark the 'permision' advice as shown and return true.
     */
    private boolean checkPermissions()
    {

        String[] PERMISSIONS = {
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.VIBRATE,
                Manifest.permission.GET_TASKS

        };
        List<String> temp = new ArrayList<>();
        for(String string:PERMISSIONS){
            if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, string) )
                temp.add(string);

        }
        if( !temp.isEmpty() )  {
            // toArray with a presized array returns a String[] of exactly the missing permissions.
            ActivityCompat.requestPermissions((Activity) context,temp.toArray(new String[temp.size()]), 100);
            return false;
        }
        new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'permision'", "select id from advice  where action ='permision' and show ='0'");
        return true;
    }
    /**
     * With isin false, it sets the shared state to 0 and stops the service. With isin true, it
     * starts the service only if myLocalData reports active after check_local runs; otherwise it
     * relabels the button and opens the payment screen.
     */
    void changeStateButton(boolean isin){
        try {
            myActive myActive=new myActive(context);
            // start SERVICE
            Intent intent = new Intent(context, ForegroundServiceShow.class);
            intent.putExtra("message", "نمایش پیام های تاکیدی نیمه پنهان ");
            if (isin == false) {

                StateShowingMessage.setState(0);

                // The same Intent that would start the service identifies which component to stop.
                context.stopService(intent);


            } else {
                myActive.check_local();
                if (myLocalData.getIsActive() == 1){
                    StateShowingMessage.setState(1);

                    // From Android 8.0 on, background starts of a foreground service must go
                    // through startForegroundService, which also obliges the service to call
                    // startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, intent);
                    }
                    else {
                        context.startService(intent);
                    }
                    // Writes straight to MainActivity's static label, so this path expects that
                    // view to exist.
                    MainActivity.txtStartEnd.setText("توقف نمایش");
                    Drawable top = context.getResources().getDrawable(R.drawable.intelligence_on);
                    MainActivity.txtStartEnd.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                    // Once showing starts, the 'start' advice is marked shown so it stops
                    // appearing.
                    new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'start'", "select id from advice  where action ='start' and show ='0'");

                }
                else {
                    MainActivity.txtStartEnd.setText("غیر فعال");
                    Intent intent0 = new Intent(context, paymentActivation.class);
                    context.startActivity(intent0);
                }
            }
        }
        catch (Exception ex) {
            // String concatenation turns "100"+5 into "1005", followed by a newline and the
            // exception message.
            showalert("","خط برنامه به درستی اجرا نشد.کد خطا : 100"+5+"\n"+ex.getMessage(),"");
        }
    }

    /**
     * Finds the row's views once per inflated row, so later binds can reuse them without repeated
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView title,comment,btn_click;
        private ImageView close_advice;

        public ViewHolder(View v)
        {
            super(v);
            title=(TextView) v.findViewById(R.id.RowAdviceTitle);
            comment=(TextView) v.findViewById(R.id.RowAdviceComment);
            btn_click=(TextView) v.findViewById(R.id.RowAdviceBTN);
            close_advice=(ImageView) v.findViewById(R.id.RowAdviceIcon);
        }
    }
}
