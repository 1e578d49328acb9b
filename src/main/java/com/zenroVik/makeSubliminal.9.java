package com.zenroVik;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class makeSubliminal extends AppCompatActivity {
    SeekBar seekBarPlay;
    Context context;

    private MediaPlayer mPlayer;

    String fname_music = "";
    String fname_record;
    String fname_play;

    String root_name = "";

    String duration_temp_voice;
    String duration_temp_music;
    int leverageSub;

    float speed_voice;
    float pitch_voice;
    float volume_voice;
    int simpleRate;
    int start_trim;
    int end_trim;
    Keystore store;

    int music_duration;

    ImageButton btnPlay;
    private void copyInitialFile(String path,String fname){
        try {

            File dbFile;
            // An empty source path skips the copy silently with no alert and no file created.
            if (!path.equals("")) {
                try {
                    String outFileName = this.root_name;
                    File outFile = new File(outFileName);
                    if(!outFile.exists())
                        outFile.mkdirs();
                    dbFile = new File(path);
                    FileInputStream fileInputStream = new FileInputStream(dbFile);
                    // Plain concatenation, so root_name must already end with a path separator or
                    // the copy lands beside the folder instead of inside it.
                    outFile = new File(outFileName + fname);
                    FileOutputStream out = new FileOutputStream(outFile);
                    int read = 0;
                    byte[] bytes = new byte[1024];
                    // read() returns -1 at end of stream; a loop on > 0 also copies nothing for an
                    // empty source, leaving an empty output file.
                    while((read = fileInputStream.read(bytes)) > 0){
                        out.write(bytes,0,read);
                    }

                    Log.e("Final path",outFile.getPath());
                    fileInputStream.close();
                    out.close();
                } catch (Exception e) {


                    showalert("خطا در اجرای برنامه...",
                            "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage() + " _431");
                }
            }
        } catch (Exception e) {

            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage() + " _4220");
        }
    }

    private void returnOrginslState(){
        try {

            // The player is only stopped and released when it is playing; a paused player keeps
            // its reference and icon.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    btnPlay.setImageResource(R.drawable.ic_play32);
                    mPlayer = null;
                }

            }
            seekBarPlay.setProgress(0);
            // Remove every working file except the original copy
            File file = new File(root_name);
            if (file.exists()) {
                // listFiles() returns null if root_name exists but is not a directory; that null
                // would throw here and land in the catch below.
                for (File temp : file.listFiles()) {
                    // copyFile.mp3 is the pristine source every reset copies from, so it is the
                    // one file spared; deleting it would leave the next copyInitialFile with no
                    // input.
                    if (!temp.getName().equals("copyFile.mp3"))
                        temp.delete();
                }
            }
            duration_temp_voice = "";
            duration_temp_music = "";
            // Resets every effect setting to its neutral value: speed and pitch 1, volume 50 on
            // this field's scale, 44100 Hz sample rate, and no trim or background music.
            leverageSub = 1;

            // A fresh name per reset keeps the new working copy apart from any earlier recording
            // name; playback then starts from that same copy.
            fname_record = createName();
            copyInitialFile(root_name + "copyFile.mp3",fname_record);
            fname_play = fname_record;
            speed_voice = 1;
            pitch_voice = 1;
            volume_voice = 50;
            simpleRate = 44100;
            music_duration = 0;
            start_trim = end_trim = 0;
            fname_music = "";
            // Runs after the fields are cleared so the shown durations match the reset state.
            setDurations();
        }catch (Exception e ){
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage() + " _4320");
        }
    }

    private void save_subgroup_server(String value){
        try{

            ReportError fun=new ReportError(this);
           MyDeviceInfo device=new MyDeviceInfo(context);

            String URL = context.getString(R.string.urlCTDB) + "inserlogsubliminal_subgroup.php/";

            // Copied into an effectively final local so the anonymous request class can read it in
            // getParams.
            String finalValue = value;
            // Both listeners are empty, so the outcome of this log request never reaches the user.
            StringRequest request = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String ServerResponse) {



                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {


                    Map<String, String> params = new HashMap<>();
                    params.put("name", finalValue);
                    params.put("userid",device.getDeviceUniqueID());
                    // getParams runs when Volley sends the request, so store must be set by then.
                    params.put("mobile",store.get("mobile"));
                    return params;

                }
            };
            // 10000 ms timeout with one retry, so a failed send can take about 20 seconds or more
            // with backoff before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(10000,1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleyRequestQueue.getInstance().getRequestQueue(context).add(request);


        }catch (Exception e){
            Log.e("Errorlogs",e.getMessage());
            new ReportError(this).sendError(e.getMessage() + " _117");

        }

    }
}
