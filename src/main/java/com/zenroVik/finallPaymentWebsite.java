/*
 * Runs the in-app payment step: a WebView loads the server's payment page, and when a page
 * finishes loading, its text is read as a comma-separated status and tracking code. Page loads are
 * bracketed by onPageStarted, which shows a stepped loading animation, and onPageFinished, which
 * hides it and parses the page. An OK status stores the activation locally through save_activation
 * and then posts purchase details with sabt_kharid. Every other handled status, and most failures,
 * go through initResultBack, which logs a notification, sets the activity result and finishes. The
 * fields Mobile, price and stend are shared across these steps, and stend also tells a polling
 * timer when the network call is done.
 */
package com.zenroVik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.pushe.plus.Pushe;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Expects "Mobile" and "price" string extras in the launching intent and always answers through
 * setResult(RESULT_OK) with codeTrk, stateTxt and statebtn extras, so callers tell outcomes apart
 * by those extras rather than by the result code.
 */
public class finallPaymentWebsite extends AppCompatActivity {
    WebView webView;
    ImageView imgLoad;
    LinearLayout linearLoading;
    /**
     * Filled from the intent extras in onCreate; it is sent in the payment URL and again as
     * "phone" and "payment" in the saveUserInfo POST.
     */
    String Mobile = "";
    String price = "0";
    MyDeviceInfo deviceInfo;
    NotificationCMG notificationCMG;
    private ProgressDialog pDialog;
    final int progress_bar_type = 0;
    /**
     * Completion marker for the saveUserInfo request: sabt_kharid resets it to empty, the Volley
     * listeners set it to the response or to "fdgf", and the polling timer closes the progress
     * dialog once it is non-empty.
     */
    String stend = "";


    /**
     * Drops view and helper references before the framework teardown in super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        webView = null;
        imgLoad = null;
        deviceInfo = null;
        notificationCMG = null;
        pDialog = null;

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_payment_website);
        deviceInfo = new MyDeviceInfo(this);
        try {
            // getExtras() returns null when the intent has no extras, and the resulting exception
            // is handled by the catch below, which ends the activity with code "0".
            Mobile = getIntent().getExtras().getString("Mobile");
            price = getIntent().getExtras().getString("price");

            webView = (WebView) findViewById(R.id.webView);

            // Fonts are replaced under the content root before the page loads, so the loading
            // views shown later already use the app font.
            new FontChangeCrawler(getAssets(), getString(R.string.fontName)).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

            // Must run after webView is bound above, because pardakht configures and loads that
            // view straight away.
            pardakht();
        } catch (Exception e) {
            // initResultBack finishes the activity; showalert is given the one title that makes
            // the dialog button "finish".
            initResultBack("0", " خطا در پرداخت ", "تلاش مجدد");
            showalert("خطا در پرداخت ...", "حطا پیگری می شود" + e, e.getMessage() + "_f_p");
        }
    }

    /**
     * Called from onPageStarted, so it runs again for each page or redirect the WebView loads;
     * onPageFinished undoes it.
     */
    void initImageLoading() {
        //init imageLoading
        try {
            imgLoad = (ImageView) findViewById(R.id.paymentwebView_imgLoading);
            linearLoading = (LinearLayout) findViewById(R.id.paymentwebViewLinearLoading);
            Animation animation = AnimationUtils.loadAnimation(finallPaymentWebsite.this, R.anim.progress_anim);
            // 1200 ms split by the interpolator below into 8 steps gives one visible frame every
            // 150 ms.
            animation.setDuration(1200);
            Interpolator interpolator = new Interpolator() {
                private final int frameCount = 8;

                @Override
                public float getInterpolation(float input) {
                    // Snaps progress to multiples of 1/8, for example input 0.3 gives floor(2.4) =
                    // 2, so 2/8 = 0.25, which makes a spinner image jump frame by frame instead of
                    // rotating smoothly.
                    return (float) Math.floor(input * frameCount) / frameCount;
                }
            };
            animation.setInterpolator(interpolator);
            imgLoad.startAnimation(animation);
            linearLoading.setVisibility(View.VISIBLE);
            imgLoad.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _71");
        }
    }

    /**
     * Sets up the WebView and its client, then starts the first load; the result handling happens
     * later inside onPageFinished, not in this method.
     */
    private void pardakht() {
        try {
            // JavaScript is needed both for the payment page itself and for reading the page back
            // through evaluateJavascript or the HtmlViewer bridge.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Exposes JsClass to page scripts as window.HtmlViewer; only the pre-KitKat branch in
            // onPageFinished calls it.
            webView.addJavascriptInterface(new JsClass(this), "HtmlViewer");
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    imgLoad.clearAnimation();
                    imgLoad.setVisibility(View.GONE);
                    linearLoading.setVisibility(View.GONE);
                    // evaluateJavascript exists only from API 19; older devices fall back to the
                    // JavaScript bridge.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The callback receives the innerHTML as a JSON-encoded string literal,
                        // with quotes and escapes, which is why it is decoded with JsonReader
                        // instead of being used directly.
                        webView.evaluateJavascript("document.getElementsByTagName('html')[0].innerHTML", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // The page body is a comma separated result: status,trackingCode
                                JsonReader reader = new JsonReader(new StringReader(s));
                                // Lenient mode lets the reader accept a bare top-level value such
                                // as a single string.
                                reader.setLenient(true);

                                try {
                                    // A null result or any non-string token skips parsing
                                    // entirely, so nothing happens for that page.
                                    if (reader.peek() != JsonToken.NULL
                                            && reader.peek() == JsonToken.STRING) {
                                        String msg = reader.nextString();
                                        if (msg != null) {
                                            // Html.fromHtml strips the markup so only the visible
                                            // text is split; for example text "OK,123456" gives
                                            // s1[0] = "OK" and s1[1] = "123456".
                                            String[] s1 = Html.fromHtml(msg).toString().split(",");
                                            // Status matching is case-sensitive and exact. NULL
                                            // reports tracking code "0", while ERROR, CANCELL and
                                            // Mony pass the second field on as the tracking code.
                                            if (s1[0].equals("NULL")) {
                                                initResultBack("0", "مقادیر ارسالی صحیح نمی باشد !", "تلاش مجدد");
                                            } else if (s1[0].equals("ERROR")) {
                                                initResultBack(s1[1], "خطایی رخ داده است", "تلاش مجدد");

                                            } else if (s1[0].equals("CANCELL")) {
                                                initResultBack(s1[1], "انصراف از پرداخت", "تلاش مجدد");
                                            } else if (s1[0].equals("OK")) {
                                                // On OK the active flag is set through myLocalData,
                                                // the local userinfo row is updated, and then the
                                                // purchase is posted to the server; the activity
                                                // only finishes later from sabt_kharid's listeners.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        myLocalData.setIsActive(1);
                                                        save_activation(s1[1]);
                                                        sabt_kharid(s1[1]);
                                                    }
                                                });
                                            } else if (s1[0].equals("Mony")) {
                                                initResultBack(s1[1], "مبلغ پرداخت شده صحیح نمی باشد", "تلاش مجدد");
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                            "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _6811");
                                } finally {
                                    try {
                                        reader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                                "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _6822");
                                    }
                                }
                            }
                        });

                    } else {
                        // Pre-KitKat path: the page passes its own innerHTML to JsClass.get, which
                        // applies the same status parsing as the callback above.
                        webView.loadUrl("javascript:window.HtmlViewer.get(document.getElementsByTagName('html')[0].innerHTML);");
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    initImageLoading();
                }

            });

            // The payment endpoint is the configured base URL plus sendpay.php; the query carries
            // a description, Mobile, the download source and price as Amount.
            String url1 = getString(R.string.urlCTDB) + "sendpay.php/";
            String source = getString(R.string.sourceDownload);
            webView.loadUrl(url1 + "?Description=خرید و فعال سازی اپلیکیشن تغییر ضمیر ناخوداگاه(www.shop.example)&Email='email'&Mobile=" + Mobile + "&Source=" + source + "&Amount=" + price);
            // Shown once when the first load starts, not on later redirects.
            Toast.makeText(finallPaymentWebsite.this, " لطفا صبر کنید ...\nصفحه در حال بارگذاری میباشد", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            initResultBack("0", " خطا در پرداخت ", "تلاش مجدد");
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _6833");
        }
    }

    /**
     * Shows a non-cancelable spinner that stays up until the timer in sabt_kharid sees stend set.
     */
    void initDilog() {

        pDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
        pDialog.setTitle("لطفا صبر کنید..");
        pDialog.setMessage("در حال ارسال اطلاعات...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();
        // Also requests the activity-managed dialog with id progress_bar_type (0), in addition to
        // pDialog shown above.
        showDialog(progress_bar_type);
    }

    /**
     * Shows a customShowalert dialog and reports the third argument, an error message plus a short
     * tag such as "_6833" that marks the call site, through ReportError.sendError.
     */
    public void showalert(String title, String strmsg, String eror) {
        String btn = "";
        // Only the exact payment-error title used in onCreate gives the dialog a "finish" button;
        // other titles pass an empty button value.
        if (title.equals("خطا در پرداخت ...")) {
            btn = "finish";
        }
        customShowalert customShowalert = new customShowalert(this, title, strmsg, btn);
        customShowalert.show_dialog();
        if (eror != "") {
            ReportError error = new ReportError(this);
            error.sendError(eror);
        }
    }


    /**
     * Called only after an OK status, with the gateway's tracking code; it posts device and
     * purchase data to saveUserInfo and ends the activity from whichever Volley listener fires.
     */
    private void sabt_kharid(final String id_trk) {
        try {
            // Cleared before the timer starts, so a value left from an earlier call cannot close
            // the new dialog at once.
            stend = "";

            initDilog();
            final Timer tm = new Timer();
            // Polls every 10 ms after a 1 ms delay, and each check runs on the UI thread; it
            // dismisses pDialog and cancels itself once stend becomes non-empty.
            tm.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!stend.equals("")) {
                                pDialog.dismiss();
                                tm.cancel();
                            }
                        }
                    });
                }
            }, 1, 10);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            Calendar now = Calendar.getInstance();
            String strTime = simpleDateFormat.format(now.getTime());
            // Timestamp format is hour:minute followed by the device's Shamsi date string, for
            // example "14:05 " plus that date.
            final String time = strTime + " " + deviceInfo.ShamsiDate();
            final String deviceDetails = deviceInfo.getDeviceDetails();
            final String fcmToken = Pushe.getDeviceId();
            final String userId = deviceInfo.getDeviceUniqueID();
            final String source = getString(R.string.sourceDownload);
            // Version text combines name and code, for example name "1.2" and code 12 give "1.2
            // C12".
            final String verSion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " C" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            final String description = "نصب برنامه\n خرید و فعال سازی در " + time;
            String url = getString(R.string.urlCTDB) + "saveUserInfo.php/";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                stend = response;
                                // Success is either the exact reply "save" or any reply starting
                                // with "su". A reply shorter than two characters, such as "",
                                // makes substring throw, and the catch below then sets stend to
                                // "fdgf" so the dialog still closes.
                                if (response.equals("save") || (response.substring(0, 2)).equals("su")) {
                                    initResultBack(id_trk, "پرداخت انجام شد", "بازگشت");
                                    AdaptrUpdateAdvice updAdvice = new AdaptrUpdateAdvice(finallPaymentWebsite.this);
                                    String upd = "UPDATE advice SET show = '1' where action = 'pay'";
                                    String fnd = "select id from advice  where action ='pay' and show ='0'";
                                    // After a confirmed save, the local advice entries with action
                                    // 'pay' are marked shown; fnd is passed as the lookup query
                                    // for matching rows with show '0'.
                                    updAdvice.update_table(upd, fnd);

                                } else {
                                    initResultBack(id_trk, "پرداخت انجام شد اما جزییات فاکتور در سرور ذخیره نشد ", "بازگشت");
                                }
                            } catch (Exception e) {
                                // Reached when parsing the reply fails; the payment is still
                                // reported with its tracking code, but with the "not saved on
                                // server" message.
                                initResultBack(id_trk, "پرداخت انجام شد اما جزییات فاکتور در سرور ذخیره نشد ", "بازگشت");
                                showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                        "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _6888");
                                // Any non-empty value works here; it only needs to stop the
                                // polling timer.
                                stend = "fdgf";
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            initResultBack(id_trk, "پرداخت انجام شد اما جزییات فاکتور در سرور ذخیره نشد ", "بازگشت");
                            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                    "از صبر و شکیبایی شما سپاسگزاریم", error.getMessage() + " _6877");
                            // Network failure or timeout also sets the marker so the spinner is
                            // dismissed.
                            stend = "fdgf";
                        }
                    }
            ) {
                // Volley calls this when it builds the POST body; the captured final locals keep
                // the values as they were when sabt_kharid ran.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Parameters posted to saveUserInfo
                    Map<String, String> params = new HashMap<>();

                    params.put("date", time);
                    params.put("deviceDetails", deviceDetails);
                    params.put("fcmToken", fcmToken);
                    params.put("state", "active");
                    params.put("source", source);
                    params.put("version", verSion);
                    params.put("description", description);
                    params.put("phone", Mobile);
                    params.put("codeTrk", id_trk);
                    params.put("payment", price);
                    params.put("userId", userId);

                    return params;
                }

            };
            // 20 second timeout with one retry and a backoff multiplier of 1, so the retry also
            // waits 20 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            // Uses the app-wide request queue from VolleyRequestQueue, so the request is delivered
            // on the main thread and is not tied to this activity's views.
            VolleyRequestQueue.getInstance().getRequestQueue(finallPaymentWebsite.this).add(stringRequest);

        } catch (Exception e) {
            initResultBack(id_trk, "پرداخت انجام شد اما جزییات فاکتور در سرور ذخیره نشد خطا در پرداخت ", "بازگشت");
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _6866");
        }
    }

    /**
     * Writes the paid state into the local database before the server call, so activation is kept
     * on the device even if sabt_kharid fails.
     */
    void save_activation(String id_trk) {

        try {
            DataBaseHelper myDb = new DataBaseHelper(this);
            // Prepares the database file before opening it; the update below needs the opened
            // connection.
            myDb.chackdatacopydatabase();
            myDb.opendatabase();

            // quotes are doubled so the values stay inside the SQL literals
            String safeTrk = id_trk == null ? null : id_trk.replace("'", "''");
            String safePrice = price == null ? null : price.replace("'", "''");
            // Only the row with id '1' in userinfo is changed. A null value is concatenated as the
            // text null, and a value like 12'3 becomes 12''3.
            myDb.exqutdatabase("UPDATE userinfo SET state = 'active', codeTrk = '" + safeTrk + "' , pyment ='" + safePrice + "'  where id = '1'");
            // Closed before infoMyDB reloads, so the reload reads the row just written.
            myDb.close();
            infoMyDB Mydt = new infoMyDB(this);
            Mydt.loadMyData();
        } catch (Exception e) {
            initResultBack(id_trk, "پرداخت انجام شد اما جزییات فاکتور در سرور ذخیره نشد خطا در پرداخت ", "بازگشت");
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _6844");
        }
    }

    /**
     * Shared exit path for all outcomes: it records a local notification, then returns the result
     * extras and finishes the activity, even for failures.
     */
    protected void initResultBack(String codeTrk1, String stateText, String statebtn) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            Calendar now = Calendar.getInstance();
            String strTime = simpleDateFormat.format(now.getTime());
            String time = strTime + " " + deviceInfo.ShamsiDate();
            final String title = "نتیجه پرداخت هزینه اپلیکیشن و فعال سازی ان به شرح زیر می باشد";
            // The notification body has four lines: a fixed title, the state text, the tracking
            // code and the current time in the same format used by sabt_kharid.
            final String textC = title + "\n" + stateText + "\n" + "کد تراکنش : " + codeTrk1 + "\n" + "زمان تراکنش : " + time;
            notificationCMG = new NotificationCMG(this);
            // Saves the result into the app's local notification list so it can be seen after this
            // screen closes.
            notificationCMG.insertIntoLocalDB("نتیجه پرداخت و فعال سازی", textC, "0", "THAP", "");


            Intent intent = new Intent();
            intent.putExtra("codeTrk", codeTrk1);
            intent.putExtra("stateTxt", stateText);
            intent.putExtra("statebtn", statebtn);
            // RESULT_OK is used for both success and failure; stateTxt and statebtn carry the
            // outcome and the label for the caller's button.
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _6855");
        }
    }

    /**
     * Bridge object registered as HtmlViewer; its get method mirrors the status parsing of the
     * evaluateJavascript callback for older devices.
     */
    class JsClass {
        Context context;

        JsClass(Context c) {
            context = c;
        }

        /**
         * Takes the raw innerHTML passed from the page script, with no JSON decoding needed.
         */
        public void get(String html) {
            // Same split as the callback path, for example "CANCELL,789" gives status CANCELL and
            // tracking code 789.
            String[] s = Html.fromHtml(html).toString().split(",");
            if (s[0].equals("NULL")) {
                initResultBack("0", "مقادیر ارسالی خالی مبباشد !", "تلاش مجدد");
            } else if (s[0].equals("ERROR")) {
                initResultBack(s[1], "خطایی رخ داده است", "تلاش مجدد");

            } else if (s[0].equals("CANCELL")) {
                initResultBack(s[1], "انصراف از پرداخت", "تلاش مجدد");
            } else if (s[0].equals("OK")) {
                // Bridge calls arrive off the main thread, so the database write and the
                // dialog-starting purchase post are moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myLocalData.setIsActive(1);
                        save_activation(s[1]);
                        sabt_kharid(s[1]);
                    }
                });
            } else if (s[0].equals("Mony")) {
                initResultBack(s[1], "مبلغ پرداخت شده صحیح نمی باشد", "تلاش مجدد");

            }
        }
    }
}
