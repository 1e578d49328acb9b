/*
 * Robolectric tests drive the image list screen and the picture maker against a stub server. They
 * check the results in the app's SQLite database, its files folder, the stub's recorded requests
 * and the alerts shown. setUp prepares Host, registers Media under the "media" authority and
 * stores a mobile number, and tearDown resets Host after each test. Helpers find bound
 * RecyclerView tiles, press the positive button of the latest alert, read the latest alert's
 * message, and run one SQL query returning the first cell. Media serves media-store Uris from
 * files in the cache folder, and its static full flag makes inserts fail.
 */
package com.zenroVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
        // "media" is the authority of MediaStore, so the app's gallery inserts, opens and queries
        // on MediaStore Uris reach the Media provider below instead of a real store.
        Robolectric.setupContentProvider(Media.class, "media");
        // makePicture later checks that insertImgeLog carries this same number in its "mobile"
        // field.
        Keystore.getInstance(app).put("mobile", "09121234567");
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    // Job 9: sync, download with progress, select, selected-only, zoom with save and share, delete.
    @Test
    public void imageList() throws Exception {
        ImagesMessages a = openImages();
        RecyclerView list = a.findViewById(R.id.ImageMessageRecyclerView);
        // idleUntil's boolean is asserted, so the test fails if three tiles are not laid out
        // within 5000 ms.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 3, 5000));
        // The LIKE pattern matches names starting with "img" and containing "@", and three such
        // rows are expected in the local image table.
        assertEquals("3", value("select count(*) from image where name like 'img%@%'"));
        View tile = tile(list, 0); // newest first: img3.jpg
        TextView download = tile.findViewById(R.id.RowImagesbtnDownload);
        assertEquals("دانلود تصویر انرژی", download.getText().toString());
        TextView download2 = tile(list, 1).findViewById(R.id.RowImagesbtnDownload);
        download.performClick();
        // Two downloads run at once here, so each tile's progress and completion are checked
        // independently.
        download2.performClick(); // before the first one ends
        // While the first download runs, its circular seek bar is shown as the progress indicator.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.RowImagescircularSeekBar).getVisibility());
        // Both download buttons must hide, which shows that the second download finished even
        // though it started during the first.
        assertTrue(Host.idleUntil(() -> download.getVisibility() == View.GONE && download2.getVisibility() == View.GONE, 5000));
        File img = new File(app.getFilesDir(), "ZenroVik1/.img/img3.jpg");
        // The tile shows the downloaded bitmap, which decodes 240 pixels wide.
        assertEquals(240, bitmap((ImageView) tile.findViewById(R.id.RowImagesImg)).getWidth());
        CheckBox select = tile.findViewById(R.id.RowImagesSelect);
        // A finished download leaves the picture selected without a click.
        assertTrue(select.isChecked());
        assertTrue(Host.idleUntil(() -> StubServer.records.containsKey("updateviewImage"), 3000));
        // The first recorded updateviewImage request names the downloaded file.
        assertEquals("img3.jpg", StubServer.records.get("updateviewImage").get(0).get("name"));
        select.performClick();
        // Each click toggles the row's show column, writing 0 when unchecked and 1 again on the
        // second click.
        assertEquals("0", value("select show from image where name like 'img3%'"));
        select.performClick();
        assertEquals("1", value("select show from image where name like 'img3%'"));
        // selected-only toggle and back
        a.findViewById(R.id.NaviBTNSearch).performClick();
        // Only the two downloaded, selected pictures (tiles 0 and 1) remain in the selected-only
        // list, and the second click restores all three.
        assertEquals(2, list.getAdapter().getItemCount());
        a.findViewById(R.id.NaviBTNSearch).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        // zoom: save, share
        View tile2 = tile(list, 0);
        tile2.findViewById(R.id.RowImagesImg).performClick();
        // Tapping the image opens the zoom dialog, which becomes the latest dialog.
        Dialog zoom = ShadowDialog.getLatestDialog();
        zoom.findViewById(R.id.zoomimage_download).performClick();
        assertEquals("عکس در گالری ذخیره شد", alertText());
        // Saving copies the picture under the external storage root, keeping its file name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "img3.jpg").length() > 0);
        zoom.findViewById(R.id.zoomimage_share).performClick();
        // Sharing starts a chooser, and the real send intent is carried in its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The stream Uri points into Media, whose file for that row must hold the copied picture.
        assertTrue(Media.file(send.getParcelableExtra(Intent.EXTRA_STREAM)).length() > 0);
        // With full set, Media.insert returns null, so the share cannot get a Uri.
        Media.full = true; // the media store refuses the picture: an alert, no crash
        zoom.findViewById(R.id.zoomimage_share).performClick();
        // The flag is cleared before the assert so a failure cannot leave it set for the next
        // steps.
        Media.full = false;
        assertTrue(alertText().startsWith("خطای در برنامه"));
        // delete: the file goes, the server's row is kept but hidden
        tile2.findViewById(R.id.RowImagesDelete).performClick();
        // The confirm button of the delete dialog carries out the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogDeleteImagesBTNAplay).performClick();
        assertFalse(img.exists());
        // The row stays in the table with flag 0, and the list drops to two items.
        assertEquals("0", value("select flag from image where name like 'img3%'"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    // A download that breaks partway keeps no partial file, so the picture is neither shown nor selected.
    @Test
    public void brokenDownload() throws Exception {
        ImagesMessages a = openImages();
        RecyclerView list = a.findViewById(R.id.ImageMessageRecyclerView);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 3, 5000));
        // From here on, downloads of this path come from a server that breaks the transfer
        // partway, as the test comment says.
        HttpServer s = VoiceTest.breakAfter7KiB("/downloadImages.php");
        View tile = tile(list, 0);
        tile.findViewById(R.id.RowImagesbtnDownload).performClick();
        // The wait's result is ignored, and the file and show checks below decide the test.
        Host.idleUntil(() -> tile.findViewById(R.id.RowImagescircularSeekBar).getVisibility() == View.GONE, 10000);
        // The breaking context is removed before the asserts, so it is gone even if they fail.
        s.removeContext("/downloadImages.php");
        assertFalse(new File(app.getFilesDir(), "ZenroVik1/.img/img3.jpg").exists());
        assertEquals("0", value("select show from image where name like 'img3%'"));
    }

    // An empty list from the server still ends the loading and shows the local list.
    @Test
    public void emptyServerList() throws Exception {
        // Map.put returns the previous list, which the finally block puts back so other tests keep
        // the stub's rows.
        List<Map<String, String>> rows = StubServer.data.put("getListImages", new ArrayList<>());
        try {
            ImagesMessages a = openImages();
            RecyclerView list = a.findViewById(R.id.ImageMessageRecyclerView);
            // The adapter type changes only once loading has finished, and that is the signal
            // waited on here.
            assertTrue(Host.idleUntil(() -> list.getAdapter() instanceof DataAdapter_images, 3000));
            assertEquals(View.GONE, a.findViewById(R.id.ImageMessageLinearLoading1).getVisibility());
        } finally {
            StubServer.data.put("getListImages", rows);
        }
    }

    // A failed server list still shows the local one; leaving before the answer is no crash.
    @Test
    public void serverFailsOrLeft() throws Exception {
        // Removing the endpoint's data makes the list request fail, and the removed rows are
        // restored in finally.
        List<Map<String, String>> rows = StubServer.data.remove("getListImages");
        try {
            ImagesMessages a = Robolectric.buildActivity(ImagesMessages.class).setup().get();
            assertTrue(Host.idleUntil(() -> a.findViewById(R.id.ImageMessageLinearLoading1).getVisibility() == View.GONE, 3000));
        } finally {
            StubServer.data.put("getListImages", rows);
        }
        // Records are cleared so the count below covers only the destroyed screen.
        StubServer.records.clear();
        ImagesMessages left = Robolectric.buildActivity(ImagesMessages.class).setup().destroy().get();
        left.GetListImagesFromServer(); // its answer comes after the screen closed
        // Two getListImages requests are expected after the clear: one from the screen's own setup
        // and one from the direct call after destroy.
        assertTrue(Host.idleUntil(() -> StubServer.records.get("getListImages").size() == 2, 3000));
        // The condition is never true, so this idles the full 500 ms and lets the late answer
        // arrive while the test is still running.
        Host.idleUntil(() -> false, 500);
    }

    // Job 10 from the add button: colour, text (search), font, colour, alignment, opacity, save, back.
    @Test
    public void makePicture() throws Exception {
        ImagesMessages a = openImages();
        RecyclerView list = a.findViewById(R.id.ImageMessageRecyclerView);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 3, 5000));
        a.findViewById(R.id.ImageMessageAddButton).performClick();
        // The add button uses startActivityForResult, and its intent is reused to build the maker
        // and to deliver its result back.
        Intent start = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled result for request code 200 leaves the advice row for 'img_m' with show = 1.
        a.onActivityResult(200, Activity.RESULT_CANCELED, null);
        assertEquals("1", Host.q("select show from advice where action = 'img_m'"));
        makePicture m = Robolectric.buildActivity(makePicture.class, start).setup().get();
        int primary = ContextCompat.getColor(app, R.color.colorPrimary);
        m.findViewById(R.id.makeIMGColorPicer).performClick();
        ok();
        // After the positive button of the colour dialog is pressed, the picture's background
        // equals colorPrimary.
        assertEquals(primary, ((ColorDrawable) m.findViewById(R.id.makeIMGImageview).getBackground()).getColor());
        // Tool 1 opens the text dialog, where typing a word searches the stored texts.
        tool(m, 1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.DialogAddTextMakertxtMatn)).setText("ایمان");
        RecyclerView found = d.findViewById(R.id.DialogAddTextMakerRecyclerView);
        // The search for the typed word yields exactly one row, drawn in the blockText colour.
        assertTrue(Host.idleUntil(() -> found.getChildCount() == 1, 2000));
        TextView row = found.getChildAt(0).findViewById(R.id.RowTextMessagesName);
        assertEquals(ContextCompat.getColor(app, R.color.blockText), row.getCurrentTextColor());
        row.performClick();
        // Insert puts the chosen row's full sentence on the picture as the overlay text.
        d.findViewById(R.id.DialogAddTextMakerbtnInsert).performClick();
        TextView overlay = m.findViewById(R.id.makeIMGTextTitle);
        assertEquals("من به خودم ایمان دارم", overlay.getText().toString());
        float x = overlay.getX();
        // The touch moves from (100,100) to (130,160), so a 30 pixel horizontal drag moves the
        // overlay's x by 30.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 160, 0));
        assertEquals(x + 30, overlay.getX(), 0.1);
        tool(m, 2).performClick();
        d = ShadowDialog.getLatestDialog();
        // Choosing rb3 sets the font whose family is Arbaeen.ttf, as checked below.
        d.findViewById(R.id.DialogIMGmakerSetting_rb3).performClick();
        ((SeekBar) d.findViewById(R.id.DialogIMGmakerSetting_seektxtSize)).setProgress(50);
        // The size label follows the seek bar, showing 50.
        assertEquals("50", ((TextView) d.findViewById(R.id.DialogIMGmakerSetting_simpletxtSize)).getText().toString());
        assertEquals("Arbaeen.ttf", shadowOf(overlay.getTypeface()).getFontDescription().getFamilyName());
        // Tool 3 opens a colour dialog, and pressing its positive button gives the text
        // colorPrimary.
        tool(m, 3).performClick();
        ok();
        assertEquals(primary, overlay.getCurrentTextColor());
        tool(m, 4).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.DialogIMGmakerSetting_pRight).performClick();
        // The alignment dialog's sample text takes right gravity, checked after masking out the
        // vertical bits.
        assertEquals(Gravity.RIGHT, ((TextView) d.findViewById(R.id.DialogIMGmakerSetting_simpleproperty)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        tool(m, 5).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.DialogIMGmakerSetting_OpacityText)).setProgress(51);
        // Progress 51 gives alpha 0.2, which equals 51/255.
        assertEquals(0.2f, overlay.getAlpha(), 0.01);
        m.findViewById(R.id.makeIMGColorSaveImage).performClick();
        assertTrue(alertText().startsWith("تصویر به درستی ذخیره شد"));
        // The saved picture gets a row whose name starts with "MS", and its file must exist and be
        // non-empty.
        String name = value("select name from image where name like 'MS%'");
        assertTrue(new File(app.getFilesDir(), "ZenroVik1/.img/" + name).length() > 0);
        assertTrue(Host.idleUntil(() -> StubServer.records.containsKey("insertImgeLog"), 3000));
        // The log sent to the server carries the file name, the overlay text and the stored
        // mobile.
        Map<String, String> log = StubServer.records.get("insertImgeLog").get(0);
        assertEquals(name, log.get("name"));
        assertEquals("من به خودم ایمان دارم", log.get("text"));
        assertEquals("09121234567", log.get("mobile"));
        // back: the list shows the new picture first
        m.findViewById(R.id.NaviBTNBackto).performClick();
        // The maker's result is handed back by hand because the two activities are built
        // separately.
        shadowOf(a).receiveResult(start, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        // The list now has four items, with the new picture first and deletable.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tile(list, 0).findViewById(R.id.RowImagesDelete).getVisibility());
    }

    // Text from a message shows on the picture and saves at once, with no other change.
    @Test
    public void makePictureTextOnly() throws Exception {
        // The "text" extra alone sets the overlay, and saving at once needs no background or tool
        // step.
        makePicture m = Robolectric.buildActivity(makePicture.class, new Intent(app, makePicture.class).putExtra("text", "من شاد هستم")).setup().get();
        assertEquals("من شاد هستم", ((TextView) m.findViewById(R.id.makeIMGTextTitle)).getText().toString());
        m.findViewById(R.id.makeIMGColorSaveImage).performClick();
        assertTrue(alertText().startsWith("تصویر به درستی ذخیره شد"));
    }

    // Job 10 from a text message: preset background from the server, then a gallery image, save.
    @Test
    public void makePictureFromMessage() throws Exception {
        Bundle b = new Bundle();
        b.putString("text", "من ارزشمند هستم");
        makePicture m = Robolectric.buildActivity(makePicture.class, new Intent(app, makePicture.class).putExtras(b)).setup().get();
        RecyclerView presets = m.findViewById(R.id.recyclerView_backgroundmaker);
        // The wait covers both preset rows being bound and the first one's image having loaded
        // from the server.
        assertTrue(Host.idleUntil(() -> presets.getChildCount() == 2
                && ((ImageView) presets.getChildAt(0).findViewById(R.id.rowBackgroundMaker_img)).getDrawable() != null, 5000));
        TextView sky = presets.getChildAt(0).findViewById(R.id.rowBackgroundMaker_name);
        assertEquals("آسمان", sky.getText().toString());
        sky.performClick();
        ImageView result = m.findViewById(R.id.makeIMGTemp);
        // Tapping a preset puts its 360-pixel-wide image into makeIMGTemp.
        assertEquals(360, bitmap(result).getWidth());
        // Tool 0 asks the gallery with ACTION_PICK for a picture.
        tool(m, 0).performClick();
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Media.file maps this Uri, row id 7, to the cache file "media7", which is filled below
        // with a 300×200 PNG.
        Uri photo = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        try (FileOutputStream out = new FileOutputStream(Media.file(photo))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The picked picture replaces the preset, so the width becomes 300.
        assertEquals(300, bitmap(result).getWidth());
        // On this screen the NaviBTNSearch button saves the picture.
        m.findViewById(R.id.NaviBTNSearch).performClick();
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size, and a height of 200 means the saved file keeps
        // the gallery picture's height.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(app.getFilesDir() + "/ZenroVik1/.img/" + value("select name from image where name like 'MS%'"), o);
        assertEquals(200, o.outHeight);
        assertTrue(Host.idleUntil(() -> StubServer.records.containsKey("updateviewMakeImage")
                && StubServer.records.containsKey("insertImgeLog"), 3000));
        // updateviewMakeImage reports id 1, the preset chosen earlier, and the log keeps the
        // message text.
        assertEquals("1", StubServer.records.get("updateviewMakeImage").get(0).get("id"));
        assertEquals("من ارزشمند هستم", StubServer.records.get("insertImgeLog").get(0).get("text"));
    }

    /**
     * Opens the image screen from the home screen's image button, as a user would, and returns it
     * set up.
     */
    ImagesMessages openImages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Mainactivity_btnimage).performClick();
        Intent i;
        // getNextStartedActivity consumes the queue, so activities MainActivity started before the
        // image screen are skipped until ImagesMessages comes up.
        while (!(i = shadowOf(main).getNextStartedActivity()).getComponent().getClassName().endsWith("ImagesMessages"))
            ;
        return Robolectric.buildActivity(ImagesMessages.class, i).setup().get();
    }

    /**
     * Waits up to 2000 ms for the holder at that adapter position to be bound, then returns its
     * item view.
     */
    static View tile(RecyclerView list, int position) throws InterruptedException {
        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View tool(makePicture m, int position) throws InterruptedException {
        RecyclerView tools = m.findViewById(R.id.recyclerView_bgmakerStting);
        // Scrolling first lets far tool positions get a bound holder before tile looks them up.
        tools.scrollToPosition(position);
        return tile(tools, position);
    }

    static Bitmap bitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, then idles
     * the main looper so work the click posted runs before the caller's assertions.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Message text of the latest dialog, read from the app's own alert layout.
     */
    static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.showalert_txtmessage)).getText().toString();
    }

    /**
     * Runs one query and returns the first column of the first row, or null when there are no
     * rows. The database is prepared and opened first and closed in finally.
     */
    String value(String sql) {
        DataBaseHelper db = new DataBaseHelper(app);
        db.chackdatacopydatabase();
        db.opendatabase();
        try (Cursor c = db.queraydata(sql)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** The phone's media store: each image a file in the cache folder, by row id. */
    public static class Media extends ContentProvider {
        /**
         * Row ids handed out by insert start after 100, so the first inserted Uri ends in 101.
         */
        int rows = 100;
        /**
         * Static so tests can set it without an instance; while true, every insert returns null.
         */
        static boolean full;

        static File file(Uri uri) {
            // The file name is "media" plus the Uri's last segment, e.g. row 7 maps to
            // cacheDir/media7.
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media" + uri.getLastPathSegment());
        }

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // The pre-increment gives each insert a new id, 101, 102 and so on.
            return full ? null : ContentUris.withAppendedId(uri, ++rows);
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the row's cache file with the requested mode string turned into
            // ParcelFileDescriptor flags.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Whatever the query, it answers with one row holding the file's path in the DATA
            // column.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and always report one row.
            return 1;
        }

        public int delete(Uri uri, String selection, String[] args) {
            // Returns 1 only when the row's file existed and was deleted.
            return file(uri).delete() ? 1 : 0;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
