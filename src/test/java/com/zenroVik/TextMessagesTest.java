/*
 * Drives the text-message screen under Robolectric the way a user would, starting from the home
 * screen's text button. Each test then checks the views, the database rows read through Host.q,
 * and the requests StubServer records. Every test starts from Host.prepare with a mobile number in
 * the Keystore and ends with Host.reset. Static helpers advance the main looper after each click
 * and fetch rows, texts and dialog fields. The rebound check is shared with VoiceTest for recycled
 * rows.
 */
package com.zenroVik;

import static com.zenroVik.Host.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TextMessagesTest {
    /**
     * Stored under the key "mobile" before each test; addMyMessage expects this same value in the
     * mobile field of the logged insert.
     */
    static final String MOBILE = "09121234567";

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Keystore.getInstance(RuntimeEnvironment.getApplication()).put("mobile", MOBILE);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after each test, passed or failed, as the counterpart of Host.prepare.
        Host.reset();
    }

    // home screen's text button, then the activity it starts
    MessagesActivity open() {
        // MessagesActivity is built from the intent that MainActivity actually started, so any
        // extras the home button adds reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Mainactivity_btntext).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    static void idle() {
        // Runs whatever is posted to the main looper within the next 100 ms of simulated time, so
        // click handlers and adapter updates take effect before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static View row(View list, int pos) {
        // Idling first lets the RecyclerView lay out and bind its rows;
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, and
        // reading itemView would then throw NullPointerException.
        idle();
        return ((RecyclerView) list).findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        // The most recently shown dialog; an alert opened from a sheet becomes the latest, which
        // is why callers keep the sheet in a local before clicking its buttons.
        return ShadowDialog.getLatestDialog();
    }

    static String alert() {
        // Reads the message text of the latest dialog, which must be the alert layout holding
        // showalert_txtmessage.
        return text(dialog().getWindow().getDecorView(), R.id.showalert_txtmessage);
    }

    /**
     * Only sets the text; the caller presses the dialog's button separately, unlike
     * VoiceTest.type, which does both.
     */
    static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    static Map<String, String> logged(String ep) throws Exception {
        // Waits up to 5000 ms, with the returned flag asserted, until StubServer has a record for
        // the endpoint; the newest of that endpoint's records is the one returned.
        assertTrue(Host.idleUntil(() -> StubServer.records.containsKey(ep), 5000));
        List<Map<String, String>> l = StubServer.records.get(ep);
        return l.get(l.size() - 1);
    }

    // group row 0 expanded, and its subgroup at pos expanded; returns the subgroup row
    static View openSubgroup(MessagesActivity a, int pos) {
        // Group row 0 is expanded first, so that its subgroup list has a row at pos to fetch.
        View g = row(a.findViewById(R.id.TextMessageRecyclerView), 0);
        click(g, R.id.RowGroupTextName);
        View s = row(g.findViewById(R.id.RowGroupTextRecyclerViewSubGroup), pos);
        click(s, R.id.RowSubGroupTextNameSubGroup);
        return s;
    }

    @Test
    public void browseFilterAndSearch() {
        MessagesActivity a = open();
        View g = row(a.findViewById(R.id.TextMessageRecyclerView), 0);
        // Four rows at the top level; row 0's count text of 2 is its number of subgroups, and it
        // becomes 3 once the subgroups test adds one.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.TextMessageRecyclerView)).getAdapter().getItemCount());
        assertEquals("اعتماد به نفس", text(g, R.id.RowGroupTextName));
        assertEquals("2", text(g, R.id.RowGroupTextCountG));
        View s = openSubgroup(a, 1);
        assertEquals("عزت نفس", text(s, R.id.RowSubGroupTextNameSubGroup));
        assertEquals("2", text(s, R.id.RowSubGroupTextCountMessage));
        // Position 1 of subgroup 1's message list, which holds 2 messages, so this is its last
        // message.
        assertEquals("من ارزشمند هستم", text(row(s.findViewById(R.id.RowSubGroupTextRecyclerViewMessage), 1), R.id.RowTextMessagesName));

        Spinner sp = a.findViewById(R.id.spinnerFilterText);
        View results = a.findViewById(R.id.TextMessageLinearSearchMessages);
        // Positions are tried one at a time: 2 lists all eight messages, 3 and 4 each put a
        // different text in the count line, and 1 hides the results panel.
        sp.setSelection(2);
        idle();
        assertEquals("8 مورد یافت شد ", text(a.getWindow().getDecorView(), R.id.TextMessageCountSearch));
        sp.setSelection(3);
        idle();
        assertEquals("پیامی انتخاب نشده است...", text(results, R.id.TextMessageCountSearch));
        sp.setSelection(4);
        idle();
        assertEquals("موردی با این عنوان یافت نشد", text(results, R.id.TextMessageCountSearch));
        sp.setSelection(1);
        idle();
        assertEquals(View.GONE, results.getVisibility());
        // Position 5 filters nothing; it opens the search bar and puts the spinner back at 0, as
        // the next two assertions check.
        sp.setSelection(5);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.NaviLinerSearchBar_messages).getVisibility());
        assertEquals(0, sp.getSelectedItemPosition());

        EditText t = a.findViewById(R.id.NaviSearchBartxtSearch1);
        // Results follow each setText without idling, so the search runs on every text change; two
        // characters keep the panel hidden, and a third narrows it to one match.
        t.setText("ار");
        assertEquals(View.GONE, results.getVisibility());
        t.setText("ارز");
        assertEquals("1 مورد یافت شد ", text(results, R.id.TextMessageCountSearch));
        // Clearing the field and pressing the keyboard's search action lists all eight messages,
        // the same count as spinner position 2.
        t.setText("");
        t.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("8 مورد یافت شد ", text(results, R.id.TextMessageCountSearch));
        // The search bar's back arrow leaves search and shows the main list layout again.
        click(a.getWindow().getDecorView(), R.id.NaviSearchBarBackto);
        assertEquals(View.VISIBLE, a.findViewById(R.id.TextMessageLinearMainMessages).getVisibility());
    }

    @Test
    public void addMyMessage() throws Exception {
        MessagesActivity a = open();
        click(a.getWindow().getDecorView(), R.id.TextMessageAddButton);
        Dialog sheet = dialog();
        // Pressing insert with the field empty raises an alert and keeps the sheet, so the same
        // sheet is used again below.
        click(sheet.getWindow().getDecorView(), R.id.DialogAddSubGroupBTNInsert);
        assertEquals(" متن پیام وارد نشده است", alert());
        type(sheet, R.id.DialogAddSubGroupTXTName, "من آرام هستم");
        click(sheet.getWindow().getDecorView(), R.id.DialogAddSubGroupBTNInsert);
        assertEquals("پیام شما به درستی ثبت و ذخیره شد", alert());
        // The new message is stored already selected (show = 1) under subgroup 70 of group 11, and
        // the same pair goes to the server log as id_s and id_g.
        assertEquals("1", q("select show from mess where matn = 'من آرام هستم' and zirid = 70 and id_dasteh = 11"));
        Map<String, String> r = logged("insert_textmessage_log");
        assertEquals("من آرام هستم", r.get("text"));
        assertEquals("11", r.get("id_g"));
        assertEquals("70", r.get("id_s"));
        assertEquals(MOBILE, r.get("mobile"));
        // Saving also marks the advice row with action txt_ma as shown.
        assertEquals("1", q("select show from advice where action = 'txt_ma'"));
        ((Spinner) a.findViewById(R.id.spinnerFilterText)).setSelection(4);
        idle();
        // Spinner position 4 found nothing in browseFilterAndSearch; it now finds the one message
        // added here.
        assertEquals("1 مورد یافت شد ", text(a.getWindow().getDecorView(), R.id.TextMessageCountSearch));
    }

    @Test
    public void subgroups() throws Exception {
        MessagesActivity a = open();
        View g = row(a.findViewById(R.id.TextMessageRecyclerView), 0);
        click(g, R.id.RowGroupTextName);
        // The add button sits in the group row's expanded panel, which the click on the name
        // opened.
        click(g, R.id.RowGroupTextAddToSubGroup);
        Dialog d = dialog();
        type(d, R.id.DialogAddSubGroupTXTName, "آینده");
        click(d.getWindow().getDecorView(), R.id.DialogAddSubGroupBTNInsert);
        assertEquals("زیرگروه ثبت شد...", alert());
        // The group's count goes from 2 to 3 and the new subgroup is placed last, at position 2.
        assertEquals("3", text(g, R.id.RowGroupTextCountG));
        View subs = g.findViewById(R.id.RowGroupTextRecyclerViewSubGroup);
        assertEquals("آینده", text(row(subs, 2), R.id.RowSubGroupTextNameSubGroup));
        Map<String, String> r = logged("insert_subgroup_text_log");
        assertEquals("آینده", r.get("name"));
        // The server is told group id 1, the group at row 0.
        assertEquals("1", r.get("id_g"));

        // rename
        View s = row(subs, 0);
        click(s, R.id.RowSubGroupTextBTNEditeSub);
        d = dialog();
        type(d, R.id.DialogAddSubGroupTXTName, "باور");
        click(d.getWindow().getDecorView(), R.id.DialogAddSubGroupBTNInsert);
        // Row 0 is the subgroup with id 1; the rename reaches both the table and the row already
        // bound, without rebuilding the list.
        assertEquals("باور", q("select maten from zirdasteh where id = 1"));
        assertEquals("باور", text(s, R.id.RowSubGroupTextNameSubGroup));

        // select all of the subgroup
        click(s, R.id.RowSubGroupTextSelectAllSubGroup);
        // Select-all sets show to '1' on both messages of subgroup 1; show is compared as text.
        assertEquals("2", q("select count(*) from mess where zirid = 1 and show = '1'"));

        // delete its messages only
        click(s, R.id.RowSubGroupTextBTNDeleteSub);
        d = dialog();
        ((CheckBox) d.findViewById(R.id.DialogDeleteSubGroupCheckboxOnlyMessages)).setChecked(true);
        // With only the messages box ticked, the messages go, the subgroup keeps its new name, and
        // its count text drops to 0.
        click(d.getWindow().getDecorView(), R.id.DialogDeleteSubGroupBTNAplay);
        assertEquals("0", q("select count(*) from mess where zirid = 1"));
        assertEquals("0", text(s, R.id.RowSubGroupTextCountMessage));
        assertEquals("باور", q("select maten from zirdasteh where id = 1"));

        // delete the subgroup with its messages
        click(row(subs, 1), R.id.RowSubGroupTextBTNDeleteSub);
        d = dialog();
        ((CheckBox) d.findViewById(R.id.DialogDeleteSubGroupCheckboxOnlyMessages)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.DialogDeleteSubGroupCheckboxMessagesAndSub)).setChecked(true);
        click(d.getWindow().getDecorView(), R.id.DialogDeleteSubGroupBTNAplay);
        // With both boxes ticked, subgroup 2 and its messages are removed; q gives an empty string
        // when no row matches, and the list shrinks from 3 to 2.
        assertEquals("", q("select id from zirdasteh where id = 2"));
        assertEquals("0", q("select count(*) from mess where zirid = 2"));
        assertEquals(2, ((RecyclerView) subs).getAdapter().getItemCount());

        // the subgroup box alone deletes it too
        click(row(subs, 1), R.id.RowSubGroupTextBTNDeleteSub);
        d = dialog();
        ((CheckBox) d.findViewById(R.id.DialogDeleteSubGroupCheckboxMessagesAndSub)).setChecked(true);
        // The subgroup box alone is enough: the added subgroup, now at position 1, is deleted and
        // one row remains.
        click(d.getWindow().getDecorView(), R.id.DialogDeleteSubGroupBTNAplay);
        assertEquals("", q("select id from zirdasteh where maten = 'آینده'"));
        assertEquals(1, ((RecyclerView) subs).getAdapter().getItemCount());
    }

    // a row bound to a second holder, as scrolling does, loads its own list there; the first
    // holder, bound to another row, shows it collapsed
    static void rebound(RecyclerView list, int pos, int name, int panel, int inner, int count) {
        RecyclerView.Adapter ad = list.getAdapter();
        // Two holders are made by hand so that both can be bound to the same position at once, as
        // a RecyclerView does when a row scrolls out and back in.
        RecyclerView.ViewHolder h = ad.createViewHolder(list, 0), h2 = ad.createViewHolder(list, 0);
        ad.bindViewHolder(h, pos);
        h.itemView.findViewById(name).performClick();
        ad.bindViewHolder(h2, pos);
        h2.itemView.findViewById(name).performClick();
        // The second holder's own expand click must load its inner list with count items.
        assertEquals(count, ((RecyclerView) h2.itemView.findViewById(inner)).getAdapter().getItemCount());
        // Rebinding h to the next row must show it collapsed; the modulo wraps past the end, so
        // pos 0 of a 4-row list goes to row 1, and pos 3 would go to row 0.
        ad.bindViewHolder(h, (pos + 1) % ad.getItemCount());
        assertEquals(View.GONE, h.itemView.findViewById(panel).getVisibility());
    }

    @Test
    public void recycledRows() {
        MessagesActivity a = open();
        View g = row(a.findViewById(R.id.TextMessageRecyclerView), 0);
        click(g, R.id.RowGroupTextName);
        // Subgroup row 0 holds 2 messages and group row 0 holds 2 subgroups: the counts that each
        // rebound checks.
        rebound(g.findViewById(R.id.RowGroupTextRecyclerViewSubGroup), 0, R.id.RowSubGroupTextNameSubGroup,
                R.id.RowSubGroupTextLinerMessage, R.id.RowSubGroupTextRecyclerViewMessage, 2);
        rebound(a.findViewById(R.id.TextMessageRecyclerView), 0, R.id.RowGroupTextName,
                R.id.RowGroupTextLinerSubGroup, R.id.RowGroupTextRecyclerViewSubGroup, 2);
    }

    @Test
    public void aMessage() {
        MessagesActivity a = open();
        View list = openSubgroup(a, 0).findViewById(R.id.RowSubGroupTextRecyclerViewMessage);
        View m = row(list, 0);
        // The id is read once, by the original text, so later queries follow the same row after
        // its text is edited.
        String id = q("select id from mess where matn = 'من به خودم ایمان دارم'");
        // Each click on the checkbox toggles the message's show column, from '0' to '1' and back.
        click(m, R.id.RowTextMessagesCHSelected);
        assertEquals("1", q("select show from mess where id = " + id));
        click(m, R.id.RowTextMessagesCHSelected);
        assertEquals("0", q("select show from mess where id = " + id));

        click(m, R.id.RowTextMessagesName);
        Dialog d = dialog();
        // the name lookups leave no database or cursor open
        assertFalse(ShadowCloseGuard.getErrors().stream().anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("NameMessages(")));
        assertEquals("نام گروه : اعتماد به نفس", text(d.getWindow().getDecorView(), R.id.DialogMoreMessagesGroupName));
        assertEquals("نام زیرگروه : باور به خود", text(d.getWindow().getDecorView(), R.id.DialogMoreMessagesSubGroupName));
        type(d, R.id.DialogMoreMessagesTXTMessageEdit, "");
        // Applying an empty edit raises an alert instead of saving.
        click(d.getWindow().getDecorView(), R.id.DialogMoreMessagesBTNAplayEdit23);
        assertEquals("متن پیام وارد نشده است...", alert());
        type(d, R.id.DialogMoreMessagesTXTMessageEdit, "من به خودم باور دارم ");
        click(d.getWindow().getDecorView(), R.id.DialogMoreMessagesBTNAplayEdit23);
        // The trailing space typed above is gone in both the table and the row, so the saved text
        // is trimmed.
        assertEquals("من به خودم باور دارم", q("select matn from mess where id = " + id));
        assertEquals("من به خودم باور دارم", text(m, R.id.RowTextMessagesName));

        click(m, R.id.RowTextMessagesName);
        d = dialog();
        click(d.getWindow().getDecorView(), R.id.DialogMoreMessagesShare);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT; only the start of its text,
        // the message and a newline, is checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("من به خودم باور دارم\n"));
        // The dialog is still open after sharing, so the picture button is clicked on it;
        // makePicture receives the edited text in its text extra.
        click(d.getWindow().getDecorView(), R.id.DialogMoreMessagesSubGroupMakeImages);
        Intent pic = shadowOf(a).getNextStartedActivity();
        assertEquals(makePicture.class.getName(), pic.getComponent().getClassName());
        assertEquals("من به خودم باور دارم", pic.getStringExtra("text"));

        // Delete removes the row from mess, and the subgroup's list drops from 2 to 1.
        click(d.getWindow().getDecorView(), R.id.DialogMoreMessagesBTNAplayDelete21);
        assertEquals("", q("select id from mess where id = " + id));
        assertEquals(1, ((RecyclerView) list).getAdapter().getItemCount());
    }
}
