package com.zenroVik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class makeSubliminal extends AppCompatActivity {
    Context context;
    BottomSheetDialog bottomSheetDialog_save;
    customSnackbar my_snackbar ;
    String root_name = "";
    int id_sg;
    String result_back;
    Keystore store;




    void SaveInfoToDB(String name, String url) {
        try {
            // An empty name shows the warning snackbar and inserts nothing; a null name throws and
            // is handled by the catch below.
            if (!name.equals("")) {
                DataBaseHelper db = new DataBaseHelper(context);
                db.chackdatacopydatabase();
                db.opendatabase();
                // Group id 11 is written as a fixed value, matching the id_g = '11' filter that
                // getListSubgroups uses to list this group's subgroups. Single quotes in name and
                // url are doubled so they stay inside the SQL string literals.
                db.exqutdatabase("INSERT INTO audiomessages (id_g,id_s,name,url,comment) VALUES" +
                        "('11','" + id_sg + "','" + name.replace("'", "''") + "','" + url.replace("'", "''") + "','')");

                my_snackbar.showSnackbar("سابلیمینال شما به درستی ثبت شد", "سابلیمینال شخصی شما به درستی ساخته شد\n" +
                                "برای گوش دادن و استفاده از این سابلیمینال به بخش پیام های صوتی (گروه پیام های من) مراجعه کنید "
                        , R.drawable.success);

                db.close();

                bottomSheetDialog_save.cancel();

                // Read by set_resulte when the back key is pressed; it stays null unless a save
                // has reached this line.
                result_back = "yes";

                // The server log is sent only when a connection is reported; the local insert
                // above has already happened, so nothing is retried later if the device was
                // offline.
                if (InternetConnection.checkConnection(makeSubliminal.this))
                    saveLog(name, url);

                // Called only after the row is inserted, so the recorded voice is discarded only
                // once it has been registered.
                deleteVoice();


            } else
                my_snackbar.showSnackbar("خطا در اجرای برنامه...", "خطای در برنامه رویی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                        "از صبر و شکیبایی شما سپاسگزاریم", R.drawable.warning);

        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه رویی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم",
                    e.getMessage() + " _115");
        }
    }

    private void saveLog(final String title, final String url_sub) {
        try {
            ReportError error = new ReportError(makeSubliminal.this);
            final MyDeviceInfo myDeviceInfo = new MyDeviceInfo(context);
            // Time of day in 24-hour HH:mm followed by the Shamsi date from MyDeviceInfo, e.g.
            // "14:05 " plus that date.
            String dateTime = (new SimpleDateFormat("HH:mm")).format(Calendar.getInstance().getTime()) + " " + myDeviceInfo.ShamsiDate();
            String URLSend = context.getString(R.string.urlCTDB) + "inserlogsubliminal.php/";
            // Both listeners are empty, so the result of the log upload is neither shown nor acted
            // on.
            StringRequest request = new StringRequest(Request.Method.POST, URLSend, new Response.Listener<String>() {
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
                    Map<String, String> Data = new HashMap<String, String>();
                    Data.put("dateTime", dateTime);
                    Data.put("title", title);
                    Data.put("url", url_sub);
                    Data.put("userid", myDeviceInfo.getDeviceUniqueID());
                    // Read when Volley builds the request body, not when saveLog is called, so the
                    // stored mobile value is the one current at send time.
                    Data.put("mobile", store.get("mobile"));
                    return Data;
                }

            };
            // 10 second timeout, one retry, backoff multiplier 1.0, so a failed send is tried at
            // most twice with the same timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(request);
        } catch (Exception e) {
            Log.e("Errorlogs", e.getMessage());
            new ReportError(makeSubliminal.this).sendError(e.getMessage() + " _117");
        }
    }

    private void getListSubgroups(Spinner mspNameGroup2) {
        try {
            ArrayList<row_spinerVoice> spiner_sub = new ArrayList<row_spinerVoice>();
            spiner_sub.add(new row_spinerVoice("انتخاب زیرگروه", 0));
            DataBaseHelper db = new DataBaseHelper(context);
            db.chackdatacopydatabase();
            db.opendatabase();
            String query = "select * from audiosubgroups where id_g = '11'";
            Cursor cursor = db.queraydata(query);
            // spinner position -> subgroup id; position 0 is the placeholder entry
            final int[] arry_id = new int[cursor.getCount() + 1];
            arry_id[0] = 0;
            int i = 1;
            while (cursor.moveToNext()) {
                // Column 0 is parsed as the subgroup id and column 2 is shown as its label; a
                // non-numeric id throws and lands in the catch, leaving the spinner without a new
                // adapter.
                arry_id[i] = Integer.parseInt(cursor.getString(0));
                i += 1;
                spiner_sub.add(new row_spinerVoice(cursor.getString(2), R.drawable.add));
            }
            db.close();


            Dtataadapter_filterVoice dtataadapter_filter = new Dtataadapter_filterVoice(makeSubliminal.this, spiner_sub);
            mspNameGroup2.setAdapter(dtataadapter_filter);

            mspNameGroup2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Position 0 is the placeholder, so picking it leaves id_sg at whatever was
                    // chosen before (0 if nothing was ever picked) rather than resetting it.
                    if (pos > 0)
                        id_sg = arry_id[pos];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            showalert("", "خطایی در برنامه رویی داده است...برنامه به درستی اجرا نشد مجددا ان را امتحان کنید "
                    , "_109" + e.getMessage());
        }
    }

    void addSubGroups(final Spinner mspNameGroup2) {
        try {


            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.dialog_addsubgroup, null);
            TextView DialogAddSubGroupTitle = dialogView.findViewById(R.id.DialogAddSubGroupTitle);
            final EditText DialogAddSubGroupTXTName = dialogView.findViewById(R.id.DialogAddSubGroupTXTName);
            TextView DialogAddSubGroupBTNInsert = dialogView.findViewById(R.id.DialogAddSubGroupBTNInsert);
            ImageView DialogAddSubGroupClose = dialogView.findViewById(R.id.DialogAddSubGroupClose);
            DialogAddSubGroupTitle.setText("افزودن زیرگروه به گروه صوتی پیام های من : ");
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();


            DialogAddSubGroupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });


            DialogAddSubGroupBTNInsert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DialogAddSubGroupTXTName.getText().toString().equals("")) {

                        try {
                            DataBaseHelper db = new DataBaseHelper(context);
                            db.chackdatacopydatabase();
                            db.opendatabase();
                            String name = DialogAddSubGroupTXTName.getText().toString().trim();
                            // The name is trimmed before insert, but the empty check above tests
                            // the untrimmed text, so a name of only spaces is stored as an empty
                            // string.
                            db.exqutdatabase("INSERT INTO audiosubgroups (id_g,name) VALUES " +
                                    "('11','" + name.replace("'", "''") + "')");

                            my_snackbar.showSnackbar("افزودن زیرگروه صوتی جدید", "زیرگروه صوتی ثبت شد...", R.drawable.success);

                            alertDialog.cancel();
                            db.close();

                            // Reloads the spinner from the database so the new subgroup shows up;
                            // this replaces the adapter and listener and rebuilds the
                            // position-to-id table.
                            getListSubgroups(mspNameGroup2);
                            if (InternetConnection.checkConnection(context))
                                save_subgroup_server(name);
                            // Clears the field only after the insert succeeded; if an SQLException
                            // is thrown, the dialog stays open with the text kept and no message
                            // is shown.
                            DialogAddSubGroupTXTName.setText("");

                        } catch (SQLException sqlEx) {

                        }
                    } else {
                        my_snackbar.showSnackbar("خطا در ثبت زیرگروه جدید...", " نام زیرگروه وارد نشده است..", R.drawable.warning);
                    }
                }
            });

            ImageView htxt = dialogView.findViewById(R.id.DialogAddSubGroupBTNHelp11);
            htxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareData shareData = new ShareData(context);
                    shareData.OpenUrl(context.getString(R.string.urlWriteHelpText));
                }
            });

            ImageView btn_delete_txt = dialogView.findViewById(R.id.DialogAddSubGroupBTNDelete1);
            btn_delete_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogAddSubGroupTXTName.setText("");
                }
            });
        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه رویی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم",
                    e.getMessage() + " _42");
        }
    }


    void delete_temp() {
        try {
            File temp = new File(root_name);
            if (temp.exists()) {
                // listFiles returns null when root_name is not a directory, which throws here and
                // is only logged by the catch.
                for (File f : temp.listFiles())
                    f.delete();
            }
        } catch (Exception er) {
            Log.e("Error temp delete", er.getMessage());
        }
    }

    private void showDialogConditionsSubliminal() {
        try {
            String condition = store.get("SubliminalCondition");
            // The terms sheet appears until one of the accept buttons stores "Yes"; the close
            // button only hides it, so it shows again on the next call.
            if (condition == null || !condition.equals("Yes")) {
                final BottomSheetDialog bottomSheetDialog_con = new BottomSheetDialog(makeSubliminal.this,R.style.BottomSheetDialogTheme);
                View bottomView3 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_rool_subliminal, (LinearLayout) findViewById(R.id.layout_root_subliminal_rool));
                // Not cancelable, so back or an outside tap cannot dismiss it; only the three
                // buttons close it.
                bottomSheetDialog_con.setCancelable(false);
                TextView btn_accept1 = bottomView3.findViewById(R.id.msp_btnRool_acpt1);
                LinearLayout btn_accept2 = bottomView3.findViewById(R.id.msp_btnRool_acpt2);
                ImageView btn_close = bottomView3.findViewById(R.id.msp_btnRool_btnClose);
                btn_accept1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        store.put("SubliminalCondition","Yes");
                        bottomSheetDialog_con.cancel();
                    }
                });

                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog_con.cancel();
                    }
                });

                btn_accept2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        store.put("SubliminalCondition","Yes");
                        bottomSheetDialog_con.cancel();
                    }
                });
                bottomSheetDialog_con.setContentView(bottomView3);
                bottomSheetDialog_con.show();
            }
        } catch (Exception e) {
            showalert("",
                    "خطایی در برنامه رویی داده است...برنامه به درستی اجرا نشد مجددا ان را امتحان کنید "
                    , "_108" + e.getMessage());


        }
    }
    /**
     * Result sent to the calling activity under "key": "yes" after a successful save, otherwise
     * null.
     */
    void set_resulte() {
        Intent intent = new Intent();
        intent.putExtra("key", result_back);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the default back handling finishes the activity, so the caller
        // receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            set_resulte();

        }
        return super.onKeyDown(keyCode, event);
    }
}
