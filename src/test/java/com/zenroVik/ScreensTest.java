/*
 * Robolectric tests that drive the app's screens from the home screen's navigation drawer against
 * StubServer. They check what each screen lists, which activity or link each tap starts, what
 * alert text appears, and what ends up in the local SQLite database and in the requests
 * StubServer.records holds per endpoint. Host.prepare before and Host.reset after each test
 * bracket that shared state, and a mobile number is stored in the Keystore before any screen
 * opens. The helpers below open a drawer screen, name the next started intent, fetch a scrolled-to
 * list row, read the latest custom alert, run SQL directly, and count or read recorded requests.
 */
package com.zenroVik;

import static com.zenroVik.Host.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Advice, notifications, definitions, FAQ, help, follow-up and the helpers they rest on (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Built by open on its first call in a test and reused by later calls, so several screens open
     * from one drawer; some tests build it themselves.
     */
    MainActivity home;
    /**
     * Controller of the screen open built last, kept so a test can take it through pause, stop and
     * destroy.
     */
    ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The follow-up screen shows this number in its phone field, and
        // followUpSendsQuestionAndListsAnswer expects it there and in the sent request.
        Keystore.getInstance(RuntimeEnvironment.getApplication()).put("mobile", "09121234567");
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, failed ones included, so a test's state does not reach
        // the next one.
        Host.reset();
    }

    /** Picks the drawer item on the home screen and builds the screen it started. */
    Activity open(int item) throws Exception {
        // JUnit makes a new instance per test, so home is null on the first call and MainActivity
        // is built and set up only then.
        if (home == null)
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation_main)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the drawer item's handler; getNextStartedActivity removes
        // the intent it started from the shadow's queue, so next does not see it again.
        Intent i = shadowOf(home).getNextStartedActivity();
        // The class comes from the intent's component name and is built with that same intent, so
        // extras put by the home screen reach it; setup takes it through create, start and resume.
        screen = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
        return screen.get();
    }

    /**
     * Turns the next intent a started into a short label and removes it from the queue, so a loop
     * can name one destination per tap.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // "-" when nothing was started, the class name without the package for an explicit intent,
        // else the data URI; an intent for com.zenroVik.MessagesActivity gives "MessagesActivity".
        return i == null ? "-" : i.getComponent() != null ? i.getComponent().getClassName().replace("com.zenroVik.", "") : i.getDataString();
    }

    /**
     * findViewHolderForAdapterPosition gives null for positions not laid out, so the list is
     * scrolled first and then idled up to 3000 ms until the holder exists.
     */
    static View row(RecyclerView rv, int i) throws Exception {
        rv.scrollToPosition(i);
        Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(i) != null, 3000);
        // The wait's result is not checked; if it ran out the holder is null here and the test
        // fails with an exception.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Title|message of the latest customShowalert. */
    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : d.getWindow().getDecorView();
        // Gives "" when no dialog was shown or the latest has no alert title view, so an unrelated
        // dialog compares as empty rather than throwing.
        return v == null || v.findViewById(R.id.showalert_txttitle) == null ? "" : text(v, R.id.showalert_txttitle) + "|" + text(v, R.id.showalert_txtmessage);
    }

    /**
     * Opens the app database through DataBaseHelper after its copy check, runs one statement and
     * closes it, letting a test set rows before a screen reads them.
     */
    static void x(String sql) {
        DataBaseHelper h = new DataBaseHelper(RuntimeEnvironment.getApplication());
        h.chackdatacopydatabase();
        h.opendatabase();
        h.exqutdatabase(sql);
        h.close();
    }

    /**
     * 0 until a request for endpoint is recorded; tests take it before an action and wait for it
     * to grow.
     */
    static int count(String endpoint) {
        return StubServer.records.getOrDefault(endpoint, List.of()).size();
    }

    /**
     * Throws when nothing was recorded for endpoint, so callers first wait on count or a visible
     * effect.
     */
    static Map<String, String> last(String endpoint) {
        List<Map<String, String>> r = StubServer.records.get(endpoint);
        return r.get(r.size() - 1);
    }

    @Test
    public void adviceListDismissAndActions() throws Exception {
        // a second start: by then the server holds this phone's record (no trial), so not active
        for (int n = 1; n <= 2; n++) {
            // A fresh MainActivity per pass; pass n waits for at least n getDataAc requests, so
            // the second start's request has been answered before the active flag is checked.
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            int started = n;
            assertTrue(Host.idleUntil(() -> count("getDataAc") >= started && count("saveUserInfo") >= 1, 5000));
        }
        // The advice buttons below are checked with the local active flag at -1, which makes the
        // third button lead to payment.
        assertTrue(Host.idleUntil(() -> myLocalData.getIsActive() == -1, 3000));
        Activity a = open(R.id.nav_advice);
        RecyclerView rv = a.findViewById(R.id.AdviceActivityRecyclerview1);
        // At first only unseen advice is listed: the count equals the rows with show = '0' and
        // stays under all 14.
        int unseen = rv.getAdapter().getItemCount();
        assertEquals(q("select count(*) from advice where show = '0'"), "" + unseen);
        assertTrue(unseen < 14);
        // Tapping the first row's icon dismisses it: one row fewer, and advice row 1 now has show
        // = '1'.
        row(rv, 0).findViewById(R.id.RowAdviceIcon).performClick();
        assertEquals(unseen - 1, rv.getAdapter().getItemCount());
        assertEquals("1", q("select show from advice where id = 1"));
        // The search button switches the list to all 14 advice rows, seen ones included.
        a.findViewById(R.id.NaviBTNSearch).performClick();
        assertEquals(14, rv.getAdapter().getItemCount());
        StringBuilder got = new StringBuilder();
        // One action tap per row followed by one next call, so each label in got belongs to that
        // row.
        for (int i = 0; i < 14; i++) {
            row(rv, i).findViewById(R.id.RowAdviceBTN).performClick();
            got.append(next(a)).append(' ');
        }
        // pay, pay, start (not active: payment), permision (all granted), txt_m, txt_ma, img_m,
        // voice_m, setting, help, notification, setting1, question, url
        assertEquals("paymentActivation paymentActivation paymentActivation - MessagesActivity MessagesActivity "
                + "ImagesMessages VoiceMessages SettingActivity help NotificationActivity SettingActivity QuestionActivity "
                + "http://127.0.0.1:18765/ ", got.toString());
        // After the actions ran, neither advice row 4 nor row 14 is still unseen, so the query
        // returns "".
        assertEquals("", q("select id from advice where show = '0' and id in (4, 14)"));
    }

    @Test
    public void notificationsSyncReadRepliesAndLeave() throws Exception {
        Activity a = open(R.id.nav_notification);
        RecyclerView rv = a.findViewById(R.id.NotificationRecyclerview);
        // Waits for the four server notifications to be listed; all four are stored with flag =
        // '0'.
        assertTrue(Host.idleUntil(() -> rv.getAdapter().getItemCount() == 4, 5000));
        assertEquals("4", q("select count(*) from notification where flag = '0'"));
        View first = row(rv, 0);
        // Tapping a title opens the text and the read mark and flags that row, leaving 3 unread.
        first.findViewById(R.id.RowNotificationTitle).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.RowNotificationLinerText).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.RowNotificationImagesRead).getVisibility());
        assertEquals("3", q("select count(*) from notification where flag = '0'"));
        StringBuilder got = new StringBuilder();
        // Rows are visited in the order 0, 2, 3, 1; the subtitle is tapped before the reply
        // action, and whatever the reply started is recorded.
        for (int i : new int[]{0, 2, 3, 1}) {
            View r = row(rv, i);
            r.findViewById(R.id.RowNotificationSubTitle).performClick();
            r.findViewById(R.id.RowNotificationReply).performClick();
            got.append(next(a)).append(' ');
        }
        // newest first: url, newImages, newVoice, help (online: the help page)
        assertEquals("http://127.0.0.1:18765/pages/blog.html VoiceMessages http://127.0.0.1:18765/pages/help.html ImagesMessages ",
                got.toString());
        // By the end of the replies the screen is finishing and no notification is left unread.
        assertTrue(a.isFinishing());
        assertEquals("0", q("select count(*) from notification where flag = '0'"));
        a.findViewById(R.id.NaviBTNBackto).performClick();
        // The back button leaves "notification" under the result extra key for the calling screen.
        assertEquals("notification", shadowOf(a).getResultIntent().getStringExtra("key"));
        screen.pause().stop().destroy();
        // Checked after the screen is destroyed: the advice row for 'notification' now reads show
        // = '1'.
        assertEquals("1", q("select show from advice where action = 'notification'"));
    }

    @Test
    public void notificationsListLocalRowsWhenServerHasNone() throws Exception {
        // Six read local rows, one per status. They are listed last-inserted first, so the
        // expected labels run from f to a: 'other' starts nothing, 'active' leads to payment,
        // 'messages' to follwUp, and so on down to 'SettingActivity'.
        x("INSERT INTO notification (title, text, flag, status, url) VALUES ('a', 'a', 1, 'SettingActivity', ''), "
                + "('b', 'b', 1, 'question', ''), ('c', 'c', 1, 'conscience', ''), ('d', 'd', 1, 'messages', ''), "
                + "('e', 'e', 1, 'active', ''), ('f', 'f', 1, 'other', '')");
        // Map.put returns the previous list, which finally puts back so later tests see the usual
        // server data.
        List<Map<String, String>> saved = StubServer.data.put("getListNotification", new ArrayList<>());
        try {
            int asked = count("getListNotification");
            Activity a = open(R.id.nav_notification);
            RecyclerView rv = a.findViewById(R.id.NotificationRecyclerview);
            // Waits until the screen's request reaches the server, then idles 300 ms more so the
            // empty answer is handled before rows are counted.
            assertTrue(Host.idleUntil(() -> count("getListNotification") > asked, 5000));
            Host.idleUntil(() -> false, 300);
            assertEquals(6, rv.getAdapter().getItemCount());
            StringBuilder got = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                row(rv, i).findViewById(R.id.RowNotificationReply).performClick();
                got.append(next(a)).append(' ');
            }
            assertEquals("- paymentActivation follwUp ConsceinceActivity QuestionActivity SettingActivity ", got.toString());
        } finally {
            StubServer.data.put("getListNotification", saved);
        }
    }

    @Test
    public void definitionsSyncedOnceExpandAndShare() throws Exception {
        Activity a = open(R.id.nav_definition);
        RecyclerView rv = a.findViewById(R.id.ConsceinceRecyclerview);
        // The three definitions come from the server.
        assertTrue(Host.idleUntil(() -> rv.getAdapter().getItemCount() == 3, 5000));
        View r = row(rv, 0);
        r.findViewById(R.id.RowConscienceNameGroup).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.RowConscienceLinerText).getVisibility());
        // Share starts a chooser; the intent inside EXTRA_INTENT carries the group name, the main
        // text and the web home page URL, one per line.
        r.findViewById(R.id.RowConscienceShare).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(r, R.id.RowConscienceNameGroup) + "\n" + text(r, R.id.RowConscienceTextMain) + "\n"
                + a.getString(R.string.urlHomePageWeb), share.getStringExtra(Intent.EXTRA_TEXT));
        // a second visit fetches the same list again and stores nothing twice
        Activity again = open(R.id.nav_definition);
        // The loading image going GONE means the second answer has been processed, so the row
        // count below is final.
        assertTrue(Host.idleUntil(() -> again.findViewById(R.id.ConsceinceimgLoading).getVisibility() == View.GONE, 5000));
        assertEquals("3", q("select count(*) from definition"));
    }

    @Test
    public void leavingBeforeTheServerAnswers() throws Exception {
        // Both screens are built, idled 300 ms and destroyed while this thread holds the lock on
        // StubServer.class; their requests are checked for only after the block.
        synchronized (StubServer.class) {
            for (Class<? extends Activity> c : List.of(NotificationActivity.class, ConsceinceActivity.class)) {
                screen = Robolectric.buildActivity(c).setup();
                Host.idleUntil(() -> false, 300);
                screen.pause().stop().destroy();
            }
        }
        // The requests still reach the server after the screens are gone; the extra second of
        // idling lets their late answers run, so any exception from handling them shows up in this
        // test.
        assertTrue(Host.idleUntil(() -> count("getListNotification") > 0 && count("getListDefinition") > 0, 5000));
        Host.idleUntil(() -> false, 1000);
    }

    @Test
    public void faqAndHelpListLocalRows() throws Exception {
        Activity faq = open(R.id.nav_faq);
        RecyclerView rv = faq.findViewById(R.id.FragmentFAQRecyclerView);
        // Three rows from the local question table, counted without waiting for the server.
        assertEquals(3, rv.getAdapter().getItemCount());
        View r = row(rv, 0);
        r.findViewById(R.id.row_help_title).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.RowHelpLinearMain).getVisibility());
        // The expanded answer text equals the javab column of question row 1.
        assertEquals(q("select javab from question where id = 1"), text(r, R.id.row_help_comment));
        faq.findViewById(R.id.FragmentFAQHelp).performClick();
        assertEquals(faq.getString(R.string.urlHelp), next(faq));

        Activity help = open(R.id.nav_help);
        // Opening the help screen starts the help URL at once, before anything is tapped.
        assertEquals(faq.getString(R.string.urlHelp), next(help));
        RecyclerView hv = help.findViewById(R.id.help_recyclview);
        assertEquals(4, hv.getAdapter().getItemCount());
        View h = row(hv, 0);
        h.findViewById(R.id.row_help_title).performClick();
        assertEquals(View.VISIBLE, h.findViewById(R.id.RowHelpLinearMain).getVisibility());
        // Visiting help marks the 'help' advice as seen.
        assertEquals("1", q("select show from advice where action = 'help'"));
    }

    @Test
    public void followUpSendsQuestionAndListsAnswer() throws Exception {
        Activity f = open(R.id.nav_follow);
        assertEquals("09121234567", text(f.getWindow().getDecorView(), R.id.FragmentMyFAQphone));
        // Baseline, so the later wait looks only for a new updateFlagFAQ request.
        int flagged = count("updateFlagFAQ");
        String soal = "حساب من فعال نمی شود";
        ((EditText) f.findViewById(R.id.FragmentMyFAQEdittext1)).setText(soal);
        f.findViewById(R.id.FragmentMyFAQBTNSubmit).performClick();
        RecyclerView rv = f.findViewById(R.id.FragmentMyFAQRecyclerView);
        // The adapter becoming a DataAdapter_FAQ shows the answer list has loaded after the
        // submit.
        assertTrue(Host.idleUntil(() -> rv.getAdapter() instanceof DataAdapter_FAQ, 5000));
        assertTrue(alert().startsWith("| سوال به درستی ثبت شد"));
        Map<String, String> sent = last("inserQuestion");
        // The request carries the question, the stored mobile and Host.ANDROID_ID as userId.
        assertEquals(soal + "|09121234567|" + Host.ANDROID_ID, sent.get("soal") + "|" + sent.get("mobile") + "|" + sent.get("userId"));
        // The new question is the last row, and its answer is the second entry of the stub's
        // answers list.
        View r = row(rv, rv.getAdapter().getItemCount() - 1);
        assertEquals(soal, text(r, R.id.row_help_title));
        assertEquals(StubServer.data.get("answers").get(1).get("answer"), text(r, R.id.row_help_comment));
        // the unread answer is reported read
        assertTrue(Host.idleUntil(() -> count("updateFlagFAQ") > flagged, 5000));
        assertEquals(Host.ANDROID_ID, last("updateFlagFAQ").get("userId"));
        // a failed send hides the spinner
        List<Map<String, String>> answers = StubServer.data.remove("answers");
        try {
            ((EditText) f.findViewById(R.id.FragmentMyFAQEdittext1)).setText(soal);
            f.findViewById(R.id.FragmentMyFAQBTNSubmit).performClick();
            assertTrue(Host.idleUntil(() -> alert().startsWith("|خطای در ثبت سوال"), 5000));
            // The loading image is GONE again after the failure.
            assertEquals(View.GONE, f.findViewById(R.id.imgLoading).getVisibility());
        } finally {
            StubServer.data.put("answers", answers);
        }
    }

    @Test
    public void followUpRefusesBadPhoneAndEmptyQuestion() throws Exception {
        Activity f = open(R.id.nav_follow);
        int sent = count("inserQuestion");
        StringBuilder got = new StringBuilder();
        // Empty, ten digits, eleven digits not starting with 0, then a valid number. The first
        // three stop at the phone check; the last gets past it and stops at the empty question.
        // Each tap's alert is appended.
        for (String phone : new String[]{"", "0912123456", "19121234567", "09121234567"}) {
            ((EditText) f.findViewById(R.id.FragmentMyFAQphone)).setText(phone);
            f.findViewById(R.id.FragmentMyFAQBTNSubmit).performClick();
            got.append(alert()).append(' ');
        }
        assertEquals("|شماره موبایل خود را وارد کنید شماره موبایل وارد شده صحیح نمی باشد| شماره موبایل وارد شده صحیح نمی باشد| "
                + "|لطفا سوال یا درخواست خود را تایپ کنید ", got.toString());
        Host.idleUntil(() -> false, 300);
        // After 300 ms of idling the inserQuestion count is unchanged, so none of the refused
        // submits sent a request.
        assertEquals(sent, count("inserQuestion"));
    }

    @Test
    public void videoHelpOpensLinkOrSaysNone() throws Exception {
        Activity a = open(R.id.nav_advice);
        a.findViewById(R.id.NaviBTNSelected).performClick();
        // The help-video button asks getvideoHelper for the name "advice" and opens the page it
        // returns.
        assertTrue(Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        assertEquals("advice", last("getvideoHelper").get("name"));
        assertEquals("http://127.0.0.1:18765/pages/video.html?name=advice", next(a));
        // With an empty list an alert reports that no guide was found, and its OK button opens the
        // general help URL.
        List<Map<String, String>> saved = StubServer.data.put("getvideoHelper", new ArrayList<>());
        try {
            a.findViewById(R.id.NaviBTNSelected).performClick();
            assertTrue(Host.idleUntil(() -> alert().startsWith("راهنمای مورد نظر یافت نشد|"), 5000));
            ShadowDialog.getLatestDialog().findViewById(R.id.showalert_txtOky).performClick();
            assertEquals(a.getString(R.string.urlHelp), next(a));
            // a failed request gives the icon back and tells the user
            StubServer.data.remove("getvideoHelper");
            a.findViewById(R.id.NaviBTNSelected).performClick();
            assertTrue(Host.idleUntil(() -> alert().startsWith("خطا در اتصال"), 5000));
            // getCreatedFromResId tells which resource the button's background was loaded from,
            // here help1 again.
            assertEquals(R.drawable.help1, shadowOf(a.findViewById(R.id.NaviBTNSelected).getBackground()).getCreatedFromResId());
        } finally {
            StubServer.data.put("getvideoHelper", saved);
        }
    }

    @Test
    public void errorReportAndInvalidLink() throws Exception {
        Activity a = open(R.id.nav_faq);
        // Set to '1' first so the wait below can see sendError put it back to '0'.
        x("UPDATE advice SET show = '1' where action = 'notification'");
        new ReportError(a).sendError("it's \"broken\"");
        assertTrue(Host.idleUntil(() -> q("select show from advice where action = 'notification'").equals("0"), 5000));
        // Apostrophe and quotes become spaces, followed by a space and the activity's class name:
        // it's "broken" gives "it s  broken " and then " com.zenroVik.QuestionActivity", hence two
        // spaces before com.
        assertTrue(last("inserException").get("title").endsWith("it s  broken  com.zenroVik.QuestionActivity"));
        // A link without a scheme is refused with a toast and starts nothing.
        new ShareData(a).OpenUrl("www.example");
        assertEquals("لینک نامعتبر", ShadowToast.getTextOfLatestToast());
        assertEquals("-", next(a));
    }

    @Test
    public void alertKeywordActions() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears what MainActivity started on its own, so next reads only what the alert buttons
        // start.
        shadowOf(home).clearNextStartedActivities();
        StringBuilder got = new StringBuilder();
        // The keyword sets the OK label and action: "" just closes, select opens MessagesActivity,
        // DownloadUpdate the update page, permision starts nothing, help the help page, and finish
        // finishes home.
        for (String k : new String[]{"", "select", "DownloadUpdate", "permision", "help", "finish"}) {
            new customShowalert(home, "", "", k).show_dialog();
            TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.showalert_txtOky);
            ok.performClick();
            got.append(ok.getText()).append('>').append(next(home)).append(' ');
        }
        assertEquals("باشه>- انتخاب پیام>MessagesActivity "
                + "دانلود نسخه جدید>http://127.0.0.1:18765/pages/index.html صدور مجوز>- "
                + "راهنمای استفاده از اپلیکیشن>http://127.0.0.1:18765/pages/help.html بازگشت>- ", got.toString());
        assertTrue(home.isFinishing());
        new customShowalert(home, "", "", "Go_pay").show_dialog();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.showalert_txtPayment).performClick();
        // The payment button on the Go_pay alert starts paymentActivation.
        assertEquals("paymentActivation", next(home));
        d.findViewById(R.id.showalert_txtUpdateFree).performClick();
        // the server grants no extension: the button goes and a snackbar says so
        assertTrue(Host.idleUntil(() -> d.findViewById(R.id.showalert_txtUpdateFree).getVisibility() == View.GONE, 5000));
        // The wait's result is not asserted; if the snackbar never appears, the next line throws
        // instead.
        Host.idleUntil(() -> home.findViewById(R.id.mysnackbar_messages) != null, 2000);
        assertEquals("شما قبلا از این مهلت استفاده کرده اید ...", text(home.getWindow().getDecorView(), R.id.mysnackbar_messages));
    }
}
