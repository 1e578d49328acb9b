/*
 * Shows a list of row_help items as rows in a RecyclerView, where each row starts with only its
 * title visible and a tap on the title or on the scroll image opens or closes the section holding
 * its text. The adapter keeps the caller's list and a Context. The Context is used by showalert
 * both to open a dialog and to send the error text through ReportError when binding fails.
 */
package com.zenroVik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DataAdapter_help extends RecyclerView.Adapter<DataAdapter_help.ViewHolder> {
   public Context context;
    private ArrayList<row_help> data_info;

   public class ViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        private TextView title, text;
        LinearLayout linearMain;
        ImageView imgScroll;
        public ViewHolder(View itemView) {
            super(itemView);

            // get the reference of item view's
            title = itemView.findViewById(R.id.row_help_title);
            text =  itemView.findViewById(R.id.row_help_comment);
            linearMain = itemView.findViewById(R.id.RowHelpLinearMain);
            imgScroll = itemView.findViewById(R.id.RowHelpTextScroolUp);
        }
    }

    // pass the data set into constructor
    public DataAdapter_help(Context ct, ArrayList<row_help> data) {
        // Keeps the caller's list itself, not a copy, so later changes to that list appear once
        // the adapter is notified.
        this.data_info = data;
        this.context = ct;

    }

    // Override the onCreateViewHolder method
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_help, parent, false);
       return new ViewHolder(view);
    }

    // Override the onBindViewHolder method
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            // Every bind starts collapsed because holders are recycled; without this reset, a
            // holder reused from an expanded row would show its new row already open.
            viewHolder.linearMain.setVisibility(View.GONE);
            viewHolder.text.setText(data_info.get(position).getText());
            viewHolder.title.setText(data_info.get(position).getTitle());

            // The listener captures this holder and flips linearMain between VISIBLE and GONE, so
            // each tap reverses the last one.
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(viewHolder.linearMain.getVisibility() == View.VISIBLE){
                        viewHolder.linearMain.setVisibility(View.GONE );
                    } else {
                        viewHolder.linearMain.setVisibility(View.VISIBLE );
                    }
                }
            });

            // The image runs the same toggle as the title, so either control opens or closes the
            // same section.
            viewHolder.imgScroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(viewHolder.linearMain.getVisibility() == View.VISIBLE){
                        viewHolder.linearMain.setVisibility(View.GONE );
                    } else {
                        viewHolder.linearMain.setVisibility(View.VISIBLE );
                    }
                }
            });


        } catch (Exception e) {
            // Any exception while binding shows a fixed message, and the exception text with a "
            // _43" suffix is passed on for reporting.
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage() + " _43");
        }
    }
 /**
  * Opens the dialog first and then reports Error only when it differs from ""; an exception from
  * either step is swallowed so that a failed alert cannot break binding.
  */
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

    // Override the getItemCount method
    @Override
    public int getItemCount() {
        return data_info.size();

    }
}
