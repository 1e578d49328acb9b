/*
 * Robolectric tests of the subliminal-message maker, reached through MainActivity and
 * VoiceMessages, whose audio edits are checked by running ffmpeg and ffprobe from the PATH on the
 * files the screen writes. open keeps the VoiceMessages activity and the maker's start intent so a
 * test can rebuild the maker and feed its result back. pick answers the file picker, while edit
 * and music drive the edit and mixer sheets and wait for the new working file name. Lengths,
 * sample rates and peak loudness are read with probe and maxVolume and compared within tolerances.
 */
package com.zenroVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubliminalTest {
    /**
     * Set by open: the screen that started the maker, later handed the maker's result.
     */
    VoiceMessages voice;
    /**
     * The intent VoiceMessages started for a result, reused to rebuild the maker and to deliver
     * its result.
     */
    Intent started;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    // terms sheet until accepted; record with MediaRecorder, play
    @Test
    public void termsRecordAndPlay() throws Exception {
        makeSubliminal a = open(false);
        // Closing the terms sheet without accepting stores nothing, so a rebuilt maker shows the
        // sheet again.
        inDialog(R.id.msp_btnRool_btnClose).performClick();
        assertNull(Keystore.getInstance(a).get("SubliminalCondition"));
        Robolectric.buildActivity(makeSubliminal.class, started).setup();
        // The second accept button stores "Yes" under SubliminalCondition, after which a fresh
        // maker shows no sheet.
        inDialog(R.id.msp_btnRool_acpt2).performClick();
        assertEquals("Yes", Keystore.getInstance(a).get("SubliminalCondition"));
        Robolectric.buildActivity(makeSubliminal.class, started).setup();
        assertNull(inDialog(R.id.msp_btnRool_acpt1));

        a.findViewById(R.id.ms_btnStart).performClick();
        // the phone's recorder writes the MPEG-4 file where the app points it
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-f", "mp4", a.root_name + a.fname_record);
        // Advances the main looper 1.5 s of fake time, so the record timer has ticked once to
        // 00:00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:00:01", text(a, R.id.ms_txtTimerRecord));
        // The second tap stops recording. The screen then shows its processing area, reads the 3 s
        // length of the file ffmpeg wrote, and leaves copyFile.mp3 in the working folder.
        a.findViewById(R.id.ms_btnStart).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sm_LinearProsessVoice).getVisibility());
        assertEquals("00:03", text(a, R.id.ms_txtDurationFile));
        assertTrue(new File(a.root_name + "copyFile.mp3").exists());
        a.findViewById(R.id.ms_btnPlay).performClick();
        // During playback the field shows elapsed / total, such as 00:01 / 00:03.
        assertTrue(Host.idleUntil(() -> text(a, R.id.ms_txtDurationFile).matches("00:0\\d / 00:03"), 3000));
    }

    // a picked file; repeat, speed, pitch, volume, sample rate, each through ffmpeg; reset
    @Test
    public void editsAndReset() throws Exception {
        makeSubliminal a = open(true);
        pick(a, a.findViewById(R.id.ms_btnList), tone("sine=frequency=440:duration=3"));
        // Repeat 3 on the 3 s tone gives about 9 s; each edit writes a new working file whose name
        // starts with the given prefix.
        File f = edit(a, R.id.msp_btnSetDuration2, R.id.spd_seekbarDuration, 3, R.id.spd_btnApplayDuration, "S1_");
        assertEquals(9, probe(f, "format=duration"), 0.3);
        assertEquals("00:09", text(a, R.id.ms_txtDurationFile));
        // Speed at 100 gives about 4.5 s, half of the 9 s file.
        f = edit(a, R.id.msp_btnSetSpeed2, R.id.spd_seekbarSpeed, 100, R.id.spd_btnApplaySpeed, "S3_");
        assertEquals(4.5, probe(f, "format=duration"), 0.3);
        // Pitch at 60 turns 4.5 s into about 3.75 s, a factor of 1.2, while the sample rate stays
        // at 44100.
        f = edit(a, R.id.msp_btnSetPitch2, R.id.spd_seekbarPitch, 60, R.id.spd_btnApplayPitch, "S4_");
        assertEquals(3.75, probe(f, "format=duration"), 0.3);
        assertEquals(44100, probe(f, "stream=sample_rate"), 0);
        double loud = maxVolume(f);
        // Volume at 30 lowers the peak by about 10.5 dB, within 1 dB.
        f = edit(a, R.id.msp_btnSetVolume2, R.id.spd_seekbarVolume, 30, R.id.spd_btnApplayVolume, "S5_");
        assertEquals(loud - 10.5, maxVolume(f), 1);
        // The sample-rate bar is set straight to 22050 and the stream comes out at 22050 Hz.
        f = edit(a, R.id.msp_btnSetSampleRate2, R.id.spd_seekbarSimpleRate, 22050, R.id.spd_btnApplaySimpleRate, "S6_");
        assertEquals(22050, probe(f, "stream=sample_rate"), 0);

        // Reset brings the working file back to the picked 3 s audio at 44100 Hz and leaves two
        // files in the folder.
        a.findViewById(R.id.msp_btnRestFile2).performClick();
        f = new File(a.root_name + a.fname_record);
        assertEquals(3, probe(f, "format=duration"), 0.3);
        assertEquals(44100, probe(f, "stream=sample_rate"), 0);
        assertEquals(2, new File(a.root_name).list().length);
    }

    // background music trimmed by the range bar and mixed
    @Test
    public void musicTrimAndMix() throws Exception {
        makeSubliminal a = open(true);
        pick(a, a.findViewById(R.id.ms_btnList), tone("sine=frequency=440:duration=5"));
        // the range bar picks 5..20 s of a music silent for its first 5 s; it is cut to the voice
        Dialog d = music(a, tone("sine=frequency=660:duration=20,volume=enable='lt(t,5)':volume=0"));
        // Drags the left thumb from the track start to a quarter of it: 0.25 of the 20 s music is
        // 5 s, shown as the start 00:05.
        drag(d.findViewById(R.id.spd_seekBarSelectorMixer), 0, 0.25f);
        assertEquals("ابتدای فایل از : 00:05", text(d.getWindow().getDecorView(), R.id.spd_txtStartSelectorMixer));
        d.findViewById(R.id.spd_btnApplaySetMusic).performClick();
        // Mixing runs in the background; the sheet closing marks it done, waited for up to 60 s.
        assertTrue(Host.idleUntil(() -> !d.isShowing(), 60000));
        File cut = new File(a.root_name + a.fname_music);
        assertTrue(a.fname_music.startsWith("S2_M"));
        // The cut music has the voice's 5 s length and, taken from after the silent part, peaks
        // above -20 dB; PlayingTemp.mp3 is 5 s as well.
        assertEquals(5, probe(cut, "format=duration"), 0.3);
        assertTrue(maxVolume(cut) > -20);
        assertEquals(5, probe(new File(a.root_name + "PlayingTemp.mp3"), "format=duration"), 0.3);
    }

    // issue 20 (59): music under a second is looped; (34): apply again after the loop sent the user to payment
    @Test
    public void shortMusicLoopedAndApplyAgain() throws Exception {
        makeSubliminal a = open(true);
        pick(a, a.findViewById(R.id.ms_btnList), tone("sine=frequency=440:duration=3"));
        // 0.5 s of music on a 3 s voice comes out 3 s long, with a name starting MLM.
        Dialog d = music(a, tone("sine=frequency=660:duration=0.5"));
        d.findViewById(R.id.spd_btnApplaySetMusic).performClick();
        assertTrue(Host.idleUntil(() -> a.fname_music.startsWith("MLM"), 30000));
        assertEquals(3, probe(new File(a.root_name + a.fname_music), "format=duration"), 0.3);

        d = music(a, tone("sine=frequency=660:duration=4"));
        // Moves the left thumb to three quarters, so the range is 3..4 s of the 4 s music.
        drag(d.findViewById(R.id.spd_seekBarSelectorMixer), 0, 0.75f);
        d.findViewById(R.id.spd_btnApplaySetMusic).performClick();
        assertTrue(Host.idleUntil(() -> a.fname_music.startsWith("MLS2_M"), 30000));
        // (issue 24) the range applies again to the 3 s music the first apply made
        d.findViewById(R.id.spd_btnApplaySetMusic).performClick();
        assertTrue(Host.idleUntil(() -> a.fname_music.startsWith("MLS2_MLS2_M"), 30000));
        // Each apply puts another prefix in front of the name, and the result stays at the voice's
        // 3 s.
        assertEquals(3, probe(new File(a.root_name + a.fname_music), "format=duration"), 0.3);
    }

    // save behind the gate, with its requirements, into my messages (group 11)
    @Test
    public void saveIntoMyMessages() throws Exception {
        makeSubliminal a = open(true);
        ((EditText) inDialog(R.id.DialogSetPhoneTxtPhone)).setText("09121234567");
        inDialog(R.id.DialogSetPhoneBtnOk).performClick();
        assertTrue(Host.idleUntil(() -> count("select id from audiomessages where name = 'آرامش عمیق'") > 0, 5000));
        pick(a, a.findViewById(R.id.ms_btnList), tone("sine=frequency=440:duration=3"));
        // Saving before paying sends the user to paymentActivation.
        a.findViewById(R.id.msp_btnFinalSeva2).performClick();
        assertEquals(paymentActivation.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        pay();
        // volume and music not applied yet
        a.findViewById(R.id.msp_btnFinalSeva2).performClick();
        // Still unapplied edits bring a warning alert instead of the save sheet.
        assertEquals("اخطار....", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.showalert_txttitle));
        edit(a, R.id.msp_btnSetVolume2, R.id.spd_seekbarVolume, 30, R.id.spd_btnApplayVolume, "S5_");
        // shorter music is looped, cut to the voice and mixed
        Dialog m = music(a, tone("sine=frequency=660:duration=2"));
        m.findViewById(R.id.spd_btnApplaySetMusic).performClick();
        assertTrue(Host.idleUntil(() -> !m.isShowing(), 60000));
        // The 2 s music is cut to the voice's 3 s, and its name starts with S2_ML.
        assertTrue(a.fname_music.startsWith("S2_ML"));
        assertEquals(3, probe(new File(a.root_name + a.fname_music), "format=duration"), 0.3);

        a.findViewById(R.id.msp_btnFinalSeva2).performClick();
        Dialog s = ShadowDialog.getLatestDialog();
        // A subgroup added from inside the save sheet shows up as the spinner's second entry.
        s.findViewById(R.id.saveSub_btnAddSubgroups).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.DialogAddSubGroupTXTName)).setText("آرامش من");
        add.findViewById(R.id.DialogAddSubGroupBTNInsert).performClick();
        Spinner sp = s.findViewById(R.id.saveSub_spinerSubgroup);
        assertEquals(2, sp.getCount());
        sp.setSelection(1);
        // Idles so the spinner's selection is handled before saving.
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = s.findViewById(R.id.saveSub_txtNameSub);
        name.setText("آرامش عمیق");
        // A name already in audiomessages shows the duplicate-name notice and keeps the sheet
        // open; a new name saves and closes it.
        s.findViewById(R.id.saveSub_btnSave1).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.saveSub_txtChackname).getVisibility());
        name.setText("سابلیمینال من");
        s.findViewById(R.id.saveSub_btnSave1).performClick();
        assertFalse(s.isShowing());

        // The saved message lands in group 11 under the new subgroup; url is a file name starting
        // with SAS, found under the app's audio folder.
        Cursor c = query("select m.id_g, m.url, g.name from audiomessages m join audiosubgroups g on g.id = m.id_s and g.id_g = 11 where m.name = 'سابلیمینال من'");
        assertTrue(c.moveToFirst());
        assertEquals(11, c.getInt(0));
        assertEquals("آرامش من", c.getString(2));
        File saved = new File(a.getExternalFilesDir("/data") + "/ZenroVik1/audio/.file/" + c.getString(1));
        assertTrue(c.getString(1).startsWith("SAS"));
        assertEquals(3, probe(saved, "format=duration"), 0.3);
        // Both log requests are sent in the background, so the test waits for both before reading
        // their first records.
        assertTrue(Host.idleUntil(() -> StubServer.records.containsKey("inserlogsubliminal")
                && StubServer.records.containsKey("inserlogsubliminal_subgroup"), 5000));
        assertEquals(c.getString(1), StubServer.records.get("inserlogsubliminal").get(0).get("url"));
        assertEquals("آرامش من", StubServer.records.get("inserlogsubliminal_subgroup").get(0).get("name"));

        a.findViewById(R.id.NaviBTNBackto).performClick();
        ShadowActivity sa = shadowOf(a);
        assertEquals("yes", sa.getResultIntent().getStringExtra("key"));
        // Hands the maker's result (key "yes") to VoiceMessages as if the maker had returned,
        // after which it finds one match.
        shadowOf(voice).receiveResult(started, sa.getResultCode(), sa.getResultIntent());
        assertEquals("1 مورد یافت شد ", text(voice, R.id.VoiceMessageCountSearch));
        // and the grouped list has the group "my messages"
        assertTrue(voice.data_row1.stream().anyMatch(g -> g.getId() == 11 && g.getGroupName().equals("پیام های من")));
    }

    // the text-message search sheet
    @Test
    public void searchTextMessages() throws Exception {
        makeSubliminal a = open(true);
        a.findViewById(R.id.NaviBTNSearch).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sm_txtSearch)).setText("ایمان");
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.sm_RecyclviewList)).getAdapter().getItemCount());
        d.findViewById(R.id.sm_SearchBarClose).performClick();
        assertNull(((RecyclerView) d.findViewById(R.id.sm_RecyclviewList)).getAdapter());
        d.findViewById(R.id.DialogSearchclose).performClick();
        assertFalse(d.isShowing());
    }

    // issue 6: today's Solar Hijri date against ICU's Persian calendar
    @Test
    public void shamsiDateIsToday() {
        Calendar c = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        c.setTime(new java.util.Date());
        // ICU's MONTH is 0-based, hence the +1, and no field is zero-padded in the expected
        // string.
        assertEquals(c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH),
                new MyDeviceInfo(RuntimeEnvironment.getApplication()).ShamsiDate());
    }

    // MainActivity's voice button, then VoiceMessages' add button; accepts the terms sheet if asked
    private makeSubliminal open(boolean accept) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Mainactivity_btnvoice).performClick();
        voice = Robolectric.buildActivity(VoiceMessages.class, shadowOf(main).getNextStartedActivity()).setup().get();
        voice.findViewById(R.id.VoiceMessageAddButton).performClick();
        // VoiceMessages starts the maker for a result, so the intent comes from
        // getNextStartedActivityForResult.
        started = shadowOf(voice).getNextStartedActivityForResult().intent;
        makeSubliminal a = Robolectric.buildActivity(makeSubliminal.class, started).setup().get();
        // A fresh maker has to show the terms sheet; its first accept button closes it when accept
        // is true.
        assertNotNull(inDialog(R.id.msp_btnRool_acpt1));
        if (accept)
            inDialog(R.id.msp_btnRool_acpt1).performClick();
        return a;
    }

    // pays through the app's payment page, the gateway stand-in set to paid; the test loads the page as the WebView would
    private void pay() throws Exception {
        // gatewayPaid is set before the page loads so the payment completes; saveUserInfo being
        // recorded and isActive reaching 1 confirm it.
        StubServer.gatewayPaid = true;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), finallPaymentWebsite.class)
                .putExtra("Mobile", "09121234567").putExtra("price", StubServer.data.get("getPrice").get(0).get("pweb"));
        finallPaymentWebsite p = Robolectric.buildActivity(finallPaymentWebsite.class, i).setup().get();
        Host.loadPage(p.webView);
        assertTrue(Host.idleUntil(() -> StubServer.records.containsKey("saveUserInfo"), 5000));
        assertEquals(1, myLocalData.getIsActive());
    }

    private static File tone(String lavfi) throws Exception {
        // The lavfi string picks the frequency and length; the MP4 output is deleted when the JVM
        // exits.
        File f = File.createTempFile("tone", ".m4a");
        f.deleteOnExit();
        ffmpeg("-f", "lavfi", "-i", lavfi, "-f", "mp4", f.getPath());
        return f;
    }

    // the screen's open button, then the picker returning this file
    private static void pick(Activity a, View button, File f) {
        button.performClick();
        // RESULT_OK with the file's URI answers the picker intent the button started.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
    }

    private static Dialog music(makeSubliminal a, File f) {
        a.findViewById(R.id.msp_btnSetMixer2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        pick(a, d.findViewById(R.id.spd_btnSelectFileMixer), f);
        // Idles so the sheet takes the picked music in before its range bar is used.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    // opens an edit sheet, moves its bar, applies and waits for ffmpeg; returns the new working file
    private static File edit(makeSubliminal a, int button, int bar, int progress, int apply, String prefix) throws Exception {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(bar)).setProgress(progress);
        d.findViewById(apply).performClick();
        // Waits up to 30 s for fname_record to take the new prefix, the sign that ffmpeg finished.
        assertTrue(Host.idleUntil(() -> a.fname_record.startsWith(prefix), 30000));
        return new File(a.root_name + a.fname_record);
    }

    // a finger drags a thumb of the range bar from one fraction of its track to another
    private static void drag(View bar, float from, float to) throws Exception {
        // The private padding is the track's inset on each side, so a fraction maps to x = pad +
        // fraction × (width − 2·pad); with a 400 px bar and 20 px padding, 0.25 lands at 20 + 0.25
        // × 360 = 110.
        Field f = RangeSeekBar.class.getDeclaredField("padding");
        f.setAccessible(true);
        float pad = f.getFloat(bar), w = bar.getWidth() - 2 * pad, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down at from, a move and an up at to, 50 ms apart, all at the bar's vertical middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad + from * w, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pad + to * w, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pad + to * w, y, 0));
    }

    /**
     * Returns null when no showing dialog holds the view, which tests use to check that a sheet is
     * gone.
     */
    private static View inDialog(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null)
                return d.findViewById(id);
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Cursor query(String sql) {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.chackdatacopydatabase();
        db.opendatabase();
        // The helper is left open so the returned cursor stays readable.
        return db.queraydata(sql);
    }

    private static int count(String sql) {
        return query(sql).getCount();
    }

    private static String ffmpeg(String... args) throws Exception {
        // -y lets ffmpeg overwrite existing outputs and -nostdin keeps it from reading the
        // console; the caller's arguments follow these three.
        String[] cmd = new String[args.length + 3];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-nostdin";
        System.arraycopy(args, 0, cmd, 3, args.length);
        return run(cmd);
    }

    private static String run(String... cmd) throws Exception {
        // stderr is merged into stdout and read to the end before waitFor, so a full pipe cannot
        // stall the process; a non-zero exit fails with the output as the message.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static double probe(File f, String entry) throws Exception {
        // Prints only the chosen entry of the first audio stream as a bare value, such as 3.000000
        // for format=duration, which is then parsed as a double.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", entry,
                "-of", "csv=p=0", f.getPath()).trim());
    }

    private static double maxVolume(File f) throws Exception {
        // volumedetect writes a line like max_volume: -3.0 dB to ffmpeg's log, which run returns
        // merged with stdout.
        Matcher m = Pattern.compile("max_volume: (\\S+) dB").matcher(ffmpeg("-i", f.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }
}
