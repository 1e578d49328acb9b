/*
 * Shows a list of definitions from the local `definition` table in a one-column RecyclerView, then
 * adds new items fetched from a server. onCreate builds the views and loads the local rows
 * synchronously through GetListDefinition. It then starts a timer that polls localIsLoad. Once
 * localIsLoad is filled, GetDefinitionFromServer posts a request if the device is online. Each
 * returned item is inserted unless local_datdArticle already holds a row with the same title and
 * text, and then the list is reloaded. local_datdArticle is shared by the loader, the duplicate
 * check and onDestroy, which closes it.
 */
package com.zenroVik;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.TypedValue;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsceinceActivity extends AppCompatActivity{
    Context context;
    DataBaseHelper dbHelper;
    ImageView imgLoading;
    /**
     * Holds three states that the timer reads: "" while loading, "end" once the local rows are
     * shown, and null after onDestroy.
     */
    String localIsLoad = "";
    /**
     * Cursor from the latest GetListDefinition call, newest id first; insertIntoLocalDB scans it
     * for duplicates and the empty-response branch reads its count.
     */
    Cursor local_datdArticle;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conscience_layout);
         // Any exception during setup lands in the catch below, which shows an alert and sends the
         // message with " _19" appended.
         try {
             // dbHelper must exist before GetListDefinition and insertIntoLocalDB, which both open
             // and close the database through it.
             dbHelper = new DataBaseHelper(this);
             FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), getString(R.string.fontName));
             fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
             // init runs first because it sets the context field and the recyclerView, and every
             // later step uses them.
             init();
             setMenuNavigation();
             GetListDefinition();
             ConsceinceBTNClick();
             // Timer callbacks run on a background thread, so the check is posted to the UI
             // thread, where imgLoading may be touched. GetListDefinition has already run
             // synchronously, so after a successful load the first tick at delay 0 already sees
             // "end".
             final Timer tm2 = new Timer();
             TimerTask tt = new TimerTask() {
                 @Override
                 public void run() {
                     runOnUiThread(new Runnable() {
                         public void run() {
                             // localIsLoad is only ever set to "end", and that happens only after
                             // the local query succeeds; if it fails, the timer keeps polling and
                             // the spinner keeps turning until onDestroy nulls localIsLoad.
                             if (localIsLoad == null) tm2.cancel();
                             else if (!localIsLoad.equals("")) {
                                 tm2.cancel();
                                 // Offline, the spinner is stopped and only the local rows stay on
                                 // screen.
                                 if(InternetConnection.checkConnection(ConsceinceActivity.this))GetDefinitionFromServer();
                                 else{
                                     imgLoading.clearAnimation();
                                     imgLoading.setVisibility(View.GONE);
                                 }
                             }
                         }
                     });
                 }
             };
             // First run at once, then every 100 ms until cancelled.
             tm2.scheduleAtFixedRate(tt, 0, 100);

         } catch (Exception e) {
             showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                             "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                     "از صبر و شکیبایی شما سپاسگزاریم",(e.getMessage() + " _19"));
         }
            }
    /**
     * Uses the context field set in init. Only the onCreate failure passes a non-empty error text,
     * so only that call reaches ReportError; any exception from the dialog itself is swallowed.
     */
    void showalert(String title, String msg, String err) {
        try {
            customShowalert c = new customShowalert(context, title, msg, "");
            c.show_dialog();
            if (err != "")  new ReportError(context).sendError(err);
        } catch (Exception r) {
        }
    }
    /**
     * Installs a placeholder SampleRecycler adapter so the list has an adapter before
     * GetListDefinition replaces it with the real data.
     */
    void init() {
        try {
            context = this;
            recyclerView = findViewById(R.id.ConsceinceRecyclerview);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridlayoutmanager = new GridLayoutManager(ConsceinceActivity.this, 1);
            recyclerView.setLayoutManager(gridlayoutmanager);
            SampleRecycler dataAdapter = new SampleRecycler();
            recyclerView.setAdapter(dataAdapter);
            // One column with 4 dp spacing, which matches the span count of 1 given to the
            // GridLayoutManager.
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(1, dpToPx(4), true);
            recyclerView.addItemDecoration(itemDecoration);
            imgLoading = findViewById(R.id.ConsceinceimgLoading);
            imgLoading.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(ConsceinceActivity.this, R.anim.progress_anim);
            anim.setDuration(1200);
            // Quantizes progress into 8 steps: an input of 0.3 gives floor(2.4) / 8 = 0.25. Over
            // the 1200 ms duration, the animation therefore jumps every 150 ms instead of moving
            // smoothly.
            Interpolator customInterpolator = new Interpolator() {
                private final int frameCount = 8;
                @Override
                public float getInterpolation(float input) {
                    return (float) Math.floor(input * frameCount) / frameCount;
                }
            };
            anim.setInterpolator(customInterpolator);
            imgLoading.startAnimation(anim);
        } catch (Exception e) {
            showalert("", ("خطای در برنامه روی داده است...کد خطا : 20"),"");
        }
    }
    /**
     * Converts density-independent pixels using the display density, rounded: for example, 4 dp at
     * density 2.0 gives 8 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    void setMenuNavigation() {
        try {
            ImageButton NaviBTNBackto = findViewById(R.id.NaviBTNBackto);
            NaviBTNBackto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            showalert("", ("خطای در برنامه روی داده است...کد خطا : 21"),"");
        }
    }

    /**
     * Reads every row and maps columns 0 to 3 to id, title, text and imgname in table order. It
     * then installs a fresh adapter. It is called once from onCreate and again after server items
     * are inserted. Only SQLException is caught here.
     */
    void GetListDefinition() {
        try {
            ArrayList<row_conscience> data_info = new ArrayList<row_conscience>();
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            // Keeps the cursor in the field rather than closing it, because insertIntoLocalDB and
            // the server response read it later.
            local_datdArticle = dbHelper.queraydata("select * from definition order by id desc");

            while (local_datdArticle.moveToNext()) {
                row_conscience row_conscience = new row_conscience();
                row_conscience.setId(local_datdArticle.getString(0));
                row_conscience.setTitle(local_datdArticle.getString(1));
                row_conscience.setText(local_datdArticle.getString(2));
                row_conscience.setImgname(local_datdArticle.getString(3));
                data_info.add(row_conscience);
            }
            dbHelper.close();
            // Set only after the query and close succeed; this is what releases the polling timer
            // in onCreate.
            localIsLoad = "end";
            DataAdapter_conscience adapter = new DataAdapter_conscience(context, data_info);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (SQLException mSQLException) {
            showalert("", ("خطای در برنامه روی داده است...کد خطا : 22"),"");
        }
    }

    /**
     * Returns 1 to 6 inclusive: nextInt(6) yields 0 to 5, plus the starting 1. Server items are
     * therefore named "brn1" to "brn6".
     */
    int CreateRandomIndex() {
        int result = 1;
        try {
            Random random = new Random();
            result += random.nextInt(6);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * POSTs with no parameters to the base URL plus "getListDefinition.php/". A JSON object with a
     * "my_info" array of objects carrying "title" and "text" is expected.
     */
    protected void GetDefinitionFromServer() {
        try {
            final String showlst_url;
            String CT= getString(R.string.urlCTDB);

            showlst_url = (CT+("getListDefinition.php/"));
            StringRequest stringRequest = new StringRequest(Request.Method.POST, showlst_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONArray jsonArray;

                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        jsonArray = jsonObject.getJSONArray("my_info");
                        // A non-empty array is inserted item by item, then the spinner stops and
                        // the list is rebuilt from the database so the new rows appear.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String title = object.getString("title").toString();
                                String text = object.getString("text").toString();
                                String img = "brn"+CreateRandomIndex();
                                insertIntoLocalDB(title, text,img);
                            }
                            imgLoading.clearAnimation();
                            imgLoading.setVisibility(View.GONE);
                            GetListDefinition();
                        }else{
                            // The "nothing found" alert appears only when neither the server nor
                            // the local table has any rows.
                            if (local_datdArticle.getCount() == 0
                            )
                                showalert("","موردی برای نمایش یافت نشد","");
                            imgLoading.clearAnimation();
                            imgLoading.setVisibility(View.GONE);
                        }


                    } catch (JSONException e) {
                        // A parse failure is only logged.
                        e.printStackTrace();
                    }
                }
            }, (new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse networkResponse = error.networkResponse;
                    imgLoading.clearAnimation();
                    imgLoading.setVisibility(View.GONE);
                    // The alert appears only when the server sent a response body; errors without
                    // one, such as a timeout, just stop the spinner.
                    if (networkResponse != null && networkResponse.data != null) {
                      showalert("", ("خطای در برنامه روی داده است...کد خطا : 23"),"");
                    }

                }
            })) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };

            // Timeout of 10 s with one retry; a backoff multiplier of 1.0 keeps the retry's
            // timeout at 10 s as well.
            stringRequest.setRetryPolicy(new
                    DefaultRetryPolicy((10) * 1000, 1, 1.0f));
            // The tag lets onDestroy cancel this request with cancelAll(this).
            stringRequest.setTag(ConsceinceActivity.this);
            VolleyRequestQueue.getInstance().getRequestQueue(ConsceinceActivity.this).add(stringRequest);
        } catch (Exception e) {
            imgLoading.clearAnimation();
            imgLoading.setVisibility(View.GONE);
            showalert("", ("خطای در برنامه روی داده است...کد خطا : 24"),"");
        }
    }
    /**
     * Linear scan of the cursor for a row whose title and text both equal the new item; a match
     * skips the insert. The id column is not set in the INSERT.
     */
    void insertIntoLocalDB(String title, String text,String imgname) {
        try {
            boolean isnotHas=true;

                if (local_datdArticle.moveToFirst()) {
                     do {
                        if (title.equals(local_datdArticle.getString(1).toString())&&text.equals(local_datdArticle.getString(2).toString()))
                        {
                            isnotHas=false;
                            break;
                        }
                    } while (local_datdArticle.moveToNext());
                }
                if (isnotHas) {//اگر رکورد داخل بانک وجود ندارد
                    dbHelper.chackdatacopydatabase();
                    dbHelper.opendatabase();
                    // Each value has its single quotes doubled for SQL string literals: O'Neil
                    // becomes 'O''Neil'.
                    String query = "INSERT INTO definition ( title, text, imgname)" + " VALUES ('" + title.replace("'", "''") + "', '" + text.replace("'", "''") + "', '" + imgname.replace("'", "''") + "')";
                    dbHelper.exqutdatabase(query);
                    dbHelper.close();
                }
        } catch (Exception e) {
            // A failed insert stops the spinner and shows an alert with code 25.
            imgLoading.clearAnimation();
            imgLoading.setVisibility(View.GONE);
            showalert("", "خطای در برنامه روی داده است...کد خطا : 25","");
        }
    }

    /**
     * Wires three text buttons to URLs opened through ShareData.
     */
    void ConsceinceBTNClick() {
        try {
            ShareData data = new ShareData(context);
            final TextView ConsceinceBTNMyWebsite = findViewById(R.id.ConsceinceBTNMyWebsite);
            final TextView ConsceinceBTNHelps = findViewById(R.id.ConsceinceBTNHelps);
            final TextView ConsceinceBTNAricle = findViewById(R.id.ConsceinceBTNAricle);
            ConsceinceBTNMyWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.OpenUrl(getString(R.string.urlHomePageWeb));
                }
            });
            ConsceinceBTNHelps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Online, the help button opens the web help page; offline, it falls back to
                    // the local help activity.
                    if(InternetConnection.checkConnection(ConsceinceActivity.this)) {data.OpenUrl(getString(R.string.urlHelp));}else context.startActivity(new Intent(context,help.class));
                }
            });
            ConsceinceBTNAricle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.OpenUrl(getString(R.string.urlBlog));
                }
            });
        } catch (Exception e) {
            showalert("", "خطای در برنامه روی داده است...کد خطا : 26","");
        }
    }
    @Override
    protected void onDestroy() {
        // Nulling localIsLoad makes the timer's next tick cancel the timer.
        imgLoading = null;
        localIsLoad = null;
        localIsLoad = null;
        dbHelper = null;
        // A late server answer would find the fields nulled.
        VolleyRequestQueue.getInstance().getRequestQueue(this).cancelAll(this);
        // Null if the local query failed.
        if (local_datdArticle != null) local_datdArticle.close();
        local_datdArticle = null;
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
