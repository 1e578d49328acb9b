/*
 * Robolectric tests drive the home screen MainActivity and the parts it starts: drawer and
 * buttons, cards, phone dialog, file move, update dialog, payment then the message service, and
 * boot and restart receivers. Each test starts from Host.prepare and ends with Host.reset, so
 * static app state and the stub server's records begin fresh. The tests read and change shared
 * StubServer data and records, and some restore changed data in finally blocks for later tests.
 * Waits go through Host.idleUntil, which runs the main looper while network answers arrive.
 */
package com.zenroVik;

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
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, since it starts the stub server and sets this
        // run's device id that the app sends.
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Drops pending requests and nulls static singletons, so the next test's activity rebuilds
        // them against a fresh state.
        Host.reset();
    }

    MainActivity home() throws Exception {
        // setup() runs create, start and resume.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 8000 ms for the server answers to fill the cards; the result is ignored, so
        // a timeout still returns the activity.
        Host.idleUntil(() -> actions(a).contains("active") || myLocalData.getIsActive() == 1, 8000);
        return a;
    }

    static List<String> actions(MainActivity a) {
        List<String> l = new ArrayList<>();
        // Keeps list order and duplicates, so indexOf finds the first card with an action and
        // lastIndexOf the last.
        for (row_mainjob r : a.data_mainjob) l.add(r.getAction());
        return l;
    }

    static String text(View root, int id) {
        // Throws if the id is absent from root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the button of the first card with this action and returns what it started. */
    static ShadowActivity.IntentForResult clickCard(MainActivity a, String action) {
        RecyclerView rv = a.findViewById(R.id.MainactivityRecyclerview1);
        // Gives -1 when no card has the action; the holder lookup below then returns null and the
        // click throws.
        int i = actions(a).indexOf(action);
        rv.scrollToPosition(i);
        // Idling lets the RecyclerView lay out the scrolled-to row, so it has a bound holder to
        // look up.
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.RowMainjobbtnClick).performClick();
        // Null when the click started no activity for result.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Builds the screen the intent names, as the system would, and checks it stays open. */
    static void opens(Intent i, Class<?> cls) {
        // The component check comes first, so a wrong target fails before any screen is built.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Building with the same intent lets the screen read the extras it was given.
        Activity s = Robolectric.buildActivity(cls.asSubclass(Activity.class), i).setup().get();
        assertFalse(cls.getSimpleName(), s.isFinishing());
    }

    static String get(String url) throws Exception {
        // Spaces become %20 first, because the URI constructor rejects them. toASCIIString then
        // percent-encodes non-ASCII text such as the Persian query value.
        return new String(URI.create(new URI(url.replace(" ", "%20")).toASCIIString()).toURL().openStream().readAllBytes());
    }

    static Dialog phoneDialog() {
        // Takes the first shown dialog that is still showing and holds the phone field; null when
        // none does.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.DialogSetPhoneTxtPhone) != null) return d;
        return null;
    }

    @Test
    public void drawerItemsAndButtonsOpenTheirScreens() throws Exception {
        MainActivity a = home();
        DrawerLayout drawer = a.findViewById(R.id.MainActivtyDrawerLayout1);
        a.findViewById(R.id.MainactivityBTNMenu).performClick();
        // the frames a screen would draw while the drawer slides in
        for (int f = 0; f < 100 && !drawer.isDrawerOpen(GravityCompat.START); f++) {
            // Nothing else advances the drawer's scroller here, so each pass moves it one step;
            // 100 passes of 16 ms give at most 1.6 s.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = a.findViewById(R.id.navigation_main);
        // Paired by index with screens below; both arrays hold 11 entries.
        int[] ids = {R.id.nav_text, R.id.nav_voice, R.id.nav_images, R.id.nav_advice, R.id.nav_notification,
                R.id.nav_definition, R.id.nav_faq, R.id.nav_help, R.id.nav_follow, R.id.nav_payment, R.id.nav_setting};
        Class<?>[] screens = {MessagesActivity.class, VoiceMessages.class, ImagesMessages.class, Advice_Activity.class,
                NotificationActivity.class, ConsceinceActivity.class, QuestionActivity.class, help.class, follwUp.class,
                paymentActivation.class, SettingActivity.class};
        for (int k = 0; k < ids.length; k++) {
            // Each drawer item must start its screen for result with request code 1000.
            nav.getMenu().performIdentifierAction(ids[k], 0);
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(1000, r.requestCode);
            opens(r.intent, screens[k]);
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share starts a chooser whose EXTRA_INTENT holds the real share intent carrying the app's
        // web link.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.urlShareAppWeb), share.getStringExtra(Intent.EXTRA_TEXT));
        nav.getMenu().performIdentifierAction(R.id.nav_web, 0);
        // The web item opens the home page URL as the intent's data.
        assertEquals(a.getString(R.string.urlHomePageWeb), shadowOf(a).getNextStartedActivity().getDataString());

        Class<?>[] buttons = {MessagesActivity.class, VoiceMessages.class, ImagesMessages.class};
        int[] views = {R.id.Mainactivity_btntext, R.id.Mainactivity_btnvoice, R.id.Mainactivity_btnimage};
        for (int k = 0; k < views.length; k++) {
            a.findViewById(views[k]).performClick();
            // The three buttons start plain activities, not for result.
            Intent i = shadowOf(a).getNextStartedActivity();
            // Only the text button is checked for Flag 0; the default -1 makes a missing extra
            // fail.
            if (k == 0) assertEquals(0, i.getIntExtra("Flag", -1));
            opens(i, buttons[k]);
        }
    }

    @Test
    public void cardsOpenTheirScreensAndGoWhenTheScreenReportsBack() throws Exception {
        // a support answer waiting for this device on the server
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        get("http://127.0.0.1:18765/inserQuestion.php/?userId=" + id + "&mobile=&soal=پرداخت");
        // The id read above is the one Host.prepare set, so the question is filed for this run's
        // device.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // lastIndexOf exceeds indexOf only when two "message" cards exist, so this waits for the
        // server's answer card as well.
        assertTrue(Host.idleUntil(() -> actions(a).contains("active") && actions(a).lastIndexOf("message") > actions(a).indexOf("message"), 8000));

        DataBaseHelper db = new DataBaseHelper(app);
        db.chackdatacopydatabase();
        db.opendatabase();
        // Counts the unread advice rows straight from the database, so the expected advice text
        // below uses the same number.
        Cursor c = db.queraydata("select id from advice where show='0'");
        int unread = c.getCount();
        c.close();
        db.close();
        List<String> texts = new ArrayList<>();
        // Joined into one string so any failed assertion prints every card's text.
        for (row_mainjob r : a.data_mainjob) texts.add(r.getTxtbuton() + ": " + r.getDescription());
        String all = String.join("\n", texts);
        assertTrue(all, all.contains("توصیه ها و اخظار ها: جهت اثر گذاری") && all.contains("شما " + unread + "توصیه"));
        assertTrue(all, all.contains("اعلان ها:  شما  اعلان خوانده نشده"));
        assertTrue(all, all.contains("پیام های من: 1 پیام خوانده نشده"));
        assertTrue(all, all.contains("درخواست مهلت تست: مهلت استفاده تستی"));
        assertTrue(all, all.contains("پرداخت و فعال سازی: این حساب فعال نمی باشد"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.MainActivtyLinearAdvices).getVisibility());
        // The drawer's notification badge shows one unread notification.
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.NaviTXTIndexNotification));

        // Paired by index with screens; only the target class is checked, and r keeps the last
        // click, the follow-up screen.
        String[] cards = {"advice", "notification", "active", "message"};
        Class<?>[] screens = {Advice_Activity.class, NotificationActivity.class, paymentActivation.class, follwUp.class};
        ShadowActivity.IntentForResult r = null;
        for (int k = 0; k < cards.length; k++) {
            r = clickCard(a, cards[k]);
            assertEquals(1000, r.requestCode);
            assertEquals(screens[k].getName(), r.intent.getComponent().getClassName());
        }
        // back on the follow-up screen reports "message": one message card goes
        follwUp f = Robolectric.buildActivity(follwUp.class, r.intent).setup().get();
        // Both halves of the back key are sent, and the screen must finish with a result.
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(f.isFinishing());
        int before = a.data_mainjob.size();
        // Hands the follow-up screen's result to the home screen as the system would on return.
        shadowOf(a).receiveResult(r.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        // Exactly one card goes, leaving one of the two "message" cards.
        assertEquals(before - 1, a.data_mainjob.size());
        assertEquals(1, actions(a).stream().filter("message"::equals).count());
    }

    @Test
    public void phoneDialogStoresOnlyAGoodNumber() throws Exception {
        // No waiting is needed here: the phone dialog must already be showing when setup returns,
        // or d is null and the test throws.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog d = phoneDialog();
        EditText phone = d.findViewById(R.id.DialogSetPhoneTxtPhone);
        // Both are rejected: the first has 10 digits, the second 11 digits not starting 09.
        for (String bad : new String[]{"0912345678", "08123456789"}) {
            phone.setText(bad);
            d.findViewById(R.id.DialogSetPhoneBtnOk).performClick();
            assertTrue(d.isShowing());
            // The rejection opens an alert whose title holds the error text, while the phone
            // dialog stays up.
            assertEquals("شماره موبایل وارد شده صحیح نمی باشد", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.showalert_txttitle));
            // Nothing is saved while the number is refused.
            assertNull(Keystore.getInstance(a).get("mobile"));
        }
        phone.setText("09123456789");
        d.findViewById(R.id.DialogSetPhoneBtnOk).performClick();
        assertFalse(d.isShowing());
        assertEquals("09123456789", Keystore.getInstance(a).get("mobile"));

        // With a number saved, a fresh start must show no phone dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(phoneDialog());
    }

    @Test
    public void firstStartMovesOldFilesWhereTheReadersLook() throws Exception {
        // The external files dir for a type named after the data directory path, where the app
        // looks for these folders.
        String base = app.getExternalFilesDir(android.os.Environment.getDataDirectory().toString()).toString();
        File old = new File(base + "/Subliminal1/audio/.file/a.mp3");
        old.getParentFile().mkdirs();
        // 2500 zero bytes, so the length check below proves the whole file was moved.
        java.nio.file.Files.write(old.toPath(), new byte[2500]);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The old path must be gone and the same file found under the new folder.
        assertFalse(old.exists());
        assertEquals(2500, new File(base + "/ZenroVik1/audio/.file/a.mp3").length());
    }

    @Test
    public void updateDialogOnlyForAnotherVersion() throws Exception {
        // This map is the stub server's shared answer, changed in place; finally puts back 3.5.2
        // so later tests see the usual version.
        Map<String, String> versions = StubServer.data.get("getDataUpdate").get(0);
        versions.put("website", "3.6.0");
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The update prompt is the first BottomSheetDialog to appear within 8000 ms.
            assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog, 8000));
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("نسخه جدید : 3.6.0", text(d.getWindow().getDecorView(), R.id.dialogUpdateApp_NewVersion));
            d.findViewById(R.id.dialogUpdateApp_btnUpdate).performClick();
            // Its update button opens the app's web link and closes the dialog.
            assertEquals(a.getString(R.string.urlShareAppWeb), shadowOf(a).getNextStartedActivity().getDataString());
            assertFalse(d.isShowing());
        } finally {
            versions.put("website", "3.5.2");
        }
        // Record count before the second start, so the wait below sees this start's own request.
        int asked = StubServer.records.get("getDataUpdate").size();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> StubServer.records.get("getDataUpdate").size() > asked, 8000);
        // A condition that never holds just runs the looper for the full 1500 ms, giving a late
        // dialog time to show.
        Host.idleUntil(() -> false, 1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingEarlyOrNoUserRowKeepsHomeUp() throws Exception {
        Map<String, String> versions = StubServer.data.get("getDataUpdate").get(0);
        versions.put("website", "3.6.0");
        try {
            // the server answers only once the user has left the screen
            synchronized (StubServer.class) {
                // Create, finish and destroy all run inside the block, so the activity is gone
                // before any answer is handled.
                ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
                c.get().finish();
                c.pause().stop().destroy();
            }
            // Both requests must have reached the server after the activity was destroyed.
            assertTrue(Host.idleUntil(() -> StubServer.records.containsKey("getDataUpdate") && StubServer.records.containsKey("getDataAc"), 5000));
            Host.idleUntil(() -> false, 1500);
            // No update sheet may appear for a screen that has already gone.
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BottomSheetDialog));
        } finally {
            versions.put("website", "3.5.2");
        }
        // no userinfo row: the activation check stops with an alert
        DataBaseHelper db = new DataBaseHelper(app);
        db.chackdatacopydatabase();
        db.opendatabase();
        // Empties userinfo so the next start finds no user row.
        db.exqutdatabase("DELETE FROM userinfo");
        db.close();
        Robolectric.buildActivity(MainActivity.class).setup();
        // getOrDefault stands in an empty list until the first exception report arrives; the test
        // waits for one whose title names the activation step.
        assertTrue(Host.idleUntil(() -> StubServer.records.getOrDefault("inserException", List.of()).stream()
                .anyMatch(p -> p.get("title").contains("_2_myactive")), 8000));
    }

    @Test
    public void startNeedsPaymentThenShowsSelectedMessagesUntilStopped() throws Exception {
        MainActivity a = home();
        TextView button = a.findViewById(R.id.MainactivityBTNStartEnd);
        // Before payment, Start must open the payment screen for result, keep its label and start
        // no service.
        button.performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(paymentActivation.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1000, r.requestCode);
        assertEquals("خرید و فعال سازی", button.getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
        // Runs the looper 1.5 s so work set off by the click ends before payment.
        Host.idleUntil(() -> false, 1500);

        // pay at the gateway page (set to paid here), which the payment page hands to the app
        StubServer.gatewayPaid = true;
        // The price comes from the stub server's own getPrice answer, so the page gets the amount
        // the server expects.
        Intent pay = new Intent(app, finallPaymentWebsite.class).putExtra("Mobile", "09350000707")
                .putExtra("price", StubServer.data.get("getPrice").get(0).get("pweb"));
        finallPaymentWebsite p = Robolectric.buildActivity(finallPaymentWebsite.class, pay).setup().get();
        // Feeds the page's html to the WebView client, after which the payment screen must finish
        // itself.
        Host.loadPage(p.findViewById(R.id.webView));
        assertTrue(Host.idleUntil(p::isFinishing, 8000));

        // the text and image screens would select these
        File img = new File(app.getFilesDir(), "ZenroVik1/.img/home.png");
        // An 8×8 PNG at the path the image row names, so an image file exists to show.
        img.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DataBaseHelper db = new DataBaseHelper(app);
        db.chackdatacopydatabase();
        db.opendatabase();
        // Marks messages 1 and 2 as selected, which the count below must find as 2.
        db.exqutdatabase("UPDATE mess SET show = '1' WHERE id IN (?, ?)", new Object[]{1, 2});
        db.exqutdatabase("INSERT INTO image (name, show, flag) VALUES (?, '1', '1')", new Object[]{"home.png"});
        db.close();
        // the helper's own database (the one its upgrades run on) is the copied one the app uses
        assertEquals(2, DatabaseUtils.longForQuery(DataBaseHelper.getInstance(app).getReadableDatabase(), "select count(*) from mess where show = '1'", null));

        // With payment done, Start switches the label to the end text and starts the message
        // service.
        button.performClick();
        assertEquals("پایان", button.getText().toString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundServiceShow.class.getName(), started.getComponent().getClassName());
        // Robolectric records service starts without running them, so the service is built and
        // started here by hand.
        ForegroundServiceShow s = Robolectric.buildService(ForegroundServiceShow.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        // a foreground notification needs a channel the system shows
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, app.getSystemService(NotificationManager.class).getNotificationChannel(s.Canala_id).getImportance());
        Toast t = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_SHORT, t.getDuration()); // show time 1000 ms
        TextView msg = t.getView().findViewById(R.id.mytoast_text);
        assertEquals("من به خودم ایمان دارم", msg.getText().toString());
        // 20 sp in pixels is 20 times scaledDensity; 0.01 allows for float rounding.
        assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, msg.getTextSize(), 0.01);
        assertEquals(Gravity.CENTER, t.getGravity());
        assertNotNull(t.getView().findViewById(R.id.mytoast_image).getBackground());
        // After 5000 ms of looper time the same toast view shows the second selected message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("من توانایی انجام هر کاری را دارم", msg.getText().toString());

        button.performClick();
        assertEquals("شروع", button.getText().toString());
        // Stop restores the start label and records a stop for the service.
        assertEquals(ForegroundServiceShow.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        int shown = ShadowToast.shownToastCount();
        // Ten more seconds must bring no new toast, and the service must have stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void bootRestartAndTaskRemovalStartTheirParts() throws Exception {
        // Boot must post notification id 1 whose tap opens MainActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // RestartService starts the message service only when the showing state is 1, not when it
        // is 0.
        StateShowingMessage.setState(0);
        app.sendBroadcast(new Intent(app, RestartService.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        StateShowingMessage.setState(1);
        app.sendBroadcast(new Intent(app, RestartService.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForegroundServiceShow.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Removing the task must schedule an alarm whose pending intent starts the message
        // service.
        Robolectric.buildService(ForegroundServiceShow.class).get().onTaskRemoved(new Intent(app, MainActivity.class));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Null when no alarm was scheduled, so the next line then throws.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        alarm.operation.send();
        assertEquals(ForegroundServiceShow.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
