/*
 * Loads row 1 of table stting and the Keystore int "showType" into form controls, lets the user
 * edit them, and writes them back in one UPDATE. loadSetting and saveSetting map the same eleven
 * columns in the same order. The colour swatches keep their values in colorText and colorBack
 * between the picker and the save. Saving and restoring set StateShowingMessage's reload flag to
 * 1, so a running display picks up the change. All view setup sits in one try in onCreate, so a
 * failure there shows an alert and reports the message tagged "_setting1".
 */
package com.zenroVik;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Edits the display settings ForegroundServiceShow reads (table stting row 1 and Keystore
 * "showType") and offers backup and restore of the database.
 */
public class SettingActivity extends AppCompatActivity {
    Context context;
    EditText txtFontSize, txtLoopTime, txtShowTime;
    Spinner spFont, spLocation;
    CheckBox chkBack, chkSeparate;
    SeekBar skOpacityText, skOpacityBack, skOpacityImages;
    View viewColorText, viewColorBack;
    /**
     * These hold the current ARGB colours; only loadSetting and the picker change them, and
     * saveSetting writes them.
     */
    int colorText, colorBack;
    // stting.location codes in the order of the location spinner
    final List<Integer> locations = Arrays.asList(0, 12, 22, 32);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        context = this;
        try {
            // The font is set on the whole content tree before the fields are looked up.
            new FontChangeCrawler(getAssets(), getString(R.string.fontName)).replaceFonts((ViewGroup) findViewById(android.R.id.content));
            txtFontSize = findViewById(R.id.SettingTxtFontSize);
            txtLoopTime = findViewById(R.id.SettingTxtLoopTime);
            txtShowTime = findViewById(R.id.SettingTxtShowTime);
            spFont = findViewById(R.id.SettingSpinnerFont);
            spLocation = findViewById(R.id.SettingSpinnerLocation);
            chkBack = findViewById(R.id.SettingCheckBack);
            chkSeparate = findViewById(R.id.SettingCheckSeparate);
            skOpacityText = findViewById(R.id.SettingSeekOpacityText);
            skOpacityBack = findViewById(R.id.SettingSeekOpacityBack);
            skOpacityImages = findViewById(R.id.SettingSeekOpacityImages);
            viewColorText = findViewById(R.id.SettingViewColorText);
            viewColorBack = findViewById(R.id.SettingViewColorBack);
            // This must come after every findViewById above, because it writes into each of those
            // fields.
            loadSetting();

            // One listener serves all six clickable views and chooses its action by view id.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.NaviBTNBackto:
                            finish();
                            break;
                        case R.id.SettingViewColorText:
                        case R.id.SettingViewColorBack:
                            // Passes true for the text swatch and false for the background swatch.
                            pickColor(v.getId() == R.id.SettingViewColorText);
                            break;
                        case R.id.SettingBtnSave:
                            saveSetting();
                            break;
                        case R.id.SettingBtnBackup:
                            new BackupAndRestore(context).exportDB();
                            showSnackbar("پشتیبان گیری", "از اطلاعات برنامه پشتیبان گرفته شد");
                            break;
                        case R.id.SettingBtnRestore:
                            // After the import, the form is refilled from the restored database
                            // and the display is told to reload.
                            new BackupAndRestore(context).importDB();
                            loadSetting();
                            StateShowingMessage.setReloadService(1);
                            showSnackbar("بازیابی", "اطلاعات برنامه از پشتیبان بازیابی شد");
                            break;
                    }
                }
            };
            // Every id here must exist in setting_activity; a missing view throws inside the try
            // and ends in the error alert.
            for (int id : new int[]{R.id.NaviBTNBackto, R.id.SettingViewColorText, R.id.SettingViewColorBack,
                    R.id.SettingBtnSave, R.id.SettingBtnBackup, R.id.SettingBtnRestore})
                findViewById(id).setOnClickListener(click);

            // Passes an UPDATE that marks advice rows with action setting or setting1 as shown,
            // together with a query for those still unshown.
            new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action in ('setting','setting1')",
                    "select id from advice where action in ('setting','setting1') and show ='0'");
        } catch (Exception e) {
            showalert(getString(R.string.errorExceptionTitle), getString(R.string.errorExceptionDescription), e.getMessage() + " _setting1");
        }
    }

    void loadSetting() {
        DataBaseHelper db = new DataBaseHelper(context);
        db.chackdatacopydatabase();
        db.opendatabase();
        Cursor c = db.queraydata("select fontsize, fontname, location, time, show_time, color_txt, color_bc, setback," +
                " opacityText, opacityBackground, opacityImages from stting where id = 1");
        // Only row id 1 is read, and the column indexes below follow the order of the select list.
        c.moveToFirst();
        txtFontSize.setText(c.getString(0));
        // fontname is stored from 1 while spinner positions start at 0, so a stored 3 selects
        // position 2.
        spFont.setSelection(c.getInt(1) - 1);
        // Turns the stored location code into a spinner index through the list above, for example
        // 22 becomes index 2 and 32 becomes index 3.
        spLocation.setSelection(locations.indexOf(c.getInt(2)));
        txtLoopTime.setText(c.getString(3));
        txtShowTime.setText(c.getString(4));
        colorText = c.getInt(5);
        colorBack = c.getInt(6);
        // setback 1 means checked, and any other value means unchecked.
        chkBack.setChecked(c.getInt(7) == 1);
        skOpacityText.setProgress(c.getInt(8));
        skOpacityBack.setProgress(c.getInt(9));
        skOpacityImages.setProgress(c.getInt(10));
        c.close();
        db.close();
        // showType is not in the table; it defaults to 0 (unchecked) when never stored.
        chkSeparate.setChecked(Keystore.getInstance(context).getInt("showType") == 1);
        viewColorText.setBackgroundColor(colorText);
        viewColorBack.setBackgroundColor(colorBack);
    }

    void saveSetting() {
        try {
            // The array order matches the eleven placeholders in the UPDATE. Each parseInt runs
            // before the database is opened, so an entry like "" or "12a" throws, nothing is
            // written, and the alert below is shown.
            Object[] values = {Integer.parseInt(txtFontSize.getText().toString()), spFont.getSelectedItemPosition() + 1,
                    locations.get(spLocation.getSelectedItemPosition()), Integer.parseInt(txtLoopTime.getText().toString()),
                    Integer.parseInt(txtShowTime.getText().toString()), colorText, colorBack, chkBack.isChecked() ? 1 : 0,
                    skOpacityText.getProgress(), skOpacityBack.getProgress(), skOpacityImages.getProgress()};
            DataBaseHelper db = new DataBaseHelper(context);
            db.chackdatacopydatabase();
            db.opendatabase();
            db.exqutdatabase("UPDATE stting SET fontsize = ?, fontname = ?, location = ?, time = ?, show_time = ?, color_txt = ?," +
                    " color_bc = ?, setback = ?, opacityText = ?, opacityBackground = ?, opacityImages = ? where id = 1", values);
            db.close();
            // showType is written only after the table update, so a bad number leaves both
            // unchanged.
            Keystore.getInstance(context).putInt("showType", chkSeparate.isChecked() ? 1 : 0);
            // a running display restarts and reads the new settings
            StateShowingMessage.setReloadService(1);
            showSnackbar("تنظیمات ذخیره شد", "تغییرات در نمایش پیام ها اعمال می شود");
        } catch (NumberFormatException e) {
            showalert("", "اندازه متن و زمان ها را به عدد وارد کنید", "");
        }
    }

    /**
     * text picks which colour is edited: true for text, false for background.
     */
    void pickColor(final boolean text) {
        // The picker opens on the colour currently chosen for that swatch.
        new AmbilWarnaDialog(context, text ? colorText : colorBack, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // the colour stays as it was
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Only the field and its swatch change here; the database is updated on the next
                // save.
                if (text) {
                    colorText = color;
                    viewColorText.setBackgroundColor(color);
                } else {
                    colorBack = color;
                    viewColorBack.setBackgroundColor(color);
                }
            }
        }).show();
    }

    void showSnackbar(String title, String message) {
        new customSnackbar(context, findViewById(android.R.id.content)).showSnackbar(title, message, R.drawable.success);
    }

    /**
     * msg is shown to the user, and err is only reported, and only when it is not empty.
     */
    void showalert(String title, String msg, String err) {
        new customShowalert(context, title, msg, "").show_dialog();
        if (!err.equals(""))
            new ReportError(context).sendError(err);
    }
}
