package com.zenroVik;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.visualizer.amplitude.AudioRecordView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that records a voice track and builds a subliminal from it. Recordings are written
 * under root_name, which onCreate points at the private .voice folder before init runs.
 */
public class makeSubliminal extends AppCompatActivity {
    String root_name = "";
    Context context ;
    String flag_record = "";
    ImageButton btnPlay, btnStart, btnFile, btnDelete;
    LinearLayout linearLayout_recorder, linearLayout_SelectorMixer, linearLayout_prosessMixer, linearLayout_prosess;
    Handler seekHandler = new Handler();
    BottomSheetDialog bottomSheetDialog_music, bottomSheetDialog_save;
    private MediaPlayer mPlayer;
    private MediaPlayer music_player;
    TextView txtTimerRecord, txtduration, txtDurationMusixMixer;
    CountDownTimer countDownTimer;
    String fname_record, fname_play, fname_music = "";
    int second = -1, hour, minute;
    Keystore store;
    final int RQS_OPEN_AUDIO_MP3 = 1;
    final int RQS_OPEN_SUB_MP3 = 2;
    Uri audioFileUri = null;
    AudioRecordView audioRecordView;
    private MediaRecorder mRecorder;
    String duration_temp_voice = "";
    String duration_temp_music = "";
    SeekBar seekBarPlay, seekBar_playMusicMixer;
    customSnackbar my_snackbar;
    int leverageSub = 1, main_duration = 0, simpleRate = 44100;
    int music_duration = 0;
    float speed_voice = 1.0f, pitch_voice = 1, volume_voice = 50;
    int start_trim = 0, end_trim = 0;
    int id_sg = 0;
    String requiredFields = "00", result_back = "no";
    // periodically refreshes the playback seek bar
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * The players are stopped and released to null only while they are playing. A paused or idle
     * player keeps its reference here, so a player that needs stopping must be playing when this
     * runs.
     */
    @Override
    public void onDestroy() {
        delete_temp();
        bottomSheetDialog_music = null;
        bottomSheetDialog_save = null;
        // Once seekHandler is null, a later seekUpdation call that posts through the handler would
        // throw. Pending callbacks of run are not removed here.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makesubliminal);
        context = this;
        // Every setup step shares one try block. A throw in any step skips the remaining steps: a
        // font failure leaves the buttons unbound, and a throw after init leaves my_snackbar null.
        try {
            store = Keystore.getInstance(this);
            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), getString(R.string.fontName));
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            // The permission request is asynchronous and its result is ignored here. The folder
            // creation and init below run whether or not storage access was granted.
            checkPermissions();
            showDialogConditionsSubliminal();

            // From Android Q on, the app-specific external directory needs no storage permission.
            // Older releases use the public external directory, which depends on the permissions
            // requested above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Environment.getDataDirectory() is used only as a subfolder name, so the path
                // ends in a segment such as "/data" under the chosen directory.
                root_name = getExternalFilesDir(Environment.getDataDirectory().toString()).toString();
            } else {
                root_name = Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
            }
            // The result always ends with a slash. The leading dot in ".voice" hides the folder
            // from media scanners that skip dot-folders.
            root_name = root_name + "/ZenroVik1/audio/.voice/";
            File file = new File(root_name);
            // The result of mkdirs is not checked. If creation fails, later file writes fail
            // instead of this line.
            if (!file.exists())
                file.mkdirs();
            init();
            setMenuNavigation();
            new myActive(this).check_local();
            my_snackbar = new customSnackbar(context,findViewById(android.R.id.content).getRootView());
            //add code for get phone user
            if (store.get("mobile") == null || store.get("mobile").length() < 11) {// not set mobile user yet
                DataAdapter_showCustomDialog da = new DataAdapter_showCustomDialog(context);
                da.dialog_setPhone((ViewGroup) findViewById(R.id.layout_root_DialogSetPhone)); //show dialog select phone user
            }
        } catch (Exception e) {
            // e.getMessage() can be null. String concatenation then prints "null" rather than
            // throwing inside the handler.
            Log.e("Error", e.getMessage() + "\n" + root_name);
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _118");

        }
    }

    /**
     * code_error is compared by reference, so only the literal "" passed by a caller skips the
     * report. Any built string, even an empty one, triggers sendError. Errors from the dialog or
     * the report are swallowed.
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

    void init() {
        try {
            btnDelete = (ImageButton) findViewById(R.id.ms_btnDelete);
            btnStart = (ImageButton) findViewById(R.id.ms_btnStart);
            btnFile = (ImageButton) findViewById(R.id.ms_btnList);
            btnPlay = (ImageButton) findViewById(R.id.ms_btnPlay);
            // Play stays disabled until a recording exists. Enabling it is left to the recording
            // flow.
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
     * Converts density-independent pixels to pixels for this display. For example, 4 dp on a
     * 2.0-density screen gives 8 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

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

    private void startSearchInMessages() {
        try {
            // The sheet is not cancelable, so back-press and outside taps are ignored. btnClose is
            // the only way to dismiss it.
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(makeSubliminal.this, R.style.BottomSheetDialogTheme);
            // The root view is passed without attachToRoot, so inflate attaches the layout to
            // layout_root_searchDialog when that view exists in this activity.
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
            btnClearSearch.setOnClickListener(new View.OnClickListener() {
                // Clearing the text also removes the adapter. A new search has to set a fresh
                // adapter through SerachTextMessages.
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
                    if (charSequence.length() > 0) {
                        btnClearSearch.setVisibility(View.VISIBLE);
                    } else
                        btnClearSearch.setVisibility(View.GONE);
                    // The database is queried only from the third character on, which avoids very
                    // broad LIKE scans on one- or two-letter input. The trimmed field text is read
                    // instead of charSequence.
                    if (charSequence.length() > 2) {
                            // Single quotes are doubled so they stay inside the SQL string
                            // literal. % and _ typed by the user still act as LIKE wildcards.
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
                    // The search key queries at any length, even empty, which matches every
                    // message, and then hides the keyboard.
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
     * Asks at once for every permission not yet held, with request code 100. It returns true only
     * when all three are already granted. A false result means a request is still pending, not
     * that the user refused.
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
}
