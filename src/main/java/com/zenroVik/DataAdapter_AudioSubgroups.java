/*
 * Shows a list of audio subgroups where each row expands to reveal that subgroup's messages, which
 * are read from the local SQLite database into a nested list. Binding a row resets its per-row
 * load flag, and the first expand after that runs the query and swaps in a new inner adapter. The
 * add, rename and delete actions each open a dialog, write straight to the database, then refresh
 * the inner list or the outer row. Every write ends in RelaodService, which raises a reload flag
 * in StateShowingMessage only while its state is 1. All methods share the data_info list and the
 * context given to the constructor.
 */
package com.zenroVik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Outer adapter whose rows are row_audiosSubgroup entries; each holder carries its own inner
 * RecyclerView for that subgroup's messages.
 */
public class DataAdapter_AudioSubgroups extends RecyclerView.Adapter<DataAdapter_AudioSubgroups.ViewHolder> {
    /**
     * Holds the caller's list by reference, so removeItem also removes the row from the list the
     * caller still owns.
     */
    private ArrayList<row_audiosSubgroup> data_info;
    public Context context;
    /**
     * The outer list that shows these rows, used only to scroll back to a row after its messages
     * load.
     */
    RecyclerView recyclerView_subgroups;

    /**
     * The context must be set here before any ViewHolder is built, because the holder constructor
     * calls dpToPx, which reads its resources.
     */
    public DataAdapter_AudioSubgroups(Context context, ArrayList<row_audiosSubgroup> data_info,RecyclerView re) {
        this.data_info = data_info;
        recyclerView_subgroups = re;
        this.context = context;
    }
   @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subgroupaudios, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Any exception during binding is caught and reported through showalert, so a bad row
        // leaves a partly bound holder instead of stopping the list.
        try {
            // The empty-string concatenation turns a null name into the text "null" instead of
            // throwing.
            holder.NameSubGroup.setText(data_info.get(position).getSubgroupName() + "");
            // A recycled holder may show another row's messages: it starts collapsed, and this
            // row's messages load into it again on the next expand.
            holder.LinerListAudioMessages.setVisibility(View.GONE);
            data_info.get(position).setLoad(false);
            // Both the name and the scroll arrow call ShowListMessages, so either one toggles the
            // panel, using the position captured at bind time.
            holder.NameSubGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowListMessages(holder,position);
                }
            });

            holder.scrollUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowListMessages(holder,position);
                }
            });


           // Opens the dialog that inserts a new message into this subgroup.
           holder.BTNAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddNewMessageToSubGroups(holder,position);
                }
            });

            // Opens the rename dialog for this subgroup.
            holder.BTNEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditNameSubGroup(holder,position);
                }
            });

            // Opens the dialog that deletes the messages alone, or the subgroup together with its
            // messages.
            holder.BTNDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteSubGroupAndSubMessages(holder,position);
                }
            });


        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _53");
        }
    }
    /**
     * Shows a customShowalert dialog with the given title and text. A report goes to ReportError
     * only for error paths, which pass a freshly built message string; callers that pass the
     * literal "" for plain notices skip the report. Any failure here is swallowed, so showing an
     * alert never throws back into the caller.
     */
    void showalert(String titr,String text,String exception)    {
        try {
            customShowalert customShowalert = new customShowalert(context,titr,text,"");
            customShowalert.show_dialog();
            if (exception != ""){
                new ReportError(context).sendError(exception);
            }
        }catch (Exception ex){}
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics and rounds the
     * result; for example, 4 dp at density 2.0 gives 8.0, which rounds to 8 px.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public int getItemCount() {
        // The count reads data_info directly, so any change to the list must be followed by a
        // notify call, as removeItem does.
        return data_info.size();
    }

    /**
     * The holder is an inner class, not a static one, so its constructor can use the adapter's
     * context and dpToPx.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView NameSubGroup;
        private LinearLayout LinerListAudioMessages;
        private RecyclerView recyclerViewAudioMessages;
        private ImageButton BTNDelete,BTNAdd,BTNEdit;
        private ImageView scrollUp;

        public ViewHolder(View itemView) {
            super(itemView);
            NameSubGroup = itemView.findViewById(R.id.RowSubGroupAudioNameSubGroup);
            LinerListAudioMessages = itemView.findViewById(R.id.RowSubGroupAudioLinerMessage);
            recyclerViewAudioMessages = itemView.findViewById(R.id.RowSubGroupAudioRecyclerViewMessage);
            BTNDelete = itemView.findViewById(R.id.RowSubGroupAudioBTNDeleteSub);
            BTNAdd = itemView.findViewById(R.id.RowSubGroupAudioBTNAddMessage);
            BTNEdit = itemView.findViewById(R.id.RowSubGroupAudioBTNEditeSub);
            scrollUp = itemView.findViewById(R.id.RowSubGroupAudioScroolUp);


            //---Settings recyclerViewAudioMessages
            recyclerViewAudioMessages.setHasFixedSize(true);
            // The spacing uses one column, matching the one-column GridLayoutManager below, and 4
            // dp converted to pixels for this screen.
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(1, dpToPx(4), true);
            // An adapter is attached at once so the inner list has one before any messages load;
            // GetListMessagesAudio replaces it.
            SampleRecycler ss = new SampleRecycler();
            recyclerViewAudioMessages.setLayoutManager(new GridLayoutManager(context,1));
            recyclerViewAudioMessages.setAdapter(ss);
            // Nested scrolling is off, so the inner list does not scroll by itself and gestures go
            // to the outer list.
            recyclerViewAudioMessages.setNestedScrollingEnabled(false);
            recyclerViewAudioMessages.setClipToPadding(false);
            // The decoration is added once per holder here and not in onBindViewHolder, where
            // recycled holders would gather one more spacing each time they are bound.
            recyclerViewAudioMessages.addItemDecoration(itemDecoration);
        }
    }


    /**
     * Toggles the message panel of a row: a visible panel is hidden, and a hidden one is loaded if
     * needed and then shown.
     */
    void ShowListMessages(ViewHolder holder,int position)   {
        if (holder.LinerListAudioMessages.getVisibility() == View.VISIBLE) {
            holder.LinerListAudioMessages.setVisibility(View.GONE);
        }else {
            // The load flag caches the message list per subgroup. The database is queried only the
            // first time a row is expanded since it was bound; after that, expanding reuses the
            // inner adapter already set.
            if (!data_info.get(position).isLoad()){
                // GetListMessagesAudio sets the load flag only on success, so after a SQLException
                // the flag stays false and the next expand queries again.
                GetListMessagesAudio(holder,position);
            }
            // The panel is shown even when loading failed, and then it shows whatever adapter the
            // inner list already had.
            holder.LinerListAudioMessages.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the subgroup's messages, builds a fresh DataAdapter_audios from them, installs it in
     * the holder's inner list, scrolls the outer list to the row and marks the row as loaded.
     */
    void GetListMessagesAudio(ViewHolder holder, int position)  {
        try {
            row_voicemessage row;
            ArrayList<row_voicemessage> rows = new ArrayList<>();
            DataBaseHelper myDbHelper = new DataBaseHelper(context);
            // Each call makes its own helper, makes sure the database copy exists, opens it, and
            // closes it again after reading.
            myDbHelper.chackdatacopydatabase();
            myDbHelper.opendatabase();
            // Matches rows on both the group id and the subgroup id, and keeps only those whose
            // flag is '1'; the columns are read below by index, so they must keep this table's
            // column order.
            Cursor cursor = myDbHelper.queraydata("select * from audiomessages where id_g = '" + data_info.get(position).getId_g() + "' and id_s = '" + data_info.get(position).getId() + "' and flag ='1'");
            while (cursor.moveToNext()) {
                row = new row_voicemessage();
                // Columns 0, 1, 2, 6 and 7 are read as text and parsed with Integer.parseInt, so
                // they must hold numeric text.
                row.setId(Integer.parseInt(cursor.getString(0)));
                row.setId_g(Integer.parseInt(cursor.getString(1)));
                row.setId_s(Integer.parseInt(cursor.getString(2)));
                row.setName(cursor.getString(3));
                row.setUrl(cursor.getString(4));
                row.setComment(cursor.getString(5));
                row.setState(Integer.parseInt(cursor.getString(6)));
                row.setDuration(Integer.parseInt(cursor.getString(7)));
                rows.add(row);
            }
            myDbHelper.close();
            // A new adapter replaces the old one on every load, so the inner list shows exactly
            // the rows of the latest query.
            DataAdapter_audios adapter_audios = new DataAdapter_audios(context,rows);
            holder.recyclerViewAudioMessages.setAdapter(adapter_audios);
            adapter_audios.notifyDataSetChanged();
            // Scrolls the outer list to this row's bound position so the row that was just
            // expanded stays in view.
            recyclerView_subgroups.getLayoutManager().scrollToPosition(position);
            cursor.close();
            // The flag is set last, after the adapter is in place, so it only records a load that
            // finished.
            data_info.get(position).setLoad(true);
        } catch (SQLException e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _55");
        }
    }

    /**
     * Sets the show column of every mess row for this group and subgroup to "1" when the checkbox
     * is checked and "0" otherwise, then reloads and shows the row's message panel.
     */
    void SelecteAllSubGroup(ViewHolder holder,int postion,CheckBox ChSelectAll){
        try {
            String nState ="";
            if (ChSelectAll.isChecked()){
                nState ="1";
            }else {
                nState ="0";
            }
            DataBaseHelper myDbHelper = new DataBaseHelper(context);
            myDbHelper.chackdatacopydatabase();
            myDbHelper.opendatabase();
            myDbHelper.exqutdatabase("UPDATE mess SET show ='" + nState + "' where id_dasteh = '" + data_info.get(postion).getId_g() + "' and zirid = '" + data_info.get(postion).getId() + "'");
            myDbHelper.close();
            // The panel is hidden first because ShowListMessages toggles it; after this step, the
            // call below always makes it visible.
            holder.LinerListAudioMessages.setVisibility(View.GONE);
            // Reloading here sets the load flag, so the ShowListMessages call that follows only
            // makes the panel visible and does not query a second time.
            GetListMessagesAudio(holder,postion);
            ShowListMessages(holder,postion);
            RelaodService();
            // Hands AdaptrUpdateAdvice an update and a matching select for the advice rows whose
            // action is 'txt_m'.
            new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'txt_m'","select id from advice  where action ='txt_m' and show ='0'");
        }catch (Exception e){
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _56");
        }
    }

    /**
     * Opens the shared add/edit dialog layout set up to insert a message into this subgroup, with
     * the selection row visible.
     */
    void AddNewMessageToSubGroups(final ViewHolder holder, final int postion)   {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view1 = inflater.inflate(R.layout.dialog_addsubgroup, null);
            TextView TextViewtitr = view1.findViewById(R.id.DialogAddSubGroupTitle);
            final EditText TextViewName = view1.findViewById(R.id.DialogAddSubGroupTXTName);
            TextView TextViewinsert = view1.findViewById(R.id.DialogAddSubGroupBTNInsert);
            ImageView ImageViewclose = view1.findViewById(R.id.DialogAddSubGroupClose);
            LinearLayout LinerState = view1.findViewById(R.id.DialogAddSubGroupLinerSelected);
            final CheckBox ChSelected = view1.findViewById(R.id.DialogAddSubGroupCheckboxSelected);
            // The selection row is shown here; EditNameSubGroup uses the same layout but hides the
            // checkbox and its label.
            LinerState.setVisibility(View.VISIBLE);
            TextViewtitr.setText("افزودن پیام جدید به زیرگروه : " + data_info.get(postion).getSubgroupName());
            TextViewName.setHint("پیام مورد نظر خود را وارد کنید");
            builder.setView(view1);
            final AlertDialog dialog = builder.create();
            dialog.show();

            ImageViewclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });


            TextViewinsert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an empty field is rejected; the text is not trimmed, so input made only
                    // of spaces is accepted and stored as typed.
                    if (!TextViewName.getText().toString().equals("")) {
                        String sle = "";
                        // The checkbox decides the new message's initial selected value: "1" when
                        // checked, "0" otherwise.
                        if (ChSelected.isChecked()) {
                            sle = "1";
                        } else {
                            sle = "0";
                        }
                        DataBaseHelper myDbHelper = new DataBaseHelper(context);
                        myDbHelper.chackdatacopydatabase();
                        myDbHelper.opendatabase();
                        // quotes in the text are doubled so they stay inside the SQL literal
                        myDbHelper.exqutdatabase(
                                "INSERT INTO audiomessages ( name, id_s, selected, id_g) VALUES ('" +
                                        TextViewName.getText().toString().replace("'", "''") + "', '" +
                                        data_info.get(postion).getId() + "', '" +
                                        sle + "', '" +
                                        data_info.get(postion).getId_g() + "' )"
                        );
                        TextViewName.setText("");
                        showalert("","پیام شما به درستی ثبت شد...","");
                        dialog.cancel();
                        myDbHelper.close();
                        // Reloads the inner list and sets the load flag but leaves the panel's
                        // visibility as it is, so a collapsed row stays collapsed with fresh data
                        // ready.
                        GetListMessagesAudio(holder,postion);
                        RelaodService();
                        // Hands AdaptrUpdateAdvice an update and a matching select for the advice
                        // rows whose action is 'txt_ma'.
                        new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'txt_ma'","select id from advice  where action ='txt_ma' and show ='0'");
                    } else {
                        showalert(""," متن پیام وارد نشده است","");
                    }
                }
            });


            // Opens the help page whose address is kept in the urlWriteHelpText string resource.
            ImageView BTNHelp1 = view1.findViewById(R.id.DialogAddSubGroupBTNHelp11);
            BTNHelp1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareData shareData = new ShareData(context);
                    shareData.OpenUrl(context.getString(R.string.urlWriteHelpText));
                }
            });



            // This button only clears the text field; it does not touch the database.
            final ImageView BTNDelete1 = view1.findViewById(R.id.DialogAddSubGroupBTNDelete1);
            BTNDelete1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextViewName.setText("");
                }
            });
        }catch (Exception e){

            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _56");
        }
    }

    /**
     * Reuses the add dialog layout to rename the subgroup: the selection checkbox and its label
     * are hidden, and the field is filled in with the current name.
     */
    void EditNameSubGroup(final ViewHolder holder,final int postion)    {
        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view1 = inflater.inflate(R.layout.dialog_addsubgroup, null);
            TextView t = view1.findViewById(R.id.DialogAddSubGroupTitle);
            final EditText TextViewName = view1.findViewById(R.id.DialogAddSubGroupTXTName);
            TextView TextViewinsert = view1.findViewById(R.id.DialogAddSubGroupBTNInsert);
           ImageView ImageViewclose = view1.findViewById(R.id.DialogAddSubGroupClose);
            LinearLayout LinerState = view1.findViewById(R.id.DialogAddSubGroupLinerSelected);
            final CheckBox ChSelected = view1.findViewById(R.id.DialogAddSubGroupCheckboxSelected);
            TextView TextViewSelected = view1.findViewById(R.id.DialogAddSubGroupTextviewSelected);
            ChSelected.setVisibility(View.GONE);
            TextViewSelected.setVisibility(View.GONE);
            LinerState.setVisibility(View.VISIBLE);

            t.setText("ویرایش نام زیرکروه : " + data_info.get(postion).getSubgroupName());
            TextViewName.setHint("نام زیرگروه را وارد کنید...");
            // The current name is read from the model's field directly, not through
            // getSubgroupName.
            TextViewName.setText(data_info.get(postion).subgroupName);


            builder.setView(view1);
            final AlertDialog dialog = builder.create();
            dialog.show();

            ImageViewclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            TextViewinsert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty check runs before trimming, so input of only spaces passes it; the
                    // name is then trimmed to "" and saved that way.
                    if (!TextViewName.getText().toString().equals("")) {
                        try {
                            DataBaseHelper myDbHelper = new DataBaseHelper(context);
                            myDbHelper.chackdatacopydatabase();
                            myDbHelper.opendatabase();
                            // quotes in the name are doubled so they stay inside the SQL literal
                            myDbHelper.exqutdatabase(
                                    "UPDATE audiosubgroups SET name ='" +
                                            TextViewName.getText().toString().trim().replace("'", "''") + "' where id = '" +
                                            data_info.get(postion).getId() + "' and id_g = '" +
                                            data_info.get(postion).getId_g() + "'"
                            );

                            showalert("", "ویرایش نام زیرگروه انجام شد", "");
                            dialog.cancel();
                            myDbHelper.close();
                            // The holder's text and the model are both updated, so the row shows
                            // the new name now and on later binds without reading the database
                            // again.
                            holder.NameSubGroup.setText(TextViewName.getText().toString().trim());
                            data_info.get(postion).setSubgroupName(TextViewName.getText().toString().trim());
                            TextViewName.setText("");
                            RelaodService();
                        } catch (SQLException e) {
                            // A failed update shows a short notice and passes no exception text to
                            // showalert, so no error report is sent.
                            showalert("", "خطای در اجرای برنامه روی داده است", "");
                        }
                    } else {
                        showalert("", "نام زیرگروه وارد نشده است", "");
                    }
                }
            });
            ImageView BTNHelp1 = view1.findViewById(R.id.DialogAddSubGroupBTNHelp11);
            BTNHelp1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareData shareData = new ShareData(context);
                    shareData.OpenUrl(context.getString(R.string.urlWriteHelpText));
                }
            });
        }catch (Exception e){
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _58");
        }
    }

    /**
     * Opens a confirmation dialog with two checkboxes that choose between deleting only the
     * subgroup's messages and deleting the subgroup together with its messages.
     */
    void DeleteSubGroupAndSubMessages(final ViewHolder holder,final int position)   {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view1 = inflater.inflate(R.layout.dialog_deletesubgroup, null);
            TextView TextViewtitr = view1.findViewById(R.id.DialogDeleteSubGroupTitle);
            TextView TextViewMessages = view1.findViewById(R.id.DialogDeleteSubGroupMessages);
            Button BTNAplay = view1.findViewById(R.id.DialogDeleteSubGroupBTNAplay);
            Button BTNCancel = view1.findViewById(R.id.DialogDeleteSubGroupBTNCancel);
            ImageView Close = view1.findViewById(R.id.DialogDeleteSubGroupClose);
            final CheckBox ChOnlySubMessages = view1.findViewById(R.id.DialogDeleteSubGroupCheckboxOnlyMessages);
            final CheckBox ChSubAndMessages = view1.findViewById(R.id.DialogDeleteSubGroupCheckboxMessagesAndSub);


            TextViewtitr.setText("حذف زیرکروه : " + data_info.get(position).getSubgroupName());


            builder.setView(view1);
            final AlertDialog dialog = builder.create();
            dialog.show();

            Close.setOnClickListener(new View.OnClickListener() {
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

            BTNAplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If neither box is checked, nothing is deleted and the user is asked to
                    // choose a type of deletion.
                    if (ChOnlySubMessages.isChecked() || ChSubAndMessages.isChecked()) {
                        try {
                            DataBaseHelper myDbHelper = new DataBaseHelper(context);
                            myDbHelper.chackdatacopydatabase();
                            myDbHelper.opendatabase();
                            // The second box checked, with or without the first, deletes the
                            // subgroup's messages first and then the subgroup row. Only the first
                            // box checked deletes just the messages.
                            if (ChSubAndMessages.isChecked()) {
                                myDbHelper.exqutdatabase(
                                        "delete from audiomessages where id_s ='" + data_info.get(position).getId() + "' and id_g = '" + data_info.get(position).getId_g() + "'"
                                );
                                myDbHelper.exqutdatabase(
                                        "delete from audiosubgroups where id ='" + data_info.get(position).getId() + "'"
                                );
                                // The row leaves the outer list only after both deletes have run.
                                removeItem(holder);
                                showalert("", "زیرگروه و پیام های موجوذ در ان به درستی حذف شد", "");
                            }
                            // This branch runs only when the first box alone is checked, so the
                            // case handled above never deletes the messages twice.
                            if (ChOnlySubMessages.isChecked() && !ChSubAndMessages.isChecked()) {
                                myDbHelper.exqutdatabase(
                                        "delete from audiomessages where id_s ='" + data_info.get(position).getId() + "' and id_g = '" + data_info.get(position).getId_g() + "'"
                                );
                                showalert("", "پیام های موجود در زرگروه " + data_info.get(position).getSubgroupName() + " حذف شدند...", "");
                                // Reloading the list after the delete shows the empty message list
                                // and sets the load flag.
                                GetListMessagesAudio(holder,position);
                            }
                            myDbHelper.close();
                            dialog.cancel();
                            // Runs only after a delete that did not throw, so a failed delete
                            // raises no reload.
                            RelaodService();
                        } catch (SQLException e) {

                        }
                    } else {
                        showalert("", "نوع حذف زیرگروه را مشخص کنید", "");
                    }
                }
            });
        }catch (Exception e){
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _59");
        }
    }

    /**
     * Removes the row at the holder's current adapter position, which can differ from the position
     * its listeners captured at bind time.
     */
    private void removeItem(final ViewHolder viewHolder) {
        try {
            // A holder no longer in the list reports -1; remove(-1) then throws, and the catch
            // below shows an alert in place of a crash.
            int posi = viewHolder.getAdapterPosition();
            data_info.remove(posi);
            notifyItemRemoved(posi);
            // Rows after the removed one are bound again, so their click listeners capture their
            // new, shifted positions.
            notifyItemRangeChanged(posi, data_info.size());

        }catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 60","");
        }
    }

    /**
     * Asks for a service reload only when StateShowingMessage's state is 1; with any other state
     * this does nothing.
     */
    void RelaodService()    {
        if (StateShowingMessage.getState() == 1) {
            StateShowingMessage.setReloadService(1);
        }
    }

}
