/*
 * Fills RecyclerView rows from a list of row_mainjob items, giving each row a button label, a
 * description, an icon tinted by row position and a star image that depends on priority. A tap on
 * the button, the icon or the description goes to click_on_button. That method maps the item's
 * action string to a code and starts the matching Activity for a result. changeStateButton
 * switches ForegroundServiceShow on or off through StateShowingMessage. On the start path it also
 * updates the shared MainActivity.txtStartEnd label and the advice table. Errors are caught
 * locally and shown through showalert.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter_mainjob extends RecyclerView.Adapter<DataAdapter_mainjob.ViewHolder> {
    public Context context;
    private ArrayList<row_mainjob> data_info;

    public class ViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        private TextView descrption;
        private ImageView img1, img2, img3;
        private Button btn_click;
        FloatingActionButton btnIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            // get the reference of item view's
            descrption = itemView.findViewById(R.id.RowMainjobDescription);
            btn_click =  itemView.findViewById(R.id.RowMainjobbtnClick);
            img1 =  itemView.findViewById(R.id.RowMainjobimg1);
            img2 =  itemView.findViewById(R.id.RowMainjobimg2);
            img3 =  itemView.findViewById(R.id.RowMainjobimg3);
            btnIcon = itemView.findViewById(R.id.RowMainjobIcons);

        }
    }

    // pass the data set into constructor
    public DataAdapter_mainjob(Context cnt, ArrayList<row_mainjob> data_info) {
        this.data_info =data_info;
        this.context =cnt ;
    }

    // Override the onCreateViewHolder method
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item Layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mainjob, parent, false);
        return new ViewHolder(view);
    }

    // Override the onBindViewHolder method
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {

            // Set the data to textview from ArrayList

            viewHolder.btn_click.setText(data_info.get(position).getTxtbuton());
            viewHolder.descrption.setText(data_info.get(position).getDescription());


            // Indexes R.array.colors by the row position, so a list with more rows than that array
            // has entries throws here and the row falls into the catch below.
            int[] androidColor = context.getResources().getIntArray(R.array.colors);
            int colr = androidColor[position];

            // getColorArray returns a color resource id, and ContextCompat.getColor turns it into
            // the color value that the tint list needs.
            viewHolder.btnIcon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, getColorArray(position))));


             // Each of the three listeners passes the position captured when the row was bound,
             // not one looked up at tap time.
             viewHolder.btn_click.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                    click_on_button(position ,viewHolder);
                 }
             });

            viewHolder.btnIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     click_on_button(position , viewHolder);
                }
            });

            viewHolder.descrption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click_on_button(position , viewHolder);
                }
            });


           // Only a priority of exactly 2 changes img3's background; this branch sets nothing for
           // other values.
           if(data_info.get(position).getPriority() == 2){
                viewHolder.img3.setBackgroundResource(R.drawable.star_rateoff_16);
            }


        } catch (Exception e) {
           showalert("","خطای در برنامه روی داده است...کد خطا : 14300", e.getMessage());
        }
    }
    /**
     * Maps a row position to one of six fixed color resources, for example position 2 to
     * R.color.banafsh. A position above 5 makes l.get throw IndexOutOfBoundsException, which
     * reaches the caller's catch.
     */
    int getColorArray(int position){
        List<Integer> l = new ArrayList<Integer>();

        l.add(R.color.abi); //0
        l.add(R.color.colorAccent);//1
        l.add(R.color.banafsh);//2
        l.add(R.color.colorPrimary);//3
        l.add(R.color.bg_screen1);//4
        l.add(R.color.zard);//5
        int rtn = l.get(position);
        return rtn;

    }
    void showalert( String title, String message, String Error)
    {
        try {
            new customShowalert(context,title,message,"").show_dialog();
            if(Error !=""){
                new ReportError(context).sendError(Error);
            }

        }
        catch (Exception ex){}
    }

    @Override
    public int getItemCount() {
        return data_info.size();
    }

    /**
     * Works in two steps: action string to an id, then id to an Activity. For example, "advice"
     * gives 2 and starts Advice_Activity. An unmatched action leaves id at -1, so no case runs and
     * nothing starts. A null action makes the string switch throw, which ends in the alert with
     * code 561. Every launch casts context to Activity and uses request code 1000.
     */
    void click_on_button(int position , ViewHolder viewHolder){
        try {
            int id = -1;


            String action = data_info.get(position).getAction();
            switch (action) {
                case "message": id = 0;
                    break;
                case"notification" : id = 3;
                    break;
                case "advice" :id = 2;
                    break;
                case "active" : id =1;
                    break;
            }

            switch (id) {
                case 0:
                    Intent intent = new Intent(context, follwUp.class);
                    ((Activity) context).startActivityForResult(intent, 1000);
                    break;
                case 1:
                    // The "active" screen receives index 0 in its extras.
                    Bundle bn = new Bundle();
                    Intent intent2 = new Intent(context, paymentActivation.class);
                    bn.putInt("index", 0);
                    intent2.putExtras(bn);
                    ((Activity) context).startActivityForResult(intent2, 1000);
                    break;
                case 2:
                    ((Activity)context).startActivityForResult( new Intent(context, Advice_Activity.class),1000);
                    break;
                case 3:
                     ((Activity)context).startActivityForResult( new Intent(context, NotificationActivity.class),1000);
                    break;

            }



        } catch (Exception e) {
            showalert("","خطای در برنامه روی داده است...کد خطا : 561","" );
        }
    }

    /**
     * false sets StateShowingMessage to 0 and stops ForegroundServiceShow. true starts the service
     * only when myLocalData.getIsActive() equals 1; otherwise it labels txtStartEnd and opens
     * paymentActivation instead.
     */
    void changeStateButton(boolean state){
        try {

            myActive ma = new myActive(context);
            final Intent serviceIntent = new Intent(context, ForegroundServiceShow.class);
            serviceIntent.putExtra("message", "نمایش پیام های تاکیدی نیمه پنهان ");

            if (state == false) {
                StateShowingMessage.setState(0);
                context.stopService(serviceIntent);

            } else {
                // check_local is called before myLocalData.getIsActive() is read, so the check
                // runs before the flag is read.
                ma.check_local();
                if (myLocalData.getIsActive() == 1) {
                    StateShowingMessage.setState(1);

                    // From API 26 on, the service is started through startForegroundService, which
                    // expects it to call startForeground soon after it starts; older versions use
                    // plain startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }

                    // txtStartEnd is a static field on MainActivity, so this writes to whatever
                    // view that Activity last stored there.
                    MainActivity.txtStartEnd.setText("توقف نمایش");
                    Drawable d = context.getResources().getDrawable(R.drawable.intelligence_on);
                    MainActivity.txtStartEnd.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                    // Passes an UPDATE that marks the 'start' advice as shown, together with a
                    // query for 'start' advice still unshown.
                    new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'start'","select id from advice  where action ='start' and show ='0'");
                } else {
                    MainActivity.txtStartEnd.setText("غیر فعال");
                    Intent intent = new Intent(this.context, paymentActivation.class);
                    context.startActivity(intent);
                }

            }
        } catch (Exception r){
            showalert("","خط برنامه به درستی اجرا نشد.کد خطا : 1005" + "\n" + r.getMessage(), "");
        }
    }

}
