/*
 * Runs a screen where the user sends a question or request to a server and sees the list of
 * questions they sent earlier. onCreate loads the Keystore singleton, asks for a phone number
 * through a dialog when none of 11 or more characters is stored, wires the buttons, binds the
 * views in init() and, when online, calls GetlistMyQuestion(). The submit button runs
 * check_phone() and then addRequest(), which POSTs the question with a Volley StringRequest and
 * reloads the list when the server replies "save". The list request POSTs the device id and stored
 * mobile and fills the RecyclerView from the reply's "my_info" array. Leaving by the back key or
 * the back button sets RESULT_OK with a "key" extra for the caller.
 */
package com.zenroVik;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class follwUp extends AppCompatActivity {
    /**
     * Shows a placeholder SampleRecycler from init() until GetlistMyQuestion swaps in a
     * DataAdapter_FAQ built from the server reply.
     */
    RecyclerView recyclerViewMyFAQ;
    /**
     * Loading spinner: started in initImageLoading, hidden at once, and made visible only while
     * addRequest's POST is pending.
     */
    ImageView imgLoad;

    /**
     * Prefilled from the stored "mobile" value; addRequest sends this field's text, while
     * GetlistMyQuestion sends the stored value instead.
     */
    EditText txtmobile;
    MyDeviceInfo deviceInfo;
    TextView txtFounded;
    EditText txtQuestion;
    /**
     * Must be assigned before init() runs, because init() and GetlistMyQuestion both read "mobile"
     * from it.
     */
    Keystore store;
    @Override
    protected void onDestroy() {
        // Detaches the adapter so the RecyclerView stops holding the adapter built with this
        // activity.
        recyclerViewMyFAQ.setAdapter(null);
        deviceInfo=null;
        imgLoad=null;
        store=null;
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The result is set before the default key handling, so the caller sees RESULT_OK with the
        // same extra that finish_activity sets.
        if ((keyCode == KeyEvent.KEYCODE_BACK) )
        {
            Intent intent=new Intent();
            intent.putExtra("key", "message" );
            setResult(RESULT_OK,intent);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytracks);
        try{
            store= Keystore.getInstance(this);
            // A missing value or one under 11 characters opens the phone dialog; the screen keeps
            // loading behind it.
            if(store.get("mobile")==null||store.get("mobile").length()<11) {new DataAdapter_showCustomDialog(this).dialog_setPhone((ViewGroup) findViewById(R.id.layout_root_DialogSetPhone));}


            ImageButton btnBackTo = (ImageButton) this.findViewById(R.id.NaviBTNBackto);
            btnBackTo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish_activity();

                }
            });

            // Created before GetlistMyQuestion, whose getParams reads the device id from it.
            deviceInfo=new MyDeviceInfo(this);
            init();
             // Offline, no request is queued and the alert passes an empty error text, so
             // showalert sends no report.
             if(InternetConnection.checkConnection(this)) {
                 GetlistMyQuestion();
             }
                else
             {   showalert("عدم دسترسی به اینترنت...", "برای دریافت لیست سوالات و درخواست های قبلی خود باید به اینترنت متصل شوید\n" +
                     "لطفا گوشی خود را به اینترنت متصل کنید و مجددا وارد این بخش شوید","");}
            Button btnSumbit = (Button) this.findViewById(R.id.FragmentMyFAQBTNSubmit);
            btnSumbit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (InternetConnection.checkConnection(follwUp.this)) {
                         // The question is POSTed only when the phone field passes all three
                         // checks in check_phone.
                         if(check_phone()){addRequest();}
                    }
                    else
                    {   showalert("عدم دسترسی به اینترنت...", "برای ارسال سوالات و درخواست ها خود باید به اینترنت متصل شوید\n" +
                            "لطفا گوشی خود را به اینترنت متصل کنید و مجددا وارد این بخش شوید","");}

                }
            });
            ImageButton BTNMenuSelectd = (ImageButton) this.findViewById(R.id.NaviBTNSelected);
            BTNMenuSelectd.setVisibility(View.VISIBLE);
            BTNMenuSelectd.setBackground(getResources().getDrawable(R.drawable.help1));
            BTNMenuSelectd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Shows the help demo keyed "paytrak" next to the button that was tapped.
                    showVideoHelper vd=new showVideoHelper(follwUp.this);

                    vd.showDemo("paytrak",BTNMenuSelectd);}
            });
            ImageButton button = (ImageButton) this.findViewById(R.id.NaviBTNSearch);
            button.setVisibility(View.VISIBLE);
            button.setBackground(getResources().getDrawable(R.drawable.instagram));
            button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Opens the address held in the urlInstagram string resource.
                    new ShareData(follwUp.this).OpenUrl(follwUp.this.getString(R.string.urlInstagram));

                }
            });
        }
        catch (Exception e)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _1");
        }
    }
    /**
     * Returns false at the first failing rule, in this order: empty, length not 11, prefix not
     * "09". The length check runs before substring(0,2), so the substring always has two
     * characters to read. Example: "09123456789" has 11 characters and starts with "09", so the
     * method returns true, while "9123456789" has 10 and stops at the second rule.
     */
    boolean check_phone(){
        try {

            if (txtmobile.getText().toString().equals("")) {

                txtmobile.setFocusable(true);
                showalert("",
                        "شماره موبایل خود را وارد کنید",
                        "");
                return false;
            }  else     if (txtmobile.getText().toString().length() !=11 ) {

                txtmobile.setFocusable(true);
                showalert("شماره موبایل وارد شده صحیح نمی باشد",
                        "",
                        "");
                return false;
            } else   if (!txtmobile.getText().toString().substring(0,2).equals("09") ) {

                txtmobile.setFocusable(true);
                showalert("شماره موبایل وارد شده صحیح نمی باشد",
                        "",
                        "");
                return false;
            }

        }
        catch (Exception e)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _2170");
        }
        return true;
    }
    void initImageLoading() {
        try {
            // Each catch in this class appends its own suffix, such as " _71" here, to the
            // reported message, so a report shows which site threw.
            final Animation myRotation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
            myRotation.setDuration(1200);
            // step the rotation in discrete frames
            Interpolator interpolader = new Interpolator() {
                private final int frameCount = 8;

                @Override
                public float getInterpolation(float input) {
                    // Rounds progress down to one of 8 steps, so the spinner jumps instead of
                    // turning smoothly. Example: input 0.3 gives floor(2.4) = 2, so the output is
                    // 0.25. Over 1200 ms each step lasts 150 ms.
                    return (float) Math.floor(input * frameCount) / frameCount;
                }
            };
            myRotation.setInterpolator(interpolader);
            imgLoad.startAnimation(myRotation);
            // The animation stays attached while the view is gone, so setting it VISIBLE in
            // addRequest shows it already turning.
            imgLoad.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _71");
        }
    }
    void init(){
        try {
            imgLoad = (ImageView) findViewById(R.id.imgLoading);
            txtmobile =(EditText) findViewById(R.id.FragmentMyFAQphone);
            txtFounded = (TextView) this.findViewById(R.id.FragmentMyFAQtxtFounded);
            txtQuestion = (EditText) this.findViewById(R.id.FragmentMyFAQEdittext1);
            recyclerViewMyFAQ = (RecyclerView) findViewById(R.id.FragmentMyFAQRecyclerView);
            // setHasFixedSize tells the RecyclerView that item changes do not resize the view
            // itself.
            recyclerViewMyFAQ.setHasFixedSize(true);
            // A one-column grid, so items stack as a vertical list.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            recyclerViewMyFAQ.setLayoutManager(layoutManager);
            SampleRecycler dataAdapter = new SampleRecycler();
            recyclerViewMyFAQ.setAdapter(dataAdapter);
            // One column with 4 dp spacing; the true flag is passed to GridSpacingItemDecoration
            // unchanged.
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(1, dpToPx(4), true);
            recyclerViewMyFAQ.addItemDecoration(itemDecoration);
            txtmobile.setText(store.get("mobile"));
            initImageLoading();
        }
        catch (Exception e)
        {showalert("","خطای در برنامه روی داده است...کد خطا : 97","");
        }
    }
    /**
     * Converts density-independent pixels to whole pixels for the current screen. Example: 4 dp on
     * a density-2.0 screen is 8.0, which rounds to 8 px.
     */
    private int dpToPx(final int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
    void addRequest(){
        try{
        // An empty question stops here, before the spinner shows or any request is queued.
        if (txtQuestion.getText().toString().equals("")) {
            showalert("", "لطفا سوال یا درخواست خود را تایپ کنید", "");
            txtQuestion.setFocusable(true);
            return;
        }
        imgLoad.setVisibility(View.VISIBLE);
        // A time in "HH:mm" form, a space, then the date from deviceInfo.ShamsiDate(); for example
        // 14:05 followed by that date.
        String dateTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime())
                + " " + deviceInfo.ShamsiDate();

        String URLCTDB_insert = getString(R.string.urlCTDB) + "inserQuestion.php/";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URLCTDB_insert, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Both the success and the server-reply paths stop and hide the spinner; the
                    // error listener below hides it too.
                    imgLoad.clearAnimation();
                    imgLoad.setVisibility(View.GONE);
                    String result = response;
                        // Only the exact reply "save" counts as success; any other body, even one
                        // with spaces around it, shows the failure alert.
                        if(result.equals("save")){

                        showalert("", " سوال به درستی ثبت شد و در اولین فرصت به ان پاسخ داده خواهد شد برای مشاهده جواب و درخواست خود به همین بخش مراجعه کنید حداکثر در 12 ساعت اینده به سوال و درخواست شما پاسخ داده خواهد شد", "");
                        // Clearing the field before reloading means the next submit starts empty;
                        // the refreshed list should then include the saved question.
                        txtQuestion.setText("");
                        GetlistMyQuestion();
                    }
                    else{
                        showalert("",  "خطای در ثبت سوال لطفا مجددا امتحان کنی ", "");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        error.printStackTrace();
                        // Here the spinner is only hidden, not cleared, so its animation stays
                        // attached to the view.
                        imgLoad.setVisibility(View.GONE);
                        showalert("",  "خطای در ثبت سوال لطفا مجددا امتحان کنی... ", "");

                    }
                }) {

            // Volley calls getParams when it builds the body, so the question and phone text are
            // read at send time, not when the request is created.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("dateTime", dateTime);
                params.put("soal", txtQuestion.getText().toString());
                params.put("userId", deviceInfo.getDeviceUniqueID());
                params.put("mobile", txtmobile.getText().toString().trim());
                // Sends the Pushe device id under the key "fcmToken".
                params.put("fcmToken", Pushe.getDeviceId());
                return params;
            }

        };
        // A 10-second socket timeout with Volley's default retry count and backoff multiplier.
        int MY_SOCKET_TIMEOUT_MS=10000;
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      VolleyRequestQueue.getInstance().getRequestQueue(this).add(strReq);
    }
    catch(Exception e){
        showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _980");
    }
}
    /**
     * Only title and msg go into the dialog; ErrorMsg is used only to choose whether to send a
     * report. The != compares references, and string literals are interned, so callers that pass
     * the literal "" send no report. Any exception from the dialog or the report is swallowed.
     */
    void showalert(String title,String msg,String ErrorMsg) {

        try {
            new customShowalert(this, title, msg, "").show_dialog();
            if(ErrorMsg!="")  new ReportError(this).sendError(ErrorMsg);}
        catch (Exception e){} }

    protected void GetlistMyQuestion() {
       try {
           // Checks the connection again because this runs after a save as well as from onCreate.
           if (InternetConnection.checkConnection(this)) {
               String URLCTDB_getQuestion = getString(R.string.urlCTDB) + "getListMyQuestion.php/";
               StringRequest strReq = new StringRequest(Request.Method.POST,
                       URLCTDB_getQuestion, new Response.Listener<String>() {
                   @Override
                   public void onResponse(String response) {
                       try {


                           JSONObject JO = new JSONObject(response);
                           JSONArray res = JO.getJSONArray("my_info");
                           // An empty array changes only the header text and leaves the current
                           // adapter as it was.
                           if (res.length() > 0) {
                               txtFounded.setText("لیست درخواست های من : ");

                               ArrayList<row_FAQ> gridArray = new ArrayList<row_FAQ>();
                               for (int i = 0; i < res.length(); i++) {
                                   JSONObject item = res.getJSONObject(i);

                                   row_FAQ my = new row_FAQ();
                                   my.setId(item.getString("id").toString());
                                   my.setSoal(item.getString("soal").toString());
                                   my.setJavab(item.getString("javab").toString());
                                   my.setFlag(item.getString("flag").toString());
                                gridArray.add(my);
                               }
                               // A new adapter replaces the old one on each successful load
                               // instead of updating it in place.
                               final DataAdapter_FAQ dataAdapter = new DataAdapter_FAQ(follwUp.this, gridArray);
                               recyclerViewMyFAQ.setAdapter(dataAdapter);
                               dataAdapter.notifyDataSetChanged();

                           } else {
                               txtFounded.setText("لیست درخواست های من (موردی یافت نشد) :");

                           }


                       } catch (JSONException e) {
                           showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                   "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                   "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _981");

                           e.printStackTrace();
                       }


                   }
               },
                       new Response.ErrorListener() {

                           @Override

                           public void onErrorResponse(VolleyError error) {
                               NetworkResponse response = error.networkResponse;
                               // An alert appears only when the server returned a response body;
                               // timeouts and errors with no networkResponse pass without any
                               // message.
                               if (response != null && response.data != null) {
                                   String result = new String(response.data);

                                   showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                           "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                           "از صبر و شکیبایی شما سپاسگزاریم",error.getMessage()+" _982");
                               }
                           }
                       }) {

                   @Override
                   protected Map<String, String> getParams()
                           throws AuthFailureError {
                       Map<String, String> params = new HashMap<String, String>();
                       params.put("userId", deviceInfo.getDeviceUniqueID());
                       // Sends the stored mobile, not the edit field, so a number typed but never
                       // saved is not used to look up questions.
                       params.put("mobile", store.get("mobile"));
                       return params;
                   }

               };
               // The list request waits up to 15 seconds, longer than the 10 seconds that
               // addRequest allows.
               int MY_SOCKET_TIMEOUT_MS=15000;
               strReq.setRetryPolicy(new DefaultRetryPolicy(
                       MY_SOCKET_TIMEOUT_MS,
                       DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                       DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
               VolleyRequestQueue.getInstance().getRequestQueue(this).add(strReq);
           }
           else
           { showalert("", "برای دریافت و ارسال سوالات خود باید به اینترنت متصل باشید...", "");}

       }
       catch (Exception e){
           showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                   "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                   "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _99");
       } }


        /**
         * Sets the same RESULT_OK and "key" extra as the back key, then closes the activity.
         */
        void finish_activity(){
            Intent intent=new Intent();
                intent.putExtra("key", "message" );
                setResult(RESULT_OK,intent);
                finish();
        }}
