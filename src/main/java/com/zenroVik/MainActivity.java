/*
 * Drives the home screen: it wires the navigation drawer and three shortcut buttons, toggles a
 * foreground service from one button, and fills a RecyclerView with status cards (row_mainjob).
 * Cards come from local tables (advice, notification), from two POST requests on the shared Volley
 * queue, and from the activation rules in check_localDatabase. Every source appends to
 * data_mainjob and then calls loadDataMainJob, which rebuilds the adapter over the whole list.
 * Shared state sits in static holders (StateShowingMessage, myLocalData) and in Keystore. A
 * payment screen started with request code 1000 can report a card key back, and onActivityResult
 * then removes that card.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so it outlives any one activity instance; changeStateButton is the single place that
     * sets its label and top icon.
     */
    public static TextView txtStartEnd;
    LinearLayout linearLayout_advice;
    RecyclerView recyclerView_advice;

    /**
     * Every query method here calls chackdatacopydatabase and opendatabase before querying and
     * close afterwards, so each method works on its own open/close cycle. It must be built before
     * init_recyclview runs.
     */
    DataBaseHelper dbHelper;
    infoMyDB myDBInfo;
    myActive active1;

    /**
     * Cards in insertion order. Nothing removes duplicates, so a card with the same action can be
     * appended more than once (check_localDatabase can run on several paths), and onActivityResult
     * removes only the first match.
     */
    public ArrayList<row_mainjob> data_mainjob=new ArrayList<>();

    /**
     * Created in setMenuNavigation; onNavigationItemSelected delegates to it, so drawer clicks
     * need setMenuNavigation to have run first.
     */
    DrawerNavigationMenu menu;

    @Override
    protected void onDestroy() {
        myDBInfo = null;
        dbHelper = null;
        recyclerView_advice.setAdapter(null);
        // The activation answer needs the two fields just nulled.
        VolleyRequestQueue.getInstance().getRequestQueue(this).cancelAll(this);
        VolleyRequestQueue.getInstance().getRequestQueue(this).getCache().clear();
        super.onDestroy();
    }

    @Override
    public void openOptionsMenu()
    {
        Log.e("log","8888888");
        super.openOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so an exception at any step skips every later step and
        // shows the alert with suffix "_1".
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        try {

            // Both calls run before any view lookup; checkPermissions returns at once because its
            // work happens on a separate thread.
            Utils.startPowerSaverIntent(MainActivity.this);
            checkPermissions();

            // Looked up before changeStateButton can run below, because that method writes to this
            // view.
            txtStartEnd = findViewById(R.id.MainactivityBTNStartEnd);

            active1 = new myActive(MainActivity.this);
            myDBInfo = new infoMyDB(MainActivity.this);
            myDBInfo.loadMyData();
            // Must exist before init_recyclview, which queries through it.
            dbHelper = new DataBaseHelper(MainActivity.this);

            //Init menu navigation
            setMenuNavigation();


            //Init buttons onClick  /send/voice/images in screen
            MainbtnClicks();


            // Restores a running state: when the shared flag is already 1, changeStateButton(true)
            // re-checks activation, starts the service again and shows the running label and icon.
            if(StateShowingMessage.getState()==1)
            {////1=true
                changeStateButton(true);
            }



            //check and set state Show or not message
            txtStartEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // A state of 0 means stopped, so a click starts; any other value is treated as
                    // running and a click stops.
                    if(StateShowingMessage.getState()==0)
                    {////1=true
                        changeStateButton(true);
                    }
                    else {
                        changeStateButton(false);
                    }
                }
            });



            //Init recyclView =>  here is contain information about app (Advice)
            init_recyclview();

            //Check last version of app updated
            checkUptoDate u1 = new checkUptoDate(this);
            u1.checkUpdate();

            // The phone dialog appears when no "mobile" value is stored or it has fewer than 11
            // characters; a 10-character value still opens it.
            Keystore keystore = Keystore.getInstance(this);
            String num = keystore.get("mobile");
            if (num == null || num.length() < 11) {

                DataAdapter_showCustomDialog dailog1 = new DataAdapter_showCustomDialog(MainActivity.this);
                dailog1.dialog_setPhone(findViewById(R.id.layout_root_DialogSetPhone));
            }

            // One-time migration guard. The flag is written after both calls, and move_files
            // catches its own errors, so it is set to "Yes" even when moving failed and the move
            // is never retried.
            if (keystore.get("move") == null || !keystore.get("move").equals("Yes")) {
                move_files(".img");
                move_files("audio/.file");
                keystore.put("move", "Yes");
            }


        } catch (Exception e) {
            Log.e("Error ma",e.getMessage());
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _1");
        }
    }




    /**
     * The dialog always shows title and msg. err is compared by reference with the literal "", so
     * callers pass that literal to skip reporting; any other string is sent through ReportError.
     */
    public void showalert(String title, String msg, String err) {
        customShowalert c1 = new customShowalert(MainActivity.this, title, msg, "");
        c1.show_dialog();
        if(err !="")
            new ReportError(MainActivity.this).sendError(err);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The menu acts on the item id, and the return value is whatever the activity's
        // onOptionsItemSelected reports for the same item.
        menu.onclickMenuItem(menuItem.getItemId());
        return super.onOptionsItemSelected(menuItem);
    }


    // Method Init menu Navigation
    void setMenuNavigation() {
        try {
            DrawerLayout drawer = findViewById(R.id.MainActivtyDrawerLayout1);
            NavigationView navigationView = findViewById(R.id.navigation_main);
            // The listener is registered before DrawerNavigationMenu is built, so the drawer and
            // its menu share the one navigation view.
            navigationView.setNavigationItemSelectedListener(this);
            menu = new DrawerNavigationMenu(MainActivity.this, drawer, navigationView);
            menu.setMenuNavigation();
        } catch (Exception e1) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _3");
        }
    }



    /**
     * Each button opens its own screen. Only the text button passes extras: a Bundle with "Flag"
     * set to 0 for MessagesActivity. A failure while wiring is reported with suffix "_4".
     */
    void MainbtnClicks() {
        try {

            TextView btnText = (TextView) findViewById(R.id.Mainactivity_btntext);
            TextView btnVoice = (TextView) findViewById(R.id.Mainactivity_btnvoice);
            TextView btnImage = (TextView) findViewById(R.id.Mainactivity_btnimage);


            btnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent1 = new Intent(MainActivity.this, MessagesActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("Flag", 0);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);

                }
            });
            btnVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent2 = new Intent(MainActivity.this, VoiceMessages.class);
                    startActivity(intent2);
                }
            });

            btnImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent3 = new Intent(MainActivity.this, ImagesMessages.class);
                    startActivity(intent3);
                }
            });

        } catch (Exception e1) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _4");
        }
    }

    /**
     * conditio false stops the service; true starts it, but only when the account is active.
     * Otherwise the payment screen is launched with request code 1000, whose result is handled in
     * onActivityResult.
     */
    void changeStateButton(boolean conditio) {
        try {
            Intent svcIntent = new Intent(this, ForegroundServiceShow.class);
            if (!conditio) {

                // stop service
                StateShowingMessage.setState(0);///0=false
                // The shared flag is set to 0 before the stop, so readers of StateShowingMessage
                // see the stopped state even if stopService fails.
                stopService(svcIntent);

                // A stopped but active account gets the start label. Any other value (0 or -1)
                // gets the purchase label and opens the payment screen.
                if (myLocalData.getIsActive() == 1) {
                    txtStartEnd.setText("شروع");
                } else {
                    txtStartEnd.setText("خرید و فعال سازی");
                    startActivityForResult(new Intent(MainActivity.this, paymentActivation.class), 1000);
                }

                // to change icon
                Drawable img = getResources().getDrawable(R.drawable.intelligence_off);
                txtStartEnd.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);

            } else {
                // Called before myLocalData.getIsActive() is read, so the start decision uses the
                // value left after this check.
                active1.check_local();
                // Only exactly 1 allows the start; -1 and 0 both fall to the purchase branch.
                if (myLocalData.getIsActive() == 1) {
                    // if user is active can run service of Showing messages
                    StateShowingMessage.setState(1);///1=true
                    // From API 26 on, the well-known platform rule requires startForegroundService
                    // for a service that must run in the foreground, and that service must then
                    // promote itself. Older versions use plain startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(this, svcIntent);
                    } else {
                        startService(svcIntent);
                    }

                    txtStartEnd.setText("پایان");
                    // to change icon
                    Drawable img = getResources().getDrawable(R.drawable.intelligence_on);
                    txtStartEnd.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                    // Marks the 'start' advice rows as shown. The select passed with it picks only
                    // rows still unshown.
                    new AdaptrUpdateAdvice(this).update_table("UPDATE advice SET show = '1' where action = 'start'",
                            "select id from advice  where action ='start' and show ='0'");

                } else {
                    txtStartEnd.setText("خرید و فعال سازی");
                    startActivityForResult(new Intent(MainActivity.this, paymentActivation.class), 1000);
                }
            }
        } catch (Exception e1) {
            Log.e("error5",e1.getMessage());
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _5");
        }
    }

    /**
     * The permission work runs on a new thread, and the method always returns true whatever the
     * outcome. The outer catch only covers creating and starting the thread; errors inside it are
     * only logged.
     */
    private boolean checkPermissions() {

        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String[] permissions = {
                                "android.permission.INTERNET",
                                "android.permission.ACCESS_WIFI_STATE",
                                "android.permission.ACCESS_NETWORK_STATE",
                                "android.permission.READ_PHONE_STATE",
                                "android.permission.CHANGE_WIFI_STATE",
                                "android.permission.FOREGROUND_SERVICE",
                                "android.permission.VIBRATE",
                                "android.permission.GET_TASKS",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                        };

                        List<String> listPermission_needed = new ArrayList<>();

                        // Collects every permission not yet granted, so one request covers them
                        // all. For example, if only the two storage permissions are missing, a
                        // single request with code 100 asks for both.
                        for (String p1 : permissions) {
                            int c1 = ContextCompat.checkSelfPermission(MainActivity.this, p1);
                            if (c1 != PackageManager.PERMISSION_GRANTED) {
                                listPermission_needed.add(p1);
                            }
                        }
                        if (!listPermission_needed.isEmpty()) {
                            ActivityCompat.requestPermissions(MainActivity.this, listPermission_needed.toArray(new String[listPermission_needed.size()]), 100);

                        } else {
                            // Runs only when nothing was missing. From API 23, if the fixed
                            // package name is not exempt from battery optimizations, it opens the
                            // system screen that asks for the exemption.
                            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Intent intent = new Intent();

                                if (!pm.isIgnoringBatteryOptimizations("com.zenroVik")) {
                                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                    intent.setData(Uri.parse("package:" + "com.zenroVik"));
                                    startActivity(intent);

                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Log.e("Error",e1.getMessage());

                    }
                }
            }.start();
        } catch (Exception e1) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _100001");
        }

        return true;
    }

    /**
     * Builds the single-column card list, adds a card for unread advice, then starts the
     * activation check and the message and notification counts. check_server runs when a
     * connection exists and check_localDatabase when it doesn't.
     */
    void init_recyclview() {
        try {
            linearLayout_advice = findViewById(R.id.MainActivtyLinearAdvices);
            recyclerView_advice = findViewById(R.id.MainactivityRecyclerview1);
            recyclerView_advice.setHasFixedSize(true);

            int mNoOfColumns = 1;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNoOfColumns);
            recyclerView_advice.setLayoutManager(gridLayoutManager);

            // A placeholder adapter until the first loadDataMainJob call swaps in
            // DataAdapter_mainjob.
            SampleRecycler adapter = new SampleRecycler();
            adapter.notifyDataSetChanged();
            recyclerView_advice.setAdapter(adapter);


            int spanCount = 1; // 1 columns
            // Item spacing of 4dp in pixels with edges included; at density 2.0 this gives 8
            // pixels around each card.
            int spacing = dpToPx(4); // 4dp
            boolean includeEdge = true;
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, includeEdge);
            recyclerView_advice.addItemDecoration(itemDecoration);


            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            Cursor cursor = dbHelper.queraydata("select id from advice where show='0'");
            // Counts advice rows with show='0'. With 3 such rows, one card is added whose text
            // carries the number 3, at priority 3.
            if (cursor.getCount() > 0) {
                row_mainjob r1 = new row_mainjob();
                r1.setAction("advice");
                r1.setDescription("جهت اثر گذاری اپلیکیشن و استفاده مفید و استاندارد از ان نکات توصیه شده را دنبال کنید شما " + cursor.getCount() + "توصیه و اخطار خوانده نشده دارید");
                r1.setPriority(3);
                r1.setTxtbuton("توصیه ها و اخظار ها");
                data_mainjob.add(r1);
                loadDataMainJob();
            }
            dbHelper.close();
            cursor.close();


            // check_server is asynchronous and ends by calling check_localDatabase itself, so the
            // activation cards appear after its response. Offline, they appear at once.
            if (InternetConnection.checkConnection(this)) {
                check_server();
            } else {
                check_localDatabase();
            }

            // The message count needs the network and adds its card when its response arrives. The
            // notification count is local and synchronous.
            get_counterMessage();
            get_counterNotification();

        } catch (Exception e1) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _rsi");
        }
    }

    /**
     * Adds a notification card and sets the drawer badge. Any exception is only logged, so a
     * failure here leaves the screen without that card.
     */
    void get_counterNotification() {
        try {

            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            Cursor cursor = dbHelper.queraydata("select * from notification");
            // An empty notification table still produces a card, with no number in its text, and
            // sets the badge to "1".
            if (cursor.getCount() == 0) {
                row_mainjob r1 = new row_mainjob();
                r1.setAction("notification");
                r1.setDescription(" شما  اعلان خوانده نشده دارید برای مشاهده اعلان ها کلیک کنید ");
                r1.setPriority(2);
                r1.setTxtbuton("اعلان ها");
                data_mainjob.add(r1);
                loadDataMainJob();

                TextView indexNotication = findViewById(R.id.NaviTXTIndexNotification);

                indexNotication.setVisibility(View.VISIBLE);
                indexNotication.setText("1");
            } else {
                int counter1 = 0;
                // Counts rows whose fourth column (index 3) is "0". Values "0", "1", "0" give
                // counter1 = 2, a card with 2 and badge "2". A NULL in that column throws into the
                // catch, which only logs.
                while (cursor.moveToNext()) {
                    if (cursor.getString(3).equals("0")) {
                        counter1++;
                    }
                }
                // With no unread rows, no card is added and the badge keeps its layout state.
                if (counter1 > 0) {
                    row_mainjob r1 = new row_mainjob();
                    r1.setAction("notification");
                    r1.setDescription(" شما " + counter1 + " اعلان خوانده نشده دارید برای مشاهده اعلان ها کلیک کنید ");
                    r1.setPriority(2);
                    r1.setTxtbuton("اعلان ها");
                    data_mainjob.add(r1);
                    loadDataMainJob();

                    TextView indexNotication = findViewById(R.id.NaviTXTIndexNotification);
                    indexNotication.setVisibility(View.VISIBLE);
                    indexNotication.setText(counter1 + "");
                }
            }
            dbHelper.close();
            cursor.close();
        } catch (Exception e1) {
            Log.e("Errrrrrrr1", e1.getMessage());
        }
    }

    /**
     * Runs only with a connection; offline it does nothing and no message card appears.
     */
    public void get_counterMessage() {
        if (InternetConnection.checkConnection(this)) {
            try {

                MyDeviceInfo myInfo=new MyDeviceInfo(MainActivity.this);

                String hosturl = getString(R.string.urlCTDB);
                String newHosturl = hosturl + "getMyUnreadMessages.php/";

                // The body must be a JSON object holding a "my_info" array. The card shows the
                // array's length, so 4 entries show 4, and an empty array adds nothing. A parse
                // failure shows the alert with suffix "_981".
                StringRequest request = new StringRequest(Request.Method.POST, newHosturl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject obj = new JSONObject(response.toString());
                            JSONArray jsonarray1 = obj.getJSONArray("my_info");
                            if (jsonarray1.length() > 0) {
                                row_mainjob r1 = new row_mainjob();
                                r1.setAction("message");
                                r1.setDescription(jsonarray1.length() + " پیام خوانده نشده دارید این پیام ها ممکن است جواب پیگیری پرداخت و سوالات ارسالی شما باشد.به بخش پیگیری پرداخت مراجعه کنید  ");
                                r1.setPriority(3);
                                r1.setTxtbuton("پیام های من");
                                data_mainjob.add(r1);
                                loadDataMainJob();
                            }
                        } catch (JSONException e1) {
                            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                    "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _981");

                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only errors that carry a response body are reported. A timeout or lost
                        // connection has no networkResponse and is dropped silently.
                        NetworkResponse errorRes = error.networkResponse;
                        if (errorRes != null && errorRes.data != null) {
                            String err1 = new String(errorRes.data);
                            new ReportError(MainActivity.this).sendError(err1+" _10101");
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> param = new HashMap<>();
                        // The server finds the user by this device ID, read when Volley builds the
                        // request body.
                        param.put("userId",myInfo.getDeviceUniqueID());

                        return param;
                    }
                };

                // 15-second timeout, one retry, default backoff multiplier, so a silent server
                // takes roughly two attempts before the error listener runs.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        15 * 1000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                VolleyRequestQueue.getInstance().getRequestQueue(MainActivity.this).add(request);


            } catch (Exception e1) {
                new ReportError(MainActivity.this).sendError(e1.getMessage()+" _1010");
            }
        }
    }

    /**
     * Builds a new adapter over the same data_mainjob list on every call, so each call rebinds all
     * cards. The card container is hidden when the list is empty and shown otherwise.
     */
    public void loadDataMainJob() {
        try {
            DataAdapter_mainjob adapter = new DataAdapter_mainjob(MainActivity.this, data_mainjob);
            adapter.notifyDataSetChanged();
            recyclerView_advice.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (adapter.getItemCount() == 0)
                linearLayout_advice.setVisibility(View.GONE);
            else
                linearLayout_advice.setVisibility(View.VISIBLE);

        } catch (Exception e1) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _load_d");
        }
    }

    /**
     * Converts through the display density and rounds; 4dp at density 2.625 gives 10.5, rounded to
     * 11 pixels.
     */
    private int dpToPx(int dp) {
        Resources r1 = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r1.getDisplayMetrics()));
        return px;
    }

    /**
     * Works out activation from the local userinfo table, writes the result to myLocalData,
     * updates advice visibility and appends cards. SQLException and parse failures are caught
     * here and shown; other exceptions go to the caller.
     */
    void check_localDatabase() {
        try {
            String TimeInserted = "", Days = "", countr = "", pyment = "";
            Boolean isActive = false;

            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();

            String sql1 = "select * from userinfo";
            Cursor cursor = dbHelper.queraydata(sql1);

            // Each row overwrites the previous values, so with several rows the last one wins.
            // With no rows, Days stays empty and parseInt below throws NumberFormatException,
            // which ends the check before any verdict.
            while (cursor.moveToNext()) {
                TimeInserted = cursor.getString(5);
                Days = cursor.getString(8);
                countr = cursor.getString(2);
                pyment = cursor.getString(6);
            }
            dbHelper.close();
            cursor.close();


            MyDeviceInfo myInfo = new MyDeviceInfo(this);
            String startdate = myInfo.getCurrentDate();
            int start = Integer.parseInt(startdate);
            int en = Integer.parseInt(Days);
            // Both values are compared as plain integers, so the stored end value and
            // getCurrentDate must use the same numeric form. For example, start 100 against en 105
            // marks the account active; 105 or more does not.
            if (start < en) {
                myLocalData.setIsActive(1);
                isActive = true;
            }

            boolean check_payment = true;
            // A confirmed payment needs all three: TimeInserted longer than 3 characters, countr
            // exactly "active", and pyment of at least 100. "150" passes and "99" fails. pyment is
            // parsed only when the first two hold, because && short-circuits.
            if (TimeInserted.length() > 3 && countr.equals("active") && Integer.parseInt(pyment) >= 100) {
                isActive = true;
                check_payment = false;
                new AdaptrUpdateAdvice(this).update_table("UPDATE advice SET show = '1' where action = 'pay'",
                        "select id from advice  where action ='pay' and show ='0'");
            } else {
                check_payment = true;
            }


            // Without READ_PHONE_STATE, the 'permision' advice is set unread again so it comes
            // back into the advice count.
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                new AdaptrUpdateAdvice(this).update_table("UPDATE advice SET show = '0' where action = 'permision'",
                        "select id from advice  where action ='permision' and show ='1'");
            }


            // The trial-expired card needs both an elapsed date and no confirmed payment. An
            // expired trial therefore also gets the activation card below, giving two cards.
            if (start >= en) {

                if (isActive == false) {

                    isActive = false;
                    row_mainjob r1 = new row_mainjob();
                    r1.setAction("message");
                    r1.setDescription("مهلت استفاده تستی از اپلیکیشن به اتمام رسیده است " +
                            " در صورتی که به زمان بیشتری برای تست نیاز دارید به ما اطلاع دهید تا این زمان دو روز دیگر تمدید شود در غیر این صورت باید نسبت به پرداخت و فعال سازی اپلیکیشن اقدام کنید.");
                    r1.setPriority(3);
                    r1.setTxtbuton("درخواست مهلت تست");
                    data_mainjob.add(r1);
                    loadDataMainJob();
                }
            }


            // An inactive account sets -1 in myLocalData and stops the shared state. Advice id 1
            // is made unread again, and a payment card with action "active" is added.
            if (isActive == false) {
                myLocalData.setIsActive(-1);
                StateShowingMessage.setState(0);

                if (StateShowingMessage.getState() == 1)
                {
                    StateShowingMessage.setReloadService(1);//1 = true
                }
                new AdaptrUpdateAdvice(this).update_table("UPDATE advice SET show = '0' where id = '1'",
                        "select id from advice  where id ='1' and show ='1'");


                row_mainjob r1 = new row_mainjob();
                r1.setAction("active");
                r1.setDescription("این حساب فعال نمی باشد برای استفاده کامل از اپلیکیشن باید هزینه فعال سازی ان را پرداخت کنید.در صورتی که قبلا هزینه ای پرداخت کرده اید این پیام را نادیده بگیرید");
                r1.setPriority(3);
                r1.setTxtbuton("پرداخت و فعال سازی");
                data_mainjob.add(r1);
                loadDataMainJob();

            } else {
                myLocalData.setIsActive(1);
            }


            // only for an active account whose payment is not confirmed
            if (isActive && check_payment) {
                row_mainjob r1 = new row_mainjob();
                r1.setAction("active");
                r1.setDescription("این حساب فعال نمی باشد برای استفاده کامل از اپلیکیشن باید هزینه فعال سازی ان را پرداخت کنید.در صورتی که قبلا هزینه ای پرداخت کرده اید این پیام را نادیده بگیرید");
                r1.setPriority(3);
                r1.setTxtbuton("پرداخت و فعال سازی");
                data_mainjob.add(r1);
                loadDataMainJob();
            }
        } catch (SQLException | NumberFormatException e1) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _2_myactive");
        }
    }

    /**
     * Posts the device ID and copies the returned account fields into local row 1. It always ends
     * in check_localDatabase, except on a network error without a body, or once onDestroy has
     * cancelled it, where nothing further runs.
     */
    void check_server() {
        try {
            MyDeviceInfo myInfo = new MyDeviceInfo(this);
            String hosturl = getString(R.string.urlCTDB);
            String newHosturl = hosturl + "getDataAc.php/";

            StringRequest request = new StringRequest(Request.Method.POST, newHosturl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject obj = new JSONObject(response.toString());
                        JSONArray jsonarray1 = obj.getJSONArray("my_info");
                        if (jsonarray1.length() > 0) {
                            // Only the first element is used. A missing key makes getString throw
                            // JSONException, which falls back to the local check and an alert with
                            // suffix "_03".
                            JSONObject myinfo = jsonarray1.getJSONObject(0);
                            String d = myinfo.getString("d_ins").toString();
                            // An empty or "2" value is replaced by today's value from
                            // getCurrentDate, so d_ins always gets a usable value.
                            if (d.equals("") || d.equals("2") || d == null) {
                                d = myInfo.getCurrentDate();

                            }
                            dbHelper.chackdatacopydatabase();
                            dbHelper.opendatabase();

                            // server values are escaped before being put into the statement
                            String SQL1 = "UPDATE userinfo SET  state = " + DatabaseUtils.sqlEscapeString(myinfo.getString("state"))
                                    + ", codeTrk =" + DatabaseUtils.sqlEscapeString(myinfo.getString("codeTrk"))
                                    + ", pyment = " + DatabaseUtils.sqlEscapeString(myinfo.getString("payment"))
                                    + ", d_ins = " + DatabaseUtils.sqlEscapeString(d) + " where id = '1'";
                            // The update targets only the row with id '1'. myDBInfo.loadMyData
                            // then reloads, so check_localDatabase reads the fresh values.
                            dbHelper.exqutdatabase(SQL1);
                            dbHelper.close();
                            myDBInfo.loadMyData();
                            check_localDatabase();
                        } else {
                            // An empty "my_info" array means the server has no record: local data
                            // is written as "deactive", the flag is set to -1, and the local rules
                            // run.
                            myDBInfo.inserDataServerDB("deactive");
                            myLocalData.setIsActive(-1);
                            check_localDatabase();
                        }
                    } catch (JSONException e1) {
                        check_localDatabase();
                        showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _03_myactive");

                        e1.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Only errors with a response body fall back to the local check. The alert
                    // passes "" as err, so nothing is reported.
                    NetworkResponse errorRes = error.networkResponse;
                    if (errorRes != null && errorRes.data != null) {
                        check_localDatabase();
                        showalert("", "خطای در برنامه روی داده است...کد خطا : 5 myactive", "");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> param = new HashMap<>();
                    param.put("userId", myInfo.getDeviceUniqueID());

                    return param;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(
                    15 * 1000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The shared queue lives past this activity; onDestroy cancels this request.
            request.setTag(MainActivity.this);
            VolleyRequestQueue.getInstance().getRequestQueue(MainActivity.this).add(request);
        } catch (Exception e1) {
            check_localDatabase();
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e1.getMessage()+" _4_myactive");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (data != null) {
                String key1 = data.getStringExtra("key");
                if (resultCode == Activity.RESULT_OK) {
                    for (int i = 0; i < data_mainjob.size(); i++) {
                        if (data_mainjob.get(i).getAction().equals(key1)) {
                            data_mainjob.remove(i);
                            loadDataMainJob();
                            break;
                        }
                    }

                }
            }
        }
    }


    /**
     * Moves the top-level files of one subfolder from <base>/Subliminal1/<files>/ to
     * <base>/ZenroVik1/<files>/. For ".img" that is .../Subliminal1/.img/ to
     * .../ZenroVik1/.img/.
     */
    void move_files(String files) {
        try {
            String filePath ="";
            // From API 29, the base is the app-specific external directory for a subfolder named
            // after the data directory's path; before that, it is the public external directory of
            // the same name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filePath = getExternalFilesDir(Environment.getDataDirectory().toString()).toString();
            } else {
                filePath = Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
            }


            File s = new File(filePath + "/Subliminal1/" + files + "/");

            if (s.exists() == true) {

                // listFiles returns null when the path is not a readable directory, and the loop
                // then throws into the catch. A subdirectory entry fails inside copyInitialFile,
                // which reports it and keeps it.
                File[] files1 = s.listFiles();
                for (File f1 : files1) {
                    copyInitialFile(f1.getPath(), f1.getName(), filePath + "/ZenroVik1/" + files + "/");
                }
            }

        } catch (Exception e1) {
            new ReportError(MainActivity.this).sendError("100000_ "+e1);
        }

    }

    /**
     * dest must end with a separator because name is appended directly; move_files always passes
     * one ending in "/".
     */
    private void copyInitialFile(String source, String name, String dest) {
        try {
            File f = new File(dest);
            if (!f.exists()) {
                f.mkdirs();
            }
            String filePath = dest + name;
            File outFile = new File(filePath);

            FileInputStream myInput = new FileInputStream(source);
            FileOutputStream myOutput = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];

            int length;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte file
            // takes three reads of 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            Log.e("Final path", outFile.getPath());
            myInput.close();
            myOutput.close();
            // The source is deleted only after both streams closed without an exception, so a
            // failed copy keeps the original and reports it with the "1000002_" prefix.
            File d = new File(source);
            if (d.exists() == true) {
                d.delete();
            }
        } catch (Exception e1) {
            new ReportError(MainActivity.this).sendError("1000002_ "+e1);

        }
    }

}
