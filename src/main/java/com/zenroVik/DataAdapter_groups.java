/*
 * Shows a list of groups, one expandable row per group, backed by a local SQLite table `zirdasteh`
 * whose `zirid` column links each subgroup to its group id. Binding a row fills in its name and a
 * subgroup count from that table. Expanding the row loads the subgroups into a nested
 * RecyclerView, driven by `DataAdapter_SubGroups`, and the row's load flag keeps later expands
 * from querying again. Adding a subgroup inserts it locally, refreshes the nested list and the
 * count, and then posts it to the server. Errors go through showalert, which shows a dialog and
 * sends any non-empty error string to ReportError.
 */
package com.zenroVik;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class DataAdapter_groups extends RecyclerView.Adapter<DataAdapter_groups.ViewHolder> {

    // Member variables.
    private ArrayList<row_groups> data_info;
    /**
     * Used for database helpers, dialogs, resources and the request queue, and by ViewHolder's
     * constructor through dpToPx and the layout manager, so it must be set before any holder is
     * created.
     */
    public  Context context;


    /**
     * Keeps the caller's list reference, so changes made to that list elsewhere only appear after
     * the caller notifies this adapter.
     */
    public DataAdapter_groups(Context context, ArrayList<row_groups> data_info) {
        this.data_info = data_info;
        this.context = context;
    }

    @Override
    public DataAdapter_groups.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());



        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.row_groupstext, parent, false);


        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder( final ViewHolder viewHolder, final int position) {


        try {

            // Concatenating with "" turns the value into a String, so a null name shows as the
            // text "null".
            viewHolder.NameGroup.setText(data_info.get(position).getNameGroup() + "");
            // A recycled holder may show another group's panel: it starts collapsed, and this
            // group's subgroups load into it again on the next expand.
            viewHolder.LinerSubGroups.setVisibility(View.GONE);
            data_info.get(position).setLoad(false);

            // get count subgroups
            GetCountSubGroup(viewHolder.CountG, position);

            // Each handler keeps the position captured at bind time, so the list must not be
            // reordered or shortened without rebinding. All five tap targets (arrow, name,
            // scroll-up icon, count text and count container) toggle the same panel.
            viewHolder.BTNDownUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ShowSubGroups(viewHolder, position);

                }
            });

            viewHolder.NameGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ShowSubGroups(viewHolder, position);

                }
            });

            viewHolder.scrollUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ShowSubGroups(viewHolder, position);

                }
            });

            viewHolder.CountG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ShowSubGroups(viewHolder, position);

                }
            });

            viewHolder.LinearCountG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ShowSubGroups(viewHolder, position);

                }
            });



            // Opens the add-subgroup dialog for this row's group, passing the holder so the new
            // subgroup can be shown in it.
            viewHolder.AddToSubGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AddSubGroups(position,viewHolder);

                }
            });


        } catch (Exception ex) {

            // Any exception thrown while binding shows the fixed message, and the exception
            // message plus a suffix is reported as the error.
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند " +
                    "خطا بررسی می شودد"+"\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                    " این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() +" _39");
        }

    }

    /**
     * Converts dp to pixels with the context's display metrics and rounds the result; for example,
     * 4 dp at density 2.0 becomes 8 px.
     */
    private int dpToPx(final int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public int getItemCount() {
        // The item count is the backing list's size, read live on every call.
        return data_info.size();
    }




    /**
     * Writes the number of `zirdasteh` rows whose `zirid` equals this group's id into the given
     * TextView. For example, three matching rows show "3".
     */
    void GetCountSubGroup(TextView txtCountG, int position) {

        try {
            DataBaseHelper MyDB = new DataBaseHelper(context);
            // Each database access in this class calls these two methods in this order before it
            // queries.
            MyDB.chackdatacopydatabase();
            MyDB.opendatabase();

            // The group id is placed inside a quoted SQL literal. Only the id column is selected,
            // because only the row count is used.
            Cursor cc = MyDB.queraydata("select id from zirdasteh where zirid ='" + data_info.get(position).getIdGroup() + "'");

            txtCountG.setText(cc.getCount() + "");

            MyDB.close();
            cc.close();
        }catch (SQLException ex){
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند " +
                    "خطا بررسی می شودد"+"\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                    " این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() +" _401");
        }




    }

    /**
     * This collapses the panel if it is open; otherwise it opens it. Rows are read from the
     * database only on the first expand after the row is bound. After that, the adapter already
     * attached to the inner list is reused.
     */
    void ShowSubGroups(ViewHolder viewHolder, int postion) {
        if (viewHolder.LinerSubGroups.getVisibility() == View.VISIBLE) {
            viewHolder.LinerSubGroups.setVisibility(View.GONE);
        } else {

            if (!data_info.get(postion).isLoad()) {
                GetListSubGroup(postion, viewHolder);
            }

            viewHolder.LinerSubGroups.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Reads every subgroup of the group at posotion and installs a new DataAdapter_SubGroups for
     * them in the holder's nested list, replacing whatever adapter it had.
     */
    public void GetListSubGroup(int posotion, final ViewHolder viewHolder) {
        try {
            ArrayList<row_SubGroups> data_info_SubGroups = new ArrayList<>();
            DataBaseHelper MyDB = new DataBaseHelper(context);
            MyDB.chackdatacopydatabase();
            MyDB.opendatabase();


            // The reads below depend on the column order of `select *`: index 0 is the subgroup
            // id, 1 the name and 2 the parent group id.
            Cursor cc = MyDB.queraydata("select * from zirdasteh where zirid = '" + data_info.get(posotion).getIdGroup() + "'");

            while (cc.moveToNext()) {

                row_SubGroups subGroups = new row_SubGroups();

                subGroups.setIdGroup(cc.getString(2));
                subGroups.setNameSubGroup(cc.getString(1));
                subGroups.setIdSubGroup(cc.getString(0));
                // Each subgroup stores the outer position and this holder's count TextView
                // alongside its own data.
                subGroups.setPosotion(posotion);
                subGroups.setTxtCountSubGroup(viewHolder.CountG);
                subGroups.setLoad(false);

                data_info_SubGroups.add(subGroups);
            }

            MyDB.close();

            DataAdapter_SubGroups dataAdapter_subGroups = new DataAdapter_SubGroups(context, data_info_SubGroups);
            // Replaces the placeholder adapter that the ViewHolder constructor set.
            viewHolder.recyclerViewSubGroups.setAdapter(dataAdapter_subGroups);
            dataAdapter_subGroups.notifyDataSetChanged();

            cc.close();

            // The flag is set only after the list loads without error, so a failed load is tried
            // again on the next expand.
            data_info.get(posotion).setLoad(true);

        }catch (SQLException ex){
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند " +
                    "خطا بررسی می شودد"+"\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                    " این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() +" _41");

        }


    }

    /**
     * Builds and shows a dialog for entering a new subgroup name under the group at postion. Its
     * insert button writes the row locally, refreshes the row and then sends the name to the
     * server.
     */
    void AddSubGroups(final int postion,final ViewHolder viewHolder) {

        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            // The view is inflated with a null root because the dialog supplies its own container.
            View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_addsubgroup, null);


            TextView DialogAddSubGroupTitle = v.findViewById(R.id.DialogAddSubGroupTitle);
            final EditText txtName = v.findViewById(R.id.DialogAddSubGroupTXTName);
            TextView DialogAddSubGroupBTNInsert = v.findViewById(R.id.DialogAddSubGroupBTNInsert);

            ImageView DialogAddSubGroupClose = v.findViewById(R.id.DialogAddSubGroupClose);

            DialogAddSubGroupTitle.setText("افزودن زیرگروه جدید به دسته : " + data_info.get(postion).getNameGroup());

            mBuilder.setView(v);
            final AlertDialog dialog = mBuilder.create();

            dialog.show();

            DialogAddSubGroupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();

                }
            });


            DialogAddSubGroupBTNInsert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty field does not insert anything and shows a warning; the dialog
                    // stays open.
                    if (!txtName.getText().toString().equals("")) {

                        try {
                            DataBaseHelper MyDB = new DataBaseHelper(context);
                            MyDB.chackdatacopydatabase();
                            MyDB.opendatabase();

                            // The trimmed name is stored locally and sent to the server.
                            String Name = txtName.getText().toString().trim();

                            // quotes in the name are doubled so the SQL literal stays intact
                            MyDB.exqutdatabase("INSERT INTO zirdasteh ( maten, zirid) VALUES ('" + Name.replace("'", "''") + "', '" + data_info.get(postion).getIdGroup() + "')");

                            showalert("", "زیرگروه ثبت شد...", "");

                            dialog.cancel();
                            MyDB.close();
                            txtName.setText("");


                            // Reloading after the insert makes the new subgroup appear in the list
                            // and sets the load flag again. The count is then re-queried to match.
                            GetListSubGroup(postion, viewHolder);
                            GetCountSubGroup(viewHolder.CountG,postion);


                            Keystore MyProtectData = Keystore.getInstance(context);

                            // The server call comes after the local insert and does not affect it.
                            // The mobile value is read from Keystore under the key "mobile".
                            save_subgroup_server(Name,data_info.get(postion).getIdGroup(), MyProtectData.get("mobile"));


                        } catch (SQLException ignored) {
                        }
                    } else {
                        showalert("", " نام زیرگروه وارد نشده است..", "");
                    }
                }
            });


            // The help icon opens the URL held in the urlWriteHelpText string resource.
            ImageView DialogAddSubGroupBTNHelp = v.findViewById(R.id.DialogAddSubGroupBTNHelp11);
            DialogAddSubGroupBTNHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ShareData shareData = new ShareData(context);
                    shareData.OpenUrl(context.getString(R.string.urlWriteHelpText));
                }
            });


            // This icon only clears the name field; the dialog stays open.
            ImageView DialogAddSubGroupBTNDelete1 = v.findViewById(R.id.DialogAddSubGroupBTNDelete1);
            DialogAddSubGroupBTNDelete1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtName.setText("");
                }
            });
        } catch (Exception ex) {

            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند " +
                    "خطا بررسی می شودد"+"\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                    " این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() +" _42");
        }
    }



    /**
     * Shows a dialog with Title and Msg. The error is reported only when it is not the same object
     * as the "" literal, so callers that pass "" skip reporting. Any exception raised here is
     * swallowed.
     */
    void showalert(String Title,String Msg,String error){
        try {
            customShowalert Alert = new customShowalert(context, Title, Msg, "");
            Alert.show_dialog();

            if (error!="") {
                ReportError Reporterror = new ReportError(context);
                Reporterror.sendError(error);
            }
        }catch (Exception ignored){}
    }



    /**
     * The holder is an inner class, so it can use the adapter's context and dpToPx. It sets up the
     * nested subgroup list once for each created view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView NameGroup;
        private TextView CountG;
        private ImageButton BTNDownUp;
        private ImageView scrollUp;
        private LinearLayout LinerSubGroups;
        private LinearLayout LinearCountG;
        private RecyclerView recyclerViewSubGroups;
        private TextView AddToSubGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            NameGroup = itemView.findViewById(R.id.RowGroupTextName);
            CountG = itemView.findViewById(R.id.RowGroupTextCountG);
            BTNDownUp = itemView.findViewById(R.id.RowGroupTextDownUp);
            scrollUp = itemView.findViewById(R.id.RowGroupTextScroolUp);
            LinerSubGroups = itemView.findViewById(R.id.RowGroupTextLinerSubGroup);
            LinearCountG = itemView.findViewById(R.id.RowGroupLinearTextCountG);
            recyclerViewSubGroups = itemView.findViewById(R.id.RowGroupTextRecyclerViewSubGroup);
            AddToSubGroup = itemView.findViewById(R.id.RowGroupTextAddToSubGroup);

                // sub group list
                recyclerViewSubGroups.setHasFixedSize(true);
                // Sets up a single-column grid with 4 dp item spacing.
                GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(1, dpToPx(4), true);
                // A placeholder adapter stays in place until GetListSubGroup installs the real
                // subgroup adapter.
                SampleRecycler mAdapter = new SampleRecycler();
                recyclerViewSubGroups.setLayoutManager(new GridLayoutManager(context, 1));
                recyclerViewSubGroups.setAdapter(mAdapter);
                recyclerViewSubGroups.addItemDecoration(itemDecoration);
                // Nested scrolling is disabled so the inner list scrolls with the outer one
                // instead of on its own.
                recyclerViewSubGroups.setNestedScrollingEnabled(false);


                recyclerViewSubGroups.setClipToPadding(false);





        }

    }


    /**
     * Posts the new subgroup's name, group id, mobile and device id as form parameters. The
     * success and error callbacks are empty, so the server's reply never reaches the user.
     */
    private  void save_subgroup_server(final String name, final String id_g, final String mobile){

        try {
            final ReportError reporterror = new ReportError(context);
            final MyDeviceInfo myDeviceInfo = new MyDeviceInfo(context);

            // The endpoint URL is the urlCTDB string resource followed by a fixed path.
            String URl = context.getString(R.string.urlCTDB) + "insert_subgroup_text_log.php/";

            StringRequest MyStr = new StringRequest(Request.Method.POST, URl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();

                    map.put("name", name);
                    map.put("userId", myDeviceInfo.getDeviceUniqueID());
                    map.put("mobile", mobile);
                    map.put("id_g",  id_g);
                    return map;
                }
            };
            // Each attempt times out after 10000 ms, with one retry and a backoff multiplier of
            // 1.0.
            MyStr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));

            // The request is added to the shared queue from VolleyRequestQueue and runs
            // asynchronously, so this method returns before the server answers.
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(MyStr);

        } catch (Exception ex) {
            // If building or queueing the request fails, the message is logged and reported, and
            // the local insert stays in place.
            Log.e("Errorlogs", ex.getMessage());
            ReportError reporterror = new ReportError(context);
            reporterror.sendError(ex.getMessage() +" _117");
        }
    }




}
