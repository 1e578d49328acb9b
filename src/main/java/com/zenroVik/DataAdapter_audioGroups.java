/*
 * Shows audio groups as expandable rows, each with its own one-column nested list of subgroups
 * read from the audiosubgroups table of the local database. Binding a row collapses its panel and
 * clears the group's load flag. The first expand after that runs the query through
 * GetListSubGroup, which attaches a fresh subgroup adapter and then sets the flag, so later
 * expands only toggle visibility. The add link opens a dialog that inserts a subgroup under the
 * group's id and reloads that same panel. Failures go to showalert, which shows a dialog and
 * reports the error text.
 */
package com.zenroVik;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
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

import java.util.ArrayList;

public class DataAdapter_audioGroups extends RecyclerView.Adapter<DataAdapter_audioGroups.ViewHolder> {
    /**
     * Outer list of groups; GetListSubGroup scrolls it back to a group after that group's
     * subgroups are loaded.
     */
    RecyclerView recyclerView_Groups;
    /**
     * Backing list indexed by adapter position; each item's load flag is shared by
     * onBindViewHolder, ShowSubGroups and GetListSubGroup.
     */
    private ArrayList<row_audiosGroup> data_infoGroup;
    public Context context;

    /**
     * The given list is stored as is, so the adapter reads whatever it holds at bind time.
     */
    public DataAdapter_audioGroups(Context context, ArrayList<row_audiosGroup> data_info, RecyclerView recyclerView_Groups) {
        this.data_infoGroup = data_info;
        this.recyclerView_Groups = recyclerView_Groups;
        this.context = context;
    }

    @Override
    public DataAdapter_audioGroups.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_groupaudios, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        try {
            vh.NameGroup.setText("" + data_infoGroup.get(position).getGroupName());
            // A recycled holder may show another group's panel: it starts collapsed, and this
            // group's subgroups load into it again on the next expand.
            vh.LinerSubGroups.setVisibility(View.GONE);
            data_infoGroup.get(position).setLoad(false);

            // The arrow button, the group name and the scroll-up icon all toggle the same panel;
            // each listener uses the position captured at bind time.
            vh.BTNDownUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSubGroups(vh, position);
                }
            });
            vh.NameGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSubGroups(vh, position);
                }
            });

            vh.scrollUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSubGroups(vh, position);
                }
            });

            // Opens the dialog that adds a subgroup to this group.
            vh.AddToSubGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddSubGroups(position, vh);
                }
            });
        } catch (Exception ex) {
            // Any failure while binding shows the general error dialog; each catch site in this
            // class adds its own suffix to the exception message before it is reported.
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" +
                    "\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _39");

        }
    }

    /**
     * Converts dp to pixels with the screen density and rounds, e.g. 4 dp at density 2.0 gives 8
     * px; it reads the context field, which the constructor sets before any holder is built.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }


    @Override
    public int getItemCount() {
        return data_infoGroup.size();
    }


    /**
     * Built once per row view and reused for other groups, so the nested list is configured here
     * and only its adapter changes later.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView NameGroup, AddToSubGroup;
        private ImageButton BTNDownUp;
        private ImageView scrollUp;

        private LinearLayout LinerSubGroups;
        private RecyclerView recyclerViewSubGroups;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            NameGroup = (TextView) itemLayoutView.findViewById(R.id.RowGroupAudiosTextGroupName);
            BTNDownUp = (ImageButton) itemLayoutView.findViewById(R.id.RowGroupAudiosTextDownUp);
            scrollUp = (ImageView) itemLayoutView.findViewById(R.id.RowGroupAudiosScroolUp);
            LinerSubGroups = (LinearLayout) itemLayoutView.findViewById(R.id.RowGroupAudiosLinerSubgroup);

            recyclerViewSubGroups = (RecyclerView) itemLayoutView.findViewById(R.id.RowGroupAudiosRecyclerViewSubGroup);

            AddToSubGroup = (TextView) itemLayoutView.findViewById(R.id.RowGroupAudiosAddToSubGroup);

            recyclerViewSubGroups.setHasFixedSize(true);
            // The decoration is added once per holder here rather than on bind, so rebinding does
            // not stack spacing on the nested list.
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(1, dpToPx(4), true);

            // placeholder adapter until the subgroups are loaded
            RecyclerView.Adapter adapterRecycler = new SampleRecycler();

            RecyclerView.LayoutManager layoutManagerRecycler;


            // One-column grid, so subgroups stack vertically.
            layoutManagerRecycler = new GridLayoutManager(context, 1);
            recyclerViewSubGroups.setLayoutManager(layoutManagerRecycler);

            recyclerViewSubGroups.setAdapter(adapterRecycler);
            recyclerViewSubGroups.addItemDecoration(itemDecoration);


            // With nested scrolling off, the inner list does not scroll on its own and moves with
            // the outer list.
            recyclerViewSubGroups.setNestedScrollingEnabled(false);
            recyclerViewSubGroups.setClipToPadding(false);

        }

    }

    /**
     * Toggles a group's panel: a visible panel is hidden, otherwise subgroups are loaded if needed
     * and the panel is shown.
     */
    void ShowSubGroups(ViewHolder vh, int postion) {
        if (vh.LinerSubGroups.getVisibility() == View.VISIBLE) {
            vh.LinerSubGroups.setVisibility(View.GONE);
        } else {

            // The isLoad flag makes the database query run only on the first expand of a group
            // since it was bound. Later expands reuse the subgroup adapter already attached to
            // this holder, and collapsing does not drop it.
            if (data_infoGroup.get(postion).isLoad() == false)
                GetListSubGroup(postion, vh);

            vh.LinerSubGroups.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Reads every subgroup whose id_g matches the group's id, builds rows from columns 0 (id), 1
     * (id_g) and 2 (name), and attaches them to the holder's nested list.
     */
    public void GetListSubGroup(int pos, final ViewHolder vh) {
        try {
            ArrayList<row_audiosSubgroup> data_infoSupGroup = new ArrayList<row_audiosSubgroup>();
            DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
            // The helper is prepared and opened before the query and closed once all rows are
            // read.
            dataBaseHelper.chackdatacopydatabase();
            dataBaseHelper.opendatabase();
            String txtQuery = "select * from audiosubgroups where id_g = '" + data_infoGroup.get(pos).getId() + "'";
            Cursor cToDoList = dataBaseHelper.queraydata(txtQuery);
            while (cToDoList.moveToNext()) {
                row_audiosSubgroup row = new row_audiosSubgroup();

                row.setId(Integer.parseInt(cToDoList.getString(0)));
                row.setId_g(Integer.parseInt(cToDoList.getString(1)));
                row.setSubgroupName(cToDoList.getString(2));
                // Each subgroup row records its parent group's position and starts with its own
                // load flag cleared.
                row.setPosition(pos);
                row.setLoad(false);

                data_infoSupGroup.add(row);
            }
            dataBaseHelper.close();

            // A new adapter replaces the placeholder or the earlier subgroup adapter each time, so
            // a reload after an insert shows the added row.
            RecyclerView.Adapter AdapterRecyclerSubGroups = new DataAdapter_AudioSubgroups(context, data_infoSupGroup, vh.recyclerViewSubGroups);
            vh.recyclerViewSubGroups.setAdapter(AdapterRecyclerSubGroups);
            AdapterRecyclerSubGroups.notifyDataSetChanged();
            // Scrolls the outer list so the expanded group stays in view.
            recyclerView_Groups.getLayoutManager().scrollToPosition(pos);
            cToDoList.close();
            // Set only after every step above has succeeded, so if the query fails, the next
            // expand tries again.
            data_infoGroup.get(pos).setLoad(true);

        } catch (SQLException e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" +
                    "\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _41");
        }


    }

    /**
     * Builds and shows a dialog for naming a new subgroup under the group at postion; on insert it
     * refreshes that group's panel through vh.
     */
    void AddSubGroups(final int postion, final ViewHolder vh) {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root is used because the layout is handed to the dialog builder rather than
            // to a parent view.
            final View dialoglayout = inflater.inflate(R.layout.dialog_addsubgroup, null);


            TextView Dialog_Title = (TextView) dialoglayout.findViewById(R.id.DialogAddSubGroupTitle);

            final EditText txtName = (EditText) dialoglayout.findViewById(R.id.DialogAddSubGroupTXTName);
            final TextView btnInsert = (TextView) dialoglayout.findViewById(R.id.DialogAddSubGroupBTNInsert);
            ImageView BTNHelpTxt = (ImageView) dialoglayout.findViewById(R.id.DialogAddSubGroupBTNHelp11);
            ImageView BTNDeleteTXTName = (ImageView) dialoglayout.findViewById(R.id.DialogAddSubGroupBTNDelete1);

            ImageView Dialog_close = (ImageView) dialoglayout.findViewById(R.id.DialogAddSubGroupClose);

            Dialog_Title.setText("افزودن زیرگروه جدید به گروه صوتی : " + data_infoGroup.get(postion).getGroupName());
            alert.setView(dialoglayout);
            // The dialog is created and shown first, and the listeners below then close it through
            // this reference.
            final AlertDialog dialog = alert.create();
            dialog.show();

            Dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            btnInsert.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // An empty name only shows a notice, and the dialog stays open.
                    if (!txtName.getText().toString().equals("")) {


                        try {
                            DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                            dataBaseHelper.chackdatacopydatabase();
                            dataBaseHelper.opendatabase();

                            // quotes in the name are doubled so the SQL literal stays intact
                            String txtQuery = "INSERT INTO audiosubgroups (id_g,name) VALUES ('" + data_infoGroup.get(postion).getId() + "','" + txtName.getText().toString().trim().replace("'", "''") + "')";
                            dataBaseHelper.exqutdatabase(txtQuery);
                            showalert("", "زیرگروه صوتی ثبت شد...", "");
                            dialog.cancel();
                            dataBaseHelper.close();
                            txtName.setText("");
                            // Rebuilds the panel's list from the database so the new subgroup
                            // appears, and sets the group's load flag again.
                            GetListSubGroup(postion, vh);
                        } catch (SQLException e) {
                        }
                    } else {
                        showalert("", " نام زیرگروه وارد نشده است..", "");
                    }
                }
            });
            BTNHelpTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the help page whose address is kept in the string resources.
                    ShareData shareData = new ShareData(context);
                    shareData.OpenUrl(context.getString(R.string.urlWriteHelpText));

                }
            });
            BTNDeleteTXTName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtName.setText("");
                }
            });
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" +
                    "\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _42");

        }

    }

    /**
     * Shows a custom dialog with the title and text, and reports the exception text when one is
     * given. Exceptions raised here are swallowed, so the catch blocks that call it cannot fail
     * again from inside it.
     */
    void showalert(String title, String txt, String exception) {
        try {
            customShowalert customShowalert = new customShowalert(context, title, txt, "");
            customShowalert.show_dialog();

            // an error text is also reported
            if (exception != "") {
                ReportError reportError = new ReportError(context);
                reportError.sendError(exception);
            }
        } catch (Exception ex) {
        }
    }


}
