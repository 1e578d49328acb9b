/*
 * Runs a screen that records or imports a short voice clip, reshapes it with ffmpeg commands and
 * can mix it with a trimmed or looped background music file, then saves the result to app storage
 * and a database row. All working audio sits in the directory held by root_name: fname_record
 * names the current voice file, fname_music the current music file, and fname_play the file that
 * the preview player and the save step use. Each edit runs asynchronously, and its callback
 * deletes the old file, prefixes the stored name with a code such as S3_ and re-measures
 * durations, so after a successful run the fields point at the newest file. When music is set, the
 * voice and music callbacks re-enter calculatorDurations, which cuts, loops or finally mixes the
 * music into PlayingTemp.mp3. Saving needs both flags in requiredFields, which the music and
 * volume steps set, and copies fname_play out of the working directory before registering it.
 */
package com.zenroVik;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.visualizer.amplitude.AudioRecordView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class makeSubliminal extends AppCompatActivity {
    /**
     * Working directory for every temporary audio file. onCreate sets it to a path ending in "/",
     * so file names are appended directly, as in root_name + fname_record.
     */
    String root_name = "";
    Context context ;
    /**
     * Recording state toggled by startRecording. "" means idle, so the next tap starts recording;
     * "started" means the next tap stops it.
     */
    String flag_record = "";
    ImageButton btnPlay, btnStart, btnFile, btnDelete;
    LinearLayout linearLayout_recorder, linearLayout_SelectorMixer, linearLayout_prosessMixer, linearLayout_prosess;
    /**
     * Drives the once-a-second seek bar refresh. seekUpdation posts the run Runnable to it while
     * either player is playing.
     */
    Handler seekHandler = new Handler();
    /**
     * Held as fields so that ffmpeg callbacks and SaveInfoToDB can close the open editing or
     * saving sheet after an asynchronous step finishes.
     */
    BottomSheetDialog bottomSheetDialog_music, bottomSheetDialog_save;
    /**
     * Preview player for the voice or mixed file. playRecorder treats null as "not playing", so
     * every stop path sets it back to null.
     */
    private MediaPlayer mPlayer;
    /**
     * Preview player for the background music inside the mixer panel. It is toggled the same way,
     * with null meaning not playing.
     */
    private MediaPlayer music_player;
    TextView txtTimerRecord, txtduration, txtDurationMusixMixer;
    /**
     * Used as an open-ended one-second ticker during recording and cancelled when recording stops.
     */
    CountDownTimer countDownTimer;
    /**
     * File names inside root_name. fname_record is the current voice file. fname_play is the file
     * the preview plays and the save copies: the voice file, or PlayingTemp.mp3 after a mix.
     * fname_music is the music file, and "" when none is set.
     */
    String fname_record, fname_play, fname_music = "";
    /**
     * Elapsed recording time. second starts at -1 because each tick adds one before the label is
     * drawn, so the first tick shows 00:00:00.
     */
    int second = -1, hour, minute;
    Keystore store;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Code 1
     * imports the voice clip and code 2 imports the background music.
     */
    final int RQS_OPEN_AUDIO_MP3 = 1;
    final int RQS_OPEN_SUB_MP3 = 2;
    Uri audioFileUri = null;
    AudioRecordView audioRecordView;
    private MediaRecorder mRecorder;
    /**
     * Cached mm:ss text of the voice and music lengths, which seekUpdation shows after the current
     * position.
     */
    String duration_temp_voice = "";
    String duration_temp_music = "";
    SeekBar seekBarPlay, seekBar_playMusicMixer;
    customSnackbar my_snackbar;
    /**
     * leverageSub is the repeat count for the duration step; the plus and minus buttons keep it
     * within 1 to 50. main_duration is the voice length in milliseconds, and simpleRate is the
     * sample rate used by the sample-rate step.
     */
    int leverageSub = 1, main_duration = 0, simpleRate = 44100;
    int music_duration = 0;
    /**
     * Edit settings. Speed and pitch are factors where 1.0 leaves the clip unchanged, and seek bar
     * progress equals the factor times 50, so progress 50 means 1.0. volume_voice runs from 0 to
     * 100 and becomes a factor of volume_voice/100.
     */
    float speed_voice = 1.0f, pitch_voice = 1, volume_voice = 50;
    /**
     * Music trim window in milliseconds, derived from the range slider as percentages of
     * music_duration.
     */
    int start_trim = 0, end_trim = 0;
    /**
     * Subgroup id picked in the save dialog. 0 means none, and saving is refused until it is above
     * 0.
     */
    int id_sg = 0;
    /**
     * requiredFields holds two flags: the first character turns to "1" when music is applied and
     * the second when volume is applied, and check_levels refuses to save while either is "0".
     * result_back becomes "yes" after a save, and set_resulte returns it to the caller.
     */
    String requiredFields = "00", result_back = "no";
    // periodically refreshes the playback seek bar
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Each run calls seekUpdation, which posts this same Runnable again one second later
            // while a player is playing, so the refresh stops by itself when playback ends.
            seekUpdation();
        }
    };

    /**
     * Empties the working directory before teardown, so unsaved recordings and intermediate edits
     * are discarded. The players are stopped only when they are still playing.
     */
    @Override
    public void onDestroy() {
        delete_temp();
        bottomSheetDialog_music = null;
        bottomSheetDialog_save = null;
        seekHandler = null;
        audioFileUri = null;
        mRecorder = null;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer = null;
            }
        }
        if (music_player != null) {
            if (music_player.isPlaying()) {
                music_player.stop();
                music_player = null;
            }
        }
        store = null;
        super.onDestroy();
    }

    /**
     * Setup order matters. The key store is read first because showDialogConditionsSubliminal and
     * the phone check use it, and the working directory is created before any recording or import
     * can write to it. Permissions are requested here, but the call does not wait for the answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makesubliminal);
        context = this;
        try {
            store = Keystore.getInstance(this);
            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), getString(R.string.fontName));
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            checkPermissions();
            showDialogConditionsSubliminal();

            // On Android 10 and later the app-specific external files directory is used; earlier
            // versions use public external storage. Both take the data directory path as a
            // subfolder name, and saveFinalFile repeats the same choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                root_name = getExternalFilesDir(Environment.getDataDirectory().toString()).toString();
            } else {
                root_name = Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
            }
            // Voice, music, backup and mixed files all live in this one directory, which
            // delete_temp and returnOrginslState later empty.
            root_name = root_name + "/ZenroVik1/audio/.voice/";
            File file = new File(root_name);
            if (!file.exists())
                file.mkdirs();
            init();
            setMenuNavigation();
            new myActive(this).check_local();
            my_snackbar = new customSnackbar(context,findViewById(android.R.id.content).getRootView());
            //add code for get phone user
            if (store.get("mobile") == null || store.get("mobile").length() < 11) {// not set mobile user yet
                // A stored number shorter than 11 characters counts as missing, so the phone
                // dialog opens again on this screen.
                DataAdapter_showCustomDialog da = new DataAdapter_showCustomDialog(context);
                da.dialog_setPhone((ViewGroup) findViewById(R.id.layout_root_DialogSetPhone)); //show dialog select phone user
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage() + "\n" + root_name);
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _118");

        }
    }

    /**
     * Shows a custom alert. The code is reported through ReportError unless the caller passes the
     * empty literal "" as code_error, which check_levels does to warn without reporting.
     * Exceptions inside are swallowed so an alert failure never escapes into the caller's own
     * catch block.
     */
    void showalert(String title, String content, String code_error) {
        try {
            customShowalert customShowalert = new customShowalert(context, title, content, "");
            customShowalert.show_dialog();
            if (code_error != "")
                new ReportError(context).sendError(code_error);
        } catch (Exception e) {

        }
    }

    /**
     * Binds the recorder controls. Play starts disabled and the editing panel starts hidden,
     * because no clip exists yet; startRecording and copyFileStream enable them once a file is in
     * place.
     */
    void init() {
        try {
            btnDelete = (ImageButton) findViewById(R.id.ms_btnDelete);
            btnStart = (ImageButton) findViewById(R.id.ms_btnStart);
            btnFile = (ImageButton) findViewById(R.id.ms_btnList);
            btnPlay = (ImageButton) findViewById(R.id.ms_btnPlay);
            btnPlay.setEnabled(false);
            txtTimerRecord = (TextView) findViewById(R.id.ms_txtTimerRecord);
            txtduration = (TextView) findViewById(R.id.ms_txtDurationFile);
            audioRecordView = findViewById(R.id.sm_audioRecordView);
            audioRecordView.setVisibility(View.VISIBLE);
            seekBarPlay = findViewById(R.id.sm_seekBar);
            linearLayout_prosess = findViewById(R.id.sm_LinearProsessVoice);
            linearLayout_prosess.setVisibility(View.GONE);
            linearLayout_recorder = findViewById(R.id.makesubliminlLinearRecorder);
            linearLayout_recorder.setVisibility(View.VISIBLE);
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // permission check start
                    if (ActivityCompat.checkSelfPermission(makeSubliminal.this, android.Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(makeSubliminal.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 10);
                        return;
                    } else {
                        startRecording();
                    }
                }
            });
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playRecorder();
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteVoice();
                }
            });
            btnFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the system picker for any audio type. The chosen URI comes back to
                        // onActivityResult under RQS_OPEN_AUDIO_MP3, which copies it into the
                        // working directory.
                        Intent intent = new Intent();
                        intent.setType("audio/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intent, "Open Audio (mp3) file"),
                                RQS_OPEN_AUDIO_MP3);
                    } catch (Exception e) {
                        showalert("خطا در اجرای برنامه...",
                                "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                        "از صبر و شکیبایی شما سپاسگزاریم",
                                e.getMessage() + " _1003");
                    }
                }
            });

        } catch (Exception e) {
            showalert("خطای در برنامه روی داده است...", "برنامه به درستی اجرا نشد مجددا ان را امتحان کنید ", "_1009" + e.getMessage());

        }
    }

    /**
     * Converts density-independent pixels to whole pixels using the screen density; for example, 4
     * dp at density 2.0 gives 8 px. It sets the spacing of the search list.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Wires the top bar. Back stores the result before finishing, the help button plays the
     * "subliminal" demo, and search opens the message search sheet.
     */
    void setMenuNavigation() {
        try {
            ImageButton btnback = (ImageButton) findViewById(R.id.NaviBTNBackto);
            btnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    set_resulte();
                    finish();
                }
            });
            ImageButton BTNMenuHelp = (ImageButton) findViewById(R.id.NaviBTNSelected);
            BTNMenuHelp.setVisibility(View.VISIBLE);
            BTNMenuHelp.setBackground(context.getResources().getDrawable(R.drawable.help1));
            BTNMenuHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showVideoHelper showVideoHelper = new showVideoHelper(context);
                    showVideoHelper.showDemo("subliminal", BTNMenuHelp); //show video help
                }
            });

            ImageButton btnSearch = (ImageButton) findViewById(R.id.NaviBTNSearch);
            btnSearch.setVisibility(View.VISIBLE);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSearchInMessages();
                }
            });
        } catch (Exception e) {
            showalert("", "خطای در برنامه روی داده است...برنامه به درستی اجرا نشد مجددا ان را امتحان کنید ", "_09" + e.getMessage());
        }
    }

    /**
     * Builds a bottom sheet that searches saved text messages as the user types. The list starts
     * with a SampleRecycler adapter, and SerachTextMessages replaces it with the query results.
     */
    private void startSearchInMessages() {
        try {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(makeSubliminal.this, R.style.BottomSheetDialogTheme);
            View view = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.dialog_search_textmessages,
                    (LinearLayout) findViewById(R.id.layout_root_searchDialog)
            );
            bottomSheetDialog.setCancelable(false);
            final ImageView btnClearSearch = (ImageView) view.findViewById(R.id.sm_SearchBarClose);
            btnClearSearch.setVisibility(View.GONE);
            final EditText txt_search = ((EditText) view.findViewById(R.id.sm_txtSearch));
            final RecyclerView recyclerView_search = view.findViewById(R.id.sm_RecyclviewList);
            recyclerView_search.setHasFixedSize(true);
            recyclerView_search.setLayoutManager(new GridLayoutManager(context, 1));
            recyclerView_search.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(4), true));
            recyclerView_search.setAdapter(new SampleRecycler());


            ImageView btnClose = (ImageView) view.findViewById(R.id.DialogSearchclose);
            // Clearing also drops the adapter, which leaves an empty list until the next search.
            btnClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txt_search.setText("");
                    recyclerView_search.setAdapter(null);
                }
            });
            txt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The clear icon shows only while there is text. A query runs only from the
                    // third character on, so one or two characters do not search.
                    if (charSequence.length() > 0) {
                        btnClearSearch.setVisibility(View.VISIBLE);
                    } else
                        btnClearSearch.setVisibility(View.GONE);
                    if (charSequence.length() > 2) {
                            // Single quotes are doubled so the typed text stays inside the SQL
                            // literal; for example, it's becomes it''s. The % on both sides
                            // matches the text anywhere in the matn column.
                            String query = "select * from mess where matn like '%" + txt_search.getText().toString().trim().replace("'", "''") + "%'";
                            SerachTextMessages(query, recyclerView_search);

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView editText, int actionId, KeyEvent keyEvent) {
                    // The keyboard's search action runs the query at any text length, hides the
                    // keyboard and returns true so the action is consumed.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                            String query = "select * from mess where matn like '%" + txt_search.getText().toString().trim().replace("'", "''") + "%'";
                            SerachTextMessages(query, recyclerView_search);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        return true;
                    } else {
                        return false;
                    }

                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialog.cancel();
                }
            });
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
        } catch (Exception e) {
            showalert("", "خطای در برنامه روی داده است...برنامه به درستی اجرا نشد مجددا ان را امتحان کنید ", "_10" + e.getMessage());
        }
    }

    /**
     * Collects the storage and microphone permissions not yet granted and asks for all of them in
     * one request with code 100. It returns false when something was asked for and true when
     * everything was already granted.
     */
    private boolean checkPermissions() {
        //Check permission
        final String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
        };
        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission : PERMISSIONS_STORAGE) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    100
            );
            return false;
        }
        return true;
    }

    // Records a voice clip or takes one from a picked file, shows its length and plays it back.

    private void startRecording() {

        // flag_record decides the direction: empty starts a new recording, and anything else stops
        // the running one.
        try {
            if (flag_record.equals("")) {

                // A new recording starts from scratch, so both save flags are cleared and the
                // music and volume steps must be applied again.
                requiredFields = "00";

                linearLayout_recorder.setVisibility(View.VISIBLE);
                linearLayout_prosess.setVisibility(View.GONE);
                audioRecordView.recreate();

                second = -1;
                minute = 0;
                hour = 0;
                txtTimerRecord.setText("00:00");

                // Play, import and delete are disabled while the recorder writes the file, so no
                // other action touches it mid-recording.
                btnPlay.setEnabled(false);
                btnFile.setEnabled(false);
                btnDelete.setEnabled(false);


                fname_record = createName();
                // MediaRecorder needs this order: source, output format and encoder before the bit
                // rate, sample rate and output file, then prepare before start. A different order
                // makes the recorder throw IllegalStateException.
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setAudioEncodingBitRate(16);
                mRecorder.setAudioSamplingRate(44100);
                mRecorder.setOutputFile(root_name+fname_record);
                mRecorder.prepare();
                mRecorder.start();
                // The flag flips only after start succeeds, so a failed prepare or start leaves
                // flag_record empty, and the next tap tries to start again.
                flag_record = "started";
                btnStart.setImageResource(R.drawable.ic_w_stop24);

                showTimer();
            } else {

                linearLayout_recorder.setVisibility(View.GONE);
                linearLayout_prosess.setVisibility(View.VISIBLE);

                // The ticker is cancelled before the recorder stops, because onTick reads
                // mRecorder.getMaxAmplitude and would fail once the recorder is released and set
                // to null.
                countDownTimer.cancel();
                flag_record = "";
                btnStart.setImageResource(R.drawable.ic_record_32);
                mRecorder.stop();
                mRecorder.release();
                // The label first shows the counted seconds. setDurations then replaces it with
                // the length measured from the finished file.
                txtduration.setText(recorderTime());
                mRecorder = null;

                btnPlay.setEnabled(true);
                btnFile.setEnabled(true);
                btnDelete.setEnabled(true);

                setDurations();

                // The fresh recording becomes the preview file and is backed up as copyFile.mp3,
                // which returnOrginslState later restores.
                fname_play = fname_record;
                copyInitialFile(root_name+fname_record, "copyFile.mp3");

            }
        } catch (Exception ex) {
            Log.e("Error 1", ex.getMessage());
            showalert("خطای در برنامه روی داده است....", "برنامه به درستی اجرا نشد لطفا دوباره امتحان کنید ", "_022" + ex.getMessage());
        }
    }

    /**
     * Builds a name from month, day, hour, minute and second; for example, 5 March at 14:07:09
     * gives V0305140709.mp3. Two calls in the same second give the same name. Callers add prefixes
     * such as M, S1_ or SAS.
     */
    private String createName() {
        Date now = new Date();
        String fileName = "V" + new SimpleDateFormat("MMddHHmmss", Locale.US).format(now) + ".mp3";
        return fileName;
    }

    /**
     * Measures a file's length in milliseconds by preparing a MediaPlayer on it synchronously. On
     * any failure it shows an alert and returns 0.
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

    /**
     * Measures the current voice file into main_duration and its mm:ss text. mPlayer is set to
     * null so the next play tap builds a new player on the current fname_play instead of reusing
     * one bound to an older file.
     */
    private void setDurations() {

        try {
            main_duration = getDurationFile(root_name + fname_record);

            duration_temp_voice = get_time_duration(main_duration + "");
            txtduration.setText(duration_temp_voice);
            mPlayer = null;
        } catch (Exception ex) {
            Log.e("Error 1", ex.getMessage());
            showalert("", "خطای در برنامه روی داده است...برنامه به درستی اجرا نشد لطفا مجددا ان را امتحان کنید ", "_4595" + ex.getMessage());
        }
    }

    /**
     * Toggles preview playback of fname_play, which may be the edited voice or PlayingTemp.mp3
     * after a mix. Recording is disabled while the preview plays and re-enabled on stop or
     * completion.
     */
    private void playRecorder() {
        try {
            if (mPlayer == null) {

                btnStart.setEnabled(false);
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(root_name + fname_play);
                btnPlay.setImageResource(R.drawable.ic_stop_32);
                // prepare() is synchronous, so getDuration is already valid for the seek bar
                // maximum.
                mPlayer.prepare();


                seekBarPlay.setMax(mPlayer.getDuration());
                seekBarPlay.setProgress(0);

                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        // Playback and the one-second seek refresh both begin from the prepared
                        // callback.
                        mp.start();
                        seekUpdation();
                        seekBarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                progress = Math.round(progress);
                                // Only user drags made while the player is playing cause a seek.
                                // Progress set by seekUpdation arrives with fromUser false and so
                                // is not sent back to the player.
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
                            // When the clip ends, the toggle resets to null so the next tap starts
                            // over from the beginning.
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                btnStart.setEnabled(true);
                                mediaPlayer.stop();
                                mPlayer = null;
                                btnPlay.setImageResource(R.drawable.ic_play32);
                            }
                        });

                    }
                });

            } else {
                // A tap during playback stops it and resets the same state as natural completion
                // does.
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
     * Refreshes the voice and music seek bars and their "position / total" labels from whichever
     * player is playing, then re-posts itself one second later. Once no player is playing, nothing
     * is posted and the refresh chain ends.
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
     * Turns a millisecond count given as text into mm:ss, with minutes taken modulo 60 and hours
     * dropped. "125000" gives 02:05, and "3725000" (1 h 2 min 5 s) also gives 02:05. Text that is
     * not a number throws NumberFormatException.
     */
    String get_time_duration(String miliseconds) {

        long millis = Long.parseLong(miliseconds);
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
        return hms;
    }

    /**
     * A CountDownTimer spanning Long.MAX_VALUE acts as a ticker that in practice never finishes.
     * Each one-second tick advances the clock and feeds the waveform view the recorder's peak
     * amplitude since the previous call.
     */
    public void showTimer() {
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
     * Carries seconds into minutes and minutes into hours. Since onTick adds one second at a time,
     * checking for exactly 60 is enough. For example, second 60 and minute 59 become minute 60,
     * which then becomes hour 1, minute 0, printed as 01:00:00.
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

    /**
     * Discards the current clip. It stops the preview, shows the recorder again, deletes the voice
     * and music files and puts every edit value back to its starting default. SaveInfoToDB also
     * calls it after a successful save to clear the screen for a new subliminal.
     */
    private void deleteVoice() {

        try {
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


            // These resets match the fields' initial values, so a later edit starts from an
            // unchanged clip and both save flags must be earned again.
            duration_temp_voice = "";
            duration_temp_music = "";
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


            File file2 = new File(root_name + fname_music);
            if (file2.exists())
                file2.delete();


            fname_music = "";
        } catch (Exception ex) {
            showalert("", "خطای در برنامه روی داده است...برنامه به درستی اجرا نشد لطفا مجددا ان را امتحان کنید ", "_4005" + ex.getMessage());
        }
    }

    /**
     * Handles both file pickers. The content URI is copied into the working directory because the
     * ffmpeg commands and MediaPlayer here read plain file paths. A voice import gets a new V name
     * and clears the save flags, while a music import gets an M-prefixed name such as
     * MV0305140709.mp3. A cancelled pick changes nothing, and super is called in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                audioFileUri = data.getData();
                File musicDir = new File(root_name);
                musicDir.mkdirs();
                if (requestCode == RQS_OPEN_AUDIO_MP3) {
                    fname_record = createName();
                    requiredFields = "00";
                    File file = new File(musicDir + "/" + fname_record);
                    copyFileStream(file, audioFileUri);
                }
                if (requestCode == RQS_OPEN_SUB_MP3) {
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

    /**
     * Copies the picked clip in 1024-byte chunks to dest and, in the same pass, to copyFile.mp3,
     * the backup that returnOrginslState restores. The loop ends when read returns -1 at the end
     * of the stream. After the copy, play is enabled, the editing panel is shown and durations are
     * measured.
     */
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
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
                copyfile.write(buffer,0,length);
            }
            btnPlay.setEnabled(true);
            linearLayout_recorder.setVisibility(View.GONE);
            linearLayout_prosess.setVisibility(View.VISIBLE);

            setDurations();
            // The imported clip becomes the preview file until an edit or mix replaces it.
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
            // The streams are closed even after a failed copy. A failure while closing propagates
            // to onActivityResult, which catches IOException.
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Dispatches the editing buttons by view id. Each action has two ids that map to the same
     * step: 1 duration, 2 speed, 3 pitch, 4 volume, 5 sample rate, 6 music mixer, then reset and
     * save. A playing preview is stopped first so no step opens over running playback.
     */
    public void setOnClick(View view) {
        int i = view.getId();
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                btnPlay.setImageResource(R.drawable.ic_play32);
            }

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

    /**
     * Runs the given query against the local message database and shows the rows. Columns are read
     * by position: 0 id, 1 message text, 2 subgroup id, 3 show flag, 4 group id, and each row gets
     * position -1. chackdatacopydatabase and opendatabase run before the query.
     */
    public void SerachTextMessages(String sql, RecyclerView rv_TextMessages) {
        try {
            DataBaseHelper dbhelper = new DataBaseHelper(makeSubliminal.this);

            ArrayList<row_TextMessage> arrayList = new ArrayList<>();
            row_TextMessage allMain;
            dbhelper.chackdatacopydatabase();
            dbhelper.opendatabase();
            Cursor curzor = dbhelper.queraydata(sql);
            // Each row becomes one list item. The new adapter then replaces whatever the list
            // showed before.
            while (curzor.moveToNext()) {
                allMain = new row_TextMessage();

                allMain.setIdGroup(curzor.getString(4));
                allMain.setShow(curzor.getString(3));
                allMain.setIdSubGroup(curzor.getString(2));
                allMain.setMessage(curzor.getString(1));
                allMain.setIdMessage(curzor.getString(0));
                allMain.setPosition(-1);
                arrayList.add(allMain);
            }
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

    /**
     * Opens the editing sheet for one step. A new sheet is built on each call and stored in
     * bottomSheetDialog_music, so runFFmpegCommanadFinal can close it after a mix. All six panels
     * are hidden first and only the one chosen by function_num is shown; any other number shows an
     * empty sheet.
     */
    private void showProsessSubliminal(int function_num) {
        try {
            bottomSheetDialog_music = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
            View view_prosess_subliminal = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_subliminal_prosess, findViewById(R.id.layout_root_subliminal_prosess));
            bottomSheetDialog_music.setCancelable(false);
            ImageView closed_btn = view_prosess_subliminal.findViewById(R.id.spd_close);
            // Closing stops the music preview and clears it, so a later mixer sheet starts a fresh
            // player.
            closed_btn.setOnClickListener(view -> {
                if (music_player != null) {
                    if (music_player.isPlaying()) {
                        music_player.stop();
                    }
                    music_player = null;
                }
                bottomSheetDialog_music.cancel();
            });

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
                    // The title shows the resulting length, leverageSub times the voice length;
                    // for example, 3 repeats of a 20000 ms clip show 01:00.
                    txtDuration.setText(leverageSub+"");
                    seekBar_duration.setProgress(leverageSub);
                    txtTitleDuration.setText("طول زمان سابلیمینال(دقیقه) : " + get_time_duration(String.valueOf(leverageSub * main_duration)));
                    seekBar_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Dragging sets leverageSub directly from the progress. The plus and
                            // minus buttons call setProgress, which also lands here, so the count
                            // and the bar stay in step.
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
                    // Cancel puts the count back to 1, the no-repeat value.
                    btnCancelDuration.setOnClickListener(v -> {
                        leverageSub=1;
                        bottomSheetDialog_music.cancel();
                    });
                    btnApplayDuration.setOnClickListener(v -> {
                        // Only a count above 1 does anything. The same voice file is listed
                        // leverageSub times and concatenated into an S1_ file, so 3 gives three
                        // back-to-back copies. At 1 the sheet stays open and nothing runs.
                        if (leverageSub>1){
                            String originalfile_path=root_name+fname_record;
                            File[] files_voice=new File[leverageSub];
                            for (int i=0;i<leverageSub;i++ ){
                                files_voice[i]=new File(originalfile_path);
                            }
                            mergeAudio(files_voice, root_name+"S1_"+fname_record );
                            bottomSheetDialog_music.cancel();
                        }
                    });
                    txtDuration_mines.setOnClickListener(v -> {
                        // The buttons keep the count between 1 and 50.
                        if (leverageSub>1){
                            leverageSub-=1;
                            txtDuration.setText(leverageSub+"");
                            seekBar_duration.setProgress(leverageSub);
                        }
                    });
                    txtDuration_pluss.setOnClickListener(v -> {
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
                    // Progress is the speed factor times 50: factor 1.0 shows 50, and progress 75
                    // sets 1.5.
                    int value_speed=Math.round(speed_voice*50);
                    txtSpeed.setText(value_speed+" %");
                    seekBar_speed.setProgress(value_speed);
                    txtTitleSpeed.setText("سرعت پخش عبارت تاکیدی : " + value_speed + " درصد ");
                    seekBar_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            txtSpeed.setText(progress + " %");
                            txtTitleSpeed.setText("سرعت پخش عبارت تاکیدی : " + progress + " درصد ");
                            // Progress below 5 would give a factor under 0.1, so the factor is
                            // raised to 0.1 while the label still shows the raw progress.
                            float speed_v=(float)progress/50f;
                            speed_voice=speed_v;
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
                                // atempo changes playback speed without changing pitch. The
                                // command is split on spaces later, so no part of the path may
                                // contain a space. The S3_ prefix passed along must match the
                                // output name built here, because runFFmpegCommanad renames
                                // fname_record with it after success.
                                String cmd = "-y -i " + filepath + " -af atempo=" + speed_voice + " " + newfilename;
                                runFFmpegCommanad(cmd, "S3_");
                                bottomSheetDialog_music.cancel();
                            }
                    );
                    txtSpeed_mines.setOnClickListener(v -> {
                        // Each button moves the bar by one step. setProgress fires the listener,
                        // which updates speed_voice and the labels. Plus stops below 100.
                        float a=50*speed_voice;
                        if (a>1) seekBar_speed.setProgress((int) (a-1));
                    });
                    txtSpeed_pluss.setOnClickListener(v -> {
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
                            // Same mapping as speed: progress over 50 is the factor, so 60 gives
                            // 1.2, and values under 0.1 are raised to 0.1.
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
                                // asetrate relabels the samples as 44100 times the factor, which
                                // raises or lowers pitch together with tempo, and aresample
                                // converts back to 44100 Hz. For example, factor 1.2 gives
                                // asetrate 52920, so the clip sounds higher and plays faster.
                                // Output goes to an S4_ file.
                                String cmd = "-y -i " + filepath + " -af asetrate=44100*" + pitch_voice + ",aresample=44100 "+ newfilename;
                                runFFmpegCommanad(cmd, "S4_");
                        bottomSheetDialog_music.cancel();
                            }
                    );
                    txtPitch_mines.setOnClickListener(v -> {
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
                            // The bar's progress is stored as is; apply divides it by 100.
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
                        volume_voice=60;
                        bottomSheetDialog_music.cancel();
                    });
                    btnApplayVolume.setOnClickListener(v -> {
                                // The filter factor is volume_voice over 100; for example, 30
                                // becomes 0.3, which scales the amplitude to 30 percent in an S5_
                                // file.
                                float temp= (float) (volume_voice/100.0);
                                Log.e("Volume 1",temp+"");
                                String  filepath = root_name + fname_record;  // input file
                                String newfilename = root_name +"S5_"+ fname_record;  // output file
                                String cmd = "-y -i " + filepath + " -af volume=" + temp + " "+ newfilename;
                                runFFmpegCommanad(cmd, "S5_");
                                // Marks the volume step done by setting the second flag while
                                // keeping the first, so "10" becomes "11".
                                requiredFields=requiredFields.substring(0,1)+"1";
                                bottomSheetDialog_music.cancel();
                            }
                    );
                    txtVolume_mines.setOnClickListener(v -> {
                        // Plus and minus move volume_voice by one within 1 to 100 and move the
                        // bar, whose listener then refreshes the labels.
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
                    // simpleRate serves both as the bar's progress and as the rate, so the bar's
                    // range decides which rates can be picked.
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
                        simpleRate=44100;
                        bottomSheetDialog_music.cancel();
                    });
                    btnApplaySimpleRate.setOnClickListener(v -> {
                                String  filepath = root_name + fname_record;  // input file
                                String newfilename = root_name +"S6_"+ fname_record;  // output file
                                // aformat converts to 16-bit signed samples at simpleRate, for
                                // example 22050, and writes an S6_ file.
                                String cmd = "-y -i " + filepath + " -af aformat=sample_fmts=s16:sample_rates=" + simpleRate + " "+newfilename;
                                runFFmpegCommanad(cmd, "S6_");
                        bottomSheetDialog_music.cancel();
                            }
                    );
                    txtSimpleRate_mines.setOnClickListener(v -> {
                        // The buttons step the rate by 1 and keep it between 1 and 50000.
                        if (simpleRate>1) {
                            simpleRate=simpleRate-1;
                            seekBar_SimpleRate.setProgress(simpleRate);
                        }
                    });
                    txtSimpleRate_pluss.setOnClickListener(v -> {
                        if (simpleRate<50000) {
                            simpleRate=simpleRate+1;
                            seekBar_SimpleRate.setProgress(simpleRate);
                        }
                    });
                    break;
                case 6:

                    // The mixer starts on the file selector. copyMusicFileStream swaps to the
                    // processing panel once a music file has been imported.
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
                    // Opens the audio picker with RQS_OPEN_SUB_MP3, so onActivityResult stores the
                    // result as the music file.
                    btnOpenFileDialog_m.setOnClickListener(view -> {
                        try {
                            Intent intent = new Intent();
                            intent.setType("audio/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Open Audio (mp3) file"), RQS_OPEN_SUB_MP3);
                        } catch (Exception error) {
                            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                    "از صبر و شکیبایی شما سپاسگزاریم", error.getMessage() + " _1003");
                        }
                    });
                    btnplayAudioFile.setOnClickListener(view -> {
                        try {

                            // Previews the music within the trim window: the seek bar runs up to
                            // end_trim, and the player seeks to start_trim before it starts.
                            if (music_player == null) {
                                music_player = new MediaPlayer();
                                music_player.setDataSource(root_name + fname_music);
                                btnplayAudioFile.setImageResource(R.drawable.ic_stop_32);
                                music_player.prepare();
                                seekBar_playMusicMixer.setMax(end_trim);
                                seekBar_playMusicMixer.setProgress(start_trim);
                                music_player.seekTo(start_trim);
                                music_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(final MediaPlayer mp) {
                                        mp.start();
                                        // duration_temp_music is taken from the prepared player,
                                        // so the label shows the whole file's length.
                                        duration_temp_music = get_time_duration(String.valueOf(mp.getDuration()));
                                        seekUpdation();
                                        seekBar_playMusicMixer.setOnSeekBarChangeListener(
                                                new SeekBar.OnSeekBarChangeListener() {
                                                    @Override
                                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                        int positions=Math.round(progress);
                                                        // As with the voice preview, only user drags made
                                                        // while playing move the player.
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
                                        // On completion the player is cleared, so the next tap
                                        // builds a new one from start_trim.
                                        music_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                mediaPlayer.stop();
                                                music_player=null;
                                                btnplayAudioFile.setImageResource(R.drawable.ic_play32);
                                            }
                                        });
                                    }
                                });

                            } else {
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


                    // Cancel stops the preview, returns to the selector, deletes the imported
                    // music file and resets the range to the full 0 to 100 percent.
                    btnCancelSetMusic.setOnClickListener(view -> {
                        if (music_player != null) {
                            if (music_player.isPlaying()) {
                                music_player.stop();
                            }
                            music_player = null;
                        }
                        linearLayout_SelectorMixer.setVisibility(View.VISIBLE);
                        linearLayout_prosessMixer.setVisibility(View.GONE);
                        File delete_file_temp = new File(root_name + fname_music);
                        if (delete_file_temp.exists()) delete_file_temp.delete();
                        start_trim = 0;
                        btnplayAudioFile.setImageResource(R.drawable.ic_play32);
                        multiSlider.setSelectedMaxValue(100);
                        multiSlider.setSelectedMinValue(0);
                    });
                    final TextView txtStartSelector= view_prosess_subliminal.findViewById(R.id.spd_txtStartSelectorMixer);
                    final TextView txtEndtSelector= view_prosess_subliminal.findViewById(R.id.spd_txtEndSelectorMixer);

                    // The range slider works in percent of the music length. start_trim resets to
                    // 0 each time the sheet opens, while end_trim keeps its last value.
                    multiSlider.setSelectedMaxValue(100);
                    multiSlider.setSelectedMinValue(0);

                    start_trim = 0;
                    txtStartSelector.setText("ابتدای فایل از : " + get_time_duration(String.valueOf(start_trim)));
                    txtEndtSelector.setText("انتهای فایل تا : " + get_time_duration(String.valueOf(end_trim)));

                    // A one-element array lets the slider listener and the apply button, both
                    // inner code, share a flag that has to change after the local variable is
                    // captured.
                    final boolean[] change_selector = {false};
                    multiSlider.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                        @Override
                        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                            change_selector[0] = true;
                            // Percentages become milliseconds by multiplying before dividing: 25
                            // percent of a 200000 ms track gives start_trim 50000. Moving the
                            // range also moves the music seek bar, and a playing preview jumps to
                            // the new start.
                            start_trim = ((Integer) bar.getSelectedMinValue()) * music_duration / 100;
                            end_trim = ((Integer) bar.getSelectedMaxValue()) * music_duration / 100;
                            txtStartSelector.setText("ابتدای فایل از : " + get_time_duration(String.valueOf(start_trim)));
                            txtEndtSelector.setText("انتهای فایل تا : " + get_time_duration(String.valueOf(end_trim)));
                            seekBar_playMusicMixer.setProgress(start_trim);
                            if ((music_player != null)) {
                                if (music_player.isPlaying()) {
                                    music_player.seekTo(start_trim);
                                }
                            }
                        }
                    });
                    btnApplaySetMusic.setOnClickListener(view -> {
                        // Marks the music step done in the first flag while keeping the volume
                        // flag, so "01" becomes "11".
                        requiredFields="1"+requiredFields.substring(1,2);
                                if ((music_player != null)) {
                                    if (music_player.isPlaying()) {
                                        music_player.stop();
                                        btnplayAudioFile.setImageResource(R.drawable.ic_play32);
                                    }
                                }
                                // The music length is re-measured first because an earlier cut or
                                // loop may have replaced the file.
                                music_duration = getDurationFile(root_name + fname_music);
                                // If the range was never touched, the whole file is used, from 0
                                // to its full measured length; else the range is taken again on
                                // the current file, which an earlier apply may have replaced.
                                if (!change_selector[0]) {
                                    start_trim = 0;
                                    end_trim = music_duration;
                                } else {
                                    start_trim = ((Integer) multiSlider.getSelectedMinValue()) * music_duration / 100;
                                    end_trim = ((Integer) multiSlider.getSelectedMaxValue()) * music_duration / 100;
                                }
                                // The trim values are taken in whole seconds into locals, because
                                // ffmpeg's -ss and -to take seconds; the fields stay in milliseconds
                                // for a later apply. Integer division drops any fraction. For
                                // example, 90500 ms becomes 90 s.
                                int main_duration_s=main_duration/1000;
                                int end_trim_s=end_trim/1000;
                                int start_trim_s=start_trim/1000;
                                // The cut is never longer than the voice: with a 40 s voice and a
                                // 10 to 90 s range, the end becomes 50 s.
                                if ((end_trim_s-start_trim_s)>main_duration_s){
                                    end_trim_s=start_trim_s+main_duration_s;
                                }
                                // A moved range is cut with -ss and -to into an S2_ file, and that
                                // run's callback continues into calculatorDurations. An untouched
                                // range goes there directly with the whole file.
                                if (change_selector[0]) {
                                    String filepath_in = root_name + fname_music;
                                    String newfile_name = "S2_" + fname_music;
                                    String cmd = "-y -i " + filepath_in + " -ss " + start_trim_s + " -to " + end_trim_s + " " + root_name + newfile_name;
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
            // The content is set only after every panel is wired, and then the sheet is shown.
            bottomSheetDialog_music.setContentView(view_prosess_subliminal);
            bottomSheetDialog_music.show();

        } catch (SQLException error) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", error.getMessage() + " _103");
        }
    }

	/**
	 * Makes the music fit the voice by comparing whole seconds. Equal lengths mix both files into
	 * PlayingTemp.mp3. Longer music is cut to the voice length and shorter music is looped, and
	 * the callbacks of those runs re-measure the music and call here again. Example: a 40 s voice
	 * and 15 s music loop to 3 copies, 45 s; the next pass cuts that to 40 s, and the third pass
	 * mixes.
	 */
	private void calculatorDurations() {
		try {
			int max_time = main_duration / 1000;
			String fname_final;
			int duration_file = music_duration / 1000;
			// Whole seconds decide the case, so 40.2 s and 40.9 s count as equal.
			if (duration_file == max_time) {
				fname_final = "PlayingTemp.mp3";
				// amix with duration=first ends the mix with the first input, the voice.
				// dropout_transition=2 smooths the volume over 2 seconds when an input ends.
				String str_cmd = "-y" + " -i " + root_name + fname_record + " -i " +
						root_name + fname_music + " -filter_complex amix=inputs=2:duration=first:" +
						"dropout_transition=2" + " " + root_name + fname_final;
				runFFmpegCommanadFinal(str_cmd);
			}
			if (duration_file > max_time) {
				// The cut starts at 0 and ends at the voice length in seconds, written to an S2_
				// file.
				String dest_fname = "S2_" + fname_music;

				String str_cmd = "-y -i " + root_name + fname_music + " -ss 0 -to " + max_time +
						" " + root_name + dest_fname;
				// This run's callback re-measures the cut file, so the next pass normally lands in
				// the equal case and mixes.
				runFFmpegCommanadMusic(str_cmd, "S2_");
			}
			if (duration_file < max_time) {
				// Rounds up so the repeated music is at least as long as the recording, e.g. 25 s
				// over 10 s gives 3 copies (30 s). Milliseconds are used, so music shorter than one
				// second still gives a count.
				int total = (int) Math.ceil((double) main_duration / music_duration);

				// The same music file is listed total times and concatenated into an ML-prefixed
				// file; joinMusic renames fname_music to match.
				String source_join_file = root_name + fname_music;
				File[] voiceFile = new File[total];
				for (int i = 0; i < total; i++) {
					voiceFile[i] = new File(source_join_file);
				}
				String dest_join_file = root_name + "ML" + fname_music;
				// joinMusic's callback re-enters this method only when myLocalData reports an
				// active state of 1.
				joinMusic(voiceFile, dest_join_file);
			}
		} catch (SQLException e) {
			showalert("خطا در اجرای برنامه...",
					"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
							"برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
							"از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _105");

		}
	}

	/**
	 * Mixes the current voice and music into PlayingTemp.mp3 with the same amix command as
	 * calculatorDurations, but only when myLocalData reports an active state of 1. Otherwise the
	 * payment activation screen opens.
	 */
	private void combinationVoiceAndMusic() {
		try {
			if (myLocalData.getIsActive() == 1) {
				String fname_final = "PlayingTemp.mp3";
				String str_cmd = "-y" + " -i " + root_name + fname_record + " -i " +
						root_name + fname_music + " -filter_complex amix=inputs=2:duration=first:" +
						"dropout_transition=2" + " " + root_name + fname_final;
				runFFmpegCommanadFinal(str_cmd);
			}else {
				context.startActivity(new Intent(context,paymentActivation.class));
			}
		} catch (SQLException e) {
			showalert("خطا در اجرای برنامه...",
					"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
							"برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
							"از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _104");
		}
	}

	/**
	 * Copies the picked music into the working directory, then measures both files. end_trim
	 * starts at the full music length and main_duration is refreshed before the mixer switches
	 * from the selector to the processing panel.
	 */
	private void copyMusicFileStream(File dest, Uri uri) throws IOException {

		InputStream is = null;
		OutputStream os = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			os = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			// root_name + fname_music names the same file as dest, because onActivityResult built
			// dest from the working directory and fname_music.
			music_duration = getDurationFile(root_name + fname_music);
			end_trim = music_duration;
			main_duration = getDurationFile(root_name + fname_record);
			linearLayout_SelectorMixer.setVisibility(View.GONE);
			linearLayout_prosessMixer.setVisibility(View.VISIBLE);
			duration_temp_music = get_time_duration(String.valueOf(music_duration));

		} catch (Exception e) {
			showalert("خطا در اجرای برنامه...",
					"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
							"برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
							"از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _1101");
			e.printStackTrace();
		} finally {
			if (is != null) is.close();
			if (os != null) os.close();
		}
	}

	/**
	 * Concatenates the given files into fname1_out with ffmpeg's concat filter under a progress
	 * dialog the user cannot dismiss. On success it deletes the old voice file and sets
	 * fname_record to "S1_" plus the old name, so callers must pass root_name + "S1_" +
	 * fname_record as the output path.
	 */
	public void mergeAudio(File[] voiceFile, final String fname1_out) {
		try {
			String str_cmd;
			final ProgressDialog asyncDialog = new ProgressDialog(context);

			asyncDialog.setMessage("در حال پردازش فایل صوتی ...");
			asyncDialog.setCancelable(false);
			File targetFile = new File(fname1_out);
			// The command has no -y flag, so any earlier output is removed first.
			if (targetFile.exists()) targetFile.delete();
			// A missing input ends the merge silently, before the dialog is shown.
			for (File aVoiceFile : voiceFile) {
				boolean fileExist = aVoiceFile.exists();
				if (!fileExist) {
					Log.d("AudioMergingFailure", "File ot Exist");
					return;
				}
			}
			String tr_audio;
			String tr_final;
			String number_file = "n=" + voiceFile.length;
			str_cmd = "";
			tr_audio = "";
			tr_final = "";
			// arguments are joined with '@' and split apart before execution
			for (int i = 0; i < voiceFile.length; i++) {
				// Splitting on '@' instead of spaces keeps each path a single argument even if it
				// contains a space. Two inputs give
				// -i@a@-i@a@-filter_complex@[0:0][1:0]concat=n=2:v=0:a=1[out]@-map@[out]@out,
				// where [i:0] is the first stream of input i and v=0:a=1 asks for audio only.
				str_cmd = str_cmd + "-i@" + voiceFile[i].getPath() + "@";
				tr_audio = tr_audio + "[" + i + ":0]";
			}
			str_cmd = str_cmd + "-filter_complex@" + tr_audio + "concat=" + number_file + ":v=0:"
					+ "a=1[out]@-map@[out]@" + fname1_out;
			Log.d("str_cmd", str_cmd);
			String[] command = str_cmd.split("@");

			asyncDialog.show();
			FFmpeg.executeAsync(command, new ExecuteCallback() {
				@Override
				public void apply(long executionId, int returnCodeValue) {
					if (returnCodeValue == RETURN_CODE_SUCCESS) {
						my_snackbar.showSnackbar("تغییرات به درستی اعمال شد...",
								"مدت زمان و تکرار عبارت تاکیدی با موفقیت تغییر کرد",
								R.drawable.success);
						File appendFileDirectory = new File(fname1_out);
						File file_delete_old = new File(root_name + fname_record);
						if (file_delete_old.exists()) file_delete_old.delete();
						// The new name matches the output only because callers use the S1_ prefix.
						// setDurations re-measures, and the preview switches to the repeated clip.
						fname_record = "S1_" + fname_record;
						setDurations();
						fname_play = fname_record;
						Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
					} else if (returnCodeValue == RETURN_CODE_CANCEL) {
						my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...",
								"شما از ساخت سابلیمینال انصراف دادید",
								R.drawable.warning);
						Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
					} else {
						Log.i(
								"mobile-ffmpeg",
								String.format(
										"Async command execution failed with returnCode=%d.",
										returnCodeValue
								)
						);
						showalert("تغییرات به درستی اعمال نشد...1",
								"خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n",
								returnCodeValue + "_12000");
					}
					// The dialog closes on every outcome.
					asyncDialog.cancel();
				}
			});
		} catch (Exception e) {
			Log.d("NotException_", e.getMessage());
			showalert("تغییرات به درستی اعمال نشد..2",
					"خطای در فایل رخ داده است لطفا مجددا امتحان کنید" + e.getMessage(), e.getMessage() + "_1200");
		}
	}

    // Voice and optional music are edited with ffmpeg, then mixed. Each edit writes a new file
    // named prefix + old name, and the fname_* fields then point at that new file.

    // join the given audio files into one audio file at the given path
    public void joinMusic(File[] voiceFile, String path) {
        // Builds the argument string and splits it on '@' as mergeAudio does. On success it
        // deletes the old music file, gives fname_music the ML prefix (which callers must also use
        // in path) and re-measures the length. calculatorDurations then runs again when
        // myLocalData reports active; otherwise the payment screen opens.
        try {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("در حال پردازش فایل صوتی ...");
            pDialog.setCancelable(false);

            int siz = voiceFile.length;
            File outputFile = new File(path);
            if (outputFile.exists()) {
                outputFile.delete(); // delete the file if already exists
            }

            // check all files before join them into one audio file
            for (File voice_f : voiceFile) {
                if (!voice_f.exists()) {
                    Log.d("AudioJoinFailure", "File ot Exist");
                    return;
                }
            }

            String n = "", mapping = "", m = "n=" + siz;
            for (int i = 0; i < voiceFile.length; i++) {
                n += "-i@" + voiceFile[i].getPath() + "@";
                mapping += "[" + i + ":0]";
            }

            // place join string together in final string
            String str_cmd = n + "-filter_complex@" + mapping + "concat=" + m + ":v=0:a=1[out]@-map@[out]@" + path;
            Log.d("str_cmd", str_cmd);

            pDialog.show();
            FFmpeg.executeAsync(str_cmd.split("@"), new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        File f = new File(path);
                        File fileTemp = new File(root_name + fname_music);
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }

                        fname_music = "ML" + fname_music;
                        music_duration = getDurationFile(root_name + fname_music);

                        if (myLocalData.getIsActive()==1){
                            calculatorDurations();
                        }else{
                            context.startActivity(new Intent(context, paymentActivation.class));
                        }
                        Log.i(Config.TAG, "Async command execution completed successfully.");
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...", "شما از ساخت سابلیمینال انصراف دادید", R.drawable.warning);
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                        showalert("تغییرات به درستی اعمال نشد...", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n", "" + returnCode + "_12000");
                    }
                    pDialog.cancel();
                }
            });
        } catch (Exception e) {
            Log.d("NotException_", e.getMessage());
            showalert("تغییرات به درستی اعمال نشد..", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید" + e.getMessage(), e.getMessage()+"_1100");
        }
    }

    // Runs an ffmpeg command on the recorded voice file
    public void runFFmpegCommanad(String str_cmd, String codeFile) {
        // Checks that the voice file exists and runs str_cmd split on single spaces. On success it
        // deletes the input, prepends codeFile to fname_record and re-measures. Prefixes pile up:
        // a speed edit followed by a pitch edit leaves a name like S4_S3_V0305140709.mp3.
        try {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("در حال پردازش فایل صوتی ...");
            pDialog.setCancelable(false);

            String inputFile_name = root_name + fname_record;
            Log.e("pitch",""+pitch_voice);
            File checkFile = new File(inputFile_name);
            if (!checkFile.exists()) {
                my_snackbar.showSnackbar("خطا در پردازش فایل صوتی", "فایل مورد نظر یافت نشد", R.drawable.warning);
                return;
            }

            final String finalFile_name = root_name + codeFile + fname_record;
            Log.d("str_cmd", str_cmd);

            String[] commands = str_cmd.split(" ");
            pDialog.show();
            FFmpeg.executeAsync(commands, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال شد...", "تغییرات مورد نظر به درستی روی عبارت تاکیدی اعمال شد", R.drawable.success);
                        File f = new File(finalFile_name);

                        // Delete previous record file
                        File fileTemp = new File(root_name + fname_record);
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }

                        // Save new file name
                        fname_record = codeFile + fname_record;
                        Log.e("Nameeee",fname_record);

                        setDurations();

                        // check if a music file is set
                        if (fname_music !="") {
                            calculatorDurations();
                        }else{
                            fname_play = fname_record;
                        }
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...", "شما از ساخت سابلیمینال انصراف دادید", R.drawable.warning);
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                        showalert("تغییرات به درستی اعمال نشد...", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n", "" + returnCode + "_12000");
                    }
                    pDialog.cancel();
                }
            });
        } catch (Exception e) {
            Log.d("NotException_", e.getMessage());
            showalert("تغییرات به درستی اعمال نشد..", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید" + e.getMessage(), e.getMessage() +"_1300");
        }
    }

    /**
     * Follows the same pattern for the music file: check it exists, run the space-split command
     * and, on success, delete the input, prepend codeFile to fname_music and re-measure. On
     * success it continues into calculatorDurations, which mixes or cuts or loops again.
     */
    public void runFFmpegCommanadMusic(String str_cmd, String codeFile) {
        try {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("در حال پردازش فایل صوتی ...");
            pDialog.setCancelable(false);

            String inputFile_name = root_name + fname_music;
            File checkFile = new File(inputFile_name);
            if (!checkFile.exists()) {
                my_snackbar.showSnackbar("خطا در پردازش فایل صوتی", "فایل مورد نظر یافت نشد", R.drawable.warning);
                return;
            }

            final String finalFile_name = root_name + codeFile + fname_music;
            Log.d("str_cmd", str_cmd);

            String[] commands = str_cmd.split(" ");
            pDialog.show();
            FFmpeg.executeAsync(commands, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        File f = new File(finalFile_name);
                        File fileTemp = new File(root_name + fname_music);
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }
                        // The new name must match the output named in str_cmd, such as the S2_
                        // file from the trim commands, because the next pass reads the music from
                        // this name.
                        fname_music = codeFile + fname_music;
                        // Re-measuring matters because calculatorDurations decides its case from
                        // music_duration.
                        music_duration = getDurationFile(root_name + fname_music);
                        calculatorDurations();
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...", "شما از ساخت سابلیمینال انصراف دادید", R.drawable.warning);
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                        showalert("تغییرات به درستی اعمال نشد...", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n", "" + returnCode + "_12000");
                    }
                    pDialog.cancel();
                }
            });
        } catch (Exception e) {
            Log.d("NotException_", e.getMessage());
            showalert("تغییرات به درستی اعمال نشد", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید", e.getMessage() +"_13003");
        }
    }

    /**
     * Runs the final mix after checking that both inputs exist, removing any old PlayingTemp.mp3
     * first. On success the editing sheet closes and fname_play points at the mix, so preview and
     * save now use it. music_duration takes the voice file's length, which the mix matches because
     * amix uses duration=first.
     */
    public void runFFmpegCommanadFinal(String str_cmd) {
        try {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("در حال میکس فایل های صوتی لطفا صبر کنید ...");
            pDialog.setCancelable(false);

            String inputMusicFile_name = root_name + fname_music;
            String inputVoiceFile_name = root_name + fname_record;

            File musicFile = new File(inputMusicFile_name);
            File voiceFile = new File(inputVoiceFile_name);
            if (!voiceFile.exists() || !musicFile.exists()) {
                my_snackbar.showSnackbar("خطا در پردازش فایل های صوتی", "یکی از فایل های صوتی شما یافت نشد", R.drawable.warning);
                return;
            }

            final String finalFile_name = root_name + "PlayingTemp.mp3";
            File fc = new File(finalFile_name);
            if (fc.exists()) {
                fc.delete();
            }

            Log.d("str_cmd", str_cmd);
            pDialog.show();
            FFmpeg.executeAsync(str_cmd.split(" "), new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        // onDestroy sets the sheet field to null, so each close is guarded in case
                        // the callback arrives after teardown.
                        if(bottomSheetDialog_music != null){
                            bottomSheetDialog_music.cancel();
                        }
                        fname_play = "PlayingTemp.mp3";
                        music_duration = getDurationFile(root_name + fname_record);
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال شد...", "ترکیب موسیقی با عبارت تاکیدی به درستی انجام شد", R.drawable.success);
                        if(bottomSheetDialog_music != null){
                            bottomSheetDialog_music.cancel();
                        }
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...", "شما از ساخت سابلیمینال انصراف دادید", R.drawable.warning);
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                        showalert("تغییرات به درستی اعمال نشد...", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n", "" + returnCode + "_12000");
                    }
                    pDialog.cancel();
                }
            });
        } catch (Exception e) {
            Log.d("NotException_", e.getMessage());
            showalert("تغییرات به درستی اعمال نشد", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید", e.getMessage() + "_13002");
        }
    }

    // The save-subliminal dialog, the check of the subliminal's name, and copying the audio
    // file into the app's storage folder.

    private boolean check_levels()
    {
        // Checks the two flags in requiredFields and gathers one message per missing step, so "10"
        // produces only the volume message. The closing help line is always appended, but the
        // alert appears only when a step is missing, and it passes "" so nothing is reported.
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


        slogan += "برای اشنای کامل با ساخت سابلیمینال روی ایکون علامت سوال کلیک کنید\n";

        if(!isReady)
            showalert("اخطار....",slogan,"");


        return isReady;
    }

    /**
     * Opens the save sheet only when myLocalData reports active, and only after check_levels
     * passes. Otherwise the payment screen opens or the missing-step alert shows. getListSubgroups
     * fills the spinner and sets id_sg on selection.
     */
    private void  showDialogSaveSubliminal()
    {
        try {
            if (myLocalData.getIsActive() == 1) {

                if (check_levels()) {
                    bottomSheetDialog_save = new BottomSheetDialog(makeSubliminal.this, R.style.BottomSheetDialogTheme);

                    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_save_subliminal, (LinearLayout) findViewById(R.id.layout_root_subliminal_save));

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
                            // Saving needs a non-empty trimmed name and a chosen subgroup. A name
                            // already in the table shows the duplicate message instead, and each
                            // missing input adds its own line to the warning.
                            String nameSub = txtNameSubliminal.getText().toString().trim();
                            String slogan = "";

                            if (!nameSub.equals("") && id_sg > 0) {


                                txtchackname.setText("");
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
     * Returns how many saved subliminals already use name, with 0 meaning the name is free. A
     * database error shows an alert and also returns 0.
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
     * Copies fname_play, the mix or the edited voice, out of the working directory into the .file
     * folder beside it, using the same storage choice as onCreate. The name starts with SAE when
     * no music is set and SAS when it is, followed by createName, for example SASV0305140709.mp3.
     * Only that file name is passed to SaveInfoToDB.
     */
    private void saveFinalFile(String title_sub)
    {
        try {
            String name = title_sub;
            if (!name.equals("") && id_sg > 0) {

                try {
                    String path = root_name + fname_play;
                    String FileName = "";
                    File sfile = new File(path);

                    String ff = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ff = getExternalFilesDir(Environment.getDataDirectory().toString()).toString();
                    else
                        ff = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.getDataDirectory().toString()).toString();

                    String subpath = "/ZenroVik1/audio/.file/";


                    if (fname_music.equals(""))
                        FileName = "SAE" + createName();
                    else
                        FileName = "SAS" + createName();


                    // For example, ff + "/ZenroVik1/audio/.file/" + "SAS123".
                    String finalpath = ff + subpath + FileName;


                    File dir = new File(ff + subpath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File destFile = new File(finalpath);

                    // A 1024-byte buffer copies the file. The row is written only after the copy
                    // finishes, so a copy failure leaves no database entry.
                    FileInputStream in = new FileInputStream(sfile);
                    FileOutputStream out = new FileOutputStream(destFile);


                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    Log.e("Final path", destFile.getPath());
                    in.close();
                    out.close();

                    SaveInfoToDB(name, FileName);

                } catch (Exception ex) {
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

    /**
     * Inserts the saved subliminal under group 11, the same group whose subgroups getListSubgroups
     * lists and addSubGroups creates, with quotes doubled in the name and file name. Afterwards
     * the save sheet closes, result_back becomes "yes" for the caller, a log is sent when online,
     * and deleteVoice clears the screen.
     */
    void SaveInfoToDB(String name, String url) {
        try {
            if (!name.equals("")) {
                DataBaseHelper db = new DataBaseHelper(context);
                db.chackdatacopydatabase();
                db.opendatabase();
                db.exqutdatabase("INSERT INTO audiomessages (id_g,id_s,name,url,comment) VALUES" +
                        "('11','" + id_sg + "','" + name.replace("'", "''") + "','" + url.replace("'", "''") + "','')");

                my_snackbar.showSnackbar("سابلیمینال شما به درستی ثبت شد", "سابلیمینال شخصی شما به درستی ساخته شد\n" +
                                "برای گوش دادن و استفاده از این سابلیمینال به بخش پیام های صوتی (گروه پیام های من) مراجعه کنید "
                        , R.drawable.success);

                db.close();

                bottomSheetDialog_save.cancel();

                result_back = "yes";

                if (InternetConnection.checkConnection(makeSubliminal.this))
                    saveLog(name, url);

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

    /**
     * Posts a form to the server's subliminal log with the time and local date, the title, the
     * file name, the device id and the stored phone number. Responses and errors are ignored. The
     * retry policy allows a 10 s timeout, one retry and a backoff multiplier of 1.0.
     */
    private void saveLog(final String title, final String url_sub) {
        try {
            ReportError error = new ReportError(makeSubliminal.this);
            final MyDeviceInfo myDeviceInfo = new MyDeviceInfo(context);
            String dateTime = (new SimpleDateFormat("HH:mm")).format(Calendar.getInstance().getTime()) + " " + myDeviceInfo.ShamsiDate();
            String URLSend = context.getString(R.string.urlCTDB) + "inserlogsubliminal.php/";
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
                    Data.put("mobile", store.get("mobile"));
                    return Data;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(request);
        } catch (Exception e) {
            Log.e("Errorlogs", e.getMessage());
            new ReportError(makeSubliminal.this).sendError(e.getMessage() + " _117");
        }
    }

    /**
     * Fills the subgroup spinner with a placeholder at position 0 and one row per subgroup of
     * group 11. arry_id maps spinner position to id: rows with ids 7 and 9 give [0, 7, 9], so
     * picking position 2 sets id_sg to 9. Picking the placeholder leaves id_sg as it was.
     */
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
                // Column 0 holds the id, and column 2 holds the name shown in the spinner.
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

    /**
     * Shows a dialog that adds a subgroup under group 11. After the insert it reloads the spinner,
     * which rebuilds the position-to-id map, and sends the name to the server when online.
     */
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
                    // Only a non-empty name is inserted; the text is trimmed and its quotes are
                    // doubled before it goes into the SQL.
                    if (!DialogAddSubGroupTXTName.getText().toString().equals("")) {

                        try {
                            DataBaseHelper db = new DataBaseHelper(context);
                            db.chackdatacopydatabase();
                            db.opendatabase();
                            String name = DialogAddSubGroupTXTName.getText().toString().trim();
                            db.exqutdatabase("INSERT INTO audiosubgroups (id_g,name) VALUES " +
                                    "('11','" + name.replace("'", "''") + "')");

                            my_snackbar.showSnackbar("افزودن زیرگروه صوتی جدید", "زیرگروه صوتی ثبت شد...", R.drawable.success);

                            alertDialog.cancel();
                            db.close();

                            getListSubgroups(mspNameGroup2);
                            if (InternetConnection.checkConnection(context))
                                save_subgroup_server(name);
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

    /**
     * Deletes every file directly inside the working directory, including the copyFile.mp3 backup.
     * An error, such as a failed listing, is only logged.
     */
    void delete_temp() {
        try {
            File temp = new File(root_name);
            if (temp.exists()) {
                for (File f : temp.listFiles())
                    f.delete();
            }
        } catch (Exception er) {
            Log.e("Error temp delete", er.getMessage());
        }
    }

    /**
     * Shows the conditions sheet until the user accepts. Both accept buttons store "Yes" under
     * SubliminalCondition, so the sheet is not shown again. Closing only dismisses it, so it
     * returns on the next visit.
     */
    private void showDialogConditionsSubliminal() {
        try {
            String condition = store.get("SubliminalCondition");
            if (condition == null || !condition.equals("Yes")) {
                final BottomSheetDialog bottomSheetDialog_con = new BottomSheetDialog(makeSubliminal.this,R.style.BottomSheetDialogTheme);
                View bottomView3 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_rool_subliminal, (LinearLayout) findViewById(R.id.layout_root_subliminal_rool));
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
     * Returns result_back under the extra "key" with RESULT_OK, so the caller learns whether a
     * subliminal was saved ("yes") or not ("no").
     */
    void set_resulte() {
        Intent intent = new Intent();
        intent.putExtra("key", result_back);
        setResult(RESULT_OK, intent);
    }

    /**
     * The back key records the result before the default handling finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            set_resulte();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the file at path into the working directory as fname; an empty path does nothing. It
     * makes the copyFile.mp3 backup after recording and also restores that backup under a new
     * name.
     */
    private void copyInitialFile(String path,String fname){
        try {

            File sourceFile;
            if (!path.equals("")) {
                try {
                    String outFileName = this.root_name;
                    File outFile = new File(outFileName);
                    if(!outFile.exists())
                        outFile.mkdirs();
                    sourceFile = new File(path);
                    FileInputStream fileInputStream = new FileInputStream(sourceFile);
                    outFile = new File(outFileName + fname);
                    FileOutputStream out = new FileOutputStream(outFile);
                    int read = 0;
                    byte[] bytes = new byte[1024];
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

    /**
     * Restores the clip as first recorded or imported. It stops the preview, deletes the working
     * files, copies the backup under a new V name that becomes both the voice and the preview
     * file, puts the edit values back to their defaults and re-measures.
     */
    private void returnOrginslState(){
        try {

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
                for (File temp : file.listFiles()) {
                    // copyFile.mp3 is the only file kept, because the restore below reads from it.
                    if (!temp.getName().equals("copyFile.mp3"))
                        temp.delete();
                }
            }
            duration_temp_voice = "";
            duration_temp_music = "";
            leverageSub = 1;

            fname_record = createName();
            // The copy finishes before setDurations measures the restored file at the end.
            copyInitialFile(root_name + "copyFile.mp3",fname_record);
            fname_play = fname_record;
            speed_voice = 1;
            pitch_voice = 1;
            volume_voice = 50;
            simpleRate = 44100;
            music_duration = 0;
            start_trim = end_trim = 0;
            fname_music = "";
            setDurations();
        }catch (Exception e ){
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage() + " _4320");
        }
    }

    /**
     * Posts a new subgroup's name with the device id and the stored phone number to the server.
     * Responses are ignored, and the retry policy allows a 10 s timeout and one retry with the
     * default backoff multiplier.
     */
    private void save_subgroup_server(String value){
        try{

            ReportError fun=new ReportError(this);
           MyDeviceInfo device=new MyDeviceInfo(context);

            String URL = context.getString(R.string.urlCTDB) + "inserlogsubliminal_subgroup.php/";

            String finalValue = value;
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
                    params.put("mobile",store.get("mobile"));
                    return params;

                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(10000,1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleyRequestQueue.getInstance().getRequestQueue(context).add(request);


        }catch (Exception e){
            Log.e("Errorlogs",e.getMessage());
            new ReportError(this).sendError(e.getMessage() + " _117");

        }

    }
}
