package com.zenroVik;
import android.content.Intent;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class makeSubliminal extends AppCompatActivity {
    BottomSheetDialog bottomSheetDialog_music;
    LinearLayout linearLayout_SelectorMixer;
    LinearLayout linearLayout_prosessMixer;
    String root_name="";
    int main_duration;
    String  fname_music="";
    String fname_record ;
    String duration_temp_music;
    SeekBar seekBar_playMusicMixer ;
    private MediaPlayer music_player;
    TextView txtDurationMusixMixer;
    int leverageSub ;
    int simpleRate ;
    int music_duration;
    float speed_voice ,pitch_voice,volume_voice ;
    int start_trim ;
    int end_trim ;
    String requiredFields;
    private void showProsessSubliminal(int function_num) {
        try {
            bottomSheetDialog_music = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
            View view_prosess_subliminal = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_subliminal_prosess, findViewById(R.id.layout_root_subliminal_prosess));
            // The sheet cannot be dismissed by tapping outside or pressing back. It closes only
            // through its buttons, so the close handler can stop the preview player first.
            bottomSheetDialog_music.setCancelable(false);
            ImageView closed_btn = view_prosess_subliminal.findViewById(R.id.spd_close);
            closed_btn.setOnClickListener(view -> {
                if (music_player != null) {
                    if (music_player.isPlaying()) {
                        music_player.stop();
                    }
                    // The player is set to null so the next play tap builds a fresh one.
                    music_player = null;
                }
                bottomSheetDialog_music.cancel();
            });

            // Every section is hidden first. Then the switch shows only the one that matches
            // function_num, and an unknown number shows none.
            LinearLayout _linearlayoutDuration = view_prosess_subliminal.findViewById(R.id.spd_linearlayoutDuration);
            _linearlayoutDuration.setVisibility(View.GONE);
            LinearLayout _linearlayoutSpeed = view_prosess_subliminal.findViewById(R.id.spd_linearlayoutSpeed);
            _linearlayoutSpeed.setVisibility(View.GONE);
            LinearLayout _linearlayoutPitch = view_prosess_subliminal.findViewById(R.id.spd_linearlayoutPitch);
            _linearlayoutPitch.setVisibility(View.GONE);
            LinearLayout _linearlayoutVolume = view_prosess_subliminal.findViewById(R.id.spd_linearlayoutVolume);
            _linearlayoutVolume.setVisibility(View.GONE);
            LinearLayout _linearlayoutSimpleRate = view_prosess_subliminal.findViewById(R.id.spd_linearlayoutSimpleRate);
            _linearlayoutSimpleRate.setVisibility(View.GONE);
            LinearLayout _linearlayoutMixer = view_prosess_subliminal.findViewById(R.id.spd_linearlayoutMixer);
            _linearlayoutMixer.setVisibility(View.GONE);

            switch (function_num) {
                case 1:
                    _linearlayoutDuration.setVisibility(View.VISIBLE);
                    TextView txtDuration = view_prosess_subliminal.findViewById(R.id.spd_txtDuration);
                    ImageView txtDuration_pluss=view_prosess_subliminal.findViewById(R.id.spd_txtDuration_pluss);
                    ImageView txtDuration_mines=view_prosess_subliminal.findViewById(R.id.spd_txtDuration_mines);
                    TextView txtTitleDuration = view_prosess_subliminal.findViewById( R.id.spd_txtTitleDuration);
                    SeekBar seekBar_duration = view_prosess_subliminal.findViewById(R.id.spd_seekbarDuration);
                    txtDuration.setText(leverageSub+"");
                    seekBar_duration.setProgress(leverageSub);
                    // The total length shown is the number of repeats times the length of the
                    // recording, formatted by get_time_duration.
                    txtTitleDuration.setText("طول زمان سابلیمینال(دقیقه) : " + get_time_duration(String.valueOf(leverageSub * main_duration)));
                    seekBar_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            leverageSub = seekBar.getProgress();
                            txtDuration.setText(seekBar.getProgress() + "");
                            txtTitleDuration.setText("طول زمان سابلیمینال(دقیقه) : " + get_time_duration(String.valueOf(leverageSub * main_duration)));
                        }


                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                    Button btnCancelDuration = view_prosess_subliminal.findViewById(R.id.spd_btnCancelDuration);
                    Button btnApplayDuration = view_prosess_subliminal.findViewById(R.id.spd_btnApplayDuration);
                    btnCancelDuration.setOnClickListener(v -> {
                        // Cancel resets the repeat count to 1.
                        leverageSub=1;
                        bottomSheetDialog_music.cancel();
                    });
                    btnApplayDuration.setOnClickListener(v -> {
                        // Merging runs only for two or more repeats. A value of 1 is the plain
                        // recording, so nothing is written and the sheet stays open.
                        if (leverageSub>1){
                            String originalfile_path=root_name+fname_record;
                            // The array holds the same source file leverageSub times. For example,
                            // 3 gives three entries, and mergeAudio joins them into the S1_ file.
                            File[] files_voice=new File[leverageSub];
                            for (int i=0;i<leverageSub;i++ ){
                                files_voice[i]=new File(originalfile_path);
                            }
                            mergeAudio(files_voice, root_name+"S1_"+fname_record );
                            bottomSheetDialog_music.cancel();
                        }
                    });
                    txtDuration_mines.setOnClickListener(v -> {
                        if (leverageSub>1){
                            leverageSub-=1;
                            txtDuration.setText(leverageSub+"");
                            seekBar_duration.setProgress(leverageSub);
                        }
                    });
                    txtDuration_pluss.setOnClickListener(v -> {
                        // The plus button stops at 50 repeats.
                        if (leverageSub < 50) {
                            leverageSub += 1;
                            txtDuration.setText(leverageSub + "");
                            seekBar_duration.setProgress(leverageSub);
                        }
                    });
                    break;
                case 2:

                    _linearlayoutSpeed.setVisibility(View.VISIBLE);
                    TextView txtSpeed = view_prosess_subliminal.findViewById(R.id.spd_txtSpeed);
                    ImageView txtSpeed_pluss=view_prosess_subliminal.findViewById(R.id.spd_spd_txtSpeed_pluss);
                    ImageView txtSpeed_mines=view_prosess_subliminal.findViewById(R.id.spd_spd_txtSpeed_mines);
                    TextView txtTitleSpeed = view_prosess_subliminal.findViewById(R.id.spd_txtTitleSpeed);
                    SeekBar seekBar_speed = view_prosess_subliminal.findViewById(R.id.spd_seekbarSpeed);
                    // The speed seekbar uses 50 as normal speed. A progress of 75 means 1.5 and 25
                    // means 0.5. The stored factor is converted back to a progress value here.
                    int value_speed=Math.round(speed_voice*50);
                    txtSpeed.setText(value_speed+" %");
                    seekBar_speed.setProgress(value_speed);
                    txtTitleSpeed.setText("سرعت پخش عبارت تاکیدی : " + value_speed + " درصد ");
                    seekBar_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            txtSpeed.setText(progress + " %");
                            txtTitleSpeed.setText("سرعت پخش عبارت تاکیدی : " + progress + " درصد ");
                            // Progress is turned into a speed factor, so 100 gives 2.0.
                            float speed_v=(float)progress/50f;
                            speed_voice=speed_v;
                            // The factor is held at 0.1 or above, so progress 0 never produces a
                            // zero tempo for atempo.
                            if (speed_voice<0.1) speed_voice=0.1f;
                            Log.e("ADebugTag", "Value: " + Float.toString(speed_voice)+" "+Float.toString(speed_v));
                        }


                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                    Button btnCancelSpeed = view_prosess_subliminal.findViewById(R.id.spd_btnCancelSpeed);
                    Button btnApplaySpeed = view_prosess_subliminal.findViewById(R.id.spd_btnApplaySpeed);
                    btnCancelSpeed.setOnClickListener(v -> {
                        speed_voice=1;
                        bottomSheetDialog_music.cancel();
                    });
                    btnApplaySpeed.setOnClickListener(v -> {
                                String  filepath = root_name + fname_record;  // input file
                                String newfilename = root_name +"S3_"+ fname_record;  // output file
                                // atempo changes the tempo by speed_voice. The result goes to an
                                // S3_ prefixed copy, and the recorded file is left unchanged.
                                String cmd = "-y -i " + filepath + " -af atempo=" + speed_voice + " " + newfilename;
                                runFFmpegCommanad(cmd, "S3_");
                                bottomSheetDialog_music.cancel();
                            }
                    );
                    txtSpeed_mines.setOnClickListener(v -> {
                        // The current factor is converted back to a progress value and stepped
                        // down by one. The guard stops at the bottom of the bar.
                        float a=50*speed_voice;
                        if (a>1) seekBar_speed.setProgress((int) (a-1));
                    });
                    txtSpeed_pluss.setOnClickListener(v -> {
                        // The value is rounded first, so a factor like 1.02 (51) steps cleanly to
                        // 52. The guard keeps it at 100 or below.
                        float a= Math.round(50*speed_voice);
                        Log.e("spp",Float.toString(a));
                        if (a<100) seekBar_speed.setProgress((int) (a+1));
                    });
                    break;
                case 3:

                    _linearlayoutPitch.setVisibility(View.VISIBLE);
                    TextView txtPitch = view_prosess_subliminal.findViewById(R.id.spd_txtPitch);
                    ImageView txtPitch_pluss=view_prosess_subliminal.findViewById(R.id.spd_txtPitch_pluss);
                    ImageView txtPitch_mines=view_prosess_subliminal.findViewById(R.id.spd_txtPitch_mines);
                    TextView txtTitlePitch = view_prosess_subliminal.findViewById(R.id.spd_txtTitlePitch);
                    SeekBar seekBar_Pitch = view_prosess_subliminal.findViewById(R.id.spd_seekbarPitch);
                    int value_pitch=Math.round(pitch_voice*50);
                    txtPitch.setText(value_pitch+"");
                    seekBar_Pitch.setProgress(value_pitch);

                    txtTitlePitch.setText("میزان زیر و بم بودن عبارات تاکیدی : " + value_pitch);
                    seekBar_Pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Pitch uses the same scale as speed: 50 is 1.0 and the value is held
                            // at 0.1 or above.
                            float _pitch = (float) progress / 50f;
                            pitch_voice = _pitch;
                            if (pitch_voice<0.1) pitch_voice=0.1f;
                            txtPitch.setText(""+progress);
                            txtTitlePitch.setText("میزان زیر و بم بودن عبارات تاکیدی : " + progress);

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                    Button btnCancelPitch = view_prosess_subliminal.findViewById(R.id.spd_btnCancelPitch);
                    Button btnApplayPitch = view_prosess_subliminal.findViewById(R.id.spd_btnApplayPitch);
                    btnCancelPitch.setOnClickListener(v -> {
                        pitch_voice=1;
                        bottomSheetDialog_music.cancel();
                    });
                    btnApplayPitch.setOnClickListener(v -> {
                                String  filepath = root_name + fname_record;  // input file
                                String newfilename = root_name +"S4_"+ fname_record;  // output file
                                // The samples are relabeled at 44100 times the factor and then
                                // resampled back to 44100. This shifts the pitch and keeps the
                                // output rate at 44100. For example, factor 1.2 relabels at 52920.
                                String cmd = "-y -i " + filepath + " -af asetrate=44100*" + pitch_voice + ",aresample=44100 "+ newfilename;
                                runFFmpegCommanad(cmd, "S4_");
                        bottomSheetDialog_music.cancel();
                            }
                    );
                    txtPitch_mines.setOnClickListener(v -> {
                        // The minus and plus buttons move the seekbar, and its listener updates
                        // pitch_voice and the labels.
                        float a=50*pitch_voice;
                        if (a>1) seekBar_Pitch.setProgress((int) (a-1));
                    });
                    txtPitch_pluss.setOnClickListener(v -> {
                        float a= Math.round(50*pitch_voice);
                        Log.e("spitch",Float.toString(a));
                        if (a<100) seekBar_Pitch.setProgress((int) (a+1));
                    });
                    break;
                case 4:

                    _linearlayoutVolume.setVisibility(View.VISIBLE);
                    TextView txtVolume = view_prosess_subliminal.findViewById(R.id.spd_txtVolume);
                    ImageView txtVolume_pluss=view_prosess_subliminal.findViewById(R.id.spd_txtVolume_pluss);
                    ImageView txtVolume_mines=view_prosess_subliminal.findViewById(R.id.spd_txtVolume_mines);
                    TextView txtTitleVolume = view_prosess_subliminal.findViewById(R.id.spd_txtTitleVolume);
                    SeekBar seekBar_Volume = view_prosess_subliminal.findViewById(R.id.spd_seekbarVolume);
                    seekBar_Volume.setProgress(Math.round(volume_voice));

                    txtVolume.setText(volume_voice + " dB");
                    txtTitleVolume.setText("محدوده و قدرت صدا (دسیبل) : " + volume_voice);
                    seekBar_Volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            volume_voice = progress;
                            txtVolume.setText(volume_voice+" dB");
                            txtTitleVolume.setText("محدوده و قدرت صدا (دسیبل) : " + volume_voice);
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                    Button btnCancelVolume = view_prosess_subliminal.findViewById(R.id.spd_btnCancelVolume);
                    Button btnApplayVolume = view_prosess_subliminal.findViewById(R.id.spd_btnApplayVolume);
                    btnCancelVolume.setOnClickListener(v -> {
                        // Cancel restores the default of 60 so the next opening of the sheet
                        // starts from it.
                        volume_voice=60;
                        bottomSheetDialog_music.cancel();
                    });
                    btnApplayVolume.setOnClickListener(v -> {
                                // The 0 to 100 volume value becomes a linear gain for ffmpeg's
                                // volume filter. For example, 60 gives 0.6 and 100 leaves the
                                // level as it is.
                                float temp= (float) (volume_voice/100.0);
                                Log.e("Volume 1",temp+"");
                                String  filepath = root_name + fname_record;  // input file
                                String newfilename = root_name +"S5_"+ fname_record;  // output file
                                String cmd = "-y -i " + filepath + " -af volume=" + temp + " "+ newfilename;
                                runFFmpegCommanad(cmd, "S5_");
                                // This marks the second flag character as done and keeps the
                                // first. It needs requiredFields to be non-empty.
                                requiredFields=requiredFields.substring(0,1)+"1";
                                bottomSheetDialog_music.cancel();
                            }
                    );
                    txtVolume_mines.setOnClickListener(v -> {
                        // Steps are kept between 1 and 100. Setting the progress also fires the
                        // listener, which refreshes the labels.
                        if (volume_voice>1) {
                            volume_voice=volume_voice-1;
                            seekBar_Volume.setProgress((int)volume_voice);
                        }
                    });
                    txtVolume_pluss.setOnClickListener(v -> {
                        if (volume_voice<100) {
                            volume_voice = volume_voice + 1;
                            seekBar_Volume.setProgress((int)volume_voice);
                        }
                    });
                    break;
                case 5:

                    _linearlayoutSimpleRate.setVisibility(View.VISIBLE);
                    TextView txtSimpleRate = view_prosess_subliminal.findViewById(R.id.spd_txtSimpleRate);
                    ImageView txtSimpleRate_pluss=view_prosess_subliminal.findViewById(R.id.spd_txtSimpleRate_pluss);
                    ImageView txtSimpleRate_mines=view_prosess_subliminal.findViewById(R.id.spd_txtSimpleRate_mines);
                    TextView txtTitleSimpleRate = view_prosess_subliminal.findViewById(R.id.spd_txtTitleSimpleRate);
                    SeekBar seekBar_SimpleRate = view_prosess_subliminal.findViewById(R.id.spd_seekbarSimpleRate);
                    seekBar_SimpleRate.setProgress(simpleRate);
                    txtSimpleRate.setText(simpleRate + " kHz");
                    txtTitleSimpleRate.setText("فرکانس صدا (هرتز) : " + simpleRate + " kHz");
                    seekBar_SimpleRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            simpleRate=progress;
                            txtSimpleRate.setText(simpleRate + " kHz");
                            txtTitleSimpleRate.setText("فرکانس صدا (هرتز) : " + simpleRate + " kHz");
                            Log.e("sim "+simpleRate,"prs "+progress);
                        }


                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                    Button btnCancelSimpleRate = view_prosess_subliminal.findViewById(R.id.spd_btnCancelSimpleRate);
                    Button btnApplaySimpleRate = view_prosess_subliminal.findViewById(R.id.spd_btnApplaySimpleRate);
                    btnCancelSimpleRate.setOnClickListener(v -> {
                        // Cancel resets the rate to 44100, the same rate used by the pitch
                        // command.
                        simpleRate=44100;
                        bottomSheetDialog_music.cancel();
                    });
                    btnApplaySimpleRate.setOnClickListener(v -> {
                                String  filepath = root_name + fname_record;  // input file
                                String newfilename = root_name +"S6_"+ fname_record;  // output file
                                // aformat converts to 16-bit samples at the chosen rate.
                                // simpleRate is passed in Hz as it stands.
                                String cmd = "-y -i " + filepath + " -af aformat=sample_fmts=s16:sample_rates=" + simpleRate + " "+newfilename;
                                runFFmpegCommanad(cmd, "S6_");
                        bottomSheetDialog_music.cancel();
                            }
                    );
                    txtSimpleRate_mines.setOnClickListener(v -> {
                        if (simpleRate>1) {
                            simpleRate=simpleRate-1;
                            seekBar_SimpleRate.setProgress((int)simpleRate);
                        }
                    });
                    txtSimpleRate_pluss.setOnClickListener(v -> {
                        // The plus button stops at 50000.
                        if (simpleRate<50000) {
                            simpleRate=simpleRate+1;
                            seekBar_SimpleRate.setProgress((int)simpleRate);
                        }
                    });
                    break;
                case 6:

                    _linearlayoutMixer.setVisibility(View.VISIBLE);
                    TextView txtTitleMixer = view_prosess_subliminal.findViewById(R.id.spd_txtTitleMixer);
                    txtTitleMixer.setText("انتخاب موسیقی پس زمینه(بی کلام)");
                    final Button btnOpenFileDialog_m = view_prosess_subliminal.findViewById(R.id.spd_btnSelectFileMixer);
                    linearLayout_SelectorMixer= view_prosess_subliminal.findViewById(R.id.spd_linearlayoutSelecterMixer);
                    linearLayout_SelectorMixer.setVisibility(View.VISIBLE);
                    linearLayout_prosessMixer =view_prosess_subliminal.findViewById(R.id.spd_linearlayoutprosessMixer);
                    linearLayout_prosessMixer.setVisibility(View.GONE);
                    final  ImageButton btnplayAudioFile = view_prosess_subliminal.findViewById(R.id.spd_btnPlayMusicMixer);
                    seekBar_playMusicMixer =view_prosess_subliminal.findViewById(R.id.spd_seekBarPlayMixer);
                    txtDurationMusixMixer =view_prosess_subliminal.findViewById(R.id.spd_txtDurationFileMixer);
                    btnOpenFileDialog_m.setOnClickListener(view -> {
                        try {
                            Intent intent = new Intent();
                            intent.setType("audio/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // Request code 2 identifies this pick when the chosen audio comes back
                            // to the activity.
                            startActivityForResult(Intent.createChooser(intent, "Open Audio (mp3) file"), 2);
                        } catch (Exception error) {
                            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                    "از صبر و شکیبایی شما سپاسگزاریم", error.getMessage() + " _1003");
                        }
                    });
                    btnplayAudioFile.setOnClickListener(view -> {
                        try {

                            // With no player the tap starts playback, and with a player it stops.
                            // The button icon shows which state is active.
                            if (music_player == null) {
                                music_player = new MediaPlayer();
                                music_player.setDataSource(root_name + fname_music);
                                btnplayAudioFile.setImageResource(R.drawable.ic_stop_32);
                                music_player.prepare();
                                // The seekbar works in milliseconds. Its maximum is the trim end,
                                // and playback starts at the trim start.
                                seekBar_playMusicMixer.setMax(end_trim);
                                seekBar_playMusicMixer.setProgress(start_trim);
                                music_player.seekTo(start_trim);
                                music_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(final MediaPlayer mp) {
                                        mp.start();
                                        duration_temp_music = get_time_duration(String.valueOf(mp.getDuration()));
                                        seekUpdation();
                                        seekBar_playMusicMixer.setOnSeekBarChangeListener(
                                                new SeekBar.OnSeekBarChangeListener() {
                                                    @Override
                                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                        int positions=Math.round(progress);
                                                        // Only the user's own drags seek the player. Calls
                                                        // to setProgress from code do not, so updating the
                                                        // bar does not make playback jump.
                                                        if ((mp != null) && fromUser) {
                                                            if (mp.isPlaying()) mp.seekTo(positions);
                                                        }
                                                    }

                                                    @Override
                                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                                    }

                                                    @Override
                                                    public void onStopTrackingTouch(SeekBar seekBar) {

                                                    }
                                                });
                                        music_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                // On completion the player is stopped and dropped,
                                                // and the icon is reset, so the next tap starts
                                                // again from the trim start.
                                                mediaPlayer.stop();
                                                music_player=null;
                                                btnplayAudioFile.setImageResource(R.drawable.ic_play32);
                                            }
                                        });
                                    }
                                });

                            } else {
                                // Stopping also drops the player. A later tap then prepares a new
                                // one instead of reusing a stopped instance.
                                music_player.stop();
                                music_player=null;
                                btnplayAudioFile.setImageResource(R.drawable.ic_play32);
                            }
                        } catch (Exception error) {
                            showalert("", "خطای در برنامه روی داده است...برنامه به درستی اجرا نشد لطفا مجددا ان را امتحان کنید ","_4345"+error.getMessage());
                        }

                    });
                    Button btnCancelSetMusic = view_prosess_subliminal.findViewById(R.id.spd_btnCancelSetMixMusic);
                    Button btnApplaySetMusic = view_prosess_subliminal.findViewById(R.id.spd_btnApplaySetMusic);
                    RangeSeekBar multiSlider = view_prosess_subliminal.findViewById(R.id.spd_seekBarSelectorMixer);


                    btnCancelSetMusic.setOnClickListener(view -> {
                        if (music_player != null) {
                            if (music_player.isPlaying()) {
                                music_player.stop();
                            }
                            music_player = null;
                        }
                        linearLayout_SelectorMixer.setVisibility(View.VISIBLE);
                        linearLayout_prosessMixer.setVisibility(View.GONE);
                        // Cancel deletes the copied music file and resets the range to the full 0
                        // to 100 span, so the next pick starts clean.
                        File delete_file_temp = new File(root_name + fname_music);
                        if (delete_file_temp.exists()) delete_file_temp.delete();
                        start_trim = 0;
                        btnplayAudioFile.setImageResource(R.drawable.ic_play32);
                        multiSlider.setSelectedMaxValue(100);
                        multiSlider.setSelectedMinValue(0);
                    });
                    final TextView txtStartSelector= view_prosess_subliminal.findViewById(R.id.spd_txtStartSelectorMixer);
                    final TextView txtEndtSelector= view_prosess_subliminal.findViewById(R.id.spd_txtEndSelectorMixer);

                    // The range starts as the whole file. start_trim is reset, but end_trim keeps
                    // the value it had before.
                    multiSlider.setSelectedMaxValue(100);
                    multiSlider.setSelectedMinValue(0);

                    start_trim = 0;
                    txtStartSelector.setText("ابتدای فایل از : " + get_time_duration(String.valueOf(start_trim)));
                    txtEndtSelector.setText("انتهای فایل تا : " + get_time_duration(String.valueOf(end_trim)));

                    // This is a one-element array so the listener lambda can change a flag that
                    // the apply button later reads.
                    final boolean[] change_selector = {false};
                    multiSlider.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                        @Override
                        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                            // This records that the user moved the range. The apply step then
                            // trims with ffmpeg instead of using the whole file.
                            change_selector[0] = true;
                            // The slider reports a percentage, so it is scaled to milliseconds of
                            // the music file. Multiplying before dividing keeps integer precision.
                            // For example, with music_duration 200000 and a minimum of 25,
                            // start_trim is 25 * 200000 / 100 = 50000.
                            start_trim = ((Integer) bar.getSelectedMinValue()) * music_duration / 100;
                            // The end point is scaled the same way. A maximum of 100 maps to the
                            // full music_duration, while 80 with 200000 gives 160000.
                            end_trim = ((Integer) bar.getSelectedMaxValue()) * music_duration / 100;
                            txtStartSelector.setText("ابتدای فایل از : " + get_time_duration(String.valueOf(start_trim)));
                            txtEndtSelector.setText("انتهای فایل تا : " + get_time_duration(String.valueOf(end_trim)));
                            // The playback bar follows the new start. A playing preview seeks to
                            // it right away.
                            seekBar_playMusicMixer.setProgress(start_trim);
                            if ((music_player != null)) {
                                if (music_player.isPlaying()) {
                                    music_player.seekTo(start_trim);
                                }
                            }
                        }
                    });
                    btnApplaySetMusic.setOnClickListener(view -> {
                        // This sets the first flag character to 1 and keeps the second. It needs
                        // requiredFields to hold at least two characters, or substring throws.
                        requiredFields="1"+requiredFields.substring(1,2);
                                if ((music_player != null)) {
                                    if (music_player.isPlaying()) {
                                        music_player.stop();
                                        btnplayAudioFile.setImageResource(R.drawable.ic_play32);
                                    }
                                }
                                // The length is measured again from the file at apply time, so the
                                // untouched case always uses the current file's duration.
                                music_duration = getDurationFile(root_name + fname_music);
                                // If the range was never touched, the whole file is used, from 0
                                // to its full measured length.
                                if (!change_selector[0]) {
                                    start_trim = 0;
                                    end_trim = music_duration;
                                }
                                // From here on the trim values are in whole seconds, not
                                // milliseconds, because ffmpeg's -ss and -to take seconds. Integer
                                // division drops any fraction. For example, 90500 ms becomes 90 s.
                                int main_duration_s=main_duration/1000;
                                end_trim=end_trim/1000;
                                start_trim=start_trim/1000;
                                // The music window is clipped so it is never longer than the voice
                                // track. For example, with main 90 s, start 10 and end 200, end
                                // becomes 100.
                                if ((end_trim-start_trim)>main_duration_s){
                                    end_trim=start_trim+main_duration_s;
                                }
                                // ffmpeg is run only when the user picked a range. Otherwise the
                                // durations are recalculated directly on the untouched file.
                                if (change_selector[0]) {
                                    String filepath_in = root_name + fname_music;
                                    String newfile_name = "S2_" + fname_music;
                                    // The output is written next to the input with an S2_ prefix.
                                    // -y overwrites an earlier result with the same name.
                                    String cmd = "-y -i " + filepath_in + " -ss " + start_trim + " -to " + end_trim + " " + root_name + newfile_name;
                                    runFFmpegCommanadMusic(cmd, "S2_");
                                } else {
                                    calculatorDurations();
                                }
                            }
                    );
                    break;
                default:
                    break;
            }
            // The content view is attached only after all listeners are wired, and then the sheet
            // is shown.
            bottomSheetDialog_music.setContentView(view_prosess_subliminal);
            bottomSheetDialog_music.show();

        } catch (SQLException error) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", error.getMessage() + " _103");
        }
    }
}
