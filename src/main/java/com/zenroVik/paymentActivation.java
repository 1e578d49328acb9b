/*
 * Runs the paid-activation screen. It opens a non-cancelable bottom sheet that fetches the app
 * price, checks the user's phone with an SMS code, asks the server about the account tied to that
 * phone, and then either activates, grants a two-day extension or launches the web payment screen.
 * The dialog views are stored in fields when showMyDialog builds them. phoneNumber, flag_pay,
 * mainPrice, marketType and codeTRK1 carry state between the network callbacks. showMyDialog must
 * run before any method that writes to txtResulte. set_resulte reports "active" to the caller
 * whenever codeTRK1 is non-empty.
 */
package com.zenroVik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class paymentActivation extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before anything else. It is used for dialogs, string
     * resources, the shared Volley queue and helper classes.
     */
    Context context;
    /**
     * Sections of the dialog layout that are shown or hidden to move through the flow. Each
     * showMyDialog call assigns them again from the newly inflated dialog, so they always point at
     * the latest dialog.
     */
    LinearLayout linearResult, linear_main, linearRequestCode, linearReciveCode;
    /**
     * Holds the SMS code the user types. checkMyCode reads it for its empty check and again when
     * Volley builds the request body.
     */
    EditText txtReciveCode;
    MyDeviceInfo deviceInfo;
    /**
     * txtResulte is the status line that most methods write to. It stays null until showMyDialog
     * inflates the dialog. txtMonyPayment shows the price text written by getPriceApp.
     */
    TextView txtResulte, txtMonyPayment;
    /**
     * Widgets of the payment result panel, filled by resultPayForm. ReturnOrRetry reads
     * btnReturns' label to decide whether to finish the screen or go back to code entry.
     */
    public TextView txtCodeTrk, txtState, btnReturns;
    /**
     * Phone used for account lookup, code checking and payment. It is loaded from the store when
     * the saved value is longer than 10 characters, or set after the SMS server confirms a code
     * was sent.
     */
    String phoneNumber = "";
    /**
     * Decides what checkMyAccount does with a "deactive" or "notfound" reply. "pay" starts the
     * purchase, and "alreadypay" shows a not-found message. The two main-section buttons set it.
     */
    String flag_pay = "pay"; // pay , alreadypay
    /**
     * Key-value store that keeps the verified phone under "mobile". onDestroy clears it.
     */
    Keystore store;
    /**
     * Set true only after the server accepts the SMS code. Each of the two main-section buttons
     * resets it to false.
     */
    boolean valid_phone = false;

    /**
     * Static, so the value survives across instances of this activity. getPriceApp sets it from
     * the download source. StartFinalBuyApp opens the payment screen only when it is 0, and
     * resultPayForm stores a notification only when it is above 0.
     */
    public static int marketType;

    /**
     * The string "0" means no usable price has arrived yet. StartFinalBuyApp refuses to start
     * payment while it still equals "0".
     */
    String mainPrice = "0";
    /**
     * Set by getPriceApp for the non-web sources. Nothing else in this class reads it.
     */
    String base64EncodedPublicKey = "";

    /**
     * A non-empty value makes set_resulte return "active". It becomes "1001" after a
     * server-confirmed activation or two-day extension, or the transaction code that the payment
     * screen returns.
     */
    String codeTRK1 = "";

    /**
     * Releases the store reference when the activity is destroyed. After this, any late network
     * callback that uses store would find it null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        store = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the font crawler walks android.R.id.content and before
        // setMenuNavigation looks up the back button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activation);

        context = this;
        // The store and device info are created before showMyDialog, which reads the saved phone
        // and the device id.
        store = Keystore.getInstance(this);
        deviceInfo = new MyDeviceInfo(context);

        try {
            // Replaces the fonts on every view under the content root, using the font asset named
            // in the fontName string resource.
            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), getString(R.string.fontName));
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

            setMenuNavigation();
            // Loads local app data through infoMyDB before the dialog opens. resultPayForm repeats
            // this after a payment.
            infoMyDB loadDb = new infoMyDB(context);
            loadDb.loadMyData();

            // Type 0 opens the dialog on its main section, with the pay, already-paid, test-time
            // and rules buttons.
            showMyDialog(0);


        } catch (Exception ex) {
            // The non-empty third argument makes showalert also send the exception message, tagged
            // _118, through ReportError.
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _118");
        }


    }

    //========================== back key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stores the activity result before super handles the key, so the result is already set
        // when back closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            set_resulte();
        }
        // Returns super's result, so the back key keeps its normal behaviour and closes the
        // activity.
        return super.onKeyDown(keyCode, event);
    }

    //============ fill menu navigation
    void setMenuNavigation() {
        try {
            // The toolbar back button sets the result and then finishes. Order matters: setResult
            // has to come before finish for the caller to receive it.
            ImageButton btnback = findViewById(R.id.NaviBTNBackto);
            btnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    set_resulte();
                    finish();
                }
            });
        } catch (Exception ex) {
            // The empty third argument means this alert is only shown and no error report is sent.
            showalert("", "خطای در برنامه روی داده است...کد خطا : 122", "");
        }
    }

    /**
     * Inflates a fresh copy of the dialog layout, binds its views to fields, shows the section
     * picked by type (0 main, 1–3 request code, 4 rules), wires every button and requests the
     * price. Each call creates and shows a new dialog and sends a new price request.
     */
    public void showMyDialog(int type) {
        try {

            // All view lookups below go through layoutView. None of them use the activity's own
            // view tree.
            View layoutView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.dialog_active_payment,
                            (LinearLayout) findViewById(R.id.layout_root_payment_activation));

            //---------- show dialog
            BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
            // The dialog cannot be dismissed by back or by an outside tap. btnClose, through
            // dialog.cancel, is the only close path set up here.
            dialog.setCancelable(false);

            final ImageView btnClose = layoutView.findViewById(R.id.dialog_paymet_btnClose);
            final TextView btnRetest = layoutView.findViewById(R.id.dialog_paymet_btnRetest);
            final TextView btnAlreadyPay = layoutView.findViewById(R.id.dialog_paymet_btnAlreadyPay);
            final TextView btnPayment = layoutView.findViewById(R.id.dialog_paymet_btnPayment);
            final TextView btnRool = layoutView.findViewById(R.id.dialog_paymet_btnRool);
            final TextView btnCloseRool = layoutView.findViewById(R.id.dialog_paymet_btnCloseRool);
            final TextView btnCloseRequest = layoutView.findViewById(R.id.dialog_paymet_btnClosePayment);

            txtResulte = layoutView.findViewById(R.id.dialog_paymet_txtError);
            txtCodeTrk = layoutView.findViewById(R.id.ResultPaymentTxtCodeTrk);
            txtState = layoutView.findViewById(R.id.ResultPaymentTxtState);
            btnReturns = layoutView.findViewById(R.id.ResultPaymentBTNAction);
            linearResult = layoutView.findViewById(R.id.dialog_paymet_ResultPayment);

            txtMonyPayment = layoutView.findViewById(R.id.dialog_paymet_txtMoneyPayments);
            linear_main = layoutView.findViewById(R.id.dialog_paymet_linearMain);
            final LinearLayout linear_rool = layoutView.findViewById(R.id.dialog_paymet_linearRool);
            linearRequestCode = layoutView.findViewById(R.id.dialog_paymet_linearRequestCode);
            linearReciveCode = layoutView.findViewById(R.id.dialog_paymet_linearReciveCode);
            txtReciveCode = layoutView.findViewById(R.id.dialog_paymet_txtCodeNumber);


            final EditText txtPhone = layoutView.findViewById(R.id.dialog_paymet_txtPhoneNumber);
            final TextView btnInsertPhone = layoutView.findViewById(R.id.dialog_paymet_btnInsertPhone);
            final TextView txtFrmphone = layoutView.findViewById(R.id.dialog_paymet_txtFromPhone);

            LinearLayout linearSendCodeActive = layoutView.findViewById(R.id.dialog_paymet_lineargetSendVCode);
            LinearLayout linearVerifyPhone = layoutView.findViewById(R.id.dialog_paymet_linearGoPay1);
            TextView btnVerifyPhone = layoutView.findViewById(R.id.dialog_paymet_btnGoPay1);

            // A saved phone longer than 10 characters, such as an 11-digit number starting with
            // 09, is reused. The dialog then shows the verify-and-check section instead of the
            // send-SMS section, and phoneNumber is filled so checkMyAccount can send it right
            // away.
            String phone_local = store.get("mobile");
            if (phone_local != null && phone_local.length() > 10) {
                txtPhone.setText(phone_local);
                phoneNumber = phone_local;
                linearVerifyPhone.setVisibility(View.VISIBLE);
                linearSendCodeActive.setVisibility(View.GONE);
            } else {
                linearVerifyPhone.setVisibility(View.GONE);
                linearSendCodeActive.setVisibility(View.VISIBLE);
            }

            //0 = main : 1 =>already pay : 2=>pay : 3=> testTime : 4=>rool

            switch (type) {
                case 0:
                    linear_main.setVisibility(View.VISIBLE);
                    linear_rool.setVisibility(View.GONE);
                    linearRequestCode.setVisibility(View.GONE);
                    linearReciveCode.setVisibility(View.GONE);
                    linearResult.setVisibility(View.GONE);
                    break;

                case 1:
                case 2:
                case 3:
                    linear_main.setVisibility(View.GONE);
                    linear_rool.setVisibility(View.GONE);
                    linearRequestCode.setVisibility(View.VISIBLE);
                    linearReciveCode.setVisibility(View.GONE);
                    linearResult.setVisibility(View.GONE);
                    break;

                case 4:
                    linear_main.setVisibility(View.GONE);
                    linear_rool.setVisibility(View.VISIBLE);
                    linearRequestCode.setVisibility(View.GONE);
                    linearReciveCode.setVisibility(View.GONE);
                    linearResult.setVisibility(View.GONE);
                    break;

            }


            // Used when the phone came from the store. It syncs the local account through
            // DataAdapter_showCustomDialog and then asks the server about the account for the
            // stored phoneNumber, skipping SMS verification.
            btnVerifyPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataAdapter_showCustomDialog sql = new DataAdapter_showCustomDialog(paymentActivation.this);
                    sql.sync_accuont();

                    checkMyAccount();

                }
            });

            btnInsertPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(v);

                    // The "code sent to" text is set before requestActiveCode validates the
                    // number. An invalid number therefore still shows this text, and check_phone
                    // writes its error to txtResulte.
                    txtFrmphone.setText(" کد به شماره  " + txtPhone.getText().toString().trim() + " ارسال شد ");

                    requestActiveCode(txtPhone.getText().toString().trim());

                }
            });

            txtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On the keyboard's Done action the keyboard is hidden and the event is
                    // consumed with true. Any other action returns false so the system handles it.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard(v.getRootView());
                        return true;
                    }
                    return false;
                }
            });

            // The price is requested every time the dialog is built, but only when a connection is
            // detected. When offline, mainPrice keeps its old value ("0" on first open), which
            // blocks StartFinalBuyApp until a later price arrives.
            if (InternetConnection.checkConnection(context)) {
                getPriceApp();
            } else {
                showalert("عدم اتصال به اینترنت...",
                        "برای فعال سازی و ریکاوی و حساب و مشاهده قیمت اپلیکیشن باید به اینترنت متصل شوید لطفا اینترنت گوشی خود را متصل کنید و مجددا امتحان کنید", "");

            }


            // ================ enevtlistener
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel() still closes the dialog from code even though setCancelable(false)
                    // blocks closing by the user.
                    dialog.cancel();
                }
            });


            btnRetest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The two-day extension is requested only when online. Otherwise the status
                    // line asks the user to connect and try again.
                    if (InternetConnection.checkConnection(context)) {
                        updateFreeTwoDay();
                    } else {
                        txtResulte.setText("شما به اینترنت متصل نیستید لطفا نت گوشی خود را متصل کنید و مجددا درخواست خود را ارسال کنید");
                    }
                }
            });


            // Switches from the main section to the rules section and clears any previous status
            // text. btnCloseRool reverses this.
            btnRool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtResulte.setText("");
                    linear_main.setVisibility(View.GONE);
                    linear_rool.setVisibility(View.VISIBLE);
                }
            });


            btnCloseRool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtResulte.setText("");
                    linear_main.setVisibility(View.VISIBLE);
                    linear_rool.setVisibility(View.GONE);
                }
            });


            // Leaves the phone-entry section for the main section. flag_pay keeps whatever the
            // last button set.
            btnCloseRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtResulte.setText("");
                    linear_main.setVisibility(View.VISIBLE);
                    linearRequestCode.setVisibility(View.GONE);
                }
            });


            btnPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the flow as a new purchase, so a "deactive" or "notfound" reply from
                    // checkMyAccount leads to StartFinalBuyApp.
                    flag_pay = "pay";
                    txtResulte.setText("");
                    linear_main.setVisibility(View.GONE);
                    linearRequestCode.setVisibility(View.VISIBLE);

                    valid_phone = false;

                }
            });

            btnAlreadyPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the flow as account recovery. A "deactive" or "notfound" reply then
                    // shows a not-found alert instead of starting payment.
                    flag_pay = "alreadypay";
                    txtResulte.setText("");
                    linear_main.setVisibility(View.GONE);
                    linearRequestCode.setVisibility(View.VISIBLE);

                    valid_phone = false;
                }
            });

            TextView btnEditPhone = layoutView.findViewById(R.id.dialog_paymet_btnEditPhone);
            TextView btnSendCode = layoutView.findViewById(R.id.dialog_paymet_btnSendCode);

            // ================ enevtlistener
            btnEditPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes back from code entry to phone entry so a different number can be
                    // requested. phoneNumber keeps its value until the next send succeeds.
                    linearRequestCode.setVisibility(View.VISIBLE);
                    linearReciveCode.setVisibility(View.GONE);
                    txtResulte.setText("");
                }
            });

            btnSendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the typed code for checking. On success the account check follows
                    // automatically.
                    checkMyCode();
                }
            });


            btnReturns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // What this does depends on the label resultPayForm put on the button.
                    ReturnOrRetry();
                }
            });


            // The content view is set and the dialog is shown only after every listener is
            // attached, so no button can be tapped before it has a handler.
            dialog.setContentView(layoutView);
            dialog.show();

        } catch (Exception ex) {
            // The exception may be thrown before txtResulte is assigned, so it is null-checked
            // here. The other catch blocks in this class do not check it.
            if (txtResulte != null) {
                txtResulte.setText("خطای در اجرای برنامه روی داده است..");
            }
            Log.e("Error ", ex.getMessage());

            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", "paymentActivation :  " + ex.getMessage() + " _1");

        }
    }

    /**
     * Always shows the message in a customShowalert dialog. The third argument is compared by
     * reference: callers pass the literal "" to skip reporting, and any message built at runtime
     * by concatenation is sent to ReportError.
     */
    public void showalert(String title, String text, String excuption) {
        customShowalert cls = new customShowalert(context, title, text, "");
        cls.show_dialog();

        if (excuption != "") {
            ReportError err = new ReportError(context);
            err.sendError(excuption);

        }
    }

    /**
     * Asks the server for a two-day extension for this device and shows a blocking progress dialog
     * until Volley calls back. The reply text decides the outcome. Any reply other than the three
     * checked strings only closes the progress dialog and leaves the "sending" status text in
     * place.
     */
    private void updateFreeTwoDay() {

        final ProgressDialog asyncDialog = new ProgressDialog(context);
        asyncDialog.setMessage("در حال ارسال درخواست لطفا صبر کنید ...");
        asyncDialog.setCancelable(false);
        asyncDialog.show();

        try {
            // The endpoint is the urlCTDB base string with the script name appended. The same base
            // is used for the price and account checks.
            String url = context.getString(R.string.urlCTDB) + "updateTest.php/";
            txtResulte.setText("در حال ارسال درخواست لطفا صبر کنید...");

            StringRequest SR = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("respone", response);

                    // "update" means the extension was granted. check_local runs, and codeTRK1 is
                    // set to "1001" so a later set_resulte reports "active" to the caller.
                    if (response.equals("update")) {
                        new myActive(context).check_local();
                        txtResulte.setText("حساب شما دو روز تمدید شد");
                        codeTRK1 = "1001";
                        showalert("نتیجه در خواست...", "حساب شما دو روز تمدید شد در صرتی که همچنان با پیغام عدم فعال سازی مواجه شدید از اپلیکیشن خارج شوید و مجددا وارد شوید",
                                "");
                    }

                    // "notUpdate" is the server saying this device has already used the extension.
                    if (response.equals("notUpdate")) {
                        txtResulte.setText("شما قبلا از این مهلت استفاده کرده اید");
                        showalert("نتیجه در خواست...", "شما قبلا از این مهلت استفاده کرده اید", "");
                    }

                    if (response.equals("error")) {
                        txtResulte.setText("خطا در ارسال درخواست.");
                        showalert("نتیجه در خواست...", "خطا در ارسال درخواست", "");
                    }

                    // The progress dialog is closed after every reply, whatever its text.
                    asyncDialog.cancel();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse networkResponse = error.networkResponse;

                    // A message is shown only when the server returned a response body. Timeouts
                    // and connection failures only close the progress dialog.
                    if (networkResponse != null && networkResponse.data != null) {
                        txtResulte.setText("خطا در ارسال درخواست..");
                        showalert("نتیجه در خواست...", "خطا در ارسال درخواست", "");
                    }

                    asyncDialog.cancel();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parmas = new HashMap<String, String>();
                    // The device's unique id is the only parameter, so the server tracks the
                    // extension per device.
                    parmas.put("userId", deviceInfo.getDeviceUniqueID());

                    return parmas;
                }
            };

            // Each attempt waits up to 150000 ms (150 seconds), using Volley's default retry count
            // and backoff multiplier.
            SR.setRetryPolicy(new DefaultRetryPolicy(150000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Requests go through one shared queue obtained from the VolleyRequestQueue singleton.
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(SR);

        } catch (Exception ex) {

            ReportError err = new ReportError(context);
            // The error text adds a suffix to the exception so the report shows which request
            // failed to build.
            err.sendError(ex + "_1 update free test");

            txtResulte.setText("خطا در ارسال درخواست...");

            asyncDialog.cancel();
            showalert("نتیجه در خواست...", "خطا در ارسال درخواست", "");

        }
    }

    //================ check ceck_phone
    boolean check_phone(String phone) {
        // Accepts only non-empty 11-character strings that start with "09". For example,
        // "09123456789" passes, "9123456789" fails the length check, and "19123456789" fails the
        // prefix check. Each failure writes its reason to txtResulte. If a check throws, the catch
        // reports it and control reaches return res, which is still true.
        boolean res = true;
        try {
            if (phone.equals("")) {
                txtResulte.setText("شماره موبایل خود را وارد کنید");
                return false;
            }

            if (phone.length() != 11) {
                txtResulte.setText("شماره موبایل وارد شده صحیح نمی باشد");
                return false;
            }

            // This runs after the length check, so substring(0, 2) always has at least two
            // characters to read.
            if (!phone.substring(0, 2).equals("09")) {
                txtResulte.setText("شماره موبایل وارد شده صحیح نمی باشد");
                return false;
            }
        } catch (Exception ex) {
            txtResulte.setText("خطای در اجرای برنامه روی داده است..");
            Log.e("Error ", ex.getMessage());

            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", "paymentActivation :  " + ex.getMessage() + " _2");

        }

        return res;
    }


    /**
     * Validates the number and checks the connection. It then moves the dialog to the code-entry
     * section before the request goes out, and posts to the SMS send service. phoneNumber changes
     * only when the service reports success, so a failed send keeps the previous number for
     * checkMyCode.
     */
    private void requestActiveCode(final String phone_number) {


        try {
            if (check_phone(phone_number)) {

                if (InternetConnection.checkConnection(context)) {
                    // The code-entry section is shown as soon as the request starts, not when it
                    // succeeds. A failed send still leaves the user on code entry, with the
                    // failure shown in txtResulte.
                    linearRequestCode.setVisibility(View.GONE);
                    linearReciveCode.setVisibility(View.VISIBLE);

                    final ProgressDialog asyncDialog = new ProgressDialog(context);
                    asyncDialog.setMessage("در حال ارسال درخواست لطفا صبر کنید ...");
                    asyncDialog.setCancelable(false);
                    asyncDialog.show();


                    try {

                        txtResulte.setText("در حال ارسال درخواست لطفا صبر کنید...");

                        StringRequest SR = new StringRequest(Request.Method.POST, context.getString(R.string.urlSmsAutoSendCode), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // The reply is parsed as an integer. Values above 2000 count as
                                // sent. For example, "2500" sets phoneNumber and shows the sent
                                // message, while "11" shows the failure text.
                                int respone_int = Integer.parseInt(response);
                                Log.e("respone", response);
                                if (respone_int > 2000) {
                                    phoneNumber = phone_number;
                                    txtResulte.setText("کد تایید شماره تماس ارسال شد");
                                } else {
                                    txtResulte.setText("کد ارسال نشد لطقا با پشتیبانی تماس بگیرید");
                                }

                                asyncDialog.cancel();

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                NetworkResponse networkResponse = error.networkResponse;

                                // A message is shown only when the error carries a response body.
                                // Either way the progress dialog is closed.
                                if (networkResponse != null && networkResponse.data != null) {
                                    txtResulte.setText("خطا در ارسال درخواست..");
                                }

                                asyncDialog.cancel();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> parmas = new HashMap<String, String>();
                                // The SMS service receives account fields, the target mobile
                                // number and a fixed Persian footer text.
                                parmas.put("UserName", "YOUR_SMS_USERNAME");
                                parmas.put("Password", "YOUR_SMS_PASSWORD");
                                parmas.put("Mobile", phone_number);
                                parmas.put("Footer", "اپلیکیشن تغییر ضمیر ناخوداگاه");
                                return parmas;
                            }
                        };


                        // Same 150-second timeout and default retry settings as the extension
                        // request.
                        SR.setRetryPolicy(new DefaultRetryPolicy(150000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        VolleyRequestQueue.getInstance().getRequestQueue(context).add(SR);

                    } catch (Exception ex) {

                        // If building or queuing the request throws, the error is reported and the
                        // progress dialog is closed so the screen does not stay blocked.
                        ReportError err = new ReportError(context);
                        err.sendError(ex + "_1 get code ");

                        txtResulte.setText("خطا در ارسال درخواست...");

                        asyncDialog.cancel();

                    }
                } else {
                    // When offline, the screen stays on phone entry and only the status line
                    // changes.
                    txtResulte.setText("شما به اینترنت متصل نیستید لطفا نت گوشی خود را متصل کنید و مجددا درخواست خود را ارسال کنید");

                }

            }


        } catch (Exception ex) {
            txtResulte.setText("خطای در اجرای برنامه روی داده است..");
            Log.e("Error ", ex.getMessage());

            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", "paymentActivation :  " + ex.getMessage() + " _3");
        }

    }


    //========== hide keyboard
    public void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that holds the given view. Flag 0 applies no
        // extra conditions.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //============ check my code
    private void checkMyCode() {

        try {

            if (!txtReciveCode.getText().toString().trim().equals("")) {

                if (InternetConnection.checkConnection(context)) {
                    // Keeps the dialog on the code-entry section while the check runs, even if it
                    // was opened from somewhere else.
                    linearRequestCode.setVisibility(View.GONE);
                    linearReciveCode.setVisibility(View.VISIBLE);

                    final ProgressDialog asyncDialog = new ProgressDialog(context);
                    asyncDialog.setMessage("در حال ارسال بررسی کد لطفا صبر کنید ...");
                    asyncDialog.setCancelable(false);
                    asyncDialog.show();


                    try {

                        txtResulte.setText("در حال ارسال بررسی کد لطفا صبر کنید...");

                        StringRequest SR = new StringRequest(Request.Method.POST, context.getString(R.string.urlSmsCheckSendCode), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.e("respone", response);
                                if (response.equals("true")) {
                                    // Saving phoneNumber under "mobile" means the next
                                    // showMyDialog finds a phone longer than 10 characters and
                                    // offers the direct account check instead of SMS.
                                    valid_phone = true;
                                    txtResulte.setText("کد تایید شماره تماس درست می باشد ");
                                    store.put("mobile", phoneNumber);

                                    // =========== check my accuont
                                    DataAdapter_showCustomDialog sql = new DataAdapter_showCustomDialog(paymentActivation.this);
                                    sql.sync_accuont();

                                    // checkMyAccount opens its own progress dialog before this one
                                    // is cancelled a few lines below, so the screen stays blocked
                                    // between the two requests.
                                    checkMyAccount();

                                } else {
                                    txtResulte.setText("کد ارسال شده اشتباه می باشد لطفا مجددا امتحان کنید");

                                }

                                asyncDialog.cancel();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                NetworkResponse networkResponse = error.networkResponse;

                                // A message is shown only when the server sent a response body.
                                // Other errors only close the progress dialog.
                                if (networkResponse != null && networkResponse.data != null) {
                                    txtResulte.setText("خطا در ارسال کد..");
                                }

                                asyncDialog.cancel();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> parmas = new HashMap<String, String>();
                                parmas.put("UserName", "YOUR_SMS_USERNAME");
                                parmas.put("Password", "YOUR_SMS_PASSWORD");
                                // phoneNumber was set when the SMS send succeeded. The code is
                                // read from the field when Volley builds the request body.
                                parmas.put("Mobile", phoneNumber);
                                parmas.put("Code", txtReciveCode.getText().toString().trim());
                                return parmas;
                            }
                        };


                        // Same 150-second timeout as the other SMS request.
                        SR.setRetryPolicy(new DefaultRetryPolicy(150000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        VolleyRequestQueue.getInstance().getRequestQueue(context).add(SR);

                    } catch (Exception ex) {

                        // If building or queuing the request throws, the error is reported with
                        // its own suffix and the blocking dialog is closed.
                        ReportError err = new ReportError(context);
                        err.sendError(ex + "_1 send active code ");

                        txtResulte.setText("خطا در ارسال کد..");

                        asyncDialog.cancel();

                    }
                } else {
                    txtResulte.setText("شما به اینترنت متصل نیستید لطفا نت گوشی خود را متصل کنید و مجددا درخواست خود را ارسال کنید");

                }

            } else {
                txtResulte.setText("لطفا کد پیامک شده را وارد کنید");
            }

        } catch (Exception ex) {
            txtResulte.setText("خطای در اجرای برنامه روی داده است..");
            Log.e("Error ", ex.getMessage());

            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", "paymentActivation :  " + ex.getMessage() + " _4");
        }

    }


    //========================= check my account
    private void checkMyAccount() {


        final ProgressDialog asyncDialog = new ProgressDialog(context);
        asyncDialog.setMessage("در حال بررسی حساب لطفا صبر کنید ...");
        asyncDialog.setCancelable(false);
        asyncDialog.show();

        try {
            String url = context.getString(R.string.urlCTDB) + "checkAlreadyAct2.php/";

            StringRequest SR = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The progress dialog is closed first, so every reply, including unknown ones,
                    // leaves the screen usable.
                    asyncDialog.cancel();
                    Log.e("Responce", response);

                    if (response.equals("active")) {
                        // Marks the app active in myLocalData right away, before check_local runs
                        // below.
                        myLocalData.setIsActive(1);
                        // The title depends on flag_pay. With "pay" it becomes the already-active
                        // text, and the second expression keeps it. With "alreadypay" it becomes
                        // the just-activated text. Any other value gives the generic
                        // account-status title.
                        String title = flag_pay.equals("pay") ?
                                "حساب شما فعال می باشد و نیاز به فعال سازی مجدد ندارد" :
                                "وضعیت حساب...";
                        title = flag_pay.equals("alreadypay") ? "حساب شما فعال شد" : title;
                        showalert(title,
                                "حساب شما فعال شد در صورتی که با پیغام عدم فعال سازی مواجه شدید اپلیکیشن را ببندید و مجددا باز کنید",
                                "");

                        txtResulte.setText("حساب شما فعال می باشد");
                        // Setting codeTRK1 before set_resulte makes the stored result "active".
                        // The activity is not finished here, so it closes only when the user
                        // leaves.
                        codeTRK1 = "1001";
                        new myActive(context).check_local();
                        set_resulte();

                    }

                    if (response.equals("deactive") || response.equals("notfound")) {
                        if (flag_pay.equals("pay")) {
                            // StartFinalBuyApp checks the price, the connection and the phone
                            // again before it opens the payment screen.
                            StartFinalBuyApp();
                            txtResulte.setText("در حال اتصال به درگاه پرداخت");
                        }

                        // For recovery, an inactive or unknown account means no earlier payment
                        // was found for this number. The alert shows the number that was sent, so
                        // the user can spot a typo.
                        if (flag_pay.equals("alreadypay")) {
                            showalert("هیچ حسابی با این شماره تماس یافت نشد",
                                    "از صحت شماره تماس اطمینان حاصل کنید و در صورتی که قبلا پرداختی انجام داده اید و موفق به ریکاوری حساب خود نشده اید با پشتیبانی تماس بگیرید" + "\n" +
                                            "شماره تماس دریافت شده : " + phoneNumber + "\n" +
                                            "جهت استفاده از اپلیکیشن نسبت به پرداخت و فعال سازی اقدام کنید", "");
                            txtResulte.setText("مشخصاتی با این شماره تماس یافت نشد");
                        }
                    }

                    // "cannotu" is handled as an earlier payment whose activation failed on the
                    // server side. The user is told to contact support.
                    if (response.equals("cannotu")) {

                        showalert("خطا در فعال سازی حساب کاربری...",
                                "شما قبلا هزینه فعال سازی را پرداخت کرده اید اما فعال سازی حساب فعلی شما به درستی انجام نشد لطفا با پشتیبانی تماس بگیرید", "");

                        txtResulte.setText("خطای در اجرای درخواست روی داده است..");
                    }

                    if (response.equals("error")) {
                        txtResulte.setText("خطای در ارسال درخواست روی داده است..");
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse networkResponse = error.networkResponse;
                    // The alert and error report happen only when a response body exists. The
                    // status text and closing the progress dialog happen for every error.
                    if (networkResponse != null && networkResponse.data != null) {

                        showalert("خطا در اجرای برنامه...",
                                "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                        "از صبر و شکیبایی شما سپاسگزاریم", "paymentActivation :  " + networkResponse + " _5");
                    }
                    txtResulte.setText("خطای در اجرای برنامه روی داده است..");
                    asyncDialog.cancel();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parmas = new HashMap<String, String>();

                    // The date parameter is the current time as HH:mm, a space, and the Shamsi
                    // date from deviceInfo. For example, it starts "14:05 " and is followed by
                    // that date.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    String current_time = timeFormat.format(Calendar.getInstance().getTime());


                    parmas.put("date", current_time + " " + deviceInfo.ShamsiDate());

                    parmas.put("userId", deviceInfo.getDeviceUniqueID());
                    // The download source comes from the same sourceDownload string resource that
                    // getPriceApp uses to choose a price field.
                    parmas.put("source", context.getString(R.string.sourceDownload));

                    parmas.put("phone", phoneNumber);

                    return parmas;
                }

            };

            // This request waits 15000 ms (15 seconds) per attempt, a tenth of the SMS and
            // extension timeouts.
            SR.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(SR);

        } catch (Exception ex) {
            txtResulte.setText("خطای در اجرای برنامه روی داده است..");
            // Closes the progress dialog if the request could not be built or queued.
            asyncDialog.dismiss();
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _223");
        }

    }
    //============================ buy app

    void StartFinalBuyApp() {

        try {
            // This is a string comparison against "0", so the price has to arrive exactly as "0"
            // to be blocked. An empty price array sets exactly that value.
            if (!mainPrice.equals("0")) {

                if (InternetConnection.checkConnection(context)) {
                    if (check_phone(phoneNumber)) {

                        if (marketType == 0) {
                            Intent intent = new Intent(context, finallPaymentWebsite.class);
                            intent.putExtra("Mobile", phoneNumber);
                            intent.putExtra("price", mainPrice);
                            // ACTIVITY_REQUEST_CODE is an instance field declared further down. It
                            // is still set to 1 when the object is built, before this method can
                            // run, and onActivityResult matches on the same field.
                            startActivityForResult(intent, ACTIVITY_REQUEST_CODE);

                        }
                    }

                } else {

                    // The empty third argument shows the offline alert without sending an error
                    // report.
                    showalert(
                            "اینترنت گوشی شما متصل نیست...", "برای فعال سازی برنامه باید به اینترنت متصل باشد", "");

                }

            } else {
                showalert(
                        "خطا در دریافت اطلاعات...",
                        "اطلاعات خرید به درستی یافت نشد مجددا امتحان کنید", "");

            }

        } catch (Exception ex) {
            // Exceptions here are reported with the suffix _1001, and the message tells the user
            // to update the app.
            showalert(
                    "خطا در دریافت اطلاعات...",
                    "اطلاعات خرید به درستی یافت نشد مجددا امتحان کنید\n" +
                            "از به روز بودن برنامه و فروشگاهی که برنامه را از ان دانلود کرده اید مطمئن شوید",
                    ex.getMessage() + "_1001");

        }
    }

    //=============== get price
    void getPriceApp() {
        try {

            final ProgressDialog asyncDialog = new ProgressDialog(context);
            asyncDialog.setMessage("در حال دریافت قیمت لطفا صبر کنید ...");
            asyncDialog.setCancelable(false);
            asyncDialog.show();


            String url = context.getString(R.string.urlCTDB) + "getPrice.php/";


            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responce) {

                            try {
                                asyncDialog.cancel();

                                // "eror1" is the server's error reply. It is checked before
                                // parsing, because it is not JSON.
                                if (responce.equals("eror1")) {
                                    showalert("خطا در اجرای برنامه...",
                                            "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                                                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                                    "از صبر و شکیبایی شما سپاسگزاریم", "get price _210");


                                } else {
                                    // The reply must be an object with a "my_info" array. Only its
                                    // first element is used, and a reply that does not parse lands
                                    // in the JSONException handler.
                                    JSONArray jarray = new JSONObject(responce.toString()).getJSONArray("my_info");
                                    if (jarray.length() > 0) {
                                        JSONObject jsonObject = jarray.getJSONObject(0);

                                        // The sourceDownload resource chooses the price field and
                                        // market type. For example, the "website" source gives
                                        // marketType 0 with the price from "pweb". An unlisted
                                        // source changes nothing here, so mainPrice keeps its
                                        // previous value.
                                        switch (context.getString(R.string.sourceDownload)) {
                                            case "google":
                                                marketType = 0;
                                                mainPrice = jsonObject.getString("pweb").toString();
                                                txtMonyPayment.setText("مبلغ قابل پرداخت : " + deviceInfo.moneyFormat(mainPrice) + " تومان ");
                                                break;

                                            case "kafeh":
                                                marketType = 1;
                                                base64EncodedPublicKey = "YOUR_KAFEH_PUBLIC_KEY";
                                                mainPrice = jsonObject.getString("pkafeh").toString();

                                                txtMonyPayment.setText("مبلغ قابل پرداخت : " + deviceInfo.moneyFormat(mainPrice) + " تومان ");
                                                break;

                                            case "char":
                                                marketType = 4;
                                                base64EncodedPublicKey = "YOUR_CHAR_PUBLIC_KEY";
                                                mainPrice = jsonObject.getString("pchar").toString();

                                                txtMonyPayment.setText("مبلغ قابل پرداخت : " + deviceInfo.moneyFormat(mainPrice) + " تومان ");
                                                break;

                                            case "myket":
                                                marketType = 2;
                                                base64EncodedPublicKey = "YOUR_MYKET_PUBLIC_KEY";
                                                mainPrice = jsonObject.getString("pmyket").toString();

                                                // Two of the sources set their own store-specific
                                                // label here. The line after the switch replaces it
                                                // with the generic payable-amount text.
                                                txtMonyPayment.setText("نسخه موجود در مایکت : " + deviceInfo.moneyFormat(mainPrice) + " تومان ");
                                                break;

                                            case "iranapps":
                                                marketType = 3;
                                                base64EncodedPublicKey = "YOUR_IRANAPPS_PUBLIC_KEY";

                                                mainPrice = jsonObject.getString("piranapps").toString();
                                                txtMonyPayment.setText("نسخه موجود در ایران اپس : " + deviceInfo.moneyFormat(mainPrice) + " تومان ");
                                                break;

                                            case "website":
                                                marketType = 0;
                                                mainPrice = jsonObject.getString("pweb").toString();
                                                txtMonyPayment.setText("مبلغ قابل پرداخت : " + deviceInfo.moneyFormat(mainPrice) + " تومان ");
                                                break;

                                            default:
                                                break;
                                        }

                                        // The record's "type" field overrides the source. A
                                        // non-web build gets marketType 0 when the server says
                                        // "website", which lets StartFinalBuyApp open the web
                                        // payment screen.
                                        if (jsonObject.getString("type").toString().equals("website")) {
                                            marketType = 0;
                                        }

                                        // Runs for every source and overwrites the label set
                                        // inside the switch, so the text shown is always the
                                        // generic amount line using moneyFormat.
                                        txtMonyPayment.setText("مبلغ قابل پرداخت : " + deviceInfo.moneyFormat(mainPrice) + " تومان ");


                                    } else {
                                        // An empty array resets the price to "0", which
                                        // StartFinalBuyApp treats as no price loaded.
                                        mainPrice = "0";
                                        txtMonyPayment.setText("مبلغ قابل پرداخت : " + mainPrice + " تومان ");
                                    }
                                }


                            } catch (JSONException e) {
                                // Any missing field, including "type", lands here. Fields already
                                // assigned before the exception keep their new values.
                                e.printStackTrace();
                                showalert("خطا در اجرای برنامه...",
                                        "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                                                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                                "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _211");

                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // A network failure closes the progress dialog, marks the price as not
                            // received and reports the error message.
                            asyncDialog.cancel();

                            txtResulte.setText("قیمت دریافت نشد...");

                            showalert("خطا در اجرای برنامه...",
                                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                            "از صبر و شکیبایی شما سپاسگزاریم", error.getMessage() + " _212");
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parmas = new HashMap<String, String>();

                    parmas.put("userId", deviceInfo.getDeviceUniqueID());

                    return parmas;
                }
            };


            // The price request waits 10000 ms (10 seconds) per attempt, with default retries.
            myReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleyRequestQueue.getInstance().getRequestQueue(context).add(myReq);
        } catch (Exception ex) {
            txtResulte.setText("خطا در دریافت قیمت اپلیکیشن...");

            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _213");


        }


    }


    /**
     * Always sets RESULT_OK with extra "key": "active" when codeTRK1 holds any value, and an empty
     * string otherwise. It does not finish the activity, so callers call finish themselves when
     * they need to.
     */
    void set_resulte() {
        String res = "";
        if (!codeTRK1.equals("")) res = "active";

        Intent returnIntent = new Intent();
        returnIntent.putExtra("key", res);
        setResult(Activity.RESULT_OK, returnIntent);
    }


    /**
     * Request code for the payment screen, declared here and read by StartFinalBuyApp and
     * onActivityResult.
     */
    int ACTIVITY_REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //for finall price

        try {
            if (requestCode == ACTIVITY_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    resultPayForm(data.getStringExtra("codeTrk"),
                            data.getStringExtra("stateTxt"),
                            data.getStringExtra("statebtn"), "");
                }
            }
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _225");

        }
    }


    //================= return or retry tran to server
    void ReturnOrRetry() {

        try {
            if (btnReturns.getText().toString().equals("بازگشت")) {
                set_resulte();
                finish();
            }

            if (btnReturns.getText().toString().equals("تلاش مجدد")) {
                linearReciveCode.setVisibility(View.VISIBLE);
                linearResult.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _221");
        }
    }


    //============== result payment form
    void resultPayForm(String codeTrk, String stateTxt, String statebtn, String error) {

        try {

            linearReciveCode.setVisibility(View.GONE);
            linearResult.setVisibility(View.VISIBLE);
            btnReturns.setText(statebtn);

            txtCodeTrk.setText("کد تراکنش : " + codeTrk);
            // The code is stored whatever the payment state was, so a failed payment with a
            // non-empty code also makes set_resulte return "active".
            codeTRK1 = codeTrk;

            txtState.setText("وضعیت پرداخت : " + stateTxt);
            // A null statebtn throws here. The catch then shows the transaction-error alert, but
            // the labels set above stay as they were.
            if (statebtn.equals("بازگشت")) {
                txtResulte.setText("خرید و فعال سازی با موفقیت انجام شد");
                myActive act = new myActive(context);
                act.check_local();
            } else {
                txtResulte.setText("خرید و فعال سازی با موفقیت انجام نشد");
            }

            //load data
            infoMyDB loadDb = new infoMyDB(context);
            loadDb.loadMyData();

            // The error argument is passed straight through. onActivityResult passes "", so no
            // report is sent from that path.
            showalert("نتیجه پرداخت ...",
                    stateTxt + "\n" +
                            "کد تراکنش : " + codeTrk, error);

            //----------  insert data if marketType >0
            if (marketType > 0) {

                //================= current time
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                String current_time = timeFormat.format(Calendar.getInstance().getTime());

                // The timestamp is HH:mm, a space, and the Shamsi date, in the same format
                // checkMyAccount sends to the server.
                String tran_time = current_time + " " + deviceInfo.ShamsiDate();

                //========= show results
                String slides = "نتیجه پرداخت هزینه اپلیکیشن و فعال سازی ان به شرح زیر می باشد" + "\n" +
                        stateTxt + "\n" +
                        "کد تراکنش : " + codeTrk + "\n" +
                        "تاریخ تراکنش :" + tran_time;

                NotificationCMG cls = new NotificationCMG(context);
                // Saves the payment summary through NotificationCMG.insertIntoLocalDB, with a
                // fixed title and the text built above.
                cls.insertIntoLocalDB("نتیجه پرداخت و فعال سازی", slides, "0", "THAP", "");

            }

        } catch (Exception ex) {
            txtResulte.setText("خطای در ثبت تراکنش روی داده است");
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _224");


        }
    }

    /**
     * Maps each button id on the activity's own layout to a dialog type: already-paid 1, pay 2,
     * test time 3, rules 4. The messages button opens follwUp instead of a dialog. Any other id is
     * ignored.
     */
    public void setOnClick_pay(View v) {
        try {
            switch (v.getId()) {
                case R.id.payment_activation_btnShowAlready:
                    showMyDialog(1);
                    break;

                case R.id.payment_activation_btnShowPay:
                    showMyDialog(2);
                    break;

                case R.id.payment_activation_btnshowRoll:
                    showMyDialog(4);
                    break;

                case R.id.payment_activation_btnshowTestTime:
                    showMyDialog(3);
                    break;
                case R.id.payment_activation_btnSendmessages:
                    startActivity(new Intent(this, follwUp.class));

                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // This catch writes to txtResulte, which is assigned only once showMyDialog has
            // inflated a dialog.
            txtResulte.setText("خطای در ثبت تراکنش روی داده است");
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _225");
        }
    }


}
