/*
 * Decides whether the app counts as active by checking a local SQLite userinfo table and then a
 * remote server. It sets the shared active flag, advice rows, notifications and the foreground
 * service to match. check_local reads each userinfo row, sends unsynced rows to the server, runs
 * check_data on the local values and, when online, calls check_server. check_server posts the
 * tracking code and device id through Volley. Its asynchronous reply either reruns check_data on
 * server values and stores them with UpdateLocalDB, or deactivates the app and stops the service
 * when no record comes back.
 */
package com.zenroVik;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class myActive {

    Context context;
    /**
     * This flag is static, so all instances share it, yet each constructor resets it to false.
     * Within one instance it stops check_data from posting the expiry notification twice when
     * check_data runs first for local data and again for the server reply.
     */
    public static boolean show_not;

    public myActive(Context context) {
        this.context = context;
        show_not = false;

    }

    /**
     * The database must be copied if needed and then opened before the query. Only SQLException is
     * handled here, through showalert with the suffix "_1_myactive".
     */
    void check_local() {
        try {
            // ///////////////////// sqlite
            //check data

            DataBaseHelper dbh = new DataBaseHelper(context);
            dbh.chackdatacopydatabase();
            dbh.opendatabase();
            Cursor q = dbh
                    .queraydata("select * from userinfo");
            String str_code_tarck = "";
            // From each row, check_data receives column 8 as the install date, 2 as state, 5 as
            // tracking code, 6 as payment and 4 as user id.
            while (q.moveToNext()) {
                // This is overwritten on every row, so only the last row's tracking code reaches
                // check_server. It stays empty when the table has no rows.
                str_code_tarck = q.getString(5);

                // //////////// set remote db with local BD
                if (!"1".equals(q.getString(7))) {
                    new infoMyDB(context).inserDataServerDB(q.getString(2));
                }

                // check data
                check_data(q.getString(8).toString(),q.getString(2), q.getString(5), q.getString(6), q.getString(4));

            }
// connect to the server if we had internet
            if (InternetConnection.checkConnection(context)) {
                // The request is asynchronous, so its reply is handled after this method has
                // already closed the database and cursor.
                check_server(str_code_tarck);
            }

            dbh.close();
            q.close();

        } catch (SQLException mysqlException) {

            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",mysqlException.getMessage() + " _1_myactive");
        }
    }

    /**
     * Combines a trial-date test and a payment test into pass, then sets myLocalData's active flag
     * to 1 when pass is true or -1 when it is false. Both check_local and the server reply call
     * it, so it may run twice per instance.
     */
    void check_data(String d_ins,String state, String str_code_tarck,
                    String str_payment, String user_id) {
        try {
            Boolean pass =false;
            MyDeviceInfo myDeviceInfo = new MyDeviceInfo(context);
            // Dates are parsed and compared as plain integers. A non-numeric date or payment
            // throws NumberFormatException, which the SQLException handler does not catch.
            int current_date = Integer.parseInt(myDeviceInfo.getCurrentDate());

            // While the current value is below d_ins, for example 150 against 200, the app is
            // active regardless of payment.
            if(current_date < Integer.parseInt(d_ins)) {
                myLocalData.setIsActive(1);
                pass = true;
            }


            // Payment passes with a tracking code longer than three characters, state exactly
            // "active" and payment of at least 100. For example, "AB12", "active" and "120" pass,
            // while the same values with "99" do not.
            if (str_code_tarck.length() > 3 && (state.equals("active")) && Integer.parseInt(str_payment) >= 100) {
               pass = true;
                new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'pay'","select id from advice  where action ='pay' and show ='0'");
            }
            // When READ_PHONE_STATE is not granted, the 'permision' advice rows are set back to
            // show '0'.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '0' where action = 'permision'","select id from advice  where action ='permision' and show ='1'");
            }
            // For example, current 250 against d_ins 200 with no valid payment lands here. The
            // notice is stored locally each time this branch runs.
            if (current_date >= Integer.parseInt(d_ins) && pass !=true) {

                // insert no into local db
                pass = false;
                new NotificationCMG(context).insertIntoLocalDB("مهلت تست رایگان اپ به اتمام رسیده است", "زمان استفاده رایگان از اپلیکیشن به اتمام رسیده است  در صورت تمایل نسبت به خرید و فعال سازی ان اقدام کنید.در صورتی که قبلا هزینه را پرداخت کرده اید این پیام را نادیده بگیرید", "0", "THAP", "");
                // The system notification is posted only once per show_not reset.
                if (!show_not) {
                    show_not = true;
                    show_Notification show_notification = new show_Notification(context, "مهلت تست رایگان اپ به اتمام رسیده است", "زمان استفاده رایگان از اپلیکیشن به اتمام رسیده است  در صورت تمایل نسبت به خرید و فعال سازی ان اقدام کنید.در صورتی که قبلا هزینه را پرداخت کرده اید این پیام را نادیده بگیرید");

                    NotificationCompat.Builder nb = show_notification.getChannelNotification();
                    // Using the fixed id 1 means a repeated post replaces the earlier notification
                    // instead of stacking.
                    show_notification.getManager().notify(1, nb.build());
                    new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '0' where id = '2' ","select id from advice  where id ='2' and show ='1'");
                }
            }
            // A failed check sets the state to 0, and advice row id 1 is set to show '0'.
            if (pass == false) {
                myLocalData.setIsActive(-1);
                StateShowingMessage.setState(0);
                  if (StateShowingMessage.getState() == 1)
                      StateShowingMessage.setReloadService(1);

                new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '0' where id = '1'","select id from advice  where id ='1' and show ='1'");
            } else {
                myLocalData.setIsActive(1);
            }

        } catch (SQLException mysqlException) {

            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",mysqlException.getMessage() + " _2_myactive");
        }

    }

    /**
     * Sends a POST to the urlCTDB resource plus "getDataAc.php/", carrying the tracking code from
     * the last local row and the device's unique id.
     */
    void check_server(final String str_code_tarck) {

        try {

            final MyDeviceInfo myDeviceInfo = new MyDeviceInfo(context);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, context.getString(R.string.urlCTDB) + "getDataAc.php/", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonO = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonO.getJSONArray("my_info");
                        if (jsonArray.length() > 0) {
                            // Only the first element of the my_info array is used.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            String strDateInstall = jsonObject
                                    .getString("d_ins").toString();
                            // When d_ins is empty or "2", the current date is used instead. This
                            // keeps check_data inside the trial window and causes that date to be
                            // stored locally.
                            if (strDateInstall.equals("") || strDateInstall.equals("2") || strDateInstall == null) {
                                strDateInstall =  myDeviceInfo
                                        .getCurrentDate();
                            }
                            // check data
                            check_data(strDateInstall,jsonObject
                                            .getString("state").toString(), jsonObject
                                            .getString("codeTrk").toString(), jsonObject
                                            .getString("payment").toString(),
                                    jsonObject.getString("userId").toString());

                            // update local data with server data

                            UpdateLocalDB(strDateInstall,jsonObject
                                            .getString("state").toString(), jsonObject
                                            .getString("codeTrk").toString(), jsonObject
                                            .getString("payment").toString());


                        } else {
                            // not access
                            // update local DB
                            // //////////// set remote db with local BD

                            new infoMyDB(context).inserDataServerDB("deactive");
                            // When the server has no record, the app is deactivated: the state
                            // "deactive" is sent, the flag is set to -1 and the service is
                            // stopped.
                            myLocalData.setIsActive(-1);
                            stopStartService(false);
                        }

                    } catch (JSONException e) {

                        showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage() + " _03_myactive");

                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An alert appears only when the error carries a response body. Timeouts and
                    // connection failures have no networkResponse and pass silently.
                    NetworkResponse errorRes = error.networkResponse;
                    if (errorRes != null && errorRes.data != null) {

                        showalert("","خطای در برنامه روی داده است..."+"کد خطا : 5 myactive","");
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // These are the form fields of the POST body. A null tracking code or device
                    // id would go in as-is.
                    Map<String, String> map = new HashMap<>();
                    map.put("codeTrk", str_code_tarck);
                    map.put("userId", myDeviceInfo.getDeviceUniqueID());

                    return map;
                }
            };
            //for make time out sur
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request goes on the shared Volley queue. The 15000 ms per-try timeout set above
            // applies, with Volley's default retry count and backoff.
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringRequest);
        } catch (Exception ex) {

            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",ex.getMessage() + " _4_myactive");

        }

    }


    /**
     * Writes the server's values into the single userinfo row with id '1', then reloads the
     * in-memory copy through loadMyData.
     */
    void UpdateLocalDB(String strDate,String str_state, String str_code_tarck,
                        String  str_pyment) {

        try {

            DataBaseHelper dbh = new DataBaseHelper(context);
            dbh.chackdatacopydatabase();
            dbh.opendatabase();
            // sqlEscapeString wraps each value in single quotes and doubles any embedded quote, so
            // text from the server cannot end the literal early.
            dbh.exqutdatabase("UPDATE userinfo SET  state = " + DatabaseUtils.sqlEscapeString(str_state)
                    + ", codeTrk =" + DatabaseUtils.sqlEscapeString(str_code_tarck)
                    + ", pyment = " + DatabaseUtils.sqlEscapeString(str_pyment)
                    + ", d_ins = " + DatabaseUtils.sqlEscapeString(strDate) + " where id = '1'");
            dbh.close();
            new infoMyDB(context).loadMyData();

        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage() + " _3_myactive");

        }
    }

    /**
     * Shows a customShowalert dialog. Any failure, such as having no live activity, falls back to
     * a toast.
     */
    void showalert(String title, String message, String exeptionMessage) {
        try {
                String type = "";
                // Only this exact title marks the dialog as type "permision". Every other title
                // leaves the type empty.
                if(title.equals("اخطار مجوزها..."))
                    type = "permision";
                new customShowalert(context, title, message, type).show_dialog();
                // Callers pass the literal "" to skip error reporting and pass the exception text
                // with a location suffix to send it through ReportError.
                if(exeptionMessage != "")
                    new ReportError(context).sendError(exeptionMessage);

        } catch (Exception ex) {
                // No dialog without a live activity: a toast carries the text instead.
                Toast.makeText(context, "خطای در برنامه روی داده است..."+title+"\n"+message, Toast.LENGTH_LONG).show();

        }
    }

    // service show

    void stopStartService(boolean status) {


        try {
            Intent serviceIntent = new Intent(context, ForegroundServiceShow.class);

            // false always stops the service and clears the showing state. true starts the service
            // only when the active flag is 1.
            if (!status) {
                StateShowingMessage.setState(0);

                context.stopService(serviceIntent);


            } else {

                // The service starts only when myLocalData reports the app as active. Otherwise
                // the label changes and the payment screen opens.
                if(myLocalData.getIsActive() == 1)
                {
                    StateShowingMessage.setState(1);

                    // On API 26 and above, a background start must go through
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }

                    // This writes straight to MainActivity's static text view, so that activity
                    // must already have set txtStartEnd.
                    MainActivity.txtStartEnd.setText("پایان");

                    Drawable top = context.getResources().getDrawable(R.drawable.intelligence_on);
                    MainActivity.txtStartEnd.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

                    new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'start'","select id from advice  where action ='start' and show ='0'");

                }
                else
                {
                    // An inactive app shows the purchase label and opens paymentActivation from
                    // this context.
                    MainActivity.txtStartEnd.setText("خرید و فعال سازی");
                    context.startActivity(new Intent(context,paymentActivation.class));
                }
            }

        } catch (Exception e) {
                // The error is logged under the tag "error5" before the alert, which reports the
                // message with the suffix "_5_cha".
                Log.e("error5", e.getMessage());
                showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                        "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage() + " _5_cha");
        }

    }

}
