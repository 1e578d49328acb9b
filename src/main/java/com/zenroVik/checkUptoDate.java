/*
 * Checks a server for the latest published app version and, when it differs from the built-in
 * version string, shows a bottom sheet that offers to open a store page. checkUpdate sends a POST
 * through the shared Volley queue. The response listener parses the JSON, picks the version key
 * and store link from the sourceDownload string resource, and builds the dialog. urlUpdate is
 * shared state: the constructor seeds it with the Google Play link, the switch overwrites it, and
 * the update button reads it when tapped.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class checkUptoDate {

    /**
     * Store link opened by the update button. It holds the Google Play URL until a parsed response
     * replaces it in the switch below.
     */
    String urlUpdate ="";
    /**
     * Must still be a live Activity when a response arrives, because the response handler casts it
     * to Activity and hosts the dialog on it.
     */
    Context context;
    public checkUptoDate( Context context)
    {
        this.context =context;
        urlUpdate = context.getString(R.string.urlShareAppGooglePlay);
    }
    /**
     * Returns at once after queuing; all later work happens in the Volley callbacks. Without a
     * connection nothing is sent, nothing is shown and nothing is reported.
     */
    public void checkUpdate() {
        try {
            if (InternetConnection.checkConnection(context)) {
                // Builds the endpoint by plain concatenation onto the urlCTDB resource text.
                String url = context.getString(R.string.urlCTDB) + "getDataUpdate.php/";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any reply other than the literal "eror1" is parsed as JSON. A body
                            // that is not JSON, or that lacks the my_info array, throws
                            // JSONException and is reported below.
                            if (!response.equals("eror1")) {
                                JSONObject jobject = new JSONObject(response.toString());
                                JSONArray jarray = jobject.getJSONArray("my_info");
                                int count = jarray.length(); // get totalCount of all jsonObjects
                                // An empty my_info array ends the handler silently. Only the first
                                // element is read, even if more are present.
                                if (count > 0) {
                                    JSONObject obj = jarray.getJSONObject(0); // get particular jsonobject from jsonarray
                                    String Version ="";
                                    // The sourceDownload resource picks both the JSON key and the
                                    // store link, so the two always match. With "myket", Version
                                    // comes from obj's "myket" field and urlUpdate becomes
                                    // urlShareAppMyket. Any unlisted value falls back to the
                                    // google key and the Google Play link.
                                    switch (context.getString(R.string.sourceDownload))
                                    {
                                        case "char":
                                            Version=obj.getString("char").toString();
                                            urlUpdate = context.getString(R.string.urlShareAppChar);
                                            break;
                                        case "website":
                                            Version=obj.getString("website").toString();
                                            urlUpdate = context.getString(R.string.urlShareAppWeb);
                                            break;
                                        case "kafeh":
                                            Version=obj.getString("kafeh").toString();
                                            urlUpdate = context.getString(R.string.urlShareAppKafeh);
                                            break;
                                        case "google":
                                            Version=obj.getString("google").toString();
                                            urlUpdate = context.getString(R.string.urlShareAppGooglePlay);
                                            break;
                                        case "myket":
                                            Version=obj.getString("myket").toString();
                                            urlUpdate = context.getString(R.string.urlShareAppMyket);
                                            break;
                                        default:
                                            Version=obj.getString("google").toString();
                                            urlUpdate = context.getString(R.string.urlShareAppGooglePlay);
                                            break;
                                    }

                                    // The installed version is a fixed string rather than read
                                    // from the package, so it must be changed by hand with each
                                    // release.
                                    String currentVersion="3.5.2";

                                    // Compares plain strings, not version order: a server value of
                                    // "3.5.1" or "3.5.3" both show the dialog, and only an exact
                                    // match logs uptoDate. The isFinishing check keeps the dialog
                                    // off an activity that is closing.
                                    if(!Version.equals(currentVersion) && !((Activity) context).isFinishing())
                                    {

                                        // The context is used as the dialog host, so it must be an
                                        // Activity, one not yet closed; the update button also
                                        // starts an activity from it.
                                        BottomSheetDialog dialog = new BottomSheetDialog(context,R.style.BottomSheetDialogTheme);
                                        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
                                        View v = inflater.inflate(R.layout.dialog_update_app, null);
                                        // With cancel disabled, the back key and outside taps do
                                        // not dismiss the sheet; only the close icon, the cancel
                                        // button and the update button do.
                                        dialog.setCancelable(false);

                                        ImageView dialogUpdateApp_Close = v.findViewById(R.id.dialogUpdateApp_Close);
                                        TextView dialogUpdateApp_currentVersion = v.findViewById(R.id.dialogUpdateApp_currentVersion);
                                        TextView dialogUpdateApp_NewVersion = v.findViewById(R.id.dialogUpdateApp_NewVersion);
                                        Button dialogUpdateApp_btnUpdate = v.findViewById(R.id.dialogUpdateApp_btnUpdate);
                                        Button dialogUpdateApp_btnCancel = v.findViewById(R.id.dialogUpdateApp_btnCancel);

                                        dialogUpdateApp_currentVersion.setText("نسخه فعلی : "+currentVersion);
                                        dialogUpdateApp_NewVersion.setText("نسخه جدید : "+Version);

                                        dialogUpdateApp_Close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.cancel();
                                            }
                                        });

                                        dialogUpdateApp_btnCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.cancel();
                                            }
                                        });

                                        dialogUpdateApp_btnUpdate.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // urlUpdate is read at tap time, so it holds the
                                                // store link chosen by the switch for this response.
                                                Uri url = Uri.parse(urlUpdate);
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, url);
                                                // Hands the link to whatever app handles ACTION_VIEW
                                                // for it, then closes the sheet.
                                                context.startActivity(browserIntent);
                                                dialog.cancel();
                                            }
                                        });


                                        dialog.setContentView(v);
                                        dialog.show();


                                    }
                                    else {
                                        Log.e("update ", "uptoDate");
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing key ends up here and goes to the error
                            // reporter under the same tag that network failures use.
                            e.printStackTrace();
                            new ReportError(context).sendError(e +" _check for update 01");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors, HTTP errors and timeouts left after retries are
                        // reported; no dialog is shown.
                        volleyError.printStackTrace();
                        new ReportError(context).sendError(volleyError +" _check for update 01");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // The POST body carries no form fields.
                        Map<String, String> params = new HashMap<>();

                        return params;
                    }
                };
                // Each attempt waits up to 10000 ms; retries use Volley's default count and
                // backoff multiplier.
                int socketTimeout = 10000; // 10 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                // Queued on the shared queue obtained from VolleyRequestQueue.
                VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringRequest);
            }
        } catch (final Exception e) {
            // Only failures while building or queuing the request reach this catch. The callbacks
            // run later and handle their own errors.
            new ReportError(context).sendError(e +" _check for update 01");
        }
    }


}
