/*
 * Drives the voice-message screen: it copies audio groups, subgroups and messages from the server
 * into the local database, then lists them from that database. onCreate wires the views. Online,
 * it queues three POST requests (messages, subgroups, groups) whose responses insert only rows not
 * yet stored, and only the groups response reloads the local group list. Offline, it loads the
 * local group list at once. The group list fills recyclerViewVoice, while filters, search and the
 * add-voice result fill recyclerViewSearch through GetMainMessages, each switching which panel is
 * visible. dbHelper, both RecyclerViews and the panels are set in onCreate/init and used by every
 * later method.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.pushe.plus.Pushe;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessages extends AppCompatActivity {
    /**
     * Request code for the makeSubliminal screen started by addVoice; onActivityResult matches on
     * it to refresh the list after a voice is created or deleted.
     */
    final int RESULT_Make_SUB = 1111;
    /**
     * Read from Keystore under "showEmpty" in onCreate; when it is 1, GetListLocalGroups lists
     * only groups that have at least one message with flag '1'.
     */
    int show_empty = 0;
    RecyclerView recyclerViewVoice, recyclerViewSearch;
    DataBaseHelper dbHelper;
    /**
     * Cursor from the last GetListLocalGroups query; it stays open after the rows are read and is
     * closed in onDestroy.
     */
    Cursor local_data;
    /**
     * Holds the "my_info" array from the latest groups response; subgroup and message responses
     * use local arrays instead.
     */
    JSONArray infoDBServer;
    FloatingActionButton BTNAddVoice;
    Context context;
    String localIsLoad = "";
    int countServerAudio = 0;
    /**
     * Backing list for the group adapter; GetListLocalGroups clears and refills it on every call,
     * so it never holds duplicates from earlier loads.
     */
    ArrayList<row_audiosGroup> data_row1 = new ArrayList<row_audiosGroup>();
    ImageView imgLoad;
    LinearLayout linearLayoutLoading;
    LinearLayout linerMain, LinerEmpty;
    LinearLayout linerSearch;
    EditText textSearch;
    LinearLayout linerMainBar, linerSearchBar;
    TextView txtCountFound;
    Spinner spFilterVoice;

    @Override
    public void onDestroy() {
        // Detaching the adapters and nulling the loaded data drops their references to this
        // activity and its rows once the screen is gone.
        recyclerViewVoice.setAdapter(null);
        recyclerViewSearch.setAdapter(null);
        data_row1 = null;
        // The cursor is null if GetListLocalGroups never ran or failed before its query returned.
        if (local_data != null)
            local_data.close();
        local_data = null;
        infoDBServer = null;
        dbHelper = null;
        BTNAddVoice = null;
        imgLoad = null;
        super.onDestroy();
        spFilterVoice.setAdapter(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_messsages);
        // Kept so the anonymous listeners and callbacks below can reach the activity as a Context.
        this.context = this;
        try {


            // The result is not used here; the system permission dialog appears on its own while
            // loading continues.
            checkPermissions();
            // init menu navigation
            setMenuNavigation();
            // Must be read before any load, because GetListLocalGroups picks its query from
            // show_empty.
            show_empty = Keystore.getInstance(context).getInt("showEmpty");

            // imgLoad has to be found before initImageLoading, which starts the animation on it.
            this.imgLoad = (ImageView) findViewById(R.id.imgLoading);
            this.linearLayoutLoading = (LinearLayout) findViewById(R.id.voiceMessageLinearLoading1);
            linearLayoutLoading.setVisibility(View.VISIBLE);
            initImageLoading();
            this.txtCountFound = (TextView) findViewById(R.id.VoiceMessageCountSearch);
            this.linerMain = (LinearLayout) findViewById(R.id.VoiceMessageLinearMain);
            // The search panel starts hidden; GetMainMessages later shows it and hides linerMain.
            this.linerSearch = (LinearLayout) findViewById(R.id.VoiceMessageLinearSearch);
            this.linerSearch.setVisibility(View.GONE);
            this.linerMain.setVisibility(View.VISIBLE);
            (new myActive(VoiceMessages.this)).check_local();
            // init sets dbHelper, the RecyclerViews, LinerEmpty and spFilterVoice, so it must run
            // before either the server or the local load below.
            init();
            this.BTNAddVoice = (FloatingActionButton) findViewById(R.id.VoiceMessageAddButton);
            BTNAddVoice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    addVoice();
                }
            });
            // Online, the local list is rebuilt only when the groups response or its failure
            // arrives, and the loading view stays until then. Offline, it is built here from
            // whatever is already stored.
            if (InternetConnection.checkConnection(context)) {
                GetListAudioMessagesServer();
                GetListAudioSubgroupsServer();
                GetListAudioGroupsServer();

            } else {
                GetListLocalGroups();
            }
            // Runs last so the last-played bar reflects the stored state whichever load path was
            // taken.
            cheackLastPlay();
        } catch (Exception ex) {
            // Any exception in the setup above stops the remaining steps and shows an error dialog
            // with a report tagged with the message.
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _240");
        }
    }

    /**
     * Shows the last-played bar from values stored in Keystore under lastPalyName, lastPalyId and
     * lastPalyURL, or hides it when nothing valid was stored.
     */
    private void cheackLastPlay() {
        try{
            Keystore keystore = Keystore.getInstance(context);

            LinearLayout last_linear = (LinearLayout) findViewById(R.id.VoiceMessage_lastLinear);

            // The defaults (-1 and "") stand for "nothing to show" and are replaced only when a
            // name exists and the stored id is not -1.
            int lastPalyID = -1;
            String lastPlayName = "";
            String lastPlayURL = "";

            if (keystore.get("lastPalyName") != null ) {
                if(keystore.getInt("lastPalyId") != -1) {
                    lastPalyID = keystore.getInt("lastPalyId");
                    lastPlayName = keystore.get("lastPalyName");
                    lastPlayURL = keystore.get("lastPalyURL");
                }
            }

            // An id of -1 or an empty name hides the bar and skips wiring any click handlers.
            if (lastPalyID == -1 || lastPlayName.equals("")) {
                last_linear.setVisibility(View.GONE);
                return;
            }
            last_linear.setVisibility(View.VISIBLE);

            TextView txt_lastplayName = (TextView) findViewById(R.id.VoiceMessage_lastName);
            ImageButton btnlastplay = (ImageButton) findViewById(R.id.VoiceMessage_lastPlay);
            txt_lastplayName.setText(lastPlayName + " ( آخرین فایل پخش شده) ");
            // Slides the name 700 px to the right over 9 s, replayed 5 more times (6 runs in
            // total), then snaps back because fillAfter is false.
            TranslateAnimation animation = new TranslateAnimation(0, 700, 0, 0);
            animation.setDuration(9000);
            animation.setRepeatCount(5);
            animation.setFillAfter(false);
            txt_lastplayName.startAnimation(animation);

            // Final copies are needed because the anonymous click listeners below capture these
            // values.
            final  int finalLastPalyID = lastPalyID;
            final  String finalLastPlayURL = lastPlayURL;
            // The button, the name text and the whole bar all open the same file, so a tap
            // anywhere on the bar behaves the same.
            btnlastplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoPlayFile(finalLastPalyID,finalLastPlayURL);
                }
            });
            txt_lastplayName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoPlayFile(finalLastPalyID,finalLastPlayURL);
                }
            });
            last_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoPlayFile(finalLastPalyID,finalLastPlayURL);
                }
            });
        }catch (Exception ex){
            Log.e("Error 1223",ex.getMessage());
            showalert(getString(R.string.errorExceptionTitle),
                    getString(R.string.errorExceptionDescription),
                    ex.getMessage()+"_1010101"
            );
        }

    }

    /**
     * Opens PlayAudios for the voice id only if its file exists under the app audio folder and is
     * larger than 5 KB. Otherwise it deletes whatever is at that path and shows a not-found
     * dialog.
     */
    private void gotoPlayFile(int id, String lastPlayURL) {
        try{
            String folder = "";
            // From Android Q on, the folder is the app-specific external files dir; on older
            // versions it is the shared public storage dir. In both, the data-directory path is
            // used as the subfolder name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                folder = context.getExternalFilesDir(Environment.getDataDirectory().toString()).toString();
            else
                folder = Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
            String path = folder + "/ZenroVik1/audio/.file/" + lastPlayURL;
            Log.e("Locat", path);
            File file = new File(path);
            // A missing file reports a length of 0, so filesize is 0 and the check below fails.
            // Integer division rounds down, so 6000 bytes gives 5 (rejected) and 7000 bytes gives
            // 6 (accepted).
            int filesize = Integer.parseInt(String.valueOf(file.length() / 1024));
            if (file.exists() && filesize > 5) {
                Intent my = new Intent(context, PlayAudios.class);
                Bundle b = new Bundle();
                b.putInt("id_voice", id);
                my.putExtras(b);
                // Request code 9000 has no branch of its own in onActivityResult, but any
                // RESULT_OK refreshes the last-played bar there.
                startActivityForResult(my, 9000);
            } else {
                file.delete();
                showalert("فایل مورد نظر یافت نشد",
                        "محل ذخیرهفایل مورد نظر یافت نشد. ممکن است هنگام دانلود فایل خطای روی داده باشد و یا مجوز دسترسی به حافظه را در اختیار برنامه قرار نداده باشید لطفا مجددا امتحان کنید\n" +
                                "لظفا مجددا امتحان کنید",
                        "");
            }
        }catch (Exception ex){
            showalert(getString(R.string.errorExceptionTitle),
                    getString(R.string.errorExceptionDescription),
                    ex.getMessage()+"_1010102"
            );
        }

    }

    /**
     * Rebuilds the filter spinner and maps each position to a local query shown in
     * recyclerViewSearch, recording the chosen filter in StateShowingMessage.
     */
    void setFilterVoice() {
        try {
            ArrayList<row_spinerVoice> spiners = new ArrayList();
            // Position 0 is a header entry with no case in the switch, so the selection event
            // fired when the adapter is attached does nothing.
            spiners.add(new row_spinerVoice("فیلتر کردن پیام های صوتی", R.drawable.filter_spinner));
            spiners.add(new row_spinerVoice("نمایش همه پیام ها(با گروه بندی)", R.drawable.group_spinner));
            spiners.add(new row_spinerVoice("نمایش همه پیام ها(بدونه گروه بندی)", R.drawable.all_voice));
            spiners.add(new row_spinerVoice("فقط عبارات تاکیدی نمایش داده شود", R.drawable.sae_sppiner));
            spiners.add(new row_spinerVoice("فقط سابلیمینال ها نمایش داده شود", R.drawable.sas_spinner));
            spiners.add(new row_spinerVoice("فقط پیام های من نمایش داده شود", R.drawable.myvoice_spinner));
            spiners.add(new row_spinerVoice("جستجو در پیام های صوتی", R.drawable.search_spinner));
            spiners.add(new row_spinerVoice("پیام های انتخاب شده من(لیست پخش)", R.drawable.bookmark_24));
            spiners.add(new row_spinerVoice("جدیدترین ها", R.drawable.new_24));
            // GetListLocalGroups calls this method after every load, so the adapter and listener
            // are replaced each time and the spinner shows position 0 again.
            Dtataadapter_filterVoice adapter_filterVoice = new Dtataadapter_filterVoice(VoiceMessages.this, spiners);

            spFilterVoice.setAdapter(adapter_filterVoice);
            spFilterVoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    switch (i) {

                        case 1:
                            // Position 1 returns to the grouped view instead of a message query.
                            GetListLocalGroups();
                            StateShowingMessage.setFilter_voice(1);
                            break;
                        case 2:
                            StateShowingMessage.setFilter_voice(1);
                            GetMainMessages("select * from audiomessages where flag = '1'");
                            break;
                        case 3:
                            StateShowingMessage.setFilter_voice(2);
                            // Message type is told apart only by the url prefix: SAE here and SAS
                            // in the next case.
                            GetMainMessages("select * from audiomessages where flag = '1' and url LIKE 'SAE%'");
                            break;
                        case 4:
                            StateShowingMessage.setFilter_voice(3);
                            GetMainMessages("select * from audiomessages where flag = '1' and url LIKE 'SAS%'");
                            break;
                        case 5:
                            // Group id 11 is the same group that onActivityResult shows after a
                            // new voice is saved.
                            GetMainMessages("select * from audiomessages where flag = '1' and id_g='11'");
                            StateShowingMessage.setFilter_voice(4);
                            break;
                        case 6:
                            // Search has no query of its own; it opens the search bar and resets
                            // the spinner to the header, so choosing search again fires a fresh
                            // selection.
                            startSearchInVoice();
                            spFilterVoice.setSelection(0);
                            StateShowingMessage.setFilter_voice(1);
                            break;
                        case 7:
                            StateShowingMessage.setFilter_voice(5);
                            GetMainMessages("select * from audiomessages where flag = '1' and selected ='1'");
                            break;
                        case 8:
                            StateShowingMessage.setFilter_voice(8);
                            // Newest means the 12 highest ids with flag '1'.
                            GetMainMessages("select * from audiomessages where flag = '1' order by id desc limit 12");
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _2400");
        }
    }

    /**
     * Starts the loading spinner animation on imgLoad; GetListLocalGroups clears it and hides the
     * loading layout once groups are listed.
     */
    void initImageLoading() {
        try{
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
            int duration = 1200;
            anim.setDuration(duration);
            // step the rotation in discrete frames instead of a smooth spin
            anim.setInterpolator(new Interpolator() {
                private final int frameCount = 8;

                @Override
                public float getInterpolation(float input) {
                    // With 8 frames over 1200 ms, each step holds for 150 ms. For example, input
                    // 0.3 gives floor(2.4) = 2, so the output is 0.25.
                    return (float) Math.floor(input * frameCount) / frameCount;
                }
            });
            imgLoad.startAnimation(anim);
            imgLoad.setVisibility(View.VISIBLE);
        }catch (Exception ex){
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _71");
        }

    }

    /**
     * Sets up a one-column grid with 4 dp spacing and a SampleRecycler adapter, which the loaders
     * later replace with real data adapters.
     */
    void intiRecyclerview(RecyclerView recyclerView) {
        try {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
            recyclerView.addItemDecoration(
                    new GridSpacingItemDecoration(1, dpToPx(4), true));
            recyclerView.setAdapter(new SampleRecycler());
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _101");
        }
    }

    /**
     * Shows a dialog with the title and text, then sends ex to ReportError unless ex is the ""
     * literal.
     */
    void showalert(String tit, String des, String ex) {
        try {
            new customShowalert(context, tit, des, "").show_dialog();
            // This compares references: a literal "" passed by a caller is the same interned
            // object, so no report is sent, while the concatenated messages callers build are new
            // strings and are always reported.
            if (ex != "") {
                ReportError error = new ReportError(context);
                error.sendError(ex);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Clears the temp folder, binds the list views, creates the database helper and hooks the
     * hidden add text to the same action as the add button.
     */
    void init() {
        try {
            delete_temp();
            this.LinerEmpty = (LinearLayout) findViewById(R.id.VoiceMessageLinerEmpty);
            this.recyclerViewVoice = (RecyclerView) findViewById(R.id.VoiceMessageRecyclerView);
            this.recyclerViewSearch = (RecyclerView) findViewById(R.id.VoiceMessageRecyclerViewSearch1);
            this.intiRecyclerview(this.recyclerViewVoice);
            this.intiRecyclerview(this.recyclerViewSearch);
            this.dbHelper = new DataBaseHelper(this.context);
            this.LinerEmpty.setVisibility(View.GONE);


            // Tapping this text opens the same voice-creation screen as the floating button.
            TextView txtHide = (TextView) findViewById(R.id.VoiceMessageAddtxtHide);
            txtHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addVoice();
                }
            });

            // spFilterVoice is only found here; its adapter and listener are attached later by
            // setFilterVoice, after the first group load.
            spFilterVoice = (Spinner) findViewById(R.id.spinnerFilterVoice);
        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _2400");
        }
    }

    /*
       Escapes single quotes so a value can be placed inside a quoted SQL literal.
    */
    static String escapeSql(String value) {
        // Doubles each single quote so the value cannot end a quoted literal, e.g. it's becomes
        // it''s. A null value throws NullPointerException.
        return value.replace("'", "''");
    }

    /*
       Fetches the audio groups from the server, stores the new ones locally
       and then shows the local groups.
    */
    protected void GetListAudioGroupsServer() {
        try {
            // countServerAudio is only reset to 0 here; this code never reads it.
            countServerAudio = 0;
            String urlCTServer = context.getString(R.string.urlCTDB);
            urlCTServer += "getlistaudiogroups.php/";
            // Volley delivers onResponse on the main thread, so the UI updates in
            // GetListLocalGroups are run from the right thread.
            StringRequest myRequestCT = new StringRequest(Request.Method.POST, urlCTServer, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Expects a JSON object whose "my_info" array holds objects with string
                        // fields id and name. A missing key throws JSONException, which shows an
                        // error dialog and skips the local reload.
                        JSONObject single_obj = new JSONObject(response.toString());
                        infoDBServer = single_obj.getJSONArray("my_info");
                        if (infoDBServer.length() > 0) {
                            for (int i = 0; i < infoDBServer.length(); i++) {
                                JSONObject item = infoDBServer.getJSONObject(i);
                                String query = "INSERT INTO audiogroups (id,name) VALUES('"
                                        + escapeSql(item.getString("id").trim()) + "','" + escapeSql(item.getString("name").trim()) + "')";
                                // The existence check by id makes re-syncing idempotent:
                                // uploadDataToLocal inserts only when this SELECT returns no rows,
                                // so repeated launches do not duplicate groups.
                                String query2 = "SELECT id FROM audiogroups where id ='"+escapeSql(item.getString("id").trim())+"'";
                                uploadDataToLocal(query,query2);
                            }

                        }
                        // Only the groups request refreshes the screen, and it does so even when
                        // the array is empty, which also hides the loading view.
                        GetListLocalGroups();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _24000");

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Without the server's list the groups already stored are shown.
                    GetListLocalGroups();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parametrs = new HashMap<String, String>();
                    // Each request sends the Pushe device id as the fcmToken POST parameter.
                    parametrs.put("fcmToken", Pushe.getDeviceId());
                    return parametrs;
                }
            };//end my request
            // 90 s timeout with one retry; a backoff multiplier of 1.0 makes Volley double the
            // timeout for that retry, to 180 s.
            myRequestCT.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(myRequestCT);
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _118");
        }
    }

    /*
       Fetches the audio subgroups from the server and stores the new ones locally.
    */
    protected void GetListAudioSubgroupsServer() {
        try {
            countServerAudio = 0;
            String urlCTServer = context.getString(R.string.urlCTDB);
            urlCTServer += "getlistaudiosubgroups.php/";
            StringRequest myRequestCT = new StringRequest(Request.Method.POST, urlCTServer, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject single_obj = new JSONObject(response.toString());
                        // Items need string fields id, id_g and name; id_g links the subgroup to
                        // its group row.
                        JSONArray info = single_obj.getJSONArray("my_info");
                        if (info.length() > 0) {
                            for (int i = 0; i < info.length(); i++) {
                                JSONObject item = info.getJSONObject(i);
                                // Values are trimmed and escaped before being placed in the quoted
                                // literals. An item missing any field throws JSONException and
                                // stops the loop, so later items are not stored.
                                String query = "INSERT INTO audiosubgroups (id,id_g,name) VALUES('"
                                        + escapeSql(item.getString("id").trim()) + "','" + escapeSql(item.getString("id_g").trim()) + "'," +
                                        "'" + escapeSql(item.getString("name").trim()) + "')";
                                // Stored only if no subgroup with this id exists yet.
                                String query2 = "SELECT id FROM audiosubgroups where id = '"+escapeSql(item.getString("id"))+"'";
                                uploadDataToLocal(query,query2);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _24000");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parametrs = new HashMap<String, String>();
                    parametrs.put("fcmToken", Pushe.getDeviceId());
                    return parametrs;
                }
            };//end my request
            myRequestCT.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(myRequestCT);
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _118");
        }
    }

    /*
       Fetches the audio messages from the server and stores the new ones locally.
    */
    protected void GetListAudioMessagesServer() {
        try {
            countServerAudio = 0;
            String urlCTServer = context.getString(R.string.urlCTDB);
            urlCTServer += "getlistaudiomessages.php/";
            StringRequest myRequestCT = new StringRequest(Request.Method.POST, urlCTServer, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject single_obj = new JSONObject(response.toString());
                        JSONArray info = single_obj.getJSONArray("my_info");
                        if (info.length() > 0) {
                            for (int i = 0; i < info.length(); i++) {
                                JSONObject item = info.getJSONObject(i);
                                // Items need id, id_g, id_s, name, url and comment. Other
                                // audiomessages columns such as flag, selected and the duration
                                // column read by GetMainMessages are not set here, so they take
                                // whatever the local schema gives new rows.
                                String query = "INSERT INTO audiomessages (id,id_g,id_s,name,url,comment) VALUES('"
                                        + escapeSql(item.getString("id").trim()) + "','" + escapeSql(item.getString("id_g").trim()) + "'," +
                                        "'" + escapeSql(item.getString("id_s").trim()) + "','" + escapeSql(item.getString("name").trim()) + "'," +
                                        "'" + escapeSql(item.getString("url").trim()) + "','" + escapeSql(item.getString("comment").trim()) + "')";
                                // Inserted only if no message with this id exists, so rows already
                                // stored locally keep their current values.
                                String query2 = "SELECT id FROM audiomessages where id ='"+escapeSql(item.getString("id"))+"'";
                                uploadDataToLocal(query,query2);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _24000");

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parametrs = new HashMap<String, String>();
                    parametrs.put("fcmToken", Pushe.getDeviceId());
                    return parametrs;
                }
            };//end my request
            // A 95 s timeout, slightly longer than the other two requests; the single retry
            // doubles it to 190 s.
            myRequestCT.setRetryPolicy(new DefaultRetryPolicy(95000, 1, 1.0f));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(myRequestCT);
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _118");
        }
    }

    /**
     * Deletes each entry directly inside the app temp folder, using the same Q-dependent base
     * folder as gotoPlayFile. Any failure is ignored, so a screen launch never fails here.
     */
    void delete_temp() {
        try {
            Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
            String folder = "";
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                folder = context.getExternalFilesDir(Environment.getDataDirectory().toString()).toString();
            else
                folder = Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
            File file = new File(folder + "/SubliminalAndroid1/temp/");
            if (file.exists()) {
                File[] files = file.listFiles();
                // File.delete removes only files and empty directories, so non-empty subfolders
                // remain.
                for (File file2 : files) {
                    file2.delete();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens makeSubliminal with an empty text extra; the result returns to onActivityResult under
     * RESULT_Make_SUB.
     */
    void addVoice() {
        try {
            Intent my = new Intent(this, makeSubliminal.class);
            Bundle b = new Bundle();
            b.putString("text", "");
            my.putExtras(b);
            startActivityForResult(my, RESULT_Make_SUB);


        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _103");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, from either the creation screen or the player.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_Make_SUB) {
                try {
                    // A missing Intent or a missing key ends in the catch below with an error
                    // dialog.
                    String key = data.getStringExtra("key");
                    // "yes" switches to the my-messages filter (group 11) and moves the spinner to
                    // that entry, and "Delete" reloads the group list. Any other value changes
                    // nothing here.
                    if (key.equals("yes")) {
                        GetMainMessages("select * from audiomessages where flag = '1' and id_g='11'");
                        StateShowingMessage.setFilter_voice(4);
                        spFilterVoice.setSelection(5);
                    } else if (key.equals("Delete")) {
                        GetListLocalGroups();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _113");
                }
            }
            // Runs after every successful result, so returning from the player shows the file that
            // was just played.
            cheackLastPlay();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Rebuilds the grouped list from the local audiogroups table into recyclerViewVoice, shows the
     * empty placeholder when there are none, then ends the loading state and rebuilds the filter
     * spinner.
     */
    public void GetListLocalGroups() {
        // A server answer that arrives after the screen was closed has nothing to show.
        if (isDestroyed())
            return;
        try {
            linerSearch.setVisibility(View.GONE);
            linerMain.setVisibility(View.VISIBLE);
            data_row1.clear();
            String query = "";
            if(show_empty == 1){
                query = "SELECT * FROM audiogroups WHERE id IN (SELECT id_g FROM audiomessages WHERE flag ='1') ORDER by id DESC";
            }else{
                query = "select * from audiogroups order by id desc";
            }

            // The database is checked and copied if needed, then opened, before every query; the
            // same sequence is used in GetMainMessages and uploadDataToLocal.
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            local_data = dbHelper.queraydata(query);
            if (local_data.getCount() == 0) {
                LinerEmpty.setVisibility(View.VISIBLE);
            } else {
                LinerEmpty.setVisibility(View.GONE);
                AdaptrUpdateAdvice update = new AdaptrUpdateAdvice(VoiceMessages.this);
                // When groups exist, the advice rows for action voice_m are set to show = '1',
                // passing a SELECT of rows still at '0' together with the UPDATE.
                update.update_table("UPDATE advice SET show = '1' where action = 'voice_m'", "select id from advice  where action ='voice_m' and show ='0'");
            }
            while (local_data.moveToNext()) {
                row_audiosGroup row_items = new row_audiosGroup();
                // Column 0 must hold an integer id, otherwise parseInt throws. Column 1 is the
                // group name.
                row_items.setId(Integer.parseInt(local_data.getString(0)));
                row_items.setGroupName(local_data.getString(1));
                data_row1.add(row_items);
            }
            dbHelper.close();
            // Marks that the local load has finished; it is set only after a successful load.
            localIsLoad = "end";
            DataAdapter_audioGroups adapter = new DataAdapter_audioGroups(context, data_row1, recyclerViewVoice);
            recyclerViewVoice.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            imgLoad.clearAnimation();
            imgLoad.setVisibility(View.GONE);
            linearLayoutLoading.setVisibility(View.GONE);
            // Rebuilt after every load because this is the first point where the spinner is
            // populated.
            setFilterVoice();
        } catch (SQLException e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _111");
        }
    }

    public String getFilename(Uri uri) {
        String filename;
        if (uri.getScheme().equals("file")) {
            filename = uri.getLastPathSegment();
        } else if (uri.getScheme().equals("content")) {
            filename = "";
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    filename = cursor.getString(
                            cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // The cursor is closed in finally so it is released even if reading the column
                // throws.
                if (cursor != null)
                    cursor.close();
            }
        } else {
            filename = "";
        }
        return filename;
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Converts dp to pixels with the display density and rounds, e.g. 4 dp at density 2.0
        // gives 8 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Wires the top bar: back closes the screen, search opens the search bar, the help button
     * shows the demo, and the search field runs live local queries.
     */
    void setMenuNavigation() {
        try {
            ImageButton btnBack = (ImageButton) findViewById(R.id.NaviBTNBackto);
            ImageButton btnSearch = (ImageButton) findViewById(R.id.NaviBTNSearch);
            final ImageButton BTNMenuSelectd = (ImageButton) findViewById(R.id.NaviBTNSelected);
            BTNMenuSelectd.setVisibility(View.VISIBLE);
            btnSearch.setVisibility(View.VISIBLE);
            // The selected-menu button is reused as a help button that opens the voiceMessage
            // demo.
            BTNMenuSelectd.setBackground(context.getResources().getDrawable(R.drawable.help1));

            this.linerMainBar = (LinearLayout) findViewById(R.id.NaviLinerMain_messages);
            this.linerSearchBar = (LinearLayout) findViewById(R.id.NaviLinerSearchBar_messages);


            ImageButton btnSearchBarBackto = (ImageButton) findViewById(R.id.NaviSearchBarBackto);
            final ImageView closeText = (ImageView) findViewById(R.id.NaviSearchBarClose);
            this.textSearch = (EditText) findViewById(R.id.NaviSearchBartxtSearch1);
            this.textSearch.setHint("جستجو در پیام های صوتی");
            closeText.setVisibility(View.GONE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSearchInVoice();
                }
            });
            BTNMenuSelectd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new showVideoHelper(VoiceMessages.this).showDemo("voiceMessage", BTNMenuSelectd);
                }
            });

            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textSearch.setText("");
                }
            });
            textSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The clear icon is visible whenever the field has any text.
                    if (charSequence.length() > 0)
                        closeText.setVisibility(View.VISIBLE);
                    else
                        closeText.setVisibility(View.GONE);
                    // Searching starts at 3 characters: typing "ab" only shows the clear icon,
                    // while "abc" lists flagged messages whose name or comment contains abc.
                    if (charSequence.length() > 2) {
                        String query = "select * from audiomessages where flag = '1' and (name like '%" + escapeSql(textSearch.getText().toString().trim()) + "%' or comment like '%" + escapeSql(textSearch.getText().toString().trim()) + "%')";
                        GetMainMessages(query);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            textSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                    // Unlike live typing, the keyboard search action has no length limit. An empty
                    // field gives LIKE '%%', which lists every flagged message.
                    if (action == EditorInfo.IME_ACTION_SEARCH) {
                        String query = "select * from audiomessages where flag = '1' and (name like '%" + escapeSql(textSearch.getText().toString().trim()) + "%' or comment like '%" + escapeSql(textSearch.getText().toString().trim()) + "%')";
                        GetMainMessages(query);
                        hideKeyboard(textView);
                        return true;
                    }
                    return false;
                }
            });
            // Returns to the main bar and the group panel without clearing the search text or the
            // search results.
            btnSearchBarBackto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linerMainBar.setVisibility(View.VISIBLE);
                    linerSearchBar.setVisibility(View.GONE);
                    linerMain.setVisibility(View.VISIBLE);
                    linerSearch.setVisibility(View.GONE);
                    hideKeyboard(view);
                }
            });
        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _241");
        }
    }

    /**
     * Swaps the main bar for the search bar and focuses the field. It relies on setMenuNavigation
     * having set linerMainBar, linerSearchBar and textSearch.
     */
    void startSearchInVoice() {
        linerMainBar.setVisibility(View.GONE);
        linerSearchBar.setVisibility(View.VISIBLE);
        textSearch.requestFocus();
        showKeyboard(VoiceMessages.this);
    }

    /**
     * Runs any audiomessages query, shows the match count and fills recyclerViewSearch, switching
     * the screen to the results panel. It uses its own cursor, not the local_data field.
     */
    public void GetMainMessages(String query) {
        try {

            linerSearch.setVisibility(View.VISIBLE);
            linerMain.setVisibility(View.GONE);

            ArrayList<row_voicemessage> data_row = new ArrayList<row_voicemessage>();
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            Cursor local_data = dbHelper.queraydata(query);
            // With no rows, the count line shows a nothing-found message; otherwise it shows the
            // row count, e.g. 3 for three matches.
            if (local_data.getCount() == 0) {
                this.txtCountFound.setText("موردی با این عنوان یافت نشد");
            } else {
                this.txtCountFound.setText(local_data.getCount() + " مورد یافت شد ");
            }
            while (local_data.moveToNext()) {
                row_voicemessage row_items = new row_voicemessage();
                // Columns are read by position, so the table must keep id, id_g, id_s, name, url,
                // comment, a state column and a duration column as its first eight, with integer
                // text in positions 0, 1, 2, 6 and 7.
                row_items.setId(Integer.parseInt(local_data.getString(0)));
                row_items.setId_g(Integer.parseInt(local_data.getString(1)));
                row_items.setId_s(Integer.parseInt(local_data.getString(2)));
                row_items.setName(local_data.getString(3));
                row_items.setUrl(local_data.getString(4));
                row_items.setComment(local_data.getString(5));
                row_items.setState(Integer.parseInt(local_data.getString(6)));
                row_items.setDuration(Integer.parseInt(local_data.getString(7)));
                data_row.add(row_items);
            }
            dbHelper.close();
            DataAdapter_audios adapter = new DataAdapter_audios(this, data_row);
            recyclerViewSearch.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            local_data.close();
        } catch (SQLException e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _104");
        }

    }

    public static void showKeyboard(Activity mActivity) {
        if (mActivity != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which
            // hideKeyboard does when search ends.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the view must still be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * just the missing ones under request code 100 and returns false.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        String[] permissions = new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }


    /**
     * Inserts a row only when the select2 check returns no rows, and skips the insert entirely
     * when insert is empty.
     */
    void uploadDataToLocal(final String insert,final String select2){
        try{
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            Cursor c = dbHelper.queraydata(select2);
            if(!insert.equals("")) {
                // Zero matching rows means the id is new; existing rows are left unchanged.
                if (c.getCount() == 0)
                    dbHelper.exqutdatabase(insert);
            }
            dbHelper.close();
            c.close();
        }catch (Exception ex){
            Log.e("Error db",ex.getMessage());
            ReportError error = new ReportError(context);
            error.sendError(ex.getMessage()+"_20212");
        }
    }

}
