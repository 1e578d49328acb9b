/*
 * Shows a list of subgroups, one row each, with the subgroup's name and a count of its messages in
 * the local mess table. Each row also has a select-all checkbox that is checked when every message
 * has show='1'. Tapping the name, the count or the scroll-up icon opens or closes a nested list of
 * the subgroup's messages, which is read from the database only when needed and tracked by the
 * row's load flag. Add, edit and delete buttons open dialogs that write to the mess and zirdasteh
 * tables, then refresh the nested list and the count, and call RelaodService. Every database
 * access builds its own DataBaseHelper, calls chackdatacopydatabase and opendatabase before use,
 * and closes it afterwards; new messages are also posted to a server through Volley.
 */
package com.zenroVik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataAdapter_SubGroups extends RecyclerView.Adapter<DataAdapter_SubGroups.ViewHolder> {
    /**
     * Used for database helpers, dialogs, inflaters and resources. The ViewHolder constructor
     * needs it too, for dpToPx and its GridLayoutManager, so the adapter's constructor must set it
     * before any holder is created.
     */
    public Context context;
    /**
     * Builds and shows a dialog with title T and message M. When MError is not the empty literal,
     * it also sends MError through ReportError. Callers in this class pass e.getMessage() with a
     * suffix such as " _53" to mark which method failed. Any exception here is swallowed, so a
     * failing alert never reaches the caller's own catch block.
     */
    void  showalert(String T,String M,String MError) {
        try {
            customShowalert customShowalert = new customShowalert(context, T, M, "");
            customShowalert.show_dialog();
            if (MError != ""){
                ReportError reportError = new ReportError(context);
                reportError.sendError(MError);
            }
        }catch (Exception  e){}
    }
    /**
     * Backing rows for the adapter. Every position used below indexes into this list, and each
     * row's load flag lives here, not in the holder. removeItem shrinks it in place.
     */
    private ArrayList<row_SubGroups> data_info;

    /**
     * Keeps a reference to the caller's list rather than copying it, so removals made by
     * removeItem are visible to whoever passed the list in.
     */
    public DataAdapter_SubGroups(Context context, ArrayList<row_SubGroups> data_info) {
        this.data_info = data_info;
        this.context =context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout's root size parameters apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_subgroupstext, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Fills a holder for one subgroup. It sets the name, collapses the nested list, clears the
     * load flag, and recomputes the count and checkbox. It then wires every button, and each
     * listener captures the bind-time position. These listeners act on that index until the row is
     * bound again, which is why removeItem asks RecyclerView to rebind the rows that follow a
     * removal.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int postion) {
        try {
            viewHolder.NameSubGroup.setText(data_info.get(postion).getNameSubGroup() + "");
            // A recycled holder may show another row's messages: it starts collapsed, and this
            // row's messages load into it again on the next expand.
            viewHolder.LinerListTextMessages.setVisibility(View.GONE);
            // The flag belongs to the data row, so clearing it makes the next ShowListMessages
            // call run GetListMessagesText. Without that, the holder could expand while still
            // showing an adapter built for another row.
            data_info.get(postion).setLoad(false);
            ManegCountSubMessage(viewHolder, postion, viewHolder.ChSelectAll);
            // The count, the name and the scroll-up icon all call the same toggle, so any of them
            // opens or closes the list.
            viewHolder.CountMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowListMessages(viewHolder, postion);
                }
            });
            viewHolder.NameSubGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowListMessages(viewHolder, postion);
                }
            });
            viewHolder.scrollUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowListMessages(viewHolder, postion);
                }
            });
            // By the time onClick runs, the CheckBox has already flipped its checked state, so
            // SelecteAllSubGroup reads the new state and writes it to every message of the
            // subgroup.
            viewHolder.ChSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelecteAllSubGroup(viewHolder, postion, viewHolder.ChSelectAll);
                }
            });
            viewHolder.BTNAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddNewMessageToSubGroups(viewHolder, postion);
                }
            });
            viewHolder.BTNEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditNameSubGroup(viewHolder, postion);
                }
            });
            viewHolder.BTNDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteSubGroupAndSubMessages(viewHolder, postion);
                }
            });
        }catch (Exception e){
            // The suffix _53 tags errors from binding; each method below uses its own suffix in
            // the same way.
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"+
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _53");
        }
    }


    /**
     * Counts the subgroup's messages twice: all of them, then only those with show='1'. It writes
     * the total into CountMessage and sets the given checkbox. The box ends up checked only when
     * both counts are equal and non-zero. For example, 5 and 5 gives checked, 5 and 3 gives
     * unchecked, and 0 and 0 gives unchecked.
     */
    void ManegCountSubMessage(ViewHolder viewHolder, int postion,CheckBox ChSelectAll) {
        try {
            int countitems =0;
            int countItemsSAved =0 ;
            DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
            dataBaseHelper.chackdatacopydatabase();
            dataBaseHelper.opendatabase();

            // Messages belong to a subgroup only within one group, so the query filters on zirid
            // (subgroup id) and id_dasteh (group id) together.
            Cursor cursor = dataBaseHelper.queraydata("select id from mess where zirid ='" + data_info.get(postion).getIdSubGroup() + "' " +
                    "and id_dasteh = '" + data_info.get(postion).getIdGroup() + "'");
            // A null cursor from queraydata is treated as zero messages.
            if (cursor == null) {
                countitems=0;
            } else {
                countitems=cursor.getCount();
            }
            cursor.close();
            dataBaseHelper.chackdatacopydatabase();
            dataBaseHelper.opendatabase();
            // This query matches the one above plus show='1', so its count can never exceed
            // countitems.
            Cursor cursor2 = dataBaseHelper.queraydata("select id from mess where " +
                    "zirid ='" + data_info.get(postion).getIdSubGroup() + "' " +
                    "and id_dasteh = '" + data_info.get(postion).getIdGroup() + "' and show='1'");
            if (cursor2 == null) {
                countItemsSAved =0;

            } else {countItemsSAved = cursor2.getCount(); }
            dataBaseHelper.close();
            cursor2. close ();



            viewHolder.CountMessage.setText( countitems+ "");
            // The three checks run in order, and the zero test comes last so that it overrides the
            // equal case. With 0 total and 0 shown, the first check sets the box to checked and
            // the third clears it again.
            if (countItemsSAved==countitems){
                ChSelectAll.setChecked(true);
            }
            if (countItemsSAved!=countitems){
                ChSelectAll.setChecked(false);
            }
            if (countitems == 0) {
                ChSelectAll.setChecked(false);
            }
        }catch (Exception e){
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"+
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _54");
        }
    }

    /**
     * Converts density-independent pixels to device pixels with the display metrics, rounding to
     * the nearest int. On a screen with density 2.0, dpToPx(4) gives 8.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * The row count always follows data_info, so any change to that list must be followed by a
     * matching notify call, as removeItem does.
     */
    @Override
    public int getItemCount() {
        int size = data_info.size();
        return size;
    }

    /**
     * An inner class rather than a static one, so the constructor can use the adapter's context
     * and dpToPx while setting up the nested message list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView NameSubGroup;
       private TextView CountMessage;
        private CheckBox ChSelectAll;
        private LinearLayout LinerListTextMessages;
        private RecyclerView recyclerViewTextMessages ;
        private ImageButton BTNDelete;
        private ImageButton BTNAdd;
        private ImageButton BTNEdit;
        private ImageView scrollUp;

        public ViewHolder(View itemView) {
            super (itemView);
            NameSubGroup = itemView.findViewById ( R.id.RowSubGroupTextNameSubGroup );
            CountMessage = itemView.findViewById ( R.id.RowSubGroupTextCountMessage );
            ChSelectAll = itemView.findViewById ( R.id.RowSubGroupTextSelectAllSubGroup );
            LinerListTextMessages = itemView.findViewById ( R.id.RowSubGroupTextLinerMessage );
            recyclerViewTextMessages = itemView.findViewById ( R.id.RowSubGroupTextRecyclerViewMessage );
            BTNDelete = itemView.findViewById ( R.id.RowSubGroupTextBTNDeleteSub );
            BTNAdd = itemView.findViewById ( R.id.RowSubGroupTextBTNAddMessage );
            BTNEdit = itemView.findViewById ( R.id.RowSubGroupTextBTNEditeSub );
            scrollUp = itemView.findViewById ( R.id.RowSubGroupTextScroolUp );
            // The nested list's own size does not depend on its adapter's contents, so
            // RecyclerView can skip a full relayout when the message data changes.
            recyclerViewTextMessages.setHasFixedSize ( true );
            // A span count of 1 matches the one-column GridLayoutManager set below; the spacing is
            // 4dp converted to pixels.
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration (1, dpToPx(4), true);
            // The nested list starts with a SampleRecycler adapter. GetListMessagesText replaces
            // it with a DataAdapter_TextMessages when the row's messages are loaded.
            SampleRecycler sampleRecycler =new SampleRecycler (  );
            recyclerViewTextMessages.setLayoutManager ( new GridLayoutManager(context,1));
            recyclerViewTextMessages.setAdapter ( sampleRecycler );
            // With nested scrolling off, the inner list does not scroll on its own inside the
            // outer list, and the outer list handles the gestures.
            recyclerViewTextMessages.setNestedScrollingEnabled(false);
            recyclerViewTextMessages.setClipToPadding(false);
            recyclerViewTextMessages.addItemDecoration(itemDecoration);
        }
    }
    /**
     * Toggles the row's message list. Messages are queried only on the first expand of a row since
     * it was bound, and later expands reuse the loaded adapter until something calls
     * GetListMessagesText again.
     */
    void  ShowListMessages(ViewHolder viewHolder,int postion ){
       // Visibility is the only open/closed state, so a visible list is simply hidden and nothing
       // is reloaded.
       if (viewHolder.LinerListTextMessages.getVisibility()==View.VISIBLE){
           viewHolder.LinerListTextMessages.setVisibility ( View.GONE );
       }else {
           if (data_info.get(postion).isLoad()== false) {
               GetListMessagesText(viewHolder, postion);
           }
           viewHolder.LinerListTextMessages.setVisibility ( View.VISIBLE );
       }
    }

    /**
     * Reads every mess row for this subgroup and group, and wraps each one in a row_TextMessage.
     * It then installs a new DataAdapter_TextMessages on the nested list, replacing any earlier
     * adapter. Only SQLException is caught here; other exceptions reach the caller's own catch
     * block.
     */
    void  GetListMessagesText(ViewHolder viewHolder,int postion  ){
        try {
            viewHolder.recyclerViewTextMessages.getLayoutManager().scrollToPosition(postion);
            ArrayList<row_TextMessage> rowTextMessages = new ArrayList<> (  );
            DataBaseHelper dataBaseHelper = new DataBaseHelper ( context );
            dataBaseHelper.chackdatacopydatabase ( );
            dataBaseHelper.opendatabase ( );
            Cursor cursor = dataBaseHelper.queraydata ( "select * from mess where zirid = '" + data_info.get(postion).getIdSubGroup() + "' " +
                    "and id_dasteh = '" +  data_info.get(postion).getIdGroup() + "'" );
            // Columns are read by index, relying on select * returning them in table order. Index
            // 0 is the id, 1 the message text, 2 zirid, 3 show and 4 id_dasteh. Changing the
            // table's column order would silently swap these fields.
            while (cursor.moveToNext ( )) {
                row_TextMessage rowTextMessage =new row_TextMessage ( );
                rowTextMessage.setIdGroup ( cursor.getString ( 4) );
                rowTextMessage.setShow ( cursor.getString ( 3 ) );
                rowTextMessage.setIdSubGroup ( cursor.getString ( 2 ) );
                rowTextMessage.setMessage ( cursor.getString ( 1 ) );
                rowTextMessage.setIdMessage ( cursor.getString ( 0 ) );
                // Each message row receives the outer row's position and its select-all CheckBox,
                // so the message adapter can refer back to this subgroup row.
                rowTextMessage.setPosition ( postion );
                rowTextMessage.setCheckBox(viewHolder.ChSelectAll);
                rowTextMessages.add(rowTextMessage);
            }
            dataBaseHelper.close ( );
            DataAdapter_TextMessages dataAdapter_textMessages = new DataAdapter_TextMessages( context, rowTextMessages);
            viewHolder.recyclerViewTextMessages.setAdapter(dataAdapter_textMessages );
            dataAdapter_textMessages.notifyDataSetChanged();
            cursor.close ();
            // The flag is set only after the adapter is installed. If the query throws, the flag
            // stays false and the next expand tries the load again.
            data_info.get(postion).setLoad(true);
        }catch (SQLException e){
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"+
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _55");
        }
    }

    /**
     * Writes the checkbox state as show '1' or '0' to every message of the subgroup, then rebuilds
     * the row from the database. It is called from the row's own checkbox and from the edit
     * dialog's checkbox. In both cases the recount updates viewHolder.ChSelectAll, so the row's
     * box ends up matching the data. With three messages and the box checked, all three get
     * show='1', both counts become 3, and the box stays checked.
     */
    void SelecteAllSubGroup(ViewHolder viewHolder, int postion, CheckBox chSelectAll) {
        try {
            String ShowSate;
            if (chSelectAll.isChecked()) {
                ShowSate = "1";
            } else {
                ShowSate = "0";
            }
            DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
            dataBaseHelper.chackdatacopydatabase();
            dataBaseHelper.opendatabase();
            dataBaseHelper.exqutdatabase("UPDATE mess SET show ='" + ShowSate + "' where id_dasteh = '" + data_info.get(postion).getIdGroup() + "' and zirid = '" + data_info.get(postion).getIdSubGroup() + "'");

            dataBaseHelper.close();
            // Hiding the list first matters because ShowListMessages toggles visibility. Reloading
            // just before it sets the load flag, so the toggle shows the list without querying
            // again. If the list were left visible, the toggle would close it instead.
            viewHolder.LinerListTextMessages.setVisibility(View.GONE);
            GetListMessagesText(  viewHolder, postion);
            ShowListMessages ( viewHolder, postion );
            ManegCountSubMessage(viewHolder,postion,viewHolder.ChSelectAll);
            RelaodService();
            AdaptrUpdateAdvice adaptrUpdateAdvice=new AdaptrUpdateAdvice ( context );
            // The first statement marks advice rows with action 'txt_m' as shown. The second query
            // selects those still at show='0', and both are passed to AdaptrUpdateAdvice.
            adaptrUpdateAdvice.update_table("UPDATE advice SET show = '1' where action = 'txt_m'","select id from advice  where action ='txt_m' and show ='0'");



        }catch (Exception e){
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"+
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _56");
        }
    }

    /**
     * Opens the shared dialog_addsubgroup layout to enter a new message for this subgroup. Its
     * checkbox sets whether the message is stored with show '1' or '0'. Saving inserts the row,
     * refreshes the nested list and the count, posts the message to the server, and updates the
     * 'txt_ma' advice rows.
     */
    void AddNewMessageToSubGroups(final ViewHolder viewHolder, final int postion) {
        try {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder (context);
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflaterAndroid.inflate(R.layout.dialog_addsubgroup, null);
            TextView title= view.findViewById(R.id.DialogAddSubGroupTitle);
            final EditText txtName =view.findViewById(R.id.DialogAddSubGroupTXTName);
            TextView BTNsaveName= view.findViewById(R.id.DialogAddSubGroupBTNInsert);
            ImageView close = view.findViewById(R.id.DialogAddSubGroupClose);
            LinearLayout linerSelected = view.findViewById(R.id.DialogAddSubGroupLinerSelected);
            final CheckBox ChSelected = view.findViewById(R.id.DialogAddSubGroupCheckboxSelected);

            linerSelected.setVisibility(View.VISIBLE);
            title.setText("افزودن پیام جدید به زیرگروه : " + data_info.get(postion).getNameSubGroup());
            txtName.setHint("پیام مورد نظر خود را وارد کنید");
            builder.setView(view);
            // The dialog is created and shown before its listeners are attached. The listeners
            // capture this final reference so that the close and save buttons can cancel it.
            final AlertDialog dialog = builder.create();
            dialog.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            BTNsaveName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input that is exactly empty only shows an alert, and the dialog stays open
                    // for another try.
                    if (txtName.getText().toString().equals(""))

                    {showalert("", " متن پیام وارد نشده است", ""); } else   {
                        String ShowSate;
                        if (ChSelected.isChecked()) {
                            ShowSate = "1";
                        } else {
                            ShowSate = "0";
                        }


                        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                        dataBaseHelper.chackdatacopydatabase();
                        dataBaseHelper.opendatabase();
                        // The trimmed text is kept unescaped in text, so the server request below
                        // sends exactly what was typed, while the SQL statement gets the escaped
                        // copy.
                        String text=txtName.getText().toString().trim();
                        // single quotes are doubled so the text stays a valid SQL literal
                        dataBaseHelper.exqutdatabase("INSERT INTO mess ( matn, zirid, show, id_dasteh) VALUES ('" + text.replace("'", "''") + "', " +
                                "'" + data_info.get(postion).getIdSubGroup() + "', " +
                                "'" + ShowSate + "', '" + data_info.get(postion).getIdGroup() + "' )");
                        txtName.setText("");
                        showalert("", "پیام شما به درستی ثبت شد...", "");
                        dialog.cancel();
                        dataBaseHelper.close();
                        // The list is reloaded even if it is collapsed, which sets the load flag
                        // so that a later expand shows the new message without another query.
                        GetListMessagesText(viewHolder, postion);
                        ManegCountSubMessage(viewHolder, postion, viewHolder.ChSelectAll);
                        RelaodService();
                        Keystore keystore=Keystore.getInstance ( context );
                        // The mobile value comes from the Keystore entry "mobile"; both ids come
                        // from the bound row.
                        save_messages_server(text,data_info.get(postion).getIdSubGroup(), data_info.get(postion).getIdGroup(),keystore.get("mobile"));
                        AdaptrUpdateAdvice adaptrUpdateAdvice=new AdaptrUpdateAdvice ( context );
                        adaptrUpdateAdvice.update_table("UPDATE advice SET show = '1' where action = 'txt_ma'","select id from advice  where action ='txt_ma' and show ='0'");

                    }
                }
            });
            ImageView help = view.findViewById(R.id.DialogAddSubGroupBTNHelp11);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareData shareData = new ShareData(context);
                    // The help icon opens the URL stored in the urlWriteHelpText string resource
                    // through ShareData.
                    shareData.OpenUrl(context.getString(R.string.urlWriteHelpText));
                }
            });
            ImageView delete_name= view.findViewById(R.id.DialogAddSubGroupBTNDelete1);
            delete_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtName.setText("");
                }
            });
        }catch (Exception e){
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"+
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _56");

        }
    }

    /**
     * Reuses dialog_addsubgroup to rename the subgroup. The checkbox label is changed to a
     * select-all label and the box starts from the row's current select-all state. Clicking that
     * box applies SelecteAllSubGroup at once, separately from Save. Save updates zirdasteh and
     * then mirrors the new name into both the row's TextView and data_info.
     */
    void  EditNameSubGroup(final ViewHolder viewHolder, final int postion) {
        try {

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflaterAndroid.inflate(R.layout.dialog_addsubgroup, null);
            TextView title = view.findViewById(R.id.DialogAddSubGroupTitle);
            final EditText txtName = view.findViewById(R.id.DialogAddSubGroupTXTName);
            TextView BTNsaveName = view.findViewById(R.id.DialogAddSubGroupBTNInsert);
            ImageView close = view.findViewById(R.id.DialogAddSubGroupClose);
            LinearLayout linerSelected = view.findViewById(R.id.DialogAddSubGroupLinerSelected);
            final CheckBox ChSelected = view.findViewById(R.id.DialogAddSubGroupCheckboxSelected);
            TextView TextViewSelected= view.findViewById(R.id.DialogAddSubGroupTextviewSelected);
            TextViewSelected.setText("انتخاب همه ی پیام های زیرگروه");
            // Copying the row's state means the first click flips the dialog box to the opposite
            // of what the row currently shows.
            ChSelected.setChecked(viewHolder.ChSelectAll.isChecked());
            linerSelected.setVisibility(View.VISIBLE);
            title.setText("ویرایش نام زیرکروه : " + data_info.get(postion).getNameSubGroup());
            txtName.setHint("نام زیرگروه را وارد کنید...");
            txtName.setText(data_info.get(postion).NameSubGroup);

            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            BTNsaveName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtName.getText().toString().equals("")) {
                        showalert("", "نام زیرگروه وارد نشده است", "");
                    }else {
                        try {


                            DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                            dataBaseHelper.chackdatacopydatabase();
                            dataBaseHelper.opendatabase();
                            // single quotes are doubled so the name stays a valid SQL literal
                            dataBaseHelper.exqutdatabase("UPDATE zirdasteh SET maten ='" + txtName.getText().toString().trim().replace("'", "''") + "' where id = '" + data_info.get(postion).getIdSubGroup() + "' and zirid = '" + data_info.get(postion).getIdGroup() + "'");
                            showalert("", "ویرایش نام زیرگروه انجام شد", "");

                            dialog.cancel();
                            dataBaseHelper.close();
                            // The view and the data row are updated together without a notify
                            // call. The TextView shows the change at once, and data_info keeps it
                            // for later rebinds and dialog titles.
                            viewHolder.NameSubGroup.setText(txtName.getText().toString().trim());
                            data_info.get(postion).setNameSubGroup(txtName.getText().toString().trim());
                            txtName.setText("");
                            RelaodService();
                        } catch (SQLException e) {
                            showalert("", "خطای در اجرای برنامه روی داده است", "");
                        }
                    }
                }
            });
            ChSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog's own checkbox is passed in, so its new state decides the
                        // show value. The row's checkbox is then refreshed from the recount.
                        SelecteAllSubGroup(viewHolder, postion, ChSelected);
                    }catch (Exception e){
                        showalert("","خطای در برنامه روی داده است...کد خطا : 57","");
                    }
                }
            });
            ImageView help = view.findViewById(R.id.DialogAddSubGroupBTNHelp11);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareData  shareData  =new ShareData ( context );
                    shareData.OpenUrl (  context.getString( R.string.urlWriteHelpText));
                }
            });
            ImageView delete_name= view.findViewById(R.id.DialogAddSubGroupBTNDelete1);
            delete_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtName.setText("");
                }
            });
        }catch (Exception e){
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"+
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _58");

        }
    }

    /**
     * Asks whether to delete only the subgroup's messages or the messages together with the
     * subgroup, then runs the matching deletes on one helper. The position argument is the
     * bind-time index used for data lookups, while removeItem reads the holder's current position.
     */
    void DeleteSubGroupAndSubMessages(final ViewHolder viewHolder, final int position) {
        try {

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflaterAndroid.inflate(R.layout.dialog_deletesubgroup, null);
            TextView title = view.findViewById(R.id.DialogDeleteSubGroupTitle);
            TextView nemaeSubGroup = view.findViewById(R.id.DialogDeleteSubGroupMessages);
            Button BTNAply = view.findViewById(R.id.DialogDeleteSubGroupBTNAplay);
            Button BTNCancel = view.findViewById(R.id.DialogDeleteSubGroupBTNCancel);
            ImageView close = view.findViewById(R.id.DialogDeleteSubGroupClose);
            final CheckBox ChOnlySubMessages = view.findViewById(R.id.DialogDeleteSubGroupCheckboxOnlyMessages);
            final CheckBox ChSubAndMessages = view.findViewById(R.id.DialogDeleteSubGroupCheckboxMessagesAndSub);
            title.setText("حذف زیرکروه : " + data_info.get(position).getNameSubGroup());

            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            BTNCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            BTNAply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When neither box is checked, only an alert is shown and nothing is deleted.
                    // When both are checked, the full delete wins, because the messages-only
                    // branch also requires the other box to be unchecked.
                    if (ChOnlySubMessages.isChecked() == false &&
                            ChSubAndMessages.isChecked() == false) {
                        showalert("", "نوع حذف زیرگروه را مشخص کنید", "");
                    } else
                    {
                        try {
                        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                        dataBaseHelper.chackdatacopydatabase();
                        dataBaseHelper.opendatabase();
                        // With the subgroup box checked, the messages and the subgroup row are
                        // deleted and the list item is removed. This branch never rebinds the row.
                        if (ChSubAndMessages.isChecked() == true) {
                            dataBaseHelper.exqutdatabase("delete from mess where zirid ='" + data_info.get(position).getIdSubGroup() + "' and id_dasteh = '" + data_info.get(position).getIdGroup() + "'");
                            // The subgroup row is deleted by its id alone, after its messages have
                            // been deleted by both ids.
                            dataBaseHelper.exqutdatabase("delete from zirdasteh where id ='" + data_info.get(position).getIdSubGroup() + "'");
                            removeItem(viewHolder);
                            showalert("", "زیرگروه و پیام های موجوذ در ان به درستی حذف شد", "");
                        }
                        // With only the messages box checked, the messages are deleted but the
                        // subgroup stays, so its list and count are refreshed in place.
                        if (ChOnlySubMessages.isChecked() == true && ChSubAndMessages.isChecked() == false) {
                            dataBaseHelper.exqutdatabase("delete from mess where zirid ='" + data_info.get(position).getIdSubGroup() + "' and id_dasteh = '" + data_info.get(position).getIdGroup() + "'");
                            showalert("", "پیام های موجود در زرگروه " + data_info.get(position).getNameSubGroup() + " حذف شدند...", "");
                            GetListMessagesText(viewHolder,  position );
                            ManegCountSubMessage(viewHolder, position, viewHolder.ChSelectAll);
                        }
                            // Closing the helper, dismissing the dialog and calling RelaodService
                            // happen after either branch.
                            dataBaseHelper.close( );
                            dialog.cancel();
                            RelaodService();
                    }catch (SQLException e){

                        }
                }
                }

            });
        }catch (Exception e){
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"+
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _59");

        }
    }

    /**
     * Removes the row at the holder's current adapter position rather than the bind-time one,
     * since earlier removals may have shifted indexes. notifyItemRemoved animates the removal.
     * notifyItemRangeChanged rebinds the rows that follow, so their listeners capture their new
     * indexes. For example, removing index 1 of 5 leaves 4 rows, and the rows formerly at 2 to 4
     * are rebound as 1 to 3. If the holder is no longer bound, the position is NO_POSITION (-1),
     * remove throws, and the catch reports code 60.
     */
    private void removeItem(final ViewHolder viewHolder) {
        try {
            int position = viewHolder.getAdapterPosition();
            data_info.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, data_info.size());
        }catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 60","");
        }
    }

    /**
     * Sets the reload flag on StateShowingMessage only when its state is 1; in any other state, a
     * data change here leaves the flag untouched.
     */
    void RelaodService(){
        if (StateShowingMessage.getState() == 1)
        {
            StateShowingMessage.setReloadService ( 1 );
        }
    }



    /**
     * Posts a form-encoded log of a newly added message to the urlCTDB base URL plus the
     * insert_textmessage_log.php path. Volley sends it off the main thread, and both the response
     * and any error are ignored. The caller's dialog and local insert have already finished, so a
     * network failure never affects them.
     */
    private void save_messages_server(final String text,final String id_s,final String id_g,final String mobile) {

        try {
            ReportError reportError = new ReportError(context);
            MyDeviceInfo myDeviceInfo = new MyDeviceInfo(context);
            String url = context.getString(R.string.urlCTDB) + "insert_textmessage_log.php/";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("text", text);
                    params.put("userId", myDeviceInfo.getDeviceUniqueID());
                    params.put("mobile", mobile);
                    params.put("id_g", id_g);
                    params.put("id_s", id_s);
                    return params;
                }
            };
            // The timeout is 10000 ms with one retry and a backoff multiplier of 1.0. Volley grows
            // the timeout by timeout × multiplier, so the retry waits up to 20000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringRequest);

        }catch (Exception e){
            Log.e("Errorlogs",e.getMessage());
            // Failures while building or queueing the request are logged and reported with suffix
            // _117; nothing is shown to the user.
            ReportError reportError =new ReportError ( context );
            reportError.sendError ( e.getMessage()+" _117" );
        }
    }

}
