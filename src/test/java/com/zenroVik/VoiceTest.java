/*
 * Drives the audio catalogue under Robolectric, from the home screen's voice button to syncing
 * lists from StubServer into the audiogroups, audiosubgroups and audiomessages tables. From there
 * the tests download files, play them in PlayAudios and report back to the list. Paid tests first
 * run the payment page through pay(). Some tests reach into StubServer's HttpServer to replace one
 * endpoint with a failing, truncated or slow answer, then remove that context. Waits use
 * Host.idleUntil with a time limit, sometimes with a condition that never holds just to let time
 * pass.
 */
package com.zenroVik;

import static com.zenroVik.Host.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zenvolio.topsheet.TopSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * Set in setUp; file() resolves download paths against this application's external files
     * directory.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void catalogueSyncsAndBrowsesByGroupFilterAndSearch() throws Exception {
        VoiceMessages v = open();
        // The expected strings show q joining several rows with commas, so these checks compare
        // whole columns after the sync that open() waited for.
        assertEquals("آرامش و تمرکز,موفقیت و اعتماد به نفس", q("select name from audiogroups where id in (1, 2) order by id"));
        assertEquals("1,1,2", q("select id_g from audiosubgroups where id in (1, 2, 3) order by id"));
        assertEquals("SAE1.mp3,SAS2.mp3,SAE3.mp3", q("select url from audiomessages order by id"));

        // newest group first (after "my messages"); a group opens to its subgroups, a subgroup to its messages
        View g = row(v.recyclerViewVoice, 2);
        assertEquals("آرامش و تمرکز", text(g, R.id.RowGroupAudiosTextGroupName));
        g.findViewById(R.id.RowGroupAudiosTextGroupName).performClick();
        View s = row(g.findViewById(R.id.RowGroupAudiosRecyclerViewSubGroup), 1);
        assertEquals("خواب آرام", text(s, R.id.RowSubGroupAudioNameSubGroup));
        s.findViewById(R.id.RowSubGroupAudioNameSubGroup).performClick();
        RecyclerView messages = s.findViewById(R.id.RowSubGroupAudioRecyclerViewMessage);
        // The subgroup at row 1 of this group holds exactly one message.
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals("خواب راحت", text(row(messages, 0), R.id.RowVoiceMessagesName));

        // filter: affirmations only
        v.spFilterVoice.setSelection(3);
        // The idleUntil result is not asserted; the count and row checks that follow fail instead
        // if the search layout never appears.
        Host.idleUntil(() -> v.linerSearch.isShown(), 3000);
        // Filter position 3 matches two messages; the second row is checked by name.
        assertEquals("2 مورد یافت شد ", v.txtCountFound.getText().toString());
        assertEquals("من توانا هستم", text(row(v.recyclerViewSearch, 1), R.id.RowVoiceMessagesName));

        // search by a word of a comment
        v.findViewById(R.id.NaviBTNSearch).performClick();
        v.textSearch.setText("استرس");
        // The count updates without idling, and the match comes from comment text, not from the
        // name the row shows.
        assertEquals("1 مورد یافت شد ", v.txtCountFound.getText().toString());
        assertEquals("آرامش عمیق", text(row(v.recyclerViewSearch, 0), R.id.RowVoiceMessagesName));
        // nothing played yet: no last-played bar
        assertFalse(v.findViewById(R.id.VoiceMessage_lastLinear).isShown());
    }

    @Test
    public void groupsRequestFailsOrAnswersAfterClose() throws Exception {
        // the groups request fails: the stored groups are shown
        var groups = StubServer.data.remove("getlistaudiogroups");
        VoiceMessages v = Robolectric.buildActivity(VoiceMessages.class).setup().get();
        boolean shown = Host.idleUntil(() -> v.recyclerViewVoice.getAdapter() instanceof DataAdapter_audioGroups, 3000);
        // Put back before the assertion runs, so it is restored even when shown is false.
        StubServer.data.put("getlistaudiogroups", groups);
        assertTrue(shown);
        assertFalse(v.linearLayoutLoading.isShown());
        // the screen is closed before the groups answer arrives
        HttpServer s = server();
        s.createContext("/getlistaudiogroups.php", ex -> {
            // The handler holds its answer for 300 ms, then sends a 14-byte body, exactly the
            // length of {"my_info":[]}.
            LockSupport.parkNanos(300_000_000L);
            ex.sendResponseHeaders(200, 14);
            ex.getResponseBody().write("{\"my_info\":[]}".getBytes());
            ex.close();
        });
        // The activity is set up and destroyed at once, and 1500 ms of idling lets the late answer
        // arrive; the test passes if handling it after destroy throws nothing.
        Robolectric.buildActivity(VoiceMessages.class).setup().destroy();
        Host.idleUntil(() -> false, 1500);
        // Removed so that later requests to this path no longer reach the slow handler.
        s.removeContext("/getlistaudiogroups.php");
    }

    @Test
    public void tapWithoutActivationOpensPayment() throws Exception {
        VoiceMessages v = open();
        // Without payment, the first row's play button in the all-messages list opens
        // paymentActivation instead of downloading.
        all(v).findViewById(R.id.RowVoiceMessagesPlay).performClick();
        assertEquals(paymentActivation.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        // The condition never holds, so this only lets 500 ms pass for any stray download to show
        // up before the two checks.
        Host.idleUntil(() -> false, 500);
        assertNull(StubServer.records.get("downloadAudios"));
        assertFalse(file("SAE1.mp3").exists());
    }

    @Test
    public void paidTapDownloadsAndPlaysAndListShowsLastPlayed() throws Exception {
        // Payment runs before the catalogue opens; without it a tap opens the payment screen, as
        // tapWithoutActivationOpensPayment shows.
        pay();
        VoiceMessages v = open();
        // the connection breaks after 7 KiB: no partial file is kept, and the next tap downloads it again
        HttpServer s = breakAfter7KiB("/downloadAudios.php");
        all(v);
        View b = row(v.recyclerViewSearch, 1).findViewById(R.id.RowVoiceMessagesPlay);
        b.performClick();
        // The wait ends once the play button is shown again, taken here as the end of the broken
        // download.
        Host.idleUntil(b::isShown, 10000);
        s.removeContext("/downloadAudios.php");
        assertFalse(file("SAS2.mp3").exists());
        assertNull(shadowOf(v).getNextStartedActivityForResult());
        // A second tap on row 1, with the normal endpoint back; PlayAudios gets id_voice 2, and
        // the file size matches StubServer's media file.
        ShadowActivity.IntentForResult r = download(v, 1);
        assertEquals(2, r.intent.getIntExtra("id_voice", 0));
        assertEquals(new File("stubs/server/data/media/SAS2.mp3").length(), file("SAS2.mp3").length());

        PlayAudios p = play(r.intent);
        assertEquals("خواب راحت", p.txtName.getText().toString());
        // The shadow player reports a 2-second track, shown as hours, minutes and seconds.
        assertEquals("00:00:02", p.txtDuration.getText().toString());
        assertEquals("SAS2.mp3", StubServer.records.get("updateviewVoicce").get(0).get("name"));

        p.findViewById(R.id.NaviBTNBackto).performClick();
        // Robolectric does not deliver results between separately built activities, so the result
        // PlayAudios set on back is handed to the list here.
        shadowOf(v).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals("خواب راحت ( آخرین فایل پخش شده) ", ((TextView) v.findViewById(R.id.VoiceMessage_lastName)).getText().toString());
        v.findViewById(R.id.VoiceMessage_lastLinear).performClick();
        // The last-played bar reopens the player for the same id 2.
        assertEquals(2, shadowOf(v).getNextStartedActivityForResult().intent.getIntExtra("id_voice", 0));
        // the next file cannot be decoded: no player is left, and the screen still closes
        ActivityController<PlayAudios> c = Robolectric.buildActivity(PlayAudios.class, r.intent).setup();
        // From here the shadow player has no media info for any source, so preparing the next file
        // fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        c.get().findViewById(R.id.PlayAudiosBTNNext).performClick();
        assertNull(c.get().MymediaPlayer);
        c.destroy();
    }

    @Test
    public void playerControlsAndDeleteReportedToList() throws Exception {
        pay();
        VoiceMessages v = open();
        download(v, 2);
        Intent i = download(v, 1).intent;
        PlayAudios p = play(i);

        // a touch on the circle's bottom: half the track
        int half = p.MymediaPlayer.getDuration() / 2;
        touch(p.circularSeekBar);
        assertTrue(Host.idleUntil(() -> Math.abs(p.MymediaPlayer.getCurrentPosition() - half) < 100, 1000));
        // stop keeps the position, play resumes there
        p.btnPlay1.performClick();
        assertFalse(p.MymediaPlayer.isPlaying());
        // Stopping stores the position in the duration column of row 2, the one playing, and
        // pressing play again resumes from there or later.
        int kept = Integer.parseInt(q("select duration from audiomessages where id = 2"));
        assertEquals(half, kept, 100);
        p.btnPlay1.performClick();
        assertTrue(Host.idleUntil(() -> p.MymediaPlayer.isPlaying(), 2000));
        assertTrue(p.MymediaPlayer.getCurrentPosition() >= kept);

        // volume: the bar's top is full volume
        p.seekBarVolume.setProgress(0);
        p.seekBarVolume.setProgress(p.seekBarVolume.getMax());
        assertEquals(1f, shadowOf(p.MymediaPlayer).getLeftVolume(), 0.001);
        // Looping is switched on here and checked again after the track changes, so the setting
        // carries over to the new player.
        p.findViewById(R.id.PlayAudiosBTNLoop).performClick();
        assertTrue(p.MymediaPlayer.isLooping());

        // next and previous, each releasing the player before; the first row's file is missing, so previous goes round to the last
        MediaPlayer old = p.MymediaPlayer;
        p.findViewById(R.id.PlayAudiosBTNNext).performClick();
        // Next releases the previous player, whose shadow state is END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertEquals("من توانا هستم", p.txtName.getText().toString());
        // Starting at id 2, Next goes to id 3, Previous back to id 2, and Previous again lands on
        // id 3.
        p.findViewById(R.id.PlayAudiosBTNPrevious).performClick();
        assertEquals("خواب راحت", p.txtName.getText().toString());
        p.findViewById(R.id.PlayAudiosBTNPrevious).performClick();
        assertEquals("من توانا هستم", p.txtName.getText().toString());
        assertTrue(p.MymediaPlayer.isLooping());

        // favourite, then the favourites playlist holds only it
        p.btnSelected.performClick();
        assertEquals("1", q("select selected from audiomessages where id = 3"));
        p.btnLoopFavorite.performClick();
        p.findViewById(R.id.PlayAudiosBTNNext).performClick();
        assertEquals("من توانا هستم", p.txtName.getText().toString());
        // Only id 3 is marked selected, so with the favourites loop on, Next stays on it and
        // list_vice holds one entry.
        assertEquals(1, p.list_vice.getCount());

        // delete through the top sheet; the list hears "Delete"
        p.findViewById(R.id.NaviBTNSearch).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TopSheetDialog);
        d.findViewById(R.id.top_sheet_touch_outside).performClick();
        assertTrue(d.isShowing()); // not cancelable
        // Deleting sets the row's flag to 0 and removes its file, but the player stays open until
        // Return is pressed.
        d.findViewById(R.id.deleteAudio_btnDeletes).performClick();
        assertEquals("0", q("select flag from audiomessages where id = 3"));
        assertFalse(file("SAE3.mp3").exists());
        d.findViewById(R.id.deleteAudio_btnReturn).performClick();
        assertTrue(p.isFinishing());
        assertEquals("Delete", shadowOf(p).getResultIntent().getStringExtra("key"));
        // The result is handed over as above; with key Delete the list goes back to its main
        // layout and hides the last-played bar.
        shadowOf(v).receiveResult(i, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertTrue(v.linerMain.isShown());
        assertFalse(v.findViewById(R.id.VoiceMessage_lastLinear).isShown());
    }

    @Test
    public void audioSubgroupAddRenameAddMessageAndDelete() throws Exception {
        VoiceMessages v = open();
        View g = row(v.recyclerViewVoice, 2);
        g.findViewById(R.id.RowGroupAudiosTextGroupName).performClick();
        g.findViewById(R.id.RowGroupAudiosAddToSubGroup).performClick();
        type(ShadowDialog.getLatestDialog(), "تمرکز");
        // VoiceTest.type fills and submits in one call; the new subgroup's id is then found by
        // group and name, with the name passed as a bound argument.
        String id = q("select id from audiosubgroups where id_g = 1 and name = ?", "تمرکز");
        RecyclerView subs = g.findViewById(R.id.RowGroupAudiosRecyclerViewSubGroup);
        // The new subgroup lands at row 2, after the two existing ones.
        View s = row(subs, 2);
        assertEquals("تمرکز", text(s, R.id.RowSubGroupAudioNameSubGroup));

        s.findViewById(R.id.RowSubGroupAudioBTNEditeSub).performClick();
        type(ShadowDialog.getLatestDialog(), "تمرکز عمیق");
        assertEquals("تمرکز عمیق", q("select name from audiosubgroups where id = ?", id));
        assertEquals("تمرکز عمیق", text(s, R.id.RowSubGroupAudioNameSubGroup));

        // a message, chosen for the playlist
        s.findViewById(R.id.RowSubGroupAudioBTNAddMessage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.DialogAddSubGroupCheckboxSelected)).setChecked(true);
        type(d, "من متمرکز هستم");
        // With the selected box ticked, the message is stored with id_g 1, flag 1 and selected 1,
        // joined by colons in the query.
        assertEquals("1:من متمرکز هستم:1:1", q("select id_g || ':' || name || ':' || flag || ':' || selected from audiomessages where id_s = ?", id));
        // Clicking the name expands the subgroup so its message row can be read.
        s.findViewById(R.id.RowSubGroupAudioNameSubGroup).performClick();
        assertEquals("من متمرکز هستم", text(row(s.findViewById(R.id.RowSubGroupAudioRecyclerViewMessage), 0), R.id.RowVoiceMessagesName));

        // delete the subgroup with its messages: its own box alone
        s.findViewById(R.id.RowSubGroupAudioBTNDeleteSub).performClick();
        d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.DialogDeleteSubGroupCheckboxMessagesAndSub)).setChecked(true);
        d.findViewById(R.id.DialogDeleteSubGroupBTNAplay).performClick();
        assertEquals("", q("select id from audiosubgroups where id = ?", id));
        assertEquals("", q("select id from audiomessages where id_s = ?", id));
        // Only the subgroup-and-messages box was ticked; both the subgroup and its messages go,
        // leaving the two original subgroups.
        assertEquals(2, subs.getAdapter().getItemCount());
    }

    @Test
    public void recycledRows() throws Exception {
        VoiceMessages v = open();
        View g = row(v.recyclerViewVoice, 2);
        g.findViewById(R.id.RowGroupAudiosTextGroupName).performClick();
        // Subgroup row 1 holds one message and group row 2 holds two subgroups; for the group
        // list, rebinding goes from row 2 to (2 + 1) % count.
        TextMessagesTest.rebound(g.findViewById(R.id.RowGroupAudiosRecyclerViewSubGroup), 1, R.id.RowSubGroupAudioNameSubGroup,
                R.id.RowSubGroupAudioLinerMessage, R.id.RowSubGroupAudioRecyclerViewMessage, 1);
        TextMessagesTest.rebound(v.recyclerViewVoice, 2, R.id.RowGroupAudiosTextGroupName,
                R.id.RowGroupAudiosLinerSubgroup, R.id.RowGroupAudiosRecyclerViewSubGroup, 2);
    }

    // home screen's voice button, then the catalogue once the server's lists are stored and shown
    VoiceMessages open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.Mainactivity_btnvoice).performClick();
        VoiceMessages v = Robolectric.buildActivity(VoiceMessages.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits up to 10000 ms for the group adapter and for all three audio messages to be
        // stored.
        assertTrue(Host.idleUntil(() -> v.recyclerViewVoice.getAdapter() instanceof DataAdapter_audioGroups
                && q("select count(*) from audiomessages").equals("3"), 10000));
        while (shadowOf(v).getNextStartedActivity() != null | shadowOf(v).getNextStartedActivityForResult() != null) ;
        return v;
    }

    // the filter's "all messages" list, its first row
    static View all(VoiceMessages v) throws Exception {
        // Position 2 is the all-messages filter; the search layout shows once it applies.
        v.spFilterVoice.setSelection(2);
        Host.idleUntil(() -> v.linerSearch.isShown(), 3000);
        return row(v.recyclerViewSearch, 0);
    }

    // taps a row of the "all messages" list: it downloads, showing progress, then opens the player
    static ShadowActivity.IntentForResult download(VoiceMessages v, int pos) throws Exception {
        all(v);
        View r = row(v.recyclerViewSearch, pos);
        r.findViewById(R.id.RowVoiceMessagesPlay).performClick();
        // Checked right after the click, before any idling: the row's progress circle appears at
        // once.
        assertTrue(r.findViewById(R.id.RowVoicecircularSeekBar).isShown());
        // peek leaves the started intent in the queue so that get can take it next.
        assertTrue(Host.idleUntil(() -> shadowOf(v).peekNextStartedActivityForResult() != null, 10000));
        ShadowActivity.IntentForResult started = shadowOf(v).getNextStartedActivityForResult();
        assertEquals(PlayAudios.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    static PlayAudios play(Intent i) throws Exception {
        PlayAudios p = Robolectric.buildActivity(PlayAudios.class, i).setup().get();
        // Returns only once playback has begun, within 2000 ms.
        assertTrue(Host.idleUntil(() -> p.MymediaPlayer.isPlaying(), 2000));
        return p;
    }

    // pays through the app's payment page, the gateway stand-in set to paid; the test loads the page as the WebView would
    void pay() throws Exception {
        StubServer.gatewayPaid = true;
        Intent i = new Intent(app, finallPaymentWebsite.class)
                .putExtra("Mobile", "09121230010").putExtra("price", StubServer.data.get("getPrice").get(0).get("pweb"));
        finallPaymentWebsite p = Robolectric.buildActivity(finallPaymentWebsite.class, i).setup().get();
        Host.loadPage(p.webView);
        // Once the page is loaded, the activity must finish within 8000 ms.
        assertTrue(Host.idleUntil(p::isFinishing, 8000));
    }

    // a finger on the circle's bottom, at its ring
    static void touch(View bar) {
        // x is the horizontal centre and y sits 12 dp above the bottom edge; at density 1.0 on a
        // 300-pixel-high bar, y = 288.
        float x = bar.getWidth() / 2f, y = bar.getHeight() - 12 * bar.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make a tap with no movement.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    // types into the dialog's name field and presses its insert button
    static void type(Dialog d, String s) {
        ((EditText) d.findViewById(R.id.DialogAddSubGroupTXTName)).setText(s);
        d.findViewById(R.id.DialogAddSubGroupBTNInsert).performClick();
    }

    // the server replacement itself, so a test can break or delay one of its answers
    static HttpServer server() throws Exception {
        Field f = StubServer.class.getDeclaredField("server");
        f.setAccessible(true);
        // Reads StubServer's private field named server by reflection; f.get(null) works because
        // the field is static.
        return (HttpServer) f.get(null);
    }

    // the server replacement's answer at path breaks off after 7 KiB
    static HttpServer breakAfter7KiB(String path) throws Exception {
        HttpServer s = server();
        s.createContext(path, ex -> {
            // For the com.sun HttpServer, a response length of 0 means a chunked body of unknown
            // length.
            ex.sendResponseHeaders(200, 0);
            // 7168 bytes is 7 × 1024, all zeros.
            ex.getResponseBody().write(new byte[7168]);
            ex.getResponseBody().flush();
            // Throwing ends the exchange without the closing chunk, so the client's read fails
            // instead of seeing a complete file.
            throw new IOException();
        });
        return s;
    }

    static View row(RecyclerView r, int pos) throws Exception {
        // Waits up to 3000 ms for a bound holder at pos; if none appears, the next line throws
        // NullPointerException.
        Host.idleUntil(() -> r.findViewHolderForAdapterPosition(pos) != null, 3000);
        return r.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    File file(String name) {
        // The data directory's path string is used as the name passed to getExternalFilesDir,
        // followed by a fixed subpath; the tests expect downloads to appear and be deleted there.
        return new File(app.getExternalFilesDir(Environment.getDataDirectory().toString()), "ZenroVik1/audio/.file/" + name);
    }
}
