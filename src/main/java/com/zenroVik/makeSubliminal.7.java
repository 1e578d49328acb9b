package com.zenroVik;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/*
 * The makeSubliminal activity. The members here cover the save-subliminal
 * dialog, the check of the subliminal's name, and copying the audio file into the
 * app's storage folder. Members declared elsewhere in the class and used here:
 *
 *   void showalert(String title, String message, String exception)
 *   private String createName()
 *   void SaveInfoToDB(String name, String url)
 *   private void getListSubgroups(Spinner spinner)
 *   void addSubGroups(Spinner spinner)
 */
public class makeSubliminal extends AppCompatActivity {


    Context context;

    BottomSheetDialog bottomSheetDialog_save;


    /**
     * Returns true only when both flags in requiredFields are set. Position 0 is for the chosen
     * music and position 1 is for the changed voice level; the character "0" means the step is
     * missing. A string shorter than 2 characters throws here, and that exception is caught by the
     * caller's catch block.
     */
    private boolean check_levels()
    {
        String slogan = "";
        boolean isReady = true;

        if(requiredFields.substring(0,1).equals("0"))
        {
            slogan += "برای سابلیمینال خود موسیقی بی کلام انتخاب نکرده اید لطفا موسیقی ملایم و آرام و بی کلام را انتخاب کنید تا با عبارات تاکیدی شما ترکیب شود\n";
            isReady = false;
        }

        if(requiredFields.substring(1,2).equals("0"))
        {
            slogan += "قدرت صدای عبارات تاکیدی تغییر نکرده است لطفا قدرت صدا را کم کنید تا عبارات تاکیدی و جملاتی که به کاربرده اید زیر استانه شنوایی قرار گیرد\n";
            isReady = false;
        }


        // This hint line is always added, but the alert appears only when a check failed.
        slogan += "برای اشنای کامل با ساخت سابلیمینال روی ایکون علامت سوال کلیک کنید\n";

        if(!isReady)
            showalert("اخطار....",slogan,"");


        return isReady;
    }

    private void  showDialogSaveSubliminal()
    {
        try {
            // Only an active account (value 1) can save; any other value goes to the payment
            // screen.
            if (myLocalData.getIsActive() == 1) {

                if (check_levels()) {
                    bottomSheetDialog_save = new BottomSheetDialog(makeSubliminal.this, R.style.BottomSheetDialogTheme);

                    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_save_subliminal, (LinearLayout) findViewById(R.id.layout_root_subliminal_save));

                    // The dialog cannot be dismissed by back or an outside tap, so the close icon
                    // is the only way out.
                    bottomSheetDialog_save.setCancelable(false);

                    EditText txtNameSubliminal=view.findViewById(R.id.saveSub_txtNameSub);
                    ImageView close= view.findViewById(R.id.saveSub_close);
                    ImageButton btnAddSubgroups=view.findViewById(R.id.saveSub_btnAddSubgroups);
                    Spinner spinerSubgroups=view.findViewById(R.id.saveSub_spinerSubgroup);

                    TextView btnSave1=view.findViewById(R.id.saveSub_btnSave1);
                    LinearLayout btnSave2=view.findViewById(R.id.saveSub_btnSave2);

                    ImageButton btnHelp=view.findViewById(R.id.saveSub_btnHelp);
                    TextView txtHelpname=view.findViewById(R.id.saveSub_txtHelp);

                    TextView txtchackname=view.findViewById(R.id.saveSub_txtChackname);


                    txtHelpname.setVisibility(View.GONE);
                    txtchackname.setVisibility(View.GONE);

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetDialog_save.cancel();
                        }
                    });

                    // The spinner is filled before the save handler runs, so id_sg can already
                    // hold a selected subgroup.
                    getListSubgroups(spinerSubgroups);


                    btnSave1.setEnabled(true);
                    btnSave2.setEnabled(true);
                    btnHelp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (txtHelpname.getVisibility() == View.VISIBLE)
                                txtHelpname.setVisibility(View.GONE);
                            else
                                txtHelpname.setVisibility(View.VISIBLE);
                        }
                    });
                    btnAddSubgroups.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addSubGroups(spinerSubgroups);
                        }
                    });
                    btnSave1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String nameSub = txtNameSubliminal.getText().toString().trim();
                            String slogan = "";

                            // Both a non-blank trimmed name and a positive subgroup id are
                            // required. Otherwise every missing item is added to one snackbar
                            // message.
                            if (!nameSub.equals("") && id_sg > 0) {


                                txtchackname.setText("");
                                // Saving goes ahead only when no row has this name. chackName also
                                // returns 0 when the query throws, so a failed check does not
                                // block the save.
                                if (chackName(nameSub) == 0)
                                    saveFinalFile(nameSub);
                                else {
                                    txtchackname.setText("سابلیمینالی با این عنوان وجود دارد لطفا عنوان دیگری را وارد کنید");
                                    txtchackname.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (nameSub.equals("")) {
                                    slogan += "لطفا عنوان سابلیمینال را وارد کنید\n";

                                }

                                if (id_sg <= 0) {
                                    slogan += "لطفا زیرگروه سابلیمینال را انتخاب کنید";

                                }

                                my_snackbar.showSnackbar("خطا در ثبت سابلیمینال...", slogan, R.drawable.warning);
                            }


                        }
                    });

                    bottomSheetDialog_save.setContentView(view);
                    bottomSheetDialog_save.show();
                }
            }
            else
            {
                context.startActivity(new Intent(context, paymentActivation.class));
            }
        }catch (Exception ex)
        {
            showalert("","خطای در برنامه روی داده است...برنامه به درستی اجرا نشد مجددا ان را امتحان کنید ","_108"+ex.getMessage());
        }
    }


    /**
     * Returns how many audiomessages rows have exactly this name, or 0 if there are none or an
     * error occurs.
     */
    private int chackName(String name)
    {
        int res=0;
        try {
            DataBaseHelper myDbHelper = new DataBaseHelper(context);

            myDbHelper.chackdatacopydatabase();
            myDbHelper.opendatabase();
            // single quotes are doubled so the name stays inside the SQL string literal
            Cursor allrow = myDbHelper.queraydata("select id from audiomessages where name = '" + name.replace("'", "''") + "'");
            if (allrow.getCount() > 0)
            {
                return allrow.getCount();
            }
            myDbHelper.close();
        }catch (Exception ex)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",ex.getMessage()+" _430");
        }

        return res;

    }

    /**
     * Copies the working audio file at root_name + fname_play into the app's audio folder under a
     * generated name, then records it in the database. The guard repeats the dialog's name and
     * subgroup check, so any other caller gets the same rule.
     */
    private void saveFinalFile(String title_sub)
    {
        try {
            String name = title_sub;
            if (!name.equals("") && id_sg > 0) {

                try {
                    // The two parts are joined with no separator, so root_name must be empty or
                    // end with one.
                    String path = root_name + fname_play;
                    String FileName = "";
                    File sfile = new File(path);

                    String ff = "";
                    // From API 29 the app-specific external directory is used, because scoped
                    // storage limits writes to shared storage.
                    if (Build.VERSION.SDK_INT >= 29)
                        ff = getExternalFilesDir(Environment.getDataDirectory().toString()).toString();
                    else
                        ff = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.getDataDirectory().toString()).toString();

                    // The leading dot keeps the folder hidden in many file listings.
                    String subpath = "/ZenroVik1/audio/.file/";


                    // The prefix records the kind of file: SAE when no background music was
                    // chosen, SAS when it was. For example, a name of "123" gives SAS123 when
                    // music is set.
                    if (fname_music.equals(""))
                        FileName = "SAE" + createName();
                    else
                        FileName = "SAS" + createName();


                    // For example, ff + "/ZenroVik1/audio/.file/" + "SAS123".
                    String finalpath = ff + subpath + FileName;


                    File dir = new File(ff + subpath);
                    // Parent folders are created before the output stream opens, because opening a
                    // file inside a missing folder fails.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File fromFile = new File(finalpath);

                    FileInputStream in = new FileInputStream(sfile);
                    FileOutputStream out = new FileOutputStream(fromFile);


                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, which ends the loop. Only the len bytes
                    // actually read are written.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    Log.e("Final path", fromFile.getPath());
                    in.close();
                    out.close();

                    // The database row is written only after the copy finishes. It stores the bare
                    // file name, not the full path.
                    SaveInfoToDB(name, FileName);

                } catch (Exception ex) {
                    // The code _421 marks a failure during the copy or the database save, and _420
                    // marks a failure outside it.
                    showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم",ex.getMessage()+" _421");
                }

            }
        }catch (Exception ex)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",ex.getMessage()+" _420");
        }
    }


    String root_name="";

    String requiredFields;
    int id_sg;
    String fname_music="";
    String fname_play;

    customSnackbar my_snackbar;

}
