/*
 * Shows the stored notifications in a single-column list and, when the device is online, refreshes
 * them from the server. onCreate runs init (list, spacing, stepped loading animation),
 * setMenuNavigation and GetListNotification, then starts the server request, so local rows appear
 * before any network answer. The server callback stores each returned title and message pair that
 * the notification table lacks, then rebuilds the list from the table. The field local_data holds
 * the latest listing cursor, which the callback reads and onDestroy closes. On destroy,
 * checkReadNotification sets the advice row with action 'notification' to show '1' when no
 * notification has flag '0', otherwise to '0'.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.pushe.plus.Pushe;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists notifications from the local notification table, then refreshes that table from the
 * server when a connection is available.
 */
public class NotificationActivity extends AppCompatActivity {
    /**
     * Spinner shown by init and hidden once a list is built or the request fails; onDestroy nulls
     * it only after cancelling this activity's requests.
     */
    ImageView imgLoading;
    RecyclerView recyclerView;
    String localIsLoad= "";
    Context context;
    /**
     * Cursor over all notification rows from the latest GetListNotification; the server callback
     * reads its count and onDestroy closes it.
     */
    Cursor local_data;


    @Override
    public void onDestroy() {
        // Runs before the adapter and cursor are released; it opens its own cursor and does not
        // touch local_data.
        checkReadNotification();
        // Detaching the adapter lets the RecyclerView release its item views.
        recyclerView.setAdapter(null);
        // A late server answer would find imgLoading nulled.
        VolleyRequestQueue.getInstance().getRequestQueue(this).cancelAll(this);
        imgLoading= null;
        if (local_data != null) {
            local_data.close();
        }
        local_data = null;
        super.onDestroy();
    }

    /**
     * Counts rows with flag '0' and chooses the advice update from that count: for example 0
     * unread rows give show = '1' and 3 unread rows give show = '0'. update_table receives both
     * the update and a select of the advice row's id.
     */
    void checkReadNotification(){

        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        myDbHelper.chackdatacopydatabase();
        myDbHelper.opendatabase();
        // This local cursor shadows the field local_data, so the field keeps the listing cursor.
        Cursor local_data=  myDbHelper.queraydata("select * from notification  where flag ='0'");
        int countRowNotification = local_data.getCount();
        String sql ="";
        if(countRowNotification ==0){
            sql="UPDATE advice SET show = '1' where action = 'notification'";
        }else {
            sql="UPDATE advice SET show = '0' where action = 'notification'";

        }
        AdaptrUpdateAdvice currentAdapter = new AdaptrUpdateAdvice(this);
        currentAdapter.update_table(sql,"select id from advice  where action ='notification'");
        myDbHelper.close();
        local_data.close();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);

        // Any exception from setup or the first local load is caught here, so the steps after the
        // failing one are skipped.
        try {

        // Replaces fonts under the content root with the font whose name comes from
        // R.string.fontName.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),  getString(R.string.fontName));
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

            init();
            setMenuNavigation();
                // The local list is built before the connection check, so stored rows show even
                // offline; the server request only adds to them.
                GetListNotification();
                if(InternetConnection.checkConnection(this)) {
                    GetNotificationFromServer();
                }
            SettingBTNClick();
        }catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 137");
        }


    }

    /**
     * Returns RESULT_OK with the extra key "notification" before closing; onKeyDown sets the same
     * result for the hardware back key.
     */
    void finish_activity(){

        Intent iin = new Intent();
        iin.putExtra("key","notification");
        setResult(Activity.RESULT_OK, iin);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the result is set here; super still handles the key, so back behaves as usual.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent iin = new Intent();
            iin.putExtra("key","notification");
            setResult(Activity.RESULT_OK, iin);
        }
        return super.onKeyDown(keyCode, event);
    }

    void init(){
        try{

        context = this;

        imgLoading = (ImageView) findViewById(R.id.NotificationimgLoading1);
        recyclerView =  findViewById(R.id.NotificationRecyclerview);
        recyclerView.setHasFixedSize(true);

            // One span turns the grid into a single column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(gridLayoutManager);


        SampleRecycler adapter1 = new SampleRecycler();
        recyclerView.setAdapter(adapter1);
            int spanCount = 1;
            // 4 dp in pixels, for example 12 px at density 3.0.
            int spacing = dpToPx(4);
            boolean includeEdge = true;
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        Animation animation;
        animation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
        animation.setDuration(1200);
        final int frameCount = 8;
            // Quantises progress into 8 equal steps so the spinner jumps between frames: input 0.3
            // gives floor(2.4) / 8 = 0.25, and each step lasts 1200 / 8 = 150 ms.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    return (float)Math.floor(input * frameCount) / frameCount;
                }
            });
        imgLoading.setVisibility(View.VISIBLE);
        imgLoading.startAnimation(animation);

        }catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 138");
        }

    }
    /**
     * Scales dp by the display density and rounds to the nearest pixel, for example 4 dp at
     * density 2.625 is 10.5, which rounds to 11.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    void setMenuNavigation(){

        try{

        ImageButton BTNMenuBack = (ImageButton) findViewById(R.id.NaviBTNBackto);

        BTNMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish_activity();
            }
        });

        // The selected-item button becomes a help button: it gets the help drawable and a click
        // plays the "notification" demo anchored on it.
        final ImageButton BTNMenuSelectd = (ImageButton) findViewById(R.id.NaviBTNSelected);
        BTNMenuSelectd.setVisibility(View.VISIBLE);
        BTNMenuSelectd.setBackground(context.getResources().getDrawable(R.drawable.help1));
        BTNMenuSelectd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoHelper vdo =new showVideoHelper(context);
                vdo.showDemo("notification",BTNMenuSelectd);
            }
        });

        // The search button becomes a shortcut to Advice_Activity.
        ImageButton BTNMenuSearch = (ImageButton) findViewById(R.id.NaviBTNSearch);

            BTNMenuSearch.setVisibility(View.VISIBLE);
            BTNMenuSearch.setBackground(context.getResources().getDrawable(R.drawable.innovation));
        BTNMenuSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotificationActivity.this,Advice_Activity.class));
            }
        });



        }catch (Exception e){
            // Unlike the other handlers, this alert appends the exception message.
            showalert("خطا","خطای در برنامه روی داده است...کد خطا : "+e.getMessage());

        }
    }

    /**
     * Reads every notification row newest first (id descending), maps columns 0 to 5 to id, title,
     * text, flag, status and url, and installs a fresh adapter. It is called on create and again
     * after server rows are stored, so each call rebuilds the whole list.
     */
    public void GetListNotification(){
        try {
        final ArrayList<row_notification> listNotification = new ArrayList<>();
        DataBaseHelper myDbHelper = new DataBaseHelper(context);
        myDbHelper.chackdatacopydatabase();
        myDbHelper.opendatabase();

            // The cursor is stored in the field and is not closed here; onDestroy closes the one
            // held last.
            local_data = myDbHelper.queraydata("select * from notification order by id desc");
            while (local_data.moveToNext()) {
                row_notification currentnotification = new row_notification();
                currentnotification.setId(local_data.getString(0));
                currentnotification.setTitle(local_data.getString(1));
                currentnotification.setText(local_data.getString(2));
                // Column 3 must parse as an integer; a non-numeric value throws
                // NumberFormatException, which is not an SQLException and so passes this catch.
                currentnotification.setFlag(Integer.parseInt(local_data.getString(3)));
                currentnotification.setStatus(local_data.getString(4));
                currentnotification.setUrl(local_data.getString(5));
                listNotification.add(currentnotification);
            }
            myDbHelper.close();
            localIsLoad = "end";

        DataAdapter_notification adapter2 = new DataAdapter_notification(context,  listNotification);
        // Replaces the empty SampleRecycler adapter installed by init.
        recyclerView.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

        imgLoading.clearAnimation();
        imgLoading.setVisibility(View.GONE);
        }catch (SQLException e) {
            showalert("","خطای در برنامه روی داده است...کد خطا : 140");
        }
    }

    /**
     * POSTs the device id as fcmToken, stores each returned item through insertIntoLocalDB and
     * reloads the list; both callbacks run after onCreate has returned.
     */
    protected void GetNotificationFromServer(){
        try {

        MyDeviceInfo currentDevice= new MyDeviceInfo(context);

        // The server base comes from R.string.urlCTDB; the path ends with a slash.
        String url = getString(R.string.urlCTDB) + "getListNotification.php/";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // The response must be an object whose my_info array holds items with
                            // title, message, status, flag and url; a missing key throws
                            // JSONException, which hides the spinner.
                            JSONArray jsonArray = jsonObject.getJSONArray("my_info");
                            // For an empty array, the alert appears only if no local rows are
                            // listed.
                            if (jsonArray .length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = null;
                                    obj = jsonArray.getJSONObject(i);
                                    String title = obj.getString("title").toString();
                                    String subtitle = obj.getString("message").toString();

                                    String status = obj.getString("status").toString();
                                    String flag = obj.getString("flag").toString();
                                    String url = obj.getString("url").toString();

                                    // insertIntoLocalDB skips pairs already stored, so fetching
                                    // the same list again adds no rows.
                                    insertIntoLocalDB(title, subtitle,flag,status,url);

                                }
                                // Reloads once after all inserts rather than once per item.
                                GetListNotification();
                            } else {
                                if(local_data == null || local_data.getCount()==0){
                                    showalert("","اعلان یا پیام ی برای نمایش یافت نشد");
                                }
                            }

                            imgLoading.clearAnimation();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            imgLoading.setVisibility(View.GONE);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        // The spinner is hidden on any failure, but the alert appears only when
                        // the server sent a body; Volley timeouts and connection errors carry no
                        // networkResponse and show nothing.
                        imgLoading.setVisibility(View.GONE);
                        if (response != null && response.data != null) {
                            String errorString  = new String(response.data);
                            showalert("","خطای در برنامه روی داده است...کد خطا : 141");
                        }
                    }

                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("fcmToken", Pushe.getDeviceId());
                return params;
            }
        };
        // 10 s for the first attempt plus one retry; with the default backoff multiplier 1.0 the
        // retry timeout grows to 10000 + 10000 × 1 = 20000 ms, so the request can wait about 30 s
        // in all.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        // The tag lets cancelAll(this) in onDestroy drop this request, so its callbacks do not run
        // after the screen is gone.
        postRequest.setTag(this);
        VolleyRequestQueue.getInstance().getRequestQueue(this).add(postRequest);
        }catch (Exception e){
            imgLoading.setVisibility(View.GONE);
            showalert("","خطای در برنامه روی داده است...کد خطا : 142");
        }


    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // For example it's becomes it''s; a null value stays null and is concatenated into the SQL
        // as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Treats title and text together as the duplicate key: it inserts the five values only when no
     * row has the same pair, and it ignores flag, status and url in the check.
     */
    void  insertIntoLocalDB(String title,String text,String flag,String status,String url){
        try {
        DataBaseHelper myDbHelper = new DataBaseHelper(context);
        myDbHelper.chackdatacopydatabase();
        myDbHelper.opendatabase();
        Cursor dataExist = myDbHelper.queraydata("select * from notification where title ='" + escapeSql(title) + "' and text = '" + escapeSql(text) + "'");
        int checkExist = dataExist.getCount();
            if (checkExist == 0) {
                String queryInsert = "INSERT INTO notification ( title, text, flag,status, url) VALUES ('" + escapeSql(title) + "', '" + escapeSql(text) + "', '"+ escapeSql(flag) + "','"+escapeSql(status)+"','"+escapeSql(url)+"')";
                // The helper is checked and opened again before the insert runs.
                myDbHelper.chackdatacopydatabase();
                myDbHelper.opendatabase();
                myDbHelper.exqutdatabase(queryInsert);
                myDbHelper.close();

            }
        dataExist.close();
        }catch (Exception e){
            // The error is handled here, so the loop in the server callback goes on with the next
            // item.
            imgLoading.clearAnimation();
            imgLoading.setVisibility(View.GONE);
            showalert("","خطای در برنامه روی داده است...کد خطا : 143");
        }
    }

    /**
     * Checks for duplicates against the rows in local_data instead of querying: it scans from the
     * first row, compares columns 1 and 2 with equals, and inserts only when nothing matches. It
     * moves local_data's position and needs GetListNotification to have run first; a null cursor
     * throws and ends in the catch.
     */
    void  insertIntoLocalDB2(String title,String text,String flag,String status,String url){

        try {
            // Stays true while no row matches and is cleared by the first equal title and text.
            Boolean checkIsExist = true;
            boolean rowExist = local_data.moveToFirst();
            if (rowExist) {
                do {
                    String titleLocal = local_data.getString(1).toString();
                    String textLocal = local_data.getString(2).toString();
                    if (title.equals(titleLocal) && text.equals(textLocal)) {
                        checkIsExist = false;
                        break;
                    } else {
                        Log.d("DB value", title + " " + text + " ");
                    }
                } while (local_data.moveToNext());
            }
            if (checkIsExist) {
                    DataBaseHelper myDbHelper = new DataBaseHelper(context);
                    Log.e("Noti1", title);
                    myDbHelper.chackdatacopydatabase();
                    myDbHelper.opendatabase();
                    myDbHelper.exqutdatabase("INSERT INTO notification ( title, text, flag,status,url) VALUES ('" + escapeSql(title) + "', '" + escapeSql(text) + "', '" + escapeSql(flag) + "','" + escapeSql(status) + "','" + escapeSql(url) + "')");
                    myDbHelper.close();
            }
        }catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 144");
        }
    }



    public void showalert(String title,String text ){

        customShowalert currentShowalert = new customShowalert(this,title,text,"");
        currentShowalert.show_dialog();
    }



    void  SettingBTNClick(){
        try {
            final ShareData currentData = new ShareData(context);
            TextView myWeb = (TextView) findViewById(R.id.SettingBTNMyWebsite);
            TextView helps = (TextView)findViewById(R.id.SettingBTNHelps);
            TextView article = (TextView) findViewById(R.id.SettingBTNAricle);

        myWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentData.OpenUrl(getString(R.string.urlHomePageWeb));
            }
        });

            helps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Online, it opens the help URL and asks for advice row 12 to be set to show
                    // '1', passing a select that matches only while that row still has show '0'.
                    // Offline, it opens the local help screen instead.
                    if(InternetConnection.checkConnection(NotificationActivity.this)) {
                        currentData.OpenUrl(getString(R.string.urlvideoSetting));
                        AdaptrUpdateAdvice currentAdapter = new AdaptrUpdateAdvice(context);
                        currentAdapter.update_table("UPDATE advice SET show = '1' where id ='12'","select id from advice  where id ='12' and show ='0'");
                    }else {
                        context.startActivity(new Intent(context, help.class));
                    }
                }
            });
            article.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Advice_Activity.class);
                    context.startActivity(intent);
                }
            });

        }catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 1026");
        }
    }

}
