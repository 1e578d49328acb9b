/*
 * Sends an error detail to a server endpoint as a POST, together with the time, app version and a
 * push-service device ID, and then handles the reply. A "save" reply updates the advice table's
 * notification rows. Any other reply, a network error or a local exception shows a dialog that
 * contains the error, with a toast as fallback when the dialog fails. Each failure path appends
 * its own trailing digit so the source can be told apart.
 */
package com.zenroVik;

import android.content.Context;
import android.widget.Toast;

import co.pushe.plus.Pushe;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReportError {
    Context context;

    public ReportError(Context context) {
        this.context = context;
    }

    /**
     * An empty detail sends nothing; a null one throws at equals and reaches the outer catch.
     */
    public void sendError(String Error) {
        try {
            if (!Error.equals("")) {
                // The version name and code are joined, so "2.1" with code 12 gives "2.1 C12".
                String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
                        + " C" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

                //Get Info Time
                MyDeviceInfo myDeviceInfo = new MyDeviceInfo(context);
                DateFormat df = new SimpleDateFormat("HH:mm");
                //Filter
                Error = Error.replaceAll("['\"]", " ");
                // The name of the current top activity is appended for context.
                Error += " " + myDeviceInfo.getTopActivity();
                // Final copies are needed because the anonymous listener and getParams read them
                // after sendError has returned.
                final String errorMsg = Error;

                // Holds the hour and minute, then a space, then the Shamsi date.
                final String dateTime = df.format(Calendar.getInstance().getTime()) + " " + myDeviceInfo.ShamsiDate();


                String url = context.getString(R.string.urlCTDB) + "inserException.php/";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Only the exact reply "save" counts as success.
                                    if (response.equals("save")) {
                                        //save cahnge of 'show'
                                        String query = "UPDATE advice SET show = '0' where action = 'notification'";
                                        String query2 = "select id from advice  where action ='notification'";
                                        AdaptrUpdateAdvice adaptrUpdateAdvic = new AdaptrUpdateAdvice(context);
                                        adaptrUpdateAdvic.update_table(query, query2);
                                    } else {
                                        //show error
                                        showalert("خطای در برنامه روی داده است...", "لطفا خطای زیر را با ما در میان بگذارید\n" + errorMsg + " 4");
                                    }
                                } catch (Exception Error) {
                                    Error.printStackTrace();
                                    showalert("خطای در برنامه روی داده است...", "لطفا خطای زیر را با ما در میان بگذارید\n" + errorMsg + " 3");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                showalert("خطای در برنامه روی داده است...", "لطفا خطای زیر را با ما در میان بگذارید\n" + error + " 2");
                            }
                        }) {
                    // Volley calls getParams when it builds the request body, so the values
                    // captured above are sent as form fields.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("dateTime", dateTime);
                        params.put("title", "خطای گزارش شده از سوی شما :\n" + errorMsg);
                        params.put("fcmToken", Pushe.getDeviceId());
                        params.put("version", appVersion);
                        return params;
                    }
                };

                // Sets a 14-second timeout with one retry, and the 1.0 multiplier keeps the retry
                // at 14 seconds too, for at most two attempts.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        14000,
                        1,
                        1.0f));

                // The request is queued asynchronously, so sendError returns before any reply
                // arrives.
                VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringRequest);
            }
        } catch (Exception Error2) {
            // By this point Error may already carry the quote filtering and the activity suffix.
            showalert("خطای در برنامه روی داده است...", "لطفا خطای زیر را با ما در میان بگذارید\n" + Error + " 1");
        }
    }

    void showalert(String title, String msg) {
        try {
            customShowalert alert = new customShowalert(context, title, msg, "");
            alert.show_dialog();
        } catch (Exception Error) {
            // The fallback used when the dialog cannot be shown.
            Toast.makeText(context, "" + title + "\n" + msg, Toast.LENGTH_LONG).show();
        }
    }
}
