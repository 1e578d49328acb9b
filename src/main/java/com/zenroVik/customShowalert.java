/*
 * Shows a custom alert dialog whose buttons and OK action are chosen by a mode string passed as
 * ok. The caller builds the object and calls show_dialog. That method inflates the showalert
 * layout, sets labels and button visibility for the mode, shows the dialog and then wires the
 * listeners in onclick_btn. The OK button closes the dialog and then runs the mode's action:
 * finishing the activity, opening the payment or messages screens, opening a web page, or
 * requesting permissions. In the two payment modes the dialog instead shows a pay button and a
 * free-extension button; the latter posts the device ID to the server and reports the result in a
 * snackbar.
 */
package com.zenroVik;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class customShowalert {
    String message="";
    String title="";
    /**
     * Mode string, compared with equals in show_dialog and in the OK handler, so it must not be
     * null. An unrecognised value keeps the layout's own OK text, and OK then only closes the
     * dialog.
     */
    String ok ="";
    TextView btnAlredyPay;
    TextView btnUpdateFree;

    Context context;
    /**
     * Created in show_dialog. cancel_dialog uses it, so the dialog must be shown before anything
     * cancels it.
     */
    AlertDialog alertDialog;
    TextView btnOky;
    ImageView btnClose;

    public customShowalert(Context context, String title, String message, String ok)
    {
        this.context = context;
        this.message  =  message;
        this.title = title;
        this.ok=ok;
    }

    /**
     * The context must be an Activity, since it is cast here and later used to finish the activity
     * or to start activities for a result.
     */
    void show_dialog() {

        Activity activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.showalert, null);

        TextView txttitle= view.findViewById(R.id.showalert_txttitle);
        TextView txtmessage= view.findViewById(R.id.showalert_txtmessage);
        btnOky = view.findViewById(R.id.showalert_txtOky);
        btnAlredyPay =view.findViewById(R.id.showalert_txtPayment);
        btnUpdateFree =view.findViewById(R.id.showalert_txtUpdateFree);
        btnClose = view.findViewById(R.id.showalert_btnClose);
        //override defalt setting
        btnAlredyPay.setVisibility(View.GONE);
        btnUpdateFree.setVisibility(View.GONE);
        btnOky.setVisibility(View.VISIBLE);

        // The checks are separate ifs, and at most one matches because the mode strings differ.
        // Go_pay and Go_pgi swap the OK button for the pay and free-extension buttons; every other
        // mode keeps OK visible and changes only its label.
        if(ok.equals("Go_pay"))
        {
            btnOky.setText("پرداخت و فعال سازی");
            btnOky.setVisibility(View.GONE);
            btnAlredyPay.setVisibility(View.VISIBLE);
            btnUpdateFree.setVisibility(View.VISIBLE);
        }
        if(ok.equals("Go_pgi"))
        {
            btnOky.setText("پرداخت و فعال سازی");
            btnOky.setVisibility(View.GONE);
            btnAlredyPay.setVisibility(View.VISIBLE);
            btnUpdateFree.setVisibility(View.VISIBLE);
        }
        if(ok.equals("finish"))
        {
            btnOky.setText("بازگشت");
        }
        if(ok.equals(""))
        {
            btnOky.setText("باشه");
        }
        if(ok.equals("select"))
        {
            btnOky.setText("انتخاب پیام");
        }
        if(ok.equals("DownloadUpdate"))
        {
            btnOky.setText("دانلود نسخه جدید");
        }
        if(ok.equals("permision"))
        {
            btnOky.setText("صدور مجوز");
        }

        if(ok.equals("help"))
        {
            btnOky.setText("راهنمای استفاده از اپلیکیشن");
        }

        // Prefixing with an empty string turns a null message or title into the text "null" rather
        // than throwing.
        txtmessage.setText("" + message);
        txttitle.setText("" + title);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        alertDialog = builder.create();
        alertDialog.show();
        // Listeners are attached only after the views are found and the dialog exists, because
        // they use the button fields and alertDialog.
        onclick_btn();
    }

    void onclick_btn()
    {

        try {

            btnOky.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is closed before the mode's action runs, so it is gone whichever
                    // action follows.
                    cancel_dialog();

                    if( ok.equals("finish"))
                    {
                        ((Activity) context).finish();
                    }

                    if(ok.equals("Go_pay"))
                    {
                        Intent intent = new Intent(context, paymentActivation.class);
                        Bundle bundle = new Bundle();
                        // The two payment modes differ only in this index extra, 0 here and 1 for
                        // Go_pgi. Request code 1000 routes the result to the hosting activity's
                        // onActivityResult.
                        bundle.putInt("index", 0);
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent, 1000);

                    }

                    if( ok.equals("select"))
                    {
                        Intent intent = new Intent (context, MessagesActivity.class);
                        Bundle bundle=new Bundle();
                        // Flag 0 goes to MessagesActivity, which is started without waiting for a
                        // result.
                        bundle.putInt("Flag",0);
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                    }


                    if(ok.equals("Go_pgi"))
                    {
                        Intent intent = new Intent(context, paymentActivation.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 1);
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent, 1000);
                    }


                    if(ok.equals("DownloadUpdate"))
                    {

                        new ShareData(context).OpenUrl(context.getString(R.string.urlHomePageWeb));
                    }

                    if(ok.equals("permision"))
                    {

                        // The boolean result is ignored. Any permissions not yet granted are
                        // requested, and the answer goes to the activity's
                        // onRequestPermissionsResult with code 100.
                        checkPermissions();
                    }


                    if(ok.equals("help"))
                    {

                        new ShareData(context).OpenUrl(context.getString(R.string.urlHelp));
                    }


                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel_dialog();
                }
            });

            btnAlredyPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens paymentActivation with no index extra, unlike the OK handler's payment
                    // modes, and leaves the dialog open.
                    Intent intent = new Intent (context, paymentActivation.class);
                    ((Activity) context).startActivityForResult(intent, 1000);
                }
            });
            btnUpdateFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateFreeTwoDay();
                }
            });

        } catch (final Exception e) {

        }
    }

    void cancel_dialog()
    {

        alertDialog.cancel();

    }

    /**
     * Collects only the permissions not yet granted and asks for all of them in one request.
     * Returns true when all ten are already granted, and false once a request has been made.
     */
    private boolean checkPermissions() {
        String [] permission={Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE ,
                Manifest.permission.ACCESS_WIFI_STATE ,
                Manifest.permission.ACCESS_NETWORK_STATE ,
                Manifest.permission.READ_PHONE_STATE ,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.VIBRATE,
                Manifest.permission.GET_TASKS
        };

        List<String> listPermissionsNeeded = new ArrayList<>();


        for (String per:permission) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, per);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(per);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }


    /**
     * Posts the device ID to updateTest.php and turns each of three known text replies into a
     * snackbar. The button stays disabled while the request is in flight, so repeated taps do not
     * send duplicate requests.
     */
    private void updateFreeTwoDay()
    {

        // The snackbar anchors to the view with id content in the hosting activity, so that view
        // must exist in its layout.
        customSnackbar my_snackbar = new customSnackbar(context,((Activity) context).findViewById(R.id.content));
        try {

            String url = context.getString(R.string.urlCTDB) + "updateTest.php/";
            btnUpdateFree.setEnabled(false);
            StringRequest vr =  new StringRequest(Request.Method.POST,url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    Log.e("respone", response);
                    // On "update", myActive's check_local is called, a success snackbar appears
                    // and the dialog closes. On "notUpdate", the button is hidden so it cannot be
                    // tried again. On "error", a warning appears. Any other reply only re-enables
                    // the button.
                    if(response.equals("update")) {

                        new myActive(context).check_local();
                        my_snackbar.showSnackbar("نتیجه درخواست...", "حساب شما دو روز تمدید شد ...",R.drawable.success);
                        cancel_dialog();
                    }
                    if(response.equals("notUpdate"))
                    {
                        btnUpdateFree.setVisibility(View.GONE);
                        my_snackbar.showSnackbar("نتیجه درخواست...", "شما قبلا از این مهلت استفاده کرده اید ...",R.drawable.warning);

                    }
                    if(response.equals("error"))
                    {
                        my_snackbar.showSnackbar("نتیجه درخواست...", "خطا در ارسال درخواست...",R.drawable.warning);
                    }

                    // Runs for every reply, including one that matches no branch.
                    btnUpdateFree.setEnabled(true);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    btnUpdateFree.setEnabled(true);
                    NetworkResponse networkResponse = error.networkResponse;
                    // A warning appears only when the server returned a response body. Timeouts
                    // and connection failures just re-enable the button.
                    if (networkResponse != null && networkResponse.data != null)
                    {
                        my_snackbar.showSnackbar("نتیجه درخواست...", "خطا در ارسال درخواست...",R.drawable.warning);
                    }
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    params.put("userId", new MyDeviceInfo(context).getDeviceUniqueID());
                    return params;
                }
            };
            // Allows 150000 ms per attempt, with Volley's default retry count and backoff
            // multiplier.
            vr.setRetryPolicy(new DefaultRetryPolicy(150000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(vr);
        } catch (final Exception e) {
            // A failure while building or queuing is reported, shown as a warning, and undoes the
            // disable from above.
            new ReportError(context).sendError(e + "_1 update free test");
            my_snackbar.showSnackbar("نتیجه درخواست...", "خطا در ارسال درخواست...",R.drawable.warning);
            btnUpdateFree.setEnabled(true);
        }
    }


}
