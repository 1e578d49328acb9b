/*
 * Plays audio messages stored on the device, one row of the audiomessages table at a time,
 * starting from the row whose id arrives in the launching intent. GetListVoiceMessages loads the
 * visible rows into the shared cursor list_vice, finds the position of id_voice and calls
 * NextTrack. NextTrack turns the shared index into a row and hands that row's name, path, comment
 * and bookmark flag to intClassPlay, which builds a fresh MediaPlayer for the file under root and
 * seeks to the position saved for that row. Next, previous, completion and missing-file skips all
 * change index and type_btn and then call NextTrack again, while setDeuration and getDeurationFile
 * save and reload each row's position in its duration column. The activity also toggles bookmarks
 * and looping, deletes or hides the current message, reports plays and deletions through Volley,
 * and returns "Delete" or "no" to its caller.
 */
package com.zenroVik;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvolio.topsheet.TopSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Most handlers read or replace the same player, cursor and index fields, so code that changes the
 * current track should go through NextTrack; calling intClassPlay directly would leave index out
 * of step with id_voice.
 */
public class PlayAudios extends AppCompatActivity {

     TextView txtName,txtCurentDuration,txtDuration, txtComment;
    SeekBar seekBarVolume;
  ImageButton btnSelected;
   AudioManager audioManager;

    ImageButton btnPlay1;
    CircularSeekBar circularSeekBar;
    /**
     * Not held open: each query opens the database, runs and closes it again.
     */
    public DataBaseHelper dbHelper;
    Drawable image_ply;
    /**
     * Rows of the current list, rebuilt by GetListVoiceMessages and walked from the first row by
     * NextTrack; column 0 is the id, 3 the name, 4 the file path under root, 5 the comment and 8
     * the bookmark flag.
     */
    Cursor list_vice;
    /**
     * Folder set in onCreate; every file is located as root plus the path stored in the row.
     */
    String  root;
    ImageButton btnLoopFavorite;
    /**
     * index is the zero-based position of the current row in list_vice, der the saved position in
     * milliseconds, Favorites the current row's bookmark as 0 or 1, and missing the number of
     * consecutive rows skipped for an absent file, reset to 0 when a file is found.
     */
    int index=0, id_voice=0,der=0,Favorites=0,missing=0;
    /**
     * Remembers the loop button so each new player built by intClassPlay gets the same looping
     * setting.
     */
    boolean loopMediaPlayer=false;
    /**
     * Replaced for every track by intClassPlay and can become null when MediaPlayer.create fails,
     * hence the null checks elsewhere.
     */
    MediaPlayer MymediaPlayer = new MediaPlayer();
    /**
     * Direction of the last move, 'N' forward or 'P' back; intClassPlay reads it only to decide
     * which way to skip a missing file.
     */
    char type_btn='N';
/**
 * Path of the current row relative to root, used by the delete dialog and by the server report.
 */
String voice_location="";
    Uri audioFileUri=null;
     Handler seekHandler = new Handler();

    /**
     * 1 means the list holds only bookmarked rows, overriding the filter from StateShowingMessage.
     */
    int loop_all=0;
    /**
     * Value returned in the result extra "key"; becomes "Delete" after a deletion.
     */
    String result_back="no";
    /**
     * One tick of the progress updater; seekUpdation re-posts this same runnable while playback
     * continues.
     */
    Runnable run  = new Runnable() {

        @Override
        public void run() {
            seekUpdation();
        }
    };


    /**
     * Saves the seek bar position for the current row before teardown so the next visit resumes
     * there, then closes the shared cursor.
     */
    @Override
    protected void onDestroy() {

        // The player is null when the last file could not be decoded.
        if((MymediaPlayer!=null)&&(MymediaPlayer.isPlaying()))
        {
            if(MymediaPlayer!=null)
            {
                MymediaPlayer.pause();

            }
        }
        // The seek bar holds the position in milliseconds, the same unit getDeurationFile later
        // feeds to seekTo.
        setDeuration(Math.round(circularSeekBar.getProgress()));

        seekHandler = null;
        seekHandler =null;
        image_ply=null;
        list_vice.close();
        list_vice=null;





        super.onDestroy();
    }

    /**
     * Builds root, wires the views and starts playback, then turns two toolbar slots into help and
     * delete buttons; any exception in these steps shows the error dialog with code _150 and sends
     * a report.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_audios);
        try {

            // From Android 10 the folder lies inside the app-specific external directory, earlier
            // versions use the shared public directory; both use the path of
            // Environment.getDataDirectory() as the subdirectory name and get the same suffix
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                root=  (getExternalFilesDir(String.valueOf(Environment.getDataDirectory())).toString());

            }
            else
            {

                root= (Environment.getExternalStoragePublicDirectory(String.valueOf(Environment.getDataDirectory())).toString());


            }
            root += "/ZenroVik1/audio/.file/";

            // init runs first because it finds the views and may already start the first track;
            // initControlsAudioManager then sets the stream type on whichever player init left,
            // creating one if create returned null.
            init();
            initControlsAudioManager();
            // The back arrow sets the result before finishing so the caller receives result_back.
            ImageButton btnCloseDialog = findViewById(R.id.NaviBTNBackto);
            btnCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    set_resulte();finish();
                }
            });



           // The toolbar's selected slot is reused as a help button that shows the demo keyed
           // "playAudio" anchored to itself.
           final ImageButton BTNMenuSelectd = findViewById(R.id.NaviBTNSelected);
            BTNMenuSelectd.setVisibility(View.VISIBLE);
            BTNMenuSelectd.setBackground(getResources().getDrawable(R.drawable.help1));
            BTNMenuSelectd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new showVideoHelper(PlayAudios.this).showDemo("playAudio", BTNMenuSelectd);

                }
            });


            // The toolbar's search slot is reused as the delete button.
            ImageButton delete = findViewById(R.id.NaviBTNSearch);
            delete.setVisibility(View.VISIBLE);
            delete.setBackground(getResources().getDrawable(R.drawable.ic_delete_24));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAudio();
                }
            });

        }catch (Exception e)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _150");

        }
    }

    /**
     * Shows a two-step top sheet: a question panel that confirms the deletion, and a return panel
     * shown afterwards whose button closes the activity with result "Delete". Errors while
     * building the dialog show the error dialog with code _001.
     */
    private  void deleteAudio()
    {
        try {
        final  TopSheetDialog topSheetDialog_delete = new TopSheetDialog(this);
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_delete_audio, findViewById(R.id.layout_root_delete_audio));

        // Not cancelable, so touching outside does not dismiss it; only the close, cancel and
        // return buttons end it.
        topSheetDialog_delete.setCancelable(false);
        final Button   btnCanceldeleteAudio_dialog = dialogView.findViewById(R.id.deleteAudio_btnCancel);
        final Button  btnDeletedeleteAudio_dialog = dialogView.findViewById(R.id.deleteAudio_btnDeletes);
        final Button  btnReturndeleteAudio_dialog = dialogView.findViewById(R.id.deleteAudio_btnReturn);
        ImageView  btnClosedeleteAudio_dialog = dialogView.findViewById(R.id.deleteAudio_closeDialog);
       final LinearLayout  linearlayoutQuestiondeleteAudio_dialog = dialogView.findViewById(R.id.deleteAudio__linearlayoutQuestion);
        final LinearLayout  linearlayoutReturndeleteAudio_dialog = dialogView.findViewById(R.id.deleteAudio__linearlayoutReturn);
        linearlayoutReturndeleteAudio_dialog.setVisibility(View.GONE);
        linearlayoutQuestiondeleteAudio_dialog.setVisibility(View.VISIBLE);

        btnClosedeleteAudio_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topSheetDialog_delete.cancel();
            }
        });

        btnCanceldeleteAudio_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topSheetDialog_delete.cancel();
            }
        });

   // Stops playback first, then changes the table, clears the last-played keys, removes the file
   // and swaps the panels.
   btnDeletedeleteAudio_dialog.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {

           if ((MymediaPlayer!=null)&&(MymediaPlayer.isPlaying())) {
              MymediaPlayer.stop();
           }


           // Every database access in this class follows the same chackdatacopydatabase,
           // opendatabase, query, close sequence.
           dbHelper.chackdatacopydatabase();
           dbHelper.opendatabase();



        String query="";



           // The fourth character of the stored path picks the action: with 'V' the row is
           // removed, otherwise its flag becomes '0', which hides it because every list query in
           // GetListVoiceMessages requires flag '1'.
           if(  (voice_location.charAt(3)=='V'))
          {
              query="delete from audiomessages where id ='"+id_voice+"'";

              Log.e("sql",query);

          }else
          {
              query="UPDATE audiomessages set flag = '0' where id ='"+id_voice+"'";

          }
           dbHelper.exqutdatabase(query); ;
           dbHelper.close();
           // Besides the result, the keystore gets showEmpty 1 and loses the last-played name and
           // path that intClassPlay stores, with the id set to -1.
           result_back="Delete";  Keystore  load_keystore = Keystore.getInstance(PlayAudios.this);
           load_keystore.putInt("showEmpty",1);

           load_keystore.put("lastPalyName","");

           load_keystore.put("lastPalyURL","");
           load_keystore.putInt("lastPalyId",-1);


        // The file is removed in both branches; if it is already gone this step is skipped.
        File   fdelete = new File(root+voice_location);
           if ( fdelete.exists()) {
           fdelete.delete();
           }
           linearlayoutReturndeleteAudio_dialog.setVisibility(View.VISIBLE);
           linearlayoutQuestiondeleteAudio_dialog.setVisibility(View.GONE);

           // The server is told only when online and only for the 'V' rows that were deleted from
           // the table.
           if (InternetConnection.checkConnection(PlayAudios.this)) {
           if(voice_location.charAt(3)=='V')
               removeFromServeeer();

           }

       }
   });
   // Closes the activity with result "Delete" once the deletion has been done.
   btnReturndeleteAudio_dialog.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {

           result_back="Delete";
           set_resulte();finish();

       }
   }); topSheetDialog_delete.setContentView(dialogView);
      topSheetDialog_delete.show();

    }catch (Exception e)
    {
        Log.e("Error 164",e.getMessage());
        showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _001");

    }

    }

    /**
     * Ties the volume bar to the player's own gain: the bar starts at the current music stream
     * volume, but moving it only scales MymediaPlayer between 0 and 1 and leaves the system volume
     * unchanged. Errors show code _151.
     */
    private void initControlsAudioManager()  {
        try {

            if(MymediaPlayer== null)
            {
                MymediaPlayer=new MediaPlayer();
            }
            seekBarVolume=findViewById(R.id.PlayAudiosBTNSeekBarWolume);
            audioManager = (AudioManager) this
                    .getSystemService(Context.AUDIO_SERVICE);




        seekBarVolume.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
           seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            // Makes the hardware volume keys adjust the music stream while this activity is in
            // front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            MymediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


            seekBarVolume
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {


                            // Example: with a stream maximum of 15 and progress 9, both channels
                            // get 9 / 15 = 0.6.
                            if(audioManager!=null)
                            {

                                if(checkActive()) {
                                    // The bar's maximum is the music stream's maximum volume.
                                    // It applies only when checkActive passes, and checkActive
                                    // shows its dialog on each change otherwise.
                                    MymediaPlayer.setVolume(progress/(float)seekBar.getMax(),progress/(float)seekBar.getMax());
                                }

                            }else
                            {
                                Log.e("audioManager ", " is null");

                            }



                        }
                    });

        }
        catch (Exception e)
        {e.printStackTrace();
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _151");

        }
    }

    /**
     * Reads id_voice from the intent extras (0 when the key is absent), finds the views, wires the
     * play, loop, next, previous, favorites-loop and bookmark buttons, and builds the list, which
     * may start playback at once. Errors show code _153.
     */
    void  init() {
        try {
            if(MymediaPlayer== null)
            {
                MymediaPlayer=new MediaPlayer();
            }
            Bundle extras= getIntent().getExtras();
            id_voice =extras.getInt("id_voice");
            txtName = findViewById(R.id.PlayAudiostxtName);
            txtComment = findViewById(R.id.PlayAudiostxtComment);



            dbHelper = new DataBaseHelper(this);

            txtCurentDuration = findViewById(R.id.PlayAudiosCurentDurationtxt);
            txtDuration = findViewById(R.id.PlayAudiosDurationtxt);
            btnPlay1 = findViewById(R.id.PlayAudiosBTNPlay1);
         btnSelected = findViewById(R.id.PlayAudiosBTNSelected);


            circularSeekBar=findViewById(R.id.PlayAudioscircularSeekBar);
            btnLoopFavorite=findViewById(R.id.PlayAudiosBTNMenu);

            // When playing, the player is stopped and its position saved; otherwise NextTrack with
            // an unchanged index replays the current row, because a stopped MediaPlayer cannot
            // start again without being prepared, and intClassPlay builds a fresh one that seeks
            // to the saved position.
            btnPlay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (MymediaPlayer.isPlaying()) {
                        MymediaPlayer.stop();
                        setDeuration(Math.round(circularSeekBar.getProgress()));


                        image_ply=getResources().getDrawable(R.drawable.play);
                        btnPlay1.setBackground(image_ply);

                    }
                    else {
                        image_ply=getResources().getDrawable(R.drawable.stop);
                        btnPlay1.setBackground(image_ply);

                        NextTrack();




                    }

                }
            });

            final ImageButton   btnLoop = findViewById(R.id.PlayAudiosBTNLoop);
            // Gated by checkActive; toggles looping on the current player and records it in
            // loopMediaPlayer so later tracks keep the setting.
            btnLoop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkActive()) {

                        if (MymediaPlayer.isLooping()) {
                            Drawable image;
                            image = getResources().getDrawable(R.drawable.loop);
                            btnLoop.setBackground(image);
                            MymediaPlayer.setLooping(false);
                            loopMediaPlayer = false;

                        } else {

                            Drawable image;
                            image = getResources().getDrawable(R.drawable.exchange);
                            btnLoop.setBackground(image);
                            MymediaPlayer.setLooping(true);
                            loopMediaPlayer = true;


                        }

                    }



                }
            });

            new ShareData(this);
            ImageButton  btnNext = findViewById(R.id.PlayAudiosBTNNext);
            // NextTrack wraps past the end, e.g. with 3 rows index 2 becomes 3 and then 0.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index+=1;
                    type_btn='N';
                    NextTrack();
                }
            });
            // Gated by checkActive; flips loop_all and its icon and rebuilds the list, so with
            // loop_all 1 only bookmarked rows remain. If id_voice is in the new list its row
            // restarts from its saved position; if not, index keeps its old value and nothing new
            // starts.
            btnLoopFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkActive()) {

                        Drawable imageIcon=null;
                        if(loop_all==0)
                        {
                            loop_all=1;
                            imageIcon=getResources().getDrawable(R.drawable.loop24);
                            btnLoopFavorite.setBackground(imageIcon);
                        }
                        else
                        {
                            imageIcon= getResources().getDrawable(R.drawable.bookmark_loop);
                            btnLoopFavorite.setBackground(imageIcon);
                            loop_all=0;
                        }
                        GetListVoiceMessages();
                    }
                }
            });
            ImageButton btnPrevious = findViewById(R.id.PlayAudiosBTNPrevious);
            // NextTrack clamps negatives to 0 instead of wrapping, so previous on the first row
            // (index 0, then -1) replays that row.
            btnPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index-=1;
                    type_btn='P';
                    NextTrack();
                }
            });

            // Builds the list and starts the row given by id_voice.
            GetListVoiceMessages();

                btnSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToFavorites(0);
                    }
                });


        }
        catch (Exception e)
        {

            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _153");

        }
    }

    /**
     * Flips the bookmark of the current row: Favorites, set from column 8 by intClassPlay, is
     * inverted, the icon follows, and the new value goes to the selected column of row id_voice.
     * Errors show code _15003.
     */
    void   addToFavorites(int flag)
    {

        try {
            Drawable imageIcon;
            if(Favorites==1) {
                Favorites = 0;
                imageIcon = getResources().getDrawable(R.drawable.bookmark_24);
                btnSelected.setBackground(imageIcon);


            }
            else
            {
                Favorites=1;
                imageIcon = getResources().getDrawable(R.drawable.bookmark_242);
                btnSelected.setBackground(imageIcon);
            }

            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            String  partquary="UPDATE `audiomessages` SET `selected`='"+Favorites+"' WHERE id = '"+id_voice+"'";
            dbHelper.exqutdatabase(partquary);
            dbHelper.close();

        }catch (Exception e)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _15003");

        }
    }

    /**
     * Replaces list_vice with the rows chosen by StateShowingMessage.getFilter_voice(), finds
     * where id_voice sits in it and plays that row. Only SQLException is caught here, so other
     * exceptions reach the caller.
     */
    void  GetListVoiceMessages(){

        try {
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            String  partquary="select * from audiomessages where flag ='1'"; ;

            // Filter codes: 2 keeps paths starting SAE, 3 paths starting SAS, 4 rows with id_g 11,
            // 5 bookmarked rows and 8 all rows with the newest id first; any other value keeps the
            // default of all visible rows.
            switch (StateShowingMessage.getFilter_voice())
            {
                case  2:
                    partquary="select * from audiomessages where flag = '1' and url LIKE 'SAE%'";
                    break;
                case 3:
                    partquary="select * from audiomessages where flag = '1' and url LIKE 'SAS%'";
                    break;
                case 4:
                    partquary="select * from audiomessages where flag = '1' and id_g='11'";
                    break;
                case 5:
                    partquary="select * from audiomessages where flag = '1' and selected ='1'";
                    break;
                case 8:
                    partquary="select * from audiomessages where flag = '1' order by id desc ";
                    break;


            }


            // The favorites loop overrides whichever filter was chosen above.
            if(loop_all==1) {
                partquary="select * from audiomessages where flag ='1' and selected = '1'";
            }
            list_vice= dbHelper.queraydata(partquary);

            // Each row before the match adds one, e.g. ids 5, 9, 12 with id_voice 12 give index 2.
            // If the id is absent the loop ends without touching index or starting playback.
            int i_index=0;
            while (list_vice.moveToNext())
            {

                if(id_voice!=Integer.parseInt(list_vice.getString(0)))
                {
                    i_index+=1;

                }else {
                    index=i_index;

                    File file;

                    file=new File(root+list_vice.getString(4));

                    // The file is checked before NextTrack; when absent an alert is shown and
                    // nothing plays, unlike the skip inside intClassPlay.
                    if(file.exists())
                    {
                        NextTrack();



                    }else{

                        showalert("فایل مورد نظر یافت نشد","ایل صوتی مورد نظر یافت نشد لطفا مجددا امتحان کنید","");

                    }

                    break;
                }



            }
            dbHelper.close();




        }catch (SQLException e)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _55");

        }
    }

    /**
     * Turns index into a row by walking list_vice from the first row and counting until the count
     * equals index, then stores that row's id in id_voice and passes the row to intClassPlay.
     * Callers set index and type_btn before calling. Errors show code _154.
     */
    void  NextTrack() {

        try {

            // Example: with 3 rows index 3 wraps to 0; a negative index becomes 0, so moving back
            // from the first row does not reach the last.
            if (index >= list_vice.getCount())
            {
                index = 0;

            }
            if (index < 0)
                index = 0;

            if (list_vice != null) {

                if (list_vice.moveToFirst()) {
                    int i_index = 0;
                    do {
                        if (i_index == index) {

                            id_voice = Integer.parseInt(list_vice.getString(0));
                            intClassPlay(list_vice.getString(3),
                                    list_vice.getString(4),
                                    list_vice.getString(5),
                                    list_vice.getString(8));

                            break;

                        }

                        i_index += 1;

                    } while (list_vice.moveToNext());
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _154");
        }
    }


    /**
     * Loads one row: sets the bookmark icon, loads its saved position into the seek bar, shows
     * name and comment, then builds a player for the file or, if the file is missing, skips to a
     * neighbouring row. Rows with a file are recorded in Keystore, and when online every row
     * reached is reported. Errors show code _159.
     */
    void  intClassPlay(String voice_name,String  voice_url,String comment,String selected) {
        try {
            if (MymediaPlayer == null) {
                MymediaPlayer = new MediaPlayer();
            }
            if (MymediaPlayer != null) {
                if (MymediaPlayer.isPlaying()) MymediaPlayer.stop();
            }


            Drawable imageIcon;
            // Column 8 holds "1" for bookmarked rows; Favorites mirrors it so addToFavorites
            // toggles from the stored state.
            if (selected.equals("1")) {
                Favorites = 1;
                imageIcon = getResources().getDrawable(R.drawable.bookmark_242);
                btnSelected.setBackground(imageIcon);

            } else {
                Favorites = 0;
                imageIcon = getResources().getDrawable(R.drawable.bookmark_24);
                btnSelected.setBackground(imageIcon);
            }

            // Runs before the new player exists; it sets the seek bar progress to the stored
            // milliseconds, which serve below as the start offset.
            getDeurationFile(id_voice);
            txtName.setText(voice_name);
            txtComment.setText(comment);
            voice_location=voice_url;
            File file;
            file = new File(root + voice_url);
            if (file.exists()) {
                missing = 0;
                audioFileUri = Uri.fromFile(file);
                // MediaPlayer.create returns an already prepared player, or null when the file
                // can't be decoded, which is why every later use checks for null. The previous
                // player is released before it is replaced.
                MymediaPlayer.release();
                MymediaPlayer = MediaPlayer.create(this, audioFileUri);
                if (loopMediaPlayer) {
                    if(MymediaPlayer!=null)MymediaPlayer.setLooping(true);

                } else {
                    if(MymediaPlayer!=null)MymediaPlayer.setLooping(false);

                }
                if(MymediaPlayer!=null) {
                    String durationTXT = MymediaPlayer.getDuration() + "";
                    txtDuration.setText(get_time_duration(durationTXT));

                    durationTXT = MymediaPlayer.getCurrentPosition() + "";
                    txtCurentDuration.setText(get_time_duration(durationTXT));

                    // The seek bar's maximum is the track length in milliseconds, so progress and
                    // player positions share one unit; e.g. a stored 45000 makes seekTo start 45
                    // seconds in, and 0 starts at the beginning.
                    circularSeekBar.setMax(MymediaPlayer.getDuration());
                    int der_c = Math.round(circularSeekBar.getProgress());
                    MymediaPlayer.seekTo(der_c);
                }
                if (audioFileUri != null) {



                    image_ply = getResources().getDrawable(R.drawable.stop);
                    btnPlay1.setBackground(image_ply);



                    // When onPrepared runs it starts playback, begins the one-second updater and
                    // binds seek bar drags to this player.
                    MymediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(final MediaPlayer mp) {
                            mp.start();
                            seekUpdation();
                            circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(CircularSeekBar circularSeekBar, float v, boolean b) {

                                    int der=Math.round(v);

                                    if(mp!=null)
                                    {
                                        // Only user drags move playback, and only while playing;
                                        // progress set by seekUpdation arrives with fromUser false
                                        // and is ignored, so the bar does not seek the player it
                                        // is following.
                                        if(b)
                                        {
                                            if (mp.isPlaying()) {

                                                mp.seekTo(der);
                                            }

                                        }

                                    }

                                }

                                @Override
                                public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {

                                }

                            });

                            // Resets the bar and the saved position to 0 so the finished track
                            // starts from the beginning next time, then moves forward, wrapping in
                            // NextTrack after the last row.
                            MymediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    circularSeekBar.setProgress((float) 0.0
                                    );
                                    mp.stop();
                                    image_ply = getResources().getDrawable(R.drawable.play);
                                    btnPlay1.setBackground(image_ply);

                                    setDeuration(0);

                                    index += 1;
                                    type_btn = 'N';
                                    NextTrack();
                                }
                            });

                        }

                    });
                    // Remembers the last played name, path and id; deleteAudio clears these keys.
                    Keystore load_keystore = Keystore.getInstance(this);
                    load_keystore.put("lastPalyName", voice_name);
                    load_keystore.put("lastPalyURL", voice_url);
                    load_keystore.putInt("lastPalyId", id_voice);

                } else {
                    image_ply = getResources().getDrawable(R.drawable.play);
                    btnPlay1.setBackground(image_ply);

                    showalert("پخش فایل صوتی...", "فایل مورد نظر یافت نشد لطفا صفحه را ببندید و مجددا وارد بخش فایل های صوتی شوید", "");

                }

            } else {

                // The file for this row is missing on disk, so the code skips it in the direction
                // the user was moving, round the list, and stops once every row was tried.
                if (type_btn == 'N') index += 1;
                // Example with 4 rows: 'P' at index 0 gives 3, and 'N' at index 3 gives 4, which
                // NextTrack wraps to 0. The fourth consecutive missing file raises missing to 4
                // and ends the recursion.
                if (type_btn == 'P') index = (index > 0 ? index : list_vice.getCount()) - 1;

                if (++missing < list_vice.getCount())
                    NextTrack();

            }

            // Runs for the row reached whether or not its file exists.
            if (InternetConnection.checkConnection(this)) {
                updateViewVoice(voice_url);

            }
        }catch (Exception e)
        {

            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _159");

        }


    }

    /**
     * Posts the path as "name" only when its first three characters are SAE or SAS; the response
     * and errors are ignored, and any exception, including substring on a path shorter than three
     * characters, is dropped silently.
     */
    void updateViewVoice(final  String name)
    {
        try {
            String partname = name.substring(0, 3);
            if (partname.equals("SAE") || partname.equals("SAS")) {

                String url = getString(R.string.urlCTDB) + "updateviewVoicce.php/";


                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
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
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name);
                        return params;
                    }
                };
                // A 10000 millisecond socket timeout with Volley's default retry count and backoff
                // multiplier.
                int socketTimeOut = 10000;
                RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(retryPolicy);


                VolleyRequestQueue.getInstance().getRequestQueue(this).add(stringRequest);
            }
        } catch (Exception e)
        {


        }
    }

    /**
     * Runs on the main thread through seekHandler: while the player plays it copies the position
     * in milliseconds to the seek bar and the time label and schedules itself again. Once the
     * player stops, pauses or is null it stops re-posting, which is why onPrepared calls it again
     * for each new track. Errors show code _160.
     */
    public void seekUpdation() {

        try {
            if (MymediaPlayer != null) {
                if (MymediaPlayer.isPlaying()) {

                    circularSeekBar.setProgress(MymediaPlayer.getCurrentPosition());

                    String     durationTXT = MymediaPlayer.getCurrentPosition() + "";
                    txtCurentDuration.setText(get_time_duration(durationTXT));



                    // Runs again after 1000 milliseconds
                    seekHandler.postDelayed(run, 1000);

                }

            }
        } catch (Exception e)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _160");

        } }

    /**
     * Formats milliseconds as HH:MM:SS by subtracting whole hours from the minutes and whole
     * minutes from the seconds, e.g. "3723500" gives 1 hour, 62 - 60 = 2 minutes and 3723 - 3720 =
     * 3 seconds, so 01:02:03. A non-numeric string throws NumberFormatException to the caller.
     */
    String get_time_duration(String duration_time)
    {

        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration_time)),
                TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration_time)) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration_time))),
                TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration_time)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration_time))));

    }

    /**
     * Writes a position in milliseconds to the duration column of row id_voice, the value
     * getDeurationFile reads back; callers pass the current seek bar position on stop and
     * teardown, and 0 on completion. Errors show code _161.
     */
    void  setDeuration(int  deuration)
    {

        try {
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            String  partquary="UPDATE audiomessages SET duration ='"+deuration+"' where id = '"+id_voice+"'";
            dbHelper.exqutdatabase(partquary);
            dbHelper.close();
        }catch (Exception e)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _161");

        }
    }

    /**
     * Loads the saved position of one row into der and the seek bar; der starts at 0, so a row
     * without a match sets the bar to 0, and with several matching rows the last one wins. On a
     * parse error der is reset to 0, the bar is left unchanged and code _158 is shown.
     */
    void  getDeurationFile(int id_voice)
    {

        Cursor cursor;
        try {
            der=0;
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();


            cursor= dbHelper.queraydata("select duration from audiomessages where id = '"+id_voice+"'");
            if(cursor!=null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        der = Integer.parseInt(cursor.getString(0));


                    }
                }
            }
            dbHelper.close();

            circularSeekBar.setProgress(der);
            cursor.close();

        }catch (Exception e)
        {
            der=0;
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _158");

        }

    }

    /**
     * Shows a customShowalert dialog and sends a report only when the third argument is not "";
     * callers pass "" for plain notices and the exception message with a code such as " _159" for
     * errors. Exceptions here are ignored so a failure while reporting an error does not raise
     * another.
     */
    void showalert(String title,String message,String exeption)
    {
        try {
            customShowalert  showalert = new customShowalert(this,title,message,"");
            showalert.show_dialog();
            if(exeption!="")
            {

                ReportError reportError = new ReportError(this);
                reportError.sendError(exeption);
            }


        }catch (Exception ignored)
        {

        }
    }

    /**
     * Reads loop_f from the first row of stting: 1 turns the favorites loop on, any other value
     * turns it off, with the same icons the favorites-loop button uses. Errors reset der and show
     * code _15008.
     */
    void  checkLoop()
    {

        try {

            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            Cursor cursor= dbHelper.queraydata("select loop_f from stting");
            if(cursor.moveToNext()) {

                if(1==Integer.parseInt(cursor.getString(0)))
                {
                    loop_all=1;
                    Drawable imageIcon=getResources().getDrawable(R.drawable.loop24);
                    btnLoopFavorite.setBackground(imageIcon);
                }
                else
                {
                    loop_all=0;
                    Drawable imageIcon=getResources().getDrawable(R.drawable.bookmark_loop);
                    btnLoopFavorite.setBackground(imageIcon);
                }


            }
            dbHelper.close();
            cursor.close();

        }
        catch (Exception e)
        {
            der=0;

            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _15008");

        }
    }

    /**
     * Always RESULT_OK; the caller tells outcomes apart by the "key" extra, "no" or "Delete".
     */
    void   set_resulte()
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("key",result_back);
        setResult(RESULT_OK,returnIntent);

    }

    /**
     * Sets the result before the default back handling closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            set_resulte();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Posts the device's unique id and voice_location; getParams runs when Volley builds the
     * request body, so it reads voice_location at that moment. Network errors are printed and
     * other exceptions are sent through ReportError.
     */
    private void removeFromServeeer()
    {
        try {
            final MyDeviceInfo device = new MyDeviceInfo(this);

            String url= getString(R.string.urlCTDB)+"updateShowSubliminal.php/";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", device.getDeviceUniqueID());
                    params.put("url", voice_location);


                    return params;
                }
            };

            int socketTimeOut = 10000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(retryPolicy);

            VolleyRequestQueue.getInstance().getRequestQueue(this).add(stringRequest);

        }catch (Exception e)
        {

            new ReportError(this).sendError(e.getMessage());
        }

    }

    /**
     * Returns true at once when myLocalData.isActive is 1. Otherwise it shows a non-cancelable
     * bottom sheet offering activation and returns false without waiting for the user, so the
     * guarded action is simply skipped.
     */
    boolean  checkActive()
    {

        if(myLocalData.isActive==1)return true;
        else
        {
            try
            {
                final BottomSheetDialog topSheetDialog_delete = new BottomSheetDialog(this);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_check_active, findViewById(R.id.layout_root_dialog_checkAct));

                topSheetDialog_delete.setCancelable(false);
                ImageView  dialog_checkAct_btnClose = dialogView.findViewById(R.id.dialog_checkAct_btnClose);
                Button    dialog_checkAct_btnPayment = dialogView.findViewById(R.id.dialog_checkAct_btnPayment);
                Button    dialog_checkAct_btnCancel = dialogView.findViewById(R.id.dialog_checkAct_btnCancel);



                dialog_checkAct_btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topSheetDialog_delete.cancel();
                    }
                });

                dialog_checkAct_btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topSheetDialog_delete.cancel();
                    }
                });

                // Stops playback and opens paymentActivation for a result with request code 1000
                // and extra index 0.
                dialog_checkAct_btnPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((MymediaPlayer!=null)&&(MymediaPlayer.isPlaying())) {
                            MymediaPlayer.stop();
                        }

                        Intent intent=new Intent(PlayAudios.this,paymentActivation.class);
                        Bundle extras = new Bundle();
                        extras.putInt("index",0);
                        intent.putExtras(extras);
                        startActivityForResult(intent,1000);
                    }
                });

                topSheetDialog_delete.setContentView(dialogView);
                topSheetDialog_delete.show();


            }catch (Exception e)
            {

                showalert(getString(R.string.errorExceptionTitle),
                        getString(R.string.errorExceptionDescription),
                        e.getMessage()+" _10008");

            }

        }
        return false;
    }

}
