package com.zenroVik;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class makeSubliminal extends AppCompatActivity {

    LinearLayout linearLayout_recorder,linearLayout_prosess;
    ImageButton btnPlay;
    Context context;
    String root_name="";

    String fname_record;
    String fname_play;
    private MediaPlayer mPlayer;

    private void copyFileStream(File dest, Uri uri) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            os = new FileOutputStream(dest);
            // a second copy is kept as copyFile.mp3 under root_name
            OutputStream copyfile = new FileOutputStream(root_name + "copyFile.mp3");
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream; the > 0 test also stops on a zero-length read,
            // ending the copy early in that case.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
                copyfile.write(buffer,0,length);
            }
            // UI switches to the processing panel only after the whole stream was written, so play
            // is never enabled on a partial file.
            btnPlay.setEnabled(true);
            linearLayout_recorder.setVisibility(View.GONE);
            linearLayout_prosess.setVisibility(View.VISIBLE);

            setDurations();
            // fname_play takes fname_record only after setDurations has run; any failure above
            // skips this and leaves fname_play unchanged.
            fname_play = fname_record;
        } catch (Exception e) {
            /**
             * 1101
             */
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" +
                    "\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید " +
                    "این فرایند ممکن است چند ساعت طول بکشد" +
                    " \nاز صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _1101");
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    public void setOnClick(View view) {
        int i = view.getId();
        try {
            // Playback is stopped before every button action, including save and reset, so
            // processing never runs on a file still being played.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                btnPlay.setImageResource(R.drawable.ic_play32);
            }

            // Each action has two button ids that share one handler; the numbers 1 to 6 select the
            // processing step passed to showProsessSubliminal.
            switch (i) {
                case R.id.msp_btnSetDuration1:
                case R.id.msp_btnSetDuration2:
                    showProsessSubliminal(1);
                    break;
                case R.id.msp_btnSetSpeed1:
                case R.id.msp_btnSetSpeed2:
                    showProsessSubliminal(2);
                    break;
                case R.id.msp_btnSetPitch1:
                case R.id.msp_btnSetPitch2:
                    showProsessSubliminal(3);
                    break;
                case R.id.msp_btnSetVolume1:
                case R.id.msp_btnSetVolume2:
                    showProsessSubliminal(4);
                    break;
                case R.id.msp_btnSetSampleRate1:
                case R.id.msp_btnSetSampleRate2:
                    showProsessSubliminal(5);
                    break;
                case R.id.msp_btnSetMixer1:
                case R.id.msp_btnSetMixer2:
                    showProsessSubliminal(6);
                    break;
                case R.id.msp_btnRestFile1:
                case R.id.msp_btnRestFile2:
                    returnOrginslState();
                    break;
                case R.id.msp_btnFinalSeva1:
                case R.id.msp_btnFinalSeva2:
                    showDialogSaveSubliminal();
                    break;
            }
        } catch (SQLException e) {
            /**
             * 102
             */
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" +
                    "\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید " +
                    "این فرایند ممکن است چند ساعت طول بکشد" +
                    " \nاز صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _102");
        }

    }

    public void SerachTextMessages(String sql, RecyclerView rv_TextMessages) {
        try {
            DataBaseHelper dbhelper = new DataBaseHelper(makeSubliminal.this);

            ArrayList<row_TextMessage> arrayList = new ArrayList<>();
            row_TextMessage allMain;
            dbhelper.chackdatacopydatabase();
            dbhelper.opendatabase();
            Cursor curzor = dbhelper.queraydata(sql);
            // Columns are read by position 0 to 4, so the sql passed in must select them in the
            // order id, message, subgroup, show, group.
            while (curzor.moveToNext()) {
                allMain = new row_TextMessage();

                allMain.setIdGroup(curzor.getString(4));
                allMain.setShow(curzor.getString(3));
                allMain.setIdSubGroup(curzor.getString(2));
                allMain.setMessage(curzor.getString(1));
                allMain.setIdMessage(curzor.getString(0));
                // Position -1 marks a row as not yet selected.
                allMain.setPosition(-1);
                arrayList.add(allMain);
            }
            // The helper is closed before the cursor; the cursor is read fully into the list
            // first, so its rows are not needed afterwards.
            dbhelper.close();
            DataAdapter_TextMessages dataAdapter = new DataAdapter_TextMessages(context, arrayList);
            rv_TextMessages.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();

            curzor.close();
        } catch (SQLException e) {
            /**
             * 101
             */
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" +
                    "\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید " +
                    "این فرایند ممکن است چند ساعت طول بکشد" +
                    " \nاز صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _101");
        }
    }

}
