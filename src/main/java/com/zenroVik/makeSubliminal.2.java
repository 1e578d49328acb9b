package com.zenroVik;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.visualizer.amplitude.AudioRecordView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Screen that records a voice clip or takes one from a picked file, shows its length and plays it
 * back. The files live under root_name, and the state of each clip is kept in the fields below.
 */
public class makeSubliminal extends AppCompatActivity {
    String root_name ="";
    String flag_record ="";
    String fname_record;
    String fname_play;
    String fname_music = "";
    int second = -1;
    ImageButton btnStart, btnPlay, btnDelete;
    SeekBar seekBar_playMusicMixer, seekBarPlay;
    TextView txtDurationMusixMixer, txtduration, txtTimerRecord;
    CountDownTimer countDownTimer;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;


    private MediaPlayer music_player;
    AudioRecordView audioRecordView;
    Handler seekHandler = new Handler();

    Uri audioFileUri;
    ImageButton btnFile;

    String duration_temp_voice, duration_temp_music;
    int leverageSub;
    int main_duration;
    int simpleRate;
    int music_duration;
    float speed_voice;
    float pitch_voice;
    float volume_voice;
    int start_trim, end_trim;

    int hour, minute;
    String requiredFields;
    LinearLayout linearLayout_prosess, linearLayout_recorder;
    Runnable run;


    private void startRecording() {

        try {
            // flag_record works as a toggle: an empty string means idle, so this call starts
            // recording, and "started" means the next call stops it. A stop has to go through this
            // same method so the timer and the recorder are released together.
            if (flag_record.equals("")) {

                requiredFields = "00";

                linearLayout_recorder.setVisibility(View.VISIBLE);
                linearLayout_prosess.setVisibility(View.GONE);
                audioRecordView.recreate();

                // second starts at -1 because the first onTick adds one before it is shown, so the
                // first value displayed is 00:00:00.
                second = -1;
                minute = 0;
                hour = 0;
                txtTimerRecord.setText("00:00");

                btnPlay.setEnabled(false);
                btnFile.setEnabled(false);
                btnDelete.setEnabled(false);


                fname_record = createName();
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // The bit rate and sample rate are set after the encoder and before prepare(),
                // since MediaRecorder takes its settings in that order.
                mRecorder.setAudioEncodingBitRate(16);
                mRecorder.setAudioSamplingRate(44100);
                mRecorder.setOutputFile(root_name+fname_record);
                mRecorder.prepare();
                mRecorder.start();
                flag_record = "started";
                btnStart.setImageResource(R.drawable.ic_w_stop24);

                showTimer();
            } else {

                linearLayout_recorder.setVisibility(View.GONE);
                linearLayout_prosess.setVisibility(View.VISIBLE);

                // The timer has to be cancelled before the recorder is released, because onTick
                // reads mRecorder.getMaxAmplitude() and would fail on a released or null recorder.
                countDownTimer.cancel();
                flag_record = "";
                btnStart.setImageResource(R.drawable.ic_record_32);
                mRecorder.stop();
                mRecorder.release();
                // recorderTime() shows the elapsed time that was counted. setDurations() then
                // replaces this text with the length read back from the file.
                txtduration.setText(recorderTime());
                mRecorder = null;

                btnPlay.setEnabled(true);
                btnFile.setEnabled(true);
                btnDelete.setEnabled(true);

                setDurations();

                // Playback reads fname_play, so it points at the new recording only after the
                // recording has stopped.
                fname_play = fname_record;
                copyInitialFile(root_name+fname_record, "copyFile.mp3");

            }
        } catch (Exception ex) {
            Log.e("Error 1", ex.getMessage());
            showalert("خطای در برنامه روی داده است....", "برنامه به درستی اجرا نشد لطفا دوباره امتحان کنید ", "_022" + ex.getMessage());
        }
    }

    private String createName() {
        Date now = new Date();
        // The name is V plus month, day, hour, minute and second, with the year left out. For
        // example, 3 May at 14:05:09 gives V0503140509.mp3. Two names made within the same second
        // are the same, so the later file overwrites the earlier one. Locale.US keeps the digits
        // ASCII whatever the device locale is.
        String fileName = "V" + new SimpleDateFormat("MMddHHmmss", Locale.US).format(now) + ".mp3";
        return fileName;
    }

    /**
     * Returns the length in milliseconds. On any failure it returns 0 after showing the alert, so
     * callers get 0 and no exception. The temporary MediaPlayer is not released here.
     */
    private int getDurationFile(String filePath) {

        int dur = 0;

        try {
            Log.e("my path", filePath);
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(filePath);
            mp.prepare();
            dur = mp.getDuration();

        } catch (Exception e) {
            Log.e("Error 2", e.getMessage());
            showalert("", "خطای در برنامه روی داده است...برنامه به درستی اجرا نشد لطفا مجددا ان را امتحان کنید ", "_459005 " + e.getMessage());
        }
        return dur;
    }


    private void setDurations() {

        try {
            main_duration = getDurationFile(root_name + fname_record);

            duration_temp_voice = get_time_duration(main_duration + "");
            txtduration.setText(duration_temp_voice);
            // mPlayer is reset so that the next playRecorder() call takes the branch that builds a
            // new player.
            mPlayer = null;
        } catch (Exception ex) {
            Log.e("Error 1", ex.getMessage());
            showalert("", "خطای در برنامه روی داده است...برنامه به درستی اجرا نشد لطفا مجددا ان را امتحان کنید ", "_4595" + ex.getMessage());
        }
    }

    /**
     * Toggles playback: a null mPlayer means start, and anything else means stop. Recording is
     * disabled while playback runs and is enabled again on stop or on completion.
     */
    private void playRecorder() {
        try {
            if (mPlayer == null) {

                btnStart.setEnabled(false);
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(root_name + fname_play);
                btnPlay.setImageResource(R.drawable.ic_stop_32);
                // prepare() is synchronous. The OnPreparedListener is attached only after it
                // returns, so the listener body, which starts playback and the progress updates,
                // depends on when the player calls it and not on this call.
                mPlayer.prepare();


                seekBarPlay.setMax(mPlayer.getDuration());
                seekBarPlay.setProgress(0);

                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        mp.start();
                        seekUpdation();
                        seekBarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                progress = Math.round(progress);
                                // Seeks only when the user drags while audio is playing. Changes
                                // made by seekUpdation() have fromUser set to false, so they do
                                // not cause a seek back.
                                if (mp != null && fromUser && mp.isPlaying()) {
                                    mp.seekTo(progress);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                        });
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                btnStart.setEnabled(true);
                                mediaPlayer.stop();
                                // Setting mPlayer to null here lets the next tap on play create a
                                // fresh player.
                                mPlayer = null;
                                btnPlay.setImageResource(R.drawable.ic_play32);
                            }
                        });

                    }
                });

            } else {
                btnStart.setEnabled(true);
                mPlayer.stop();
                mPlayer = null;
                btnPlay.setImageResource(R.drawable.ic_play32);
            }
        } catch (Exception ex) {

            showalert("", "خطای در برنامه روی داده است...برنامه به درستی اجرا نشد لطفا مجددا ان را امتحان کنید ", "_4545" + ex.getMessage());
        }
    }

    /**
     * Updates the voice and music seek bars and their labels, and reposts run every 1000 ms while
     * either player is playing. If both are playing, run is posted twice in each pass.
     */
    public void seekUpdation() {
        try {

            if (mPlayer != null && mPlayer.isPlaying()) {
                seekBarPlay.setProgress(mPlayer.getCurrentPosition());

                txtduration.setText(get_time_duration(String.valueOf(mPlayer.getCurrentPosition())) + " / " + duration_temp_voice);

                seekHandler.postDelayed(run, 1000);
            }
            if (music_player != null && music_player.isPlaying()) {
                seekBar_playMusicMixer.setProgress(music_player.getCurrentPosition());

                txtDurationMusixMixer.setText(get_time_duration(String.valueOf(music_player.getCurrentPosition())) + " / " + duration_temp_music);

                seekHandler.postDelayed(run, 1000);
            }
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _10");
        }

    }

    /**
     * Formats milliseconds as mm:ss, with the hours dropped. For example, 3725000 ms is 1 h 2 min
     * 5 s and shows as "02:05". The input must be a decimal string, or parseLong throws.
     */
    String get_time_duration(String miliseconds) {

        long millis = Long.parseLong(miliseconds);
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
        return hms;
    }

    public void showTimer() {
        // Long.MAX_VALUE makes this a ticker that never finishes on its own. It only stops through
        // cancel() in startRecording().
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                second += 1;
                txtTimerRecord.setText(recorderTime());
                audioRecordView.update(mRecorder.getMaxAmplitude());


            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }


    /**
     * Rolls seconds over into minutes and minutes over into hours. Because second goes up by
     * exactly one per tick, checking for equality with 60 is enough. For example, second reaching
     * 60 becomes 00:01:00.
     */
    public String recorderTime() {

        if (second == 60) {
            minute += 1;
            second = 0;
        }

        if (minute == 60) {
            hour += 1;
            minute = 0;
        }

        String hms = String.format("%02d:%02d:%02d", hour, minute, second);

        return hms;
    }

    private void deleteVoice() {

        try {
            // A player that is stopped but not null is kept as it is here.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer = null;
            }

            linearLayout_recorder.setVisibility(View.VISIBLE);
            linearLayout_prosess.setVisibility(View.GONE);

            btnPlay.setEnabled(false);
            btnStart.setEnabled(true);
            btnFile.setEnabled(true);


            txtTimerRecord.setText("00:00");
            audioRecordView.recreate();

            File file = new File(root_name+fname_record);
            if (file.exists())
                file.delete();


            duration_temp_voice = "";
            duration_temp_music = "";
            // These fields go back to their starting values so that the next clip starts from a
            // clean state.
            leverageSub = 1;
            fname_record = "";
            fname_play = "";
            speed_voice = 1.0f;
            pitch_voice = 1;
            volume_voice = 50;
            simpleRate = 44100;
            music_duration = 0;
            end_trim = 0;
            start_trim = 0;
            requiredFields = "00";


            // If no music was loaded, fname_music is empty and this path is root_name itself.
            File file2 = new File(root_name + fname_music);
            if (file2.exists())
                file2.delete();


            fname_music = "";
        } catch (Exception ex) {
            showalert("", "خطای در برنامه روی داده است...برنامه به درستی اجرا نشد لطفا مجددا ان را امتحان کنید ", "_4005" + ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 brings in a voice file and request code 2 brings in background music. The
        // music name gets an M prefix so that it never collides with a voice name created in the
        // same second.
        if (resultCode == RESULT_OK) {
            try {
                audioFileUri = data.getData();
                File musicDir = new File(root_name);
                // mkdirs() creates root_name before any copy writes into it. It does nothing if
                // the folder already exists.
                musicDir.mkdirs();
                if (requestCode == 1) {
                    fname_record = createName();
                    requiredFields = "00";
                    File file = new File(musicDir + "/" + fname_record);
                    copyFileStream(file, audioFileUri);
                }
                if (requestCode == 2) {
                    fname_music = "M" + createName();
                    File file = new File(musicDir + "/" + fname_music);
                    copyMusicFileStream(file, audioFileUri);

                }

            } catch (IOException e) {
                e.printStackTrace();

                showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                        "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _113");

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
