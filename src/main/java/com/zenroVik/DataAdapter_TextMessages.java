/*
 * Binds a list of row_TextMessage items to rows showing the message text and a checkbox for its
 * "show" flag, and lets the user edit, delete, share or turn a message into an image from a
 * dialog. Each database change creates a DataBaseHelper, runs a single SQL statement, closes it,
 * and then writes the same change into the in-memory list so later binds agree with the database.
 * After a write, RelaodService raises StateShowingMessage's reload flag, but only while that state
 * is 1. Each method catches its own exceptions and passes them to showalert with a distinct suffix
 * such as " _62".
 */
package com.zenroVik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The constructor stores the caller's list reference itself, so removals made here also change the
 * caller's list.
 */
public class DataAdapter_TextMessages  extends RecyclerView.Adapter<DataAdapter_TextMessages.ViewHolder>
{

    /**
     * Row index in this list is the position RecyclerView binds, and the listeners capture it.
     */
    private  ArrayList<row_TextMessage> data_info;
    public Context context;
    public DataAdapter_TextMessages(Context context, ArrayList<row_TextMessage> Fav)
    {
        this.data_info = Fav;
        this.context = context;
    }


    /**
     * Shows a customShowalert with the given title and text, and also calls ReportError.sendError
     * when an error message is passed. Callers pass "" for plain notices. Any exception thrown
     * here is swallowed, so a failing alert never reaches the caller.
     */
    void showalert(String title,String tx,String eror)
    {
        try {
            customShowalert custmshowalrt = new customShowalert(context,title, tx,"");
            custmshowalrt.show_dialog();
            if(eror != "")
                new ReportError(context).sendError(eror);
        }
        catch (Exception e){}
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_textmessages, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {

        try
        {
            // The colour is set on every bind because holders are reused for other rows.
            holder.NameMessage.setTextColor(context.getResources().getColor(R.color.blockText));
            // A position of -1 marks an item that is drawn with smaller text and no divider line,
            // and the delete button refuses to remove it.
            if(data_info.get(position).getPosition() == -1)
            {
                holder.NameMessage.setTextSize(14);
                holder.splitLine.setVisibility(View.GONE);
            }
            holder.NameMessage.setText(data_info.get(position).getMessage() + "");
            // Only "1" and "0" are handled, so any other value leaves the checkbox as the reused
            // holder last had it.
            if(data_info.get(position).getShow().equals("1"))
                holder.ChSelectAll.setChecked(true);
            else if(data_info.get(position).getShow().equals("0"))
                holder.ChSelectAll.setChecked(false);

            // The click handlers capture the position from bind time, which is why removeItem has
            // later rows rebound.
            holder.NameMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    ShowMoreMessages(holder,position);
                }
            });

            holder.ChSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // The checkbox has already toggled itself by the time this runs, so isChecked
                     // returns the new state.
                     SelecteForShowMessages(holder.ChSelectAll,position,holder);
                }
            });

        }
        catch (Exception err)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", err.getMessage() + " _61");
        }
    }

    @Override
    public int getItemCount() {
        return data_info.size();
    }

    /**
     * Saves the checkbox state as the message's show flag. For example, ticking a box gives
     * showStr "1", runs UPDATE mess SET show ='1' for that message id, and then calls setShow("1")
     * on the list item.
     */
    void SelecteForShowMessages(CheckBox ChSelectAll,int postion, final ViewHolder holder)
    {
        try
        {
            String showStr = "0";
            if(ChSelectAll.isChecked() == true)
                showStr = "1";

            DataBaseHelper data = new DataBaseHelper(context);
            // The same create, chackdatacopydatabase, opendatabase sequence comes before every
            // query in this class.
            data.chackdatacopydatabase();
            data.opendatabase();

            data.exqutdatabase("UPDATE mess SET show ='" +showStr + "' where id = '" + data_info.get(postion).getIdMessage() + "'");

            data.close();
            // The list item is updated so the row still shows the new state when it scrolls back
            // into view, with no need to read the database again.
            data_info.get(postion).setShow(showStr);
            if(showStr.equals("1"))
                holder.ChSelectAll.setChecked(true);
            else
                holder.ChSelectAll.setChecked(false);

            // Raises the reload flag only when StateShowingMessage reports state 1.
            RelaodService();

            AdaptrUpdateAdvice adaptrUpdateAdvice = new AdaptrUpdateAdvice(context);
           // Passes an update that sets show to '1' on advice rows whose action is 'txt_m', along
           // with a select for the rows still at '0'. How the two are combined depends on
           // update_table.
           adaptrUpdateAdvice.update_table("UPDATE advice SET show = '1' where action = 'txt_m'","select id from advice  where action ='txt_m' and show ='0'");

        }
        catch (Exception err)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", err.getMessage() + " _62");
        }
    }


    /**
     * Inflates dialog_moremessages and fills the editor with the message text. It fills the group
     * and subgroup labels through two lookups, each of which opens its own database connection. It
     * then wires close, edit, delete, share and make-image handlers to the dialog shown.
     */
    void ShowMoreMessages(final ViewHolder holder, final int postion)
    {
        try
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.dialog_moremessages, null);


            ImageView  Imgclose = (ImageView) v.findViewById(R.id.DialogMoreMessagesclose);
            EditText EDTNameEdit = (EditText) v.findViewById(R.id.DialogMoreMessagesTXTMessageEdit);
            ImageView  ImgEdit = (ImageView) v.findViewById(R.id.DialogMoreMessagesBTNAplayEdit23);
            ImageView  ImageDelete = (ImageView) v.findViewById(R.id.DialogMoreMessagesBTNAplayDelete21);
            ScrollView scrollView =(ScrollView) v.findViewById(R.id.DialogMoreMessagesScrollview);
            ImageButton Imageshare =(ImageButton) v.findViewById(R.id.DialogMoreMessagesShare);
            TextView SubGroupMakeImages =(TextView)  v.findViewById(R.id.DialogMoreMessagesSubGroupMakeImages);
            TextView TXTGroupName =(TextView)  v.findViewById(R.id.DialogMoreMessagesGroupName);
            TextView TXTSubGroupName =(TextView)  v.findViewById(R.id.DialogMoreMessagesSubGroupName);



            EDTNameEdit.setText(data_info.get(postion).getMessage());
            // Prefixes the looked-up name with a label. If the lookup fails it returns "", so only
            // the label appears.
            TXTGroupName.setText("نام گروه : " + GetGroupNameMessages(data_info.get(postion).getIdGroup()));
            TXTSubGroupName.setText("نام زیرگروه : " + GetSubGroupNameMessages(data_info.get(postion).getIdSubGroup()));

            dialog.setView(v);

            // The dialog is created and shown before the listeners are attached, and it is held in
            // a final variable so each handler can cancel it.
            final AlertDialog dialog3 = dialog.create();
            dialog3.show();


            Imgclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog3.cancel();
                }
            });

            ImgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The empty check uses the text before trimming, while the value that is saved
                    // is trimmed.
                    if( !EDTNameEdit.getText().toString().equals(""))
                    {
                        DataBaseHelper data = new DataBaseHelper(context);
                        data.chackdatacopydatabase();
                        data.opendatabase();

                        // single quotes are doubled so the text stays a valid SQL literal
                        data.exqutdatabase("UPDATE mess SET matn ='" + EDTNameEdit.getText().toString().trim().replace("'", "''") + "' where id = '" + data_info.get(postion).getIdMessage() + "'");
                        // The list and the row get the trimmed text without the doubled quotes,
                        // because the escaping is only needed inside the SQL string.
                        data_info.get(postion).setMessage(EDTNameEdit.getText().toString().trim());
                        holder.NameMessage.setText(EDTNameEdit.getText().toString().trim());
                        showalert("", "ویرایش پیام مورد نظر انجام شد...", "");

                        data.close();
                        EDTNameEdit.setText("");
                        RelaodService();
                        dialog3.cancel();
                    }
                    else
                        showalert("", "متن پیام وارد نشده است...", "");
                }
            });

            ImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rows with position -1 are never deleted, and error code 63 is shown instead.
                    if( data_info.get(postion).getPosition() != -1)
                    {
                        DataBaseHelper data = new DataBaseHelper(context);
                        data.chackdatacopydatabase();
                        data.opendatabase();

                        data.exqutdatabase("delete from mess where id ='" + data_info.get(postion).getIdMessage() + "'");
                        data.close();
                          RelaodService();
                          // removeItem asks the holder for its current index rather than using the
                          // captured postion, because earlier removals may have shifted the rows.
                          removeItem(holder);
                          showalert("", "پیام به درستی حذف شد ", "");
                          dialog3.cancel();
                    }
                    else
                        showalert("", "خطای در برنامه روی داده است...کد خطا : 63", "");
                }
            });


            Imageshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareData shareData = new ShareData(context);
                    final String url = context.getString(R.string.urlHomePageWeb);
                    // The shared text is the message, a newline, and the URL from the
                    // urlHomePageWeb string resource.
                    String text = data_info.get(postion).getMessage() + "\n";
                    text += url;
                    shareData.ShareLinkApp(text);
                }
            });
            SubGroupMakeImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, makePicture.class);
                    Bundle bnd = new Bundle();
                    // makePicture receives the message text under the key "text".
                    bnd.putString("text", data_info.get(postion).getMessage());
                    intent.putExtras(bnd);
                    context.startActivity(intent);
                }
            });

        }
        catch (Exception err)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", err.getMessage() + " _64");
        }
    }

    /**
     * Returns the matn column of the first dasteh row whose id matches. On an exception it shows
     * an alert with suffix _65 and returns "".
     */
    String GetGroupNameMessages(String ID)
    {
        try
        {
            DataBaseHelper data = new DataBaseHelper(context);
            data.chackdatacopydatabase();
            data.opendatabase();
            Cursor cursor = data.queraydata("SELECT matn FROM dasteh where id = '" + ID + "'");
            // The first matching row's text is returned after the cursor and helper are closed. If
            // nothing matches, "" is returned, so the dialog shows an empty group name.
            String name = "";
            if(cursor.moveToNext())
                name = cursor.getString(0);

            data.close();
            cursor.close();
            return name;
        }
        catch (Exception err)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", err.getMessage() + " _65");
        }
        return "";
    }

    /**
     * Works like GetGroupNameMessages but reads the zirdasteh table and its maten column, which is
     * spelled differently from dasteh's matn. On an exception it returns "" after an alert with
     * suffix _66.
     */
    String GetSubGroupNameMessages(String ID)
    {
        try
        {
            DataBaseHelper data = new DataBaseHelper(context);
            data.chackdatacopydatabase();
            data.opendatabase();
            Cursor cursor = data.queraydata("SELECT maten FROM zirdasteh where id = '" + ID + "'");
            String name = "";
            if(cursor.moveToNext())
                name = cursor.getString(0);

            data.close();
            cursor.close();
            return name;
        }
        catch (Exception err)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", err.getMessage() + " _66");
        }
        return "";
    }

    /**
     * Removes the holder's row from the list and notifies the adapter. For example, with 5 items,
     * removing index 2 leaves 4, then notifyItemRemoved(2) and notifyItemRangeChanged(2, 4) rebind
     * the later rows so that their click handlers capture their new indices.
     */
    private void removeItem(final ViewHolder holder)
    {
        try
        {
            int pos =  holder.getAdapterPosition();
            data_info.remove(pos);
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos,data_info.size());
        }
        catch (Exception err)
        {
            // Any failure, such as an invalid index from getAdapterPosition, is reported with code
            // 67, and the list is left as it was if remove itself threw.
            showalert("","خطای در برنامه روی داده است...کد خطا : 67", "");
        }
    }

    /**
     * Does nothing unless StateShowingMessage.getState() is 1, in which case it sets the reload
     * flag to 1 for whatever reads it.
     */
    void RelaodService()
    {
        if(StateShowingMessage.getState() == 1)
            StateShowingMessage.setReloadService(1);
    }


    /**
     * Looks up the row's text, divider and checkbox once per holder, so later binds reuse them
     * without searching the view again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView NameMessage;
        private View splitLine;
        private CheckBox ChSelectAll;


        public ViewHolder(View c)
        {
            super(c);
            NameMessage =(TextView) c.findViewById(R.id.RowTextMessagesName);
            splitLine =(View) c.findViewById(R.id.RowTextMessagesSplitLine);
            ChSelectAll= (CheckBox) c.findViewById(R.id.RowTextMessagesCHSelected);
        }
    }



}
