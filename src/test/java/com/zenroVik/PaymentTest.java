/*
 * Robolectric tests follow the app from first start through registration, the daily reminder, the
 * expired trial notice, payment by SMS code and gateway, recovery of a purchase on another device,
 * and settings with backup and restore. They drive MainActivity and the screens its drawer opens,
 * and act on views found among the shown dialogs. They check the local userinfo and notification
 * tables, alarms, notifications and toasts, and the stub server's records filtered by this test's
 * device id. The device field starts as Host's ANDROID_ID, and newDevice swaps it mid-test so
 * server records can be told apart.
 */
package com.zenroVik;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    Application app;
    /**
     * The userId that last and the registration lookup match against StubServer records.
     */
    String device;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
        device = Host.ANDROID_ID;
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    // a device id of its own, so the server's record of it starts fresh
    void newDevice() {
        // nanoTime makes the id differ on each call, so no earlier record on the stub matches it.
        device = "pay" + System.nanoTime();
        // Writing the secure setting makes the app read the new id as its ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
    }

    static String phone() {
        // "0935" plus the last seven digits of nanoTime, zero-padded, e.g. …0001234 gives
        // 09350001234.
        return String.format("0935%07d", System.nanoTime() % 10000000);
    }

    @Test
    public void firstStartRegistersRemindsAndExpiredTrialNotifies() throws Exception {
        MainActivity first = start();
        // Picks this device's registration among all saveUserInfo records, and findFirst().get()
        // fails the test if there is none.
        Map<String, String> reg = StubServer.records.get("saveUserInfo").stream().filter(p -> device.equals(p.get("userId"))).findFirst().get();
        assertEquals("install", reg.get("state"));
        assertEquals(today(), reg.get("d_ins"));
        assertTrue(userinfo().get("userId").matches("\\d+"));
        // the daily reminder goes to AlertReceiver, which posts it
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The reminder repeats once a day, and its PendingIntent targets AlertReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlertReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing the PendingIntent by hand runs the receiver, which should post notification id 2.
        alarm.operation.send();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.idleUntil(() -> shadowOf(nm).getNotification(2) != null, 3000));
        assertTrue(shadowOf(nm).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("اپلیکیشن تغییر ضمیر"));
        // Finishing lets the next start() run as a later start rather than the first.
        first.finish();

        // the next start: the server, which grants no trial, decides; cards "ask for test time" and "pay"
        MainActivity home = start();
        assertTrue(home.data_mainjob.stream().anyMatch(r -> r.getTxtbuton().equals("درخواست مهلت تست")));
        // -1 is the inactive state the checks here expect when the trial is over and nothing was
        // paid.
        assertEquals(-1, myLocalData.getIsActive());
        home.txtStartEnd.performClick();
        // With the account inactive, the start button leads to paymentActivation instead of the
        // display.
        assertEquals(paymentActivation.class.getName(), next(home, paymentActivation.class).getComponent().getClassName());
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("مهلت تست رایگان اپ به اتمام رسیده است", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The expired-trial notice is also stored as a row in the notification table.
        assertTrue(rows("select title from notification").contains(Map.of("title", "مهلت تست رایگان اپ به اتمام رسیده است")));
        // no activity to host the alert: a toast instead
        new myActive(app).showalert("a", "b", "");
        // The toast joins the fixed prefix, the title and the message with a newline.
        assertEquals("خطای در برنامه روی داده است...a\nb", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentWithSmsCodeCancelledAtGatewayUnlocksNothing() throws Exception {
        MainActivity home = home();
        paymentActivation pay = open(home, R.id.nav_payment, paymentActivation.class);
        assertTrue(Host.idleUntil(() -> pay.txtMonyPayment.getText().length() > 0, 5000));
        // The price text is expected as 49,000 toman, and later a paid purchase stores 49000.
        assertEquals("مبلغ قابل پرداخت : 49,000 تومان ", pay.txtMonyPayment.getText().toString());
        // the server grants no trial extension
        click(R.id.dialog_paymet_btnRetest);
        assertTrue(Host.idleUntil(() -> pay.txtResulte.getText().toString().equals("شما قبلا از این مهلت استفاده کرده اید"), 5000));

        String phone = phone();
        click(R.id.dialog_paymet_btnPayment);
        type(R.id.dialog_paymet_txtPhoneNumber, "0912");
        click(R.id.dialog_paymet_btnInsertPhone);
        // "0912" is too short and is rejected before any SMS is sent.
        assertEquals("شماره موبایل وارد شده صحیح نمی باشد", pay.txtResulte.getText().toString());
        type(R.id.dialog_paymet_txtPhoneNumber, phone);
        click(R.id.dialog_paymet_btnInsertPhone);
        assertTrue(Host.idleUntil(() -> pay.txtResulte.getText().toString().equals("کد تایید شماره تماس ارسال شد"), 5000));
        type(R.id.dialog_paymet_txtCodeNumber, "1");
        click(R.id.dialog_paymet_btnSendCode);
        assertTrue(Host.idleUntil(() -> pay.txtResulte.getText().toString().startsWith("کد ارسال شده اشتباه"), 5000));
        // the user reads the SMS
        type(R.id.dialog_paymet_txtCodeNumber, StubServer.smsCodes.get(phone));
        click(R.id.dialog_paymet_btnSendCode);
        Intent web = next(pay, finallPaymentWebsite.class);
        // Only a correct code stores the phone in Keystore and opens the gateway page.
        assertEquals(phone, Keystore.getInstance(app).get("mobile"));

        gateway(pay, web);
        List<Map<String, String>> sent = StubServer.records.get("sendpay");
        // The latest sendpay request carries the verified phone.
        assertEquals(phone, sent.get(sent.size() - 1).get("Mobile"));
        assertEquals(View.VISIBLE, pay.linearResult.getVisibility());
        assertEquals("وضعیت پرداخت : انصراف از پرداخت", pay.txtState.getText().toString());
        assertEquals("خرید و فعال سازی با موفقیت انجام نشد", pay.txtResulte.getText().toString());
        assertEquals("تلاش مجدد", pay.btnReturns.getText().toString());
        // A cancelled payment leaves pyment at "0" and the state not active.
        assertEquals("0", userinfo().get("pyment"));
        assertNotEquals("active", userinfo().get("state"));

        // a stored phone skips the SMS step (the screen's Keystore is still usable)
        pay.findViewById(R.id.payment_activation_btnShowPay).performClick();
        assertTrue(find(R.id.dialog_paymet_btnGoPay1).isShown());
        assertFalse(find(R.id.dialog_paymet_btnInsertPhone).isShown());
    }

    @Test
    public void paidPurchaseUnlocksAndIsRecoveredOnAnotherPhone() throws Exception {
        // From here on the stub's gateway reports the payment as paid.
        StubServer.gatewayPaid = true;
        String phone = phone();
        MainActivity home = home();
        // the home screen asks for the phone when none is stored
        type(R.id.DialogSetPhoneTxtPhone, phone);
        click(R.id.DialogSetPhoneBtnOk);
        paymentActivation pay = open(home, R.id.nav_payment, paymentActivation.class);
        assertTrue(Host.idleUntil(() -> pay.txtMonyPayment.getText().length() > 0, 5000));
        pay.findViewById(R.id.payment_activation_btnShowPay).performClick();
        // The phone stored from the home dialog lets the flow skip the SMS step.
        click(R.id.dialog_paymet_btnGoPay1);
        gateway(pay, next(pay, finallPaymentWebsite.class));

        assertEquals("وضعیت پرداخت : پرداخت انجام شد", pay.txtState.getText().toString());
        assertEquals("خرید و فعال سازی با موفقیت انجام شد", pay.txtResulte.getText().toString());
        Map<String, String> local = userinfo(), saved = last("saveUserInfo");
        assertEquals("active", local.get("state"));
        assertEquals("49000", local.get("pyment"));
        // The tracking code saved locally matches the one sent in the last saveUserInfo for this
        // device.
        assertEquals(local.get("codeTrk"), saved.get("codeTrk"));
        assertEquals("active", saved.get("state"));
        assertEquals(phone, saved.get("phone"));
        // The active flag is set after the payment, so the test waits up to 5000 ms for it to
        // reach 1.
        assertTrue(Host.idleUntil(() -> myLocalData.getIsActive() == 1, 5000));
        // the activation check now lets the display start
        home.txtStartEnd.performClick();
        assertEquals(ForegroundServiceShow.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // another phone with the same number: the existing-account check finds the purchase
        newDevice();
        paymentActivation pay2 = open(home, R.id.nav_payment, paymentActivation.class);
        click(R.id.dialog_paymet_btnAlreadyPay);
        click(R.id.dialog_paymet_btnGoPay1);
        assertTrue(Host.idleUntil(() -> alerts().contains("حساب شما فعال شد"), 5000));
        assertEquals("حساب شما فعال می باشد", pay2.txtResulte.getText().toString());
        // The account check ran under the new device id.
        assertEquals(device, last("checkAlreadyAct2").get("userId"));
    }

    @Test
    public void settingsChangeTheNextDisplayAndBackupRestores() throws Exception {
        MainActivity home = start();
        SettingActivity set = open(home, R.id.nav_setting, SettingActivity.class);
        ForegroundServiceShow before = Robolectric.buildService(ForegroundServiceShow.class).create().get();
        // Defaults before any change: location 22 and show type 0.
        assertEquals(22, before.location);
        assertEquals(0, before.show_type);
        ((EditText) set.findViewById(R.id.SettingTxtFontSize)).setText("30");
        ((Spinner) set.findViewById(R.id.SettingSpinnerLocation)).setSelection(1);
        ((EditText) set.findViewById(R.id.SettingTxtLoopTime)).setText("7000");
        set.findViewById(R.id.SettingCheckSeparate).performClick();
        set.findViewById(R.id.SettingBtnSave).performClick();
        ForegroundServiceShow shown = Robolectric.buildService(ForegroundServiceShow.class).create().get();
        // Spinner position 1 gives location 12 and top gravity for the toast.
        assertEquals(12, shown.location);
        assertEquals(Gravity.TOP, shown.toast.getGravity());
        assertEquals(7000, shown.loopTime);
        assertEquals(1, shown.show_type);
        // A font size of 30 against the default of 20 scales the text by 1.5.
        assertEquals(30 / 20f, shown.txtToast.getTextSize() / before.txtToast.getTextSize(), 0.01);

        // scoped storage: the shared storage root is not writable, the app's own folder is
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "noroot").toPath());
        set.findViewById(R.id.SettingBtnBackup).performClick();
        ((EditText) set.findViewById(R.id.SettingTxtLoopTime)).setText("9000");
        // Saving 9000 after the backup lets the restore prove it brings back 7000, both in the
        // field and in the next service.
        set.findViewById(R.id.SettingBtnSave).performClick();
        assertEquals(9000, Robolectric.buildService(ForegroundServiceShow.class).create().get().loopTime);
        set.findViewById(R.id.SettingBtnRestore).performClick();
        assertEquals("7000", ((TextView) set.findViewById(R.id.SettingTxtLoopTime)).getText().toString());
        assertEquals(7000, Robolectric.buildService(ForegroundServiceShow.class).create().get().loopTime);
    }

    // the app's start, once registered and the activation cards are in
    MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 8000 ms for the registration to be marked sent and for the activation card
        // to appear.
        assertTrue(Host.idleUntil(() -> "1".equals(userinfo().get("sendinfo"))
                && a.data_mainjob.stream().anyMatch(r -> r.getAction().equals("active")), 8000));
        return a;
    }

    // a later start, when the server's record decides
    MainActivity home() throws Exception {
        // The first start registers, and the second start is decided by the server's stored
        // record.
        start().finish();
        return start();
    }

    // a drawer item of the home screen, and the screen it opens
    <T extends Activity> T open(MainActivity home, int item, Class<T> cls) throws Exception {
        ((NavigationView) home.findViewById(R.id.navigation_main)).getMenu().performIdentifierAction(item, 0);
        // The drawer action starts the screen, and its intent is built into a set-up activity.
        return Robolectric.buildActivity(cls, next(home, cls)).setup().get();
    }

    /**
     * Polls the activity's started intents for up to 8000 ms and returns the first one for cls.
     * Intents for other classes are consumed and dropped, and the assert fails with the class name
     * if none comes.
     */
    static Intent next(Activity a, Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        Host.idleUntil(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
                found[0] = i;
            return found[0] != null;
        }, 8000);
        assertNotNull(cls.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    // the gateway page the payment screen opened, loaded by the phone's browser engine
    static void gateway(paymentActivation pay, Intent intent) throws Exception {
        // Builds the gateway screen from the intent the payment screen started, as the system
        // would.
        finallPaymentWebsite w = Robolectric.buildActivity(finallPaymentWebsite.class, intent).setup().get();
        Host.loadPage(w.webView);
        // The page's script should finish the activity, and its result is then handed back to the
        // payment screen.
        assertTrue(Host.idleUntil(w::isFinishing, 8000));
        shadowOf(pay).receiveResult(intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
    }

    // the view of that id in the latest dialog showing it
    static View find(int id) {
        // Later dialogs overwrite earlier matches, so the view comes from the most recent showing
        // dialog, or null if none has it.
        View v = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null)
                v = d.findViewById(id);
        return v;
    }

    static void click(int id) {
        find(id).performClick();
    }

    static void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /**
     * Titles of every shown alert, one per line. isShowing is not checked, so alerts already
     * closed are included.
     */
    static String alerts() {
        StringBuilder s = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.showalert_txttitle) != null)
                s.append(((TextView) d.findViewById(R.id.showalert_txttitle)).getText()).append('\n');
        return s.toString();
    }

    /**
     * Scans from the end for this device's latest request to the endpoint, or returns null if
     * there is none.
     */
    Map<String, String> last(String endpoint) {
        List<Map<String, String>> r = StubServer.records.get(endpoint);
        for (int i = r.size() - 1; i >= 0; i--)
            if (device.equals(r.get(i).get("userId")))
                return r.get(i);
        return null;
    }

    Map<String, String> userinfo() {
        // Row id 1 of userinfo, and get(0) fails if that row is absent.
        return rows("select * from userinfo where id = 1").get(0);
    }

    /**
     * Each row becomes a map from column name to its string value. The database is prepared and
     * opened before the query and closed after.
     */
    List<Map<String, String>> rows(String sql) {
        DataBaseHelper db = new DataBaseHelper(app);
        db.chackdatacopydatabase();
        db.opendatabase();
        Cursor c = db.queraydata(sql);
        List<Map<String, String>> rows = new ArrayList<>();
        while (c.moveToNext()) {
            Map<String, String> m = new HashMap<>();
            for (int i = 0; i < c.getColumnCount(); i++)
                m.put(c.getColumnName(i), c.getString(i));
            rows.add(m);
        }
        c.close();
        db.close();
        return rows;
    }

    static String today() {
        // Same yyyyMMdd form the registration's d_ins is compared with, in the default time zone.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
