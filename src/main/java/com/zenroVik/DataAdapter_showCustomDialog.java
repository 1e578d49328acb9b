/*
 * Collects the user's phone number through a dialog and sends it, with the device id, to the
 * server. dialog_setPhone checks the input and writes it to Keystore under "mobile". sync_accuont
 * reads that same key back when Volley builds the POST body, so the number it sends is whatever is
 * stored at that moment. Both methods use the context given at construction for inflating views,
 * reading resources, reaching Keystore and reaching the shared Volley queue.
 */
package com.zenroVik;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone number dialog and the account sync that go with the stored "mobile" value.
 */
public class DataAdapter_showCustomDialog {
    Context context;

    public DataAdapter_showCustomDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored string for key through Keystore.get, which gives null for a key never
     * stored.
     */
    public String checkKeyeStore(String key) {
        return Keystore.getInstance(context).get(key);
    }

    /**
     * Asks for the phone number; only 11 digits starting with 09 are stored (Keystore "mobile").
     */
    public void dialog_setPhone(ViewGroup root) {
        // With a non-null root, inflate attaches the layout to root and returns root, so the later
        // lookups search all of root.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_setphone, root);
        final EditText txtPhone = view.findViewById(R.id.DialogSetPhoneTxtPhone);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        view.findViewById(R.id.DialogSetPhoneBtnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = txtPhone.getText().toString().trim();
                // The check covers length and prefix only. For example, "09123456789" passes (11
                // characters, starts with 09), while "9123456789" (10 characters) or
                // "+989123456789" (13 characters) fails.
                if (phone.length() != 11 || !phone.startsWith("09")) {
                    new customShowalert(context, "شماره موبایل وارد شده صحیح نمی باشد",
                            "شماره موبایل باید ۱۱ رقم باشد و با ۰۹ شروع شود", "").show_dialog();
                    // Returning here leaves the dialog open so the user can correct the number.
                    return;
                }
                // The trimmed value is what gets stored, so surrounding spaces never reach
                // Keystore or the server.
                Keystore.getInstance(context).put("mobile", phone);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the stored phone with the device id to the server, so the account on the server is
     * linked to this phone before it is looked up by phone.
     */
    public void sync_accuont() {
        final MyDeviceInfo deviceInfo = new MyDeviceInfo(context);
        String url = context.getString(R.string.urlCTDB) + "syncAccount.php/";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("sync_accuont", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse errorRes = error.networkResponse;
                // Only failures that came with a response body are reported; an error with no
                // networkResponse is not reported.
                if (errorRes != null && errorRes.data != null)
                    new ReportError(context).sendError(new String(errorRes.data) + " _sync_accuont");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", deviceInfo.getDeviceUniqueID());
                params.put("phone", checkKeyeStore("mobile"));
                return params;
            }
        };
        // The request goes on the app-wide queue, which is created on first use.
        VolleyRequestQueue.getInstance().getRequestQueue(context).add(request);
    }
}
