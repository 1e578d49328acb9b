/*
 * Builds a picture from a background and a line of user text, shows the result, and saves it as a
 * JPEG with a row in the local database. The background can be a picked solid color, a preset
 * image listed by a web service and loaded with Picasso, or a gallery image. Text, font, size,
 * color, alignment and opacity are kept in activity fields. Every change ends in
 * writeTextOnDrawable, which redraws img_main's background with main_matn into a new bitmap shown
 * by img_final. saveImages writes img_final's bitmap to disk, and the caller gets back whether a
 * save happened through set_resulte.
 */
package com.zenroVik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Three inner adapters read and write this activity's fields directly: the preset backgrounds
 * strip, the tool strip and the text-search results list. Their clicks lead back into the same
 * redraw path.
 */
public class makePicture extends AppCompatActivity
{
    /**
     * Assigned at the start of init(), so showalert, the adapters and the database code all need
     * init to have run first.
     */
    Context context;
    /**
     * Opened and closed around each query or insert rather than held open, and the reference is
     * dropped in onDestroy.
     */
    DataBaseHelper dbHelper;
    /**
     * img_main holds the background, either a color or a bitmap. img_final shows the composed
     * picture and is the bitmap saveImages writes. img_colorPicer opens the background color
     * picker.
     */
    ImageView img_main,img_colorPicer,img_final;
    /**
     * recyclerView_backgroundmaker lists the downloaded preset backgrounds; recyclerView_bgms is
     * the fixed strip of six editing tools.
     */
    RecyclerView recyclerView_backgroundmaker,recyclerView_bgms;
    /**
     * Draggable on-screen copy of the text; its current color, paint style and typeface are copied
     * into the Paint that draws onto the bitmap.
     */
    TextView txttitle_matn;
    /**
     * Made visible when the background color picker opens and hidden again by screenShot once the
     * view has been captured.
     */
    FrameLayout frameLayout_temp;
    /**
     * Reassigned every time the add-text dialog opens; the search-results adapter writes the
     * tapped message into whichever dialog is current.
     */
    EditText txtMatn;

    /**
     * Offset between the dragged view's position and the finger's raw screen position, recorded on
     * ACTION_DOWN so the view keeps its grip point while moving.
     */
    float dX;
    float dY;
    int lastAction;
    /**
     * Times in milliseconds of the last two taps on the text overlay, compared to detect a double
     * tap.
     */
    long lastTouchTime = 0;
    long currentTouchTime = 0;
    /**
     * The text drawn on the picture. It comes from the "text" intent extra, the add-text dialog or
     * a search result, is cleared by the delete button, and initView may rewrite it with an
     * inserted line break.
     */
    String main_matn = "";
    /**
     * Request code passed with the gallery pick intent.
     */
    private int RESULT_LOAD_IMG = 1;
    /**
     * 0 means the background is a plain color, so writeTextOnDrawable renders the img_main view
     * itself. Any other value means img_main holds a bitmap drawable that can be copied directly.
     * The field is set to 1 after a preset or gallery image is chosen.
     */
    private int fg_type = 0;
    /**
     * Asset file name loaded by writeTextOnDrawable; select_font sets it and the font dialog uses
     * it to check the matching radio button.
     */
    String font_name = "test.ttf";
    /**
     * font_size is both the seek bar progress and the Paint text size in pixels. opacity_txt goes
     * straight into Paint.setAlpha, which runs 0 to 255, so the default 100 draws text at about 39
     * percent opacity.
     */
    int font_size = 35,opacity_img=100,opacity_txt=100;
    /**
     * Alignment key read by writeTextOnDrawable and the alignment dialog: "center", "left" or
     * "right". Any other value is drawn centered.
     */
    String property = "center";
    /**
     * Gate for saveImages. It becomes true when text arrives or a gallery image loads, and false
     * again after a successful save, so the same picture is not saved twice without a new change.
     */
    boolean img_txt = false;
    /**
     * Sent back to the caller under "key": "no" by default, "yes" once a picture has been saved in
     * this session.
     */
    String result_back = "no";
    /**
     * Id of the chosen preset background. 0 means none was chosen, and then updateViewImages sends
     * nothing.
     */
    int main_id = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makepicture_activity);
        try
        {
            // Fonts are swapped across the whole content view before any listeners are attached,
            // so later views inherit the replaced typeface.
            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), getString(R.string.fontName));
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            dbHelper = new DataBaseHelper(this);
            //------------------------------------------------
            frameLayout_temp = (FrameLayout) findViewById(R.id.makeIMG_fragment);
            // Stays hidden until the background color picker is opened.
            frameLayout_temp.setVisibility(View.INVISIBLE);
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                main_matn = extras.getString("text");
            }
            // Text passed in by the caller is enough to allow saving straight away, even before a
            // background is chosen.
            if (!main_matn.equals(""))
            {
                img_txt = true;
            }
            // init must come before setMenuNavigation and everything below, because it assigns
            // context, which the alerts and the phone dialog use.
            init();
            // the caller's text shows on the overlay, as if typed in the text dialog
            txttitle_matn.setText(main_matn);
            setMenuNavigation();
            //------------
            if (InternetConnection.checkConnection(this))
            {
                GetListBackground();
            } else
                {
                showalert("عدم اتصال به اینترنت...", "برای دریافت لیست پس زمینه های اماده باید به اینترنت متصل شوید در صورتی که مایل به استفاده از پس زمینه های اماده می باشید گوشی خود را به اینترنت متصل کنید و مجددا به این بخش مراجعه کنید", "");
            }
            //---------------------------------
            DataAdapter_showCustomDialog showDialog = new DataAdapter_showCustomDialog(context);
            // When the key store has no "mobile" value the user is asked for a phone number;
            // saveLog later sends that stored value with each saved picture.
            String _mobile= showDialog.checkKeyeStore("mobile");
            if (_mobile == null)
            {
                showDialog.dialog_setPhone((ViewGroup) findViewById(R.id.layout_root_DialogSetPhone));
            }
        }
        catch (Exception er)
        {
            // The suffix on the third argument makes showalert forward the error text to
            // ReportError as well as showing it.
            showalert("", "خطای در برنامه روی داده است...", er.getMessage() + "_2009");
        }
    }
    /**
     * Result code -1 is Activity.RESULT_OK. The caller reads result_back under "key" to learn
     * whether a new picture exists. Both the hardware back key and the toolbar back button call
     * this before the activity closes.
     */
    void set_resulte()
    {
        Intent intentMyBroadCast = new Intent();
        intentMyBroadCast.putExtra("key", result_back);
        setResult(RESULT_OK, intentMyBroadCast);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            set_resulte();
        }
        // The key is still passed to the superclass, so the back key goes on to finish the
        // activity after the result is set.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The third argument doubles as an error report. Any value other than the "" used by plain
     * notices is sent through ReportError.sendError after the dialog is shown. Exceptions from
     * showing or reporting are swallowed, so an alert cannot throw into its caller.
     */
    void showalert(String title,String _matnErr,String filekind)
    {
        try
        {
            customShowalert csa = new customShowalert(context, title, _matnErr, "");
            csa.show_dialog();
            if(filekind!="")
            {
                ReportError rep = new ReportError(context);
                rep.sendError(filekind);
            }
        }
        catch(Exception er)
        {

        }
    }
    void init()
    {
        try
        {
            // Set first, because the listeners and adapters created below capture and use it.
            context = this;
            img_final = (ImageView) findViewById(R.id.makeIMGTemp);
            recyclerView_backgroundmaker = (RecyclerView) findViewById(R.id.recyclerView_backgroundmaker);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView_backgroundmaker.setLayoutManager(mLayoutManager);
            txttitle_matn = (TextView) findViewById(R.id.makeIMGTextTitle);
            img_main = (ImageView) findViewById(R.id.makeIMGImageview);
            img_colorPicer = (ImageView) findViewById(R.id.makeIMGColorPicer);
            img_colorPicer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A color background means the next redraw must capture the img_main view
                    // instead of reading a bitmap drawable.
                    fg_type = 0;
                    frameLayout_temp.setVisibility(View.VISIBLE);
                    OpenColorPickerDialog(true, "bg");
                }
            });
            // onTouch_move returns true for down, move and up. Negating it returns false, which
            // lets the TextView still handle the event itself, so the click listener below keeps
            // firing on plain taps while drags move the view.
            txttitle_matn.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View view, MotionEvent event)
                {
                    return !onTouch_move(view, event);
                }
            });
            txttitle_matn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // two taps within 250 ms open the text dialog
                    lastTouchTime = currentTouchTime;
                    currentTouchTime = System.currentTimeMillis();
                    // Example: taps at 1000 ms and 1180 ms differ by 180, under 250, so the dialog
                    // opens. Both times are then reset to 0 so a third quick tap does not chain
                    // onto the pair.
                    if (currentTouchTime - lastTouchTime < 250)
                    {
                        lastTouchTime = 0;
                        currentTouchTime = 0;
                        show_dialogAddText();
                    }
                }
            });
            //-----------------
            recyclerView_bgms =(RecyclerView)findViewById(R.id.recyclerView_bgmakerStting);
            LinearLayoutManager mLayoutManagermy = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView_bgms.setLayoutManager(mLayoutManagermy);
            // Fills the tool strip; its item ids decide which action each tool starts.
            get_list_bgms();
            //----
            Button btnSaveImage= (Button)findViewById(R.id.makeIMGColorSaveImage);
            btnSaveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar's save icon calls the same method, so both buttons share the
                    // img_txt gate.
                    saveImages();
                }
            });


        }
        catch(Exception er)
        {
            showalert("", "خطای در برنامه روی داده است...کد خطا : 1220", er.getMessage() + "_1220");
        }
    }
    /**
     * On ACTION_DOWN the offset between view and finger is stored. On ACTION_MOVE the view is
     * placed at finger plus offset. Example: a view at x=100 touched at raw x=150 gives dX=-50;
     * when the finger reaches 200 the view moves to 150. Other actions, such as cancel, return
     * false, which makes the touch listener return true.
     */
    public boolean onTouch_move(View view, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                view.setY(event.getRawY() + dY);
                view.setX(event.getRawX() + dX);
                lastAction = MotionEvent.ACTION_MOVE;
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        return true;
    }
    //-----------------------
    void show_dialogAddText()
    {
        try
        {
            // A new dialog is inflated on each call, and txtMatn is repointed to its EditText. It
            // starts filled with the current main_matn so the user edits rather than retypes.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(R.layout.dialog_addtextimagemaker, null);

            TextView DialogAddTextMakerTitle = (TextView) promptView.findViewById(R.id.DialogAddTextMakerTitle);
            txtMatn = (EditText) promptView.findViewById(R.id.DialogAddTextMakertxtMatn);
            ImageView btnInsert = (ImageView) promptView.findViewById(R.id.DialogAddTextMakerbtnInsert);
            ImageView btnClose = (ImageView) promptView.findViewById(R.id.DialogAddTextMakerbtnClose);
            ImageView btnDeleteText = (ImageView) promptView.findViewById(R.id.DialogAddTextMakerbtnDelete);
            ImageView btnColorPicer = (ImageView) promptView.findViewById(R.id.DialogAddTextMakerbtnColorPicker);
            LinearLayout LinearMessages = (LinearLayout) promptView.findViewById(R.id.DialogAddTextMakerLinearMessages);
            RecyclerView RecyclerView = (RecyclerView) promptView.findViewById(R.id.DialogAddTextMakerRecyclerView);
            //****************
            builder.setView(promptView);
            final AlertDialog alert = builder.create();
            alert.show();
            //-------------
            txtMatn.setText(main_matn);
            //--------------
            btnClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    alert.cancel();
                }
            });
            // Non-empty text replaces main_matn, updates the overlay, enables saving and redraws
            // before closing. Empty text only shows a notice and leaves the dialog open, because
            // clearing is done by the delete button.
            btnInsert.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!txtMatn.getText().toString().equals(""))
                    {
                        main_matn = txtMatn.getText().toString();
                        txttitle_matn.setText(main_matn);
                        img_txt = true;
                        writeTextOnDrawable();
                        alert.cancel();
                    } else
                    {
                        showalert("", " متنی وارد نشده است..", "در صورتی که مایل به حذف متن هستید روی ایکون حذف کلیک کنید");
                    }
                }
            });
            btnColorPicer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    int f_id = 0;
                    f_id = OpenColorPickerDialog(true, "txt");
                    txtMatn.setTextColor(ContextCompat.getColor(makePicture.this, f_id));
                }
            });
            // Clears the text in the field, the overlay and the EditText, then redraws so
            // img_final shows the background with an empty line. img_txt is left as it was.
            btnDeleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    main_matn = "";
                    txttitle_matn.setText(main_matn);
                    txtMatn.setText("");
                    writeTextOnDrawable();
                }
            });
            // Opens the help page address kept in the string resources.
            ImageView imgHelp =(ImageView)promptView.findViewById(R.id.DialogAddTextMakerHelp);
            imgHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareData shareData = new ShareData(context);
                    shareData.OpenUrl(context.getString(R.string.urlWriteHelpText));
                }
            });

            //-----------recyclerView serach
            intiRecyclerview(RecyclerView);
            // Live search of stored messages. It starts once the field holds more than two
            // characters, counting spaces before the trim. Results replace the list under the
            // field.
            txtMatn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(charSequence.length()>2)
                    {
                        String table = "mess";
                        String name = "matn";
                        // quotes are doubled so the typed text stays inside the SQL literal
                        String value = txtMatn.getText().toString().trim().replace("'", "''");
                        String type_search = "like";
                        // Example: typing abc builds select * from mess where matn like '%abc%',
                        // which matches abc anywhere in the column.
                        String query = "select * from "+table+" where "+name+" "+type_search+" '%"+value+"%'";
                        SerachTextMessages(query,RecyclerView);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }
        catch(Exception er)
        {
            showalert("", "خطای در برنامه روی داده است...کد خطا : 210", er.getMessage() + "_210");
        }
    }
    /**
     * The caller builds the full query. The database is copied into place if needed, opened, read
     * row by row and closed. Columns are read by position: 0 message id, 1 text, 2 subgroup, 3
     * show, 4 group. Position -1 marks each row as a search result for the adapter. Only
     * SQLException is caught here.
     */
    public void SerachTextMessages(String query,RecyclerView rcV)
    {
        try
        {


            ArrayList<row_TextMessage> data_info = new ArrayList<>();
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            Cursor cr = dbHelper.queraydata(query);
            //--------
            while(cr.moveToNext())
            {
                row_TextMessage rowTextMess = new row_TextMessage();
                rowTextMess.setIdGroup(cr.getString(4));
                rowTextMess.setShow(cr.getString(3));
                rowTextMess.setIdSubGroup(cr.getString(2));
                rowTextMess.setMessage(cr.getString(1));
                rowTextMess.setIdMessage(cr.getString(0));
                rowTextMess.setPosition(-1);
                //--
                data_info.add(rowTextMess);
            }
            // Rows are already copied into data_info, so the adapter does not depend on the
            // database staying open.
            dbHelper.close();
            DataAdapter_TextMessages da = new  DataAdapter_TextMessages(context,data_info);
            rcV.setAdapter(da);
            da.notifyDataSetChanged();
            cr.close();
        }

        catch (SQLException er)
        {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " + "\n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", er.getMessage() + " _104");
        }
    }
    /**
     * Sets up a one-column grid with 4 dp spacing and an initial SampleRecycler adapter;
     * SerachTextMessages swaps in the real adapter on the first search.
     */
    void intiRecyclerview(RecyclerView rcV)
    {
        try
        {
            rcV.setHasFixedSize(true);
            rcV.setLayoutManager(new GridLayoutManager(context, 1));
            int largePadding = 4;
            rcV.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(largePadding), true));
            SampleRecycler sampleRecycler = new SampleRecycler();
            rcV.setAdapter(sampleRecycler);
        }
        catch(Exception er)
        {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " + "\n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", er.getMessage() + " _101");
        }
    }
    /**
     * Converts density-independent pixels to whole pixels, rounding to nearest: 4 dp on a screen
     * with density 2.0 becomes 8 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
    /**
     * The toolbar's back button returns the result and closes the activity. The selected button is
     * turned into a help button that starts the "image_maker" demo. The search button gets a save
     * icon and saves the picture.
     */
    void setMenuNavigation() {
        try {
            ImageButton BTNMenuBack = (ImageButton) findViewById(R.id.NaviBTNBackto);
            BTNMenuBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    set_resulte();
                    finish();
                }
            });
            final ImageButton BTNMenuSelectd = (ImageButton) findViewById(R.id.NaviBTNSelected);
            BTNMenuSelectd.setVisibility(View.VISIBLE);
            BTNMenuSelectd.setBackground(getResources().getDrawable(R.drawable.help1));
            BTNMenuSelectd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //show dialog help
                    showVideoHelper showVideoHelper=new showVideoHelper(makePicture.this);
                    showVideoHelper.showDemo("image_maker",BTNMenuSelectd);

                }
            });
            //NaviBTNSearch
            ImageButton btnSearch = (ImageButton) findViewById(R.id.NaviBTNSearch);
            btnSearch.setVisibility(View.VISIBLE);
            btnSearch.setBackground(getResources().getDrawable(R.drawable.save_alt_24));
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {

                    saveImages();
                }
            });
        }
        catch (Exception er) {
            showalert("", "خطای در برنامه روی داده است...کد خطا : 21", er.getMessage() + "+21");
        }
    }
    @Override
    protected void onDestroy()
    {
        // Drops the helper reference before the framework tears down the activity.
        dbHelper = null;
        super.onDestroy();
    }
    //-----------------------------Get list image backgound-----
    protected void GetListBackground()
    {
        try
        {
            // POST with an empty parameter map. The reply must be a JSON object whose "my_info"
            // array holds objects with string fields id, name and url.
            String url = getString(R.string.urlCTDB) + "getbackgroundmaker.php/";
            StringRequest strn  = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            try {
                                JSONObject job=new JSONObject(response.toString());
                                JSONArray ja=job.getJSONArray("my_info");
                                // An empty array leaves the preset strip without an adapter, so
                                // nothing is shown.
                                if(ja.length()>0)
                                {
                                    ArrayList<row_backgroundmaker> data_info = new ArrayList<>();
                                    for(int i=0;i<ja.length();i++)
                                    {
                                        JSONObject jobject=ja.getJSONObject(i);
                                        row_backgroundmaker  bg = new row_backgroundmaker();
                                        bg.setId(Integer.parseInt(jobject.getString("id").toString()));
                                        bg.setName(jobject.getString("name").toString());
                                        bg.setUrl(jobject.getString("url").toString());
                                        // Marked not loaded until Picasso reports that the
                                        // thumbnail arrived; the name label checks this flag
                                        // before allowing selection.
                                        bg.setLoaded(false);
                                        data_info.add(bg);
                                    }


                                    DataAdapter_backgroundmaker da = new DataAdapter_backgroundmaker(context, data_info);
                                    recyclerView_backgroundmaker.setAdapter(da);
                                    da.notifyDataSetChanged();
                                }
                            }
                            catch (JSONException e)
                            {
                                // A malformed reply is only printed, so the user sees no alert and
                                // the strip stays empty.
                                e.printStackTrace();

                            }


                        }

                    }
                    , new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error)
                {

                    NetworkResponse networkResponse = error.networkResponse;
                    // The user is alerted only when the server sent a body; timeouts and
                    // connection failures without a response pass silently.
                    if (networkResponse != null && networkResponse.data != null) {
                        String jsonError = new String(networkResponse.data);
                        showalert("", "خطای در برنامه روی داده است...کد خطا : 141", jsonError+"_141");
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams()
                {
                    final Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            // 90 second timeout, one retry, backoff multiplier 1.0, so the second attempt waits
            // just as long.
            strn.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
            VolleyRequestQueue.getInstance().getRequestQueue(this).add(strn);
        }
        catch(Exception er)
        {
            showalert("", "خطای در برنامه روی داده است...کد خطا : 142", er.getMessage() + "_142");
        }

    }
    /**
     * Shows the downloaded presets as a name and a thumbnail. Tapping the thumbnail selects it at
     * once, while tapping the name first checks that the thumbnail finished loading.
     */
    public class DataAdapter_backgroundmaker extends RecyclerView.Adapter<DataAdapter_backgroundmaker.ViewHolder>
    {
        private ArrayList<row_backgroundmaker> data_info;
        public Context context;
        public DataAdapter_backgroundmaker(Context _context, ArrayList<row_backgroundmaker> list)
        {
            this.data_info = list;
            this.context = _context;

        }
        @Override
        public DataAdapter_backgroundmaker.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_backgroundmaker, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final DataAdapter_backgroundmaker.ViewHolder viewHolder, final int position)
        {
            try
            {
                viewHolder.name.setText(data_info.get(position).getName());
                String url =data_info.get(position).getUrl();
                Picasso.get().load(url).into(viewHolder.img, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Only a successful load sets the flag; a failed load leaves the name tap
                        // showing the still-downloading notice.
                        data_info.get(position).setLoaded(true);
                    }

                    @Override
                    public void onError(Exception e) {

                    }

                });
                viewHolder.img.setOnClickListener(new View.OnClickListener() {



                    @Override
                    public void onClick(View view) {
                        setonClick(position);
                    }
                });
                viewHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The loaded flag lives in the row object, so it survives the view being
                        // recycled and rebound.
                        if(data_info.get(position).isLoaded())
                        {
                            setonClick(position);
                        }
                        else
                            {
                            showalert("تصویر در حال دانلود می باشد...","لطفا صبر کنید تا تصویر دانلود شود پس ان را انتخاب کنید","");
                        }
                    }
                });
            }
            catch(Exception er)
            {
                showalert("", "خطای در برنامه روی داده است...کد خطا : ",er.getMessage()+"_10011");
            }
        }
        @Override
        public int getItemCount()
        {
            return data_info.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private TextView name;
            ImageView img;
            public ViewHolder(View v)
            {
                super(v);
                name = (TextView) v.findViewById(R.id.rowBackgroundMaker_name);
                img = (ImageView) v.findViewById(R.id.rowBackgroundMaker_img);
            }
        }

        /**
         * Switches to bitmap mode and clears any color and tint left by a color background.
         * Picasso then loads the full image into img_main. Picasso loads asynchronously, so the
         * redraw right after reads whatever drawable img_main holds at that moment. If that is not
         * a BitmapDrawable, the cast or getBitmap fails, the catch shows the still-downloading
         * notice, and main_id keeps its earlier value.
         */
        void setonClick(int p)
        {
            try
            {
                fg_type = 1;
                //--
                img_main.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                img_main.setColorFilter(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
                //--
                Picasso.get().load(data_info.get(p).getUrl()).into(img_main);
                writeTextOnDrawable();
                main_id = data_info.get(p).getId();
            }
            catch (Exception er)
            {
                showalert("اخطار...", "پس زمینه هاب پیش فرض در حال دانلود می باشد\n\n لطفا صبر کنید تا تصاویر لود شوند  ", "");
            }
        }
    }
    //------------------end iamges background

    //------------------ Event click change color image ------
    private int OpenColorPickerDialog(boolean AlphaSupport,final String flag)
    {
        // A one-element array lets the anonymous listener store the chosen color, since locals
        // captured by an inner class must be effectively final.
        int[] col = {R.color.colorPrimary};
        try
        {
            AmbilWarnaDialog colorPiker = new AmbilWarnaDialog(this, ContextCompat.getColor(this, R.color.colorPrimary), AlphaSupport, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog)
                {
                    // color picker dialog is cancelled
                }
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color)
                {
                    col[0] = color;
                    // color picker dialog is confirmed
                    if (flag.equals("bg"))
                    {
                        img_main.setImageResource(0);
                        img_main.setBackgroundColor(color);
                        img_main.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                    // For "txt" only the overlay's color changes; writeTextOnDrawable copies it
                    // into the Paint on the redraw below.
                    if (flag.equals("txt"))
                    {
                        txttitle_matn.setTextColor(color);
                    }
                    // Every confirmed color triggers a full recomposition; cancelling changes
                    // nothing.
                    writeTextOnDrawable();
                }
            });
            colorPiker.show();
        }
        catch (Exception er)
        {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " + "\n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", er.getMessage() + " _186");
        }
        return col[0];
    }
    //----------------bgmakers settings----
    public class DataAdapter_bgms extends RecyclerView.Adapter<DataAdapter_bgms.ViewHolder>
    {
        /**
         * The tool strip. Each row's id, 1 to 6, picks both its icon and the action started on
         * tap; an id outside that range gets no icon and no action.
         */
        private ArrayList<row_bgmakersetting> data_info;
        public Context context;
        public DataAdapter_bgms(Context _context, ArrayList<row_bgmakersetting> list)
        {
            this.data_info = list;
            this.context = _context;

        }

        @Override
        public DataAdapter_bgms.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bgmakerstting, parent, false);
            return new DataAdapter_bgms.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final DataAdapter_bgms.ViewHolder viewHolder, final int position)
        {
            try
            {

                viewHolder.name.setText(data_info.get(position).getName());
                // Ids must match those built in get_list_bgms and the dispatch in setonClick_bgms.
                switch (data_info.get(position).getId())
                {
                    case 1:
                        Drawable image = getResources().getDrawable(R.drawable.image_24);
                        viewHolder.name.setCompoundDrawablesWithIntrinsicBounds( null, image, null, null);
                        break;
                    case 2:
                        image = getResources().getDrawable(R.drawable.text_format_24);
                        viewHolder.name.setCompoundDrawablesWithIntrinsicBounds( null, image, null, null);
                        break;
                    case 3:
                        image = getResources().getDrawable(R.drawable.font_download24);
                        viewHolder.name.setCompoundDrawablesWithIntrinsicBounds( null, image, null, null);
                        break;
                    case 4:
                        image = getResources().getDrawable(R.drawable.color_lens_24);
                        viewHolder.name.setCompoundDrawablesWithIntrinsicBounds( null, image, null, null);
                        break;
                    case 5:
                        image = getResources().getDrawable(R.drawable.align_center_24);
                        viewHolder.name.setCompoundDrawablesWithIntrinsicBounds( null, image, null, null);
                        break;
                    case 6:
                        image = getResources().getDrawable(R.drawable.brightness_4_24);
                        viewHolder.name.setCompoundDrawablesWithIntrinsicBounds( null, image, null, null);
                        break;
                }
                viewHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setonClick_bgms(data_info.get(position).getId());
                    }
                });
            }
            catch(Exception er)
            {
                showalert("", "خطای در برنامه روی داده است...",er.getMessage()+"_090");
            }
        }
        @Override
        public int getItemCount()
        {
            return data_info.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private TextView name;
            public ViewHolder(View v)
            {
                super(v);
                name = (TextView) v.findViewById(R.id.rowbgms_name);

            }

        }
        /**
         * Dispatches a tool id: 1 opens the gallery, 2 the text dialog, 3 the font settings, 4 the
         * text color picker, 5 the alignment settings and 6 the opacity settings. The numbers
         * passed to show_dialogSetSetting select its section.
         */
        void setonClick_bgms(int p)
        {
            try
            {
                switch (p)
                {
                    case 1:
                        upload_background();
                        break;
                    case 2:
                        show_dialogAddText ();
                        break;
                    case 3:
                        show_dialogSetSetting(1);
                        break;
                    case 4:
                        OpenColorPickerDialog(true,"txt");
                        break;
                    case 5:
                        show_dialogSetSetting(2);
                        break;
                    case 6:
                        show_dialogSetSetting(3);//opacity
                        break;

                }
            }
            catch (Exception er)
            {
                showalert("", "خطای در برنامه روی داده است...کد خطا : 12009", er.getMessage() + "_12009");
            }
        }
    }
    /**
     * The six tools are fixed in code. Their order is their order on screen, and their ids are
     * what the adapter switches on.
     */
    void get_list_bgms()
    {
        try
        {
            ArrayList<row_bgmakersetting> data_info = new ArrayList<>();
            data_info.add(new row_bgmakersetting(1,"پس زمینه"));
            data_info.add(new row_bgmakersetting(2,"افزودن متن"));
            data_info.add(new row_bgmakersetting(3,"فونت"));
            data_info.add(new row_bgmakersetting(4,"رنگ"));
            data_info.add(new row_bgmakersetting(5,"تراز"));
            data_info.add(new row_bgmakersetting(6,"شفافیت"));
            //----add adpater
            DataAdapter_bgms da=new DataAdapter_bgms(context,data_info);
            recyclerView_bgms.setAdapter(da);
            da.notifyDataSetChanged();

        }
        catch(Exception er)
        {
            showalert("", "خطای در برنامه روی داده است...کد خطا : "+"", er.getMessage() + "_1111");
        }
    }
    //----------------------------------------------upload background----------------
    void upload_background()
    {
        try
        {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMG);
        }
        catch (Exception er)
        {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " + "\n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", er.getMessage() + " _85");
        }

    }
    /**
     * Saves only when img_txt is set. img_final's picture, as shown, is written as a JPEG, a row
     * is added to the image table, and the caller, the server and the view counter are notified.
     */
    void saveImages()
    {
        if (img_txt)
        {
            try{
                // Text passed in by the caller and no change since: nothing was composed yet.
                if (img_final.getDrawable() == null)
                    writeTextOnDrawable();
                BitmapDrawable drawable = (BitmapDrawable) img_final.getDrawable();
                Bitmap bitmap = drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                // Saved as shown: with img_final's alpha (the background opacity), on the
                // screen's white.
                bitmap.eraseColor(android.graphics.Color.WHITE);
                new Canvas(bitmap).drawBitmap(drawable.getBitmap(), 0, 0, drawable.getPaint());
                //--------------------save in dir//
                String d_time=new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
                String fileName = "MS" +d_time + ".jpg";
                boolean crate_new_file = true;
                String root="";
                root = Environment.getExternalStoragePublicDirectory(
                        Environment.getDataDirectory().toString()).toString();
                // From API 29 the file goes in the app's own files directory; on older releases it
                // goes under a public directory.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
                {
                    root=context.getFilesDir().toString();
                }
                else
                {
                    root = Environment.getExternalStoragePublicDirectory(
                            Environment.getDataDirectory().toString()).toString();
                }

                // mkdirs is harmless when the folder already exists.
                File myDir = new File((root + "/ZenroVik1/.img"));

                myDir.mkdirs();
                File file = new File(myDir, fileName);
                // A same-named file is deleted and then overwritten. crate_new_file becomes false
                // so no second database row is added, and the user gets a notice instead of the
                // success message.
                if (file.exists())
                {
                    file.delete();
                    crate_new_file = false;
                }

                try
                {
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG at quality 80; any alpha in the ARGB copy is dropped by the format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                    if (crate_new_file)//insert data to db
                    {
                        dbHelper.chackdatacopydatabase();
                        dbHelper.opendatabase();
                        //-----
                        String sql_query = "INSERT INTO image (name,show) VALUES('" + fileName + "','1')";
                        dbHelper.exqutdatabase(sql_query);
                        // When state 1 is reported, a reload is flagged so the service picks up
                        // the new image.
                        if(StateShowingMessage.getState()==1)
                        {
                            StateShowingMessage.setReloadService(1);
                        }
                        // Clearing the gate means a new text or background is needed before the
                        // next save.
                        img_txt = false;
                        result_back = "yes";
                        saveLog(fileName);
                        showalert("تصویر به درستی ذخیره شد","تصویر به درستی ذخیره شد می توانید ان را در بخش پیام های تصویری مشاهده کنید","");
                        updateViewImages();
                    } else
                    {
                        showalert("Error ...", "مشخصات عکس به درستی ذخیره نشد" , "");
                    }
                    // The helper is closed here in both branches, even though it was only opened
                    // in the new-file branch.
                    dbHelper.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " + "\n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _95");
                }
                // The media scanner is told about the file whether or not the database step
                // succeeded; the completion callback does nothing.
                MediaScannerConnection.scanFile(context, new String[] {file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }
            catch (Exception er)
            {
                showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " + "\n" +
                        "از صبر و شکیبایی شما سپاسگزاریم", er.getMessage() + " _80007");
            }
        }
        else
        {
            showalert("اخطار...", "تصویر یا متنی جهت ساخت سابلیمینال تصویری انتخاب نشده است لطفا مجددا امتحان کنید", "");
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This activity starts only the gallery pick, and any result carrying data is handled as
        // that pick.
        if(data!=null)
        {
            try
            {
                // Queries the picked URI for its DATA column. The bitmap itself is decoded from a
                // file descriptor further down, not from this path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Uri uri = data.getData();
                Cursor cursor = context.getContentResolver().query(uri,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                cursor.getString(columnIndex);
                Bitmap d;

                Bitmap bitmap=null;
                d=getBitmapFromUri(uri);
                // Images taller than 1000 pixels are scaled to two thirds in each dimension with
                // integer division: a 1500 by 1800 image becomes 1000 by 1200.
                if(d.getHeight()>1200 || d.getHeight()> 1000)
                {
                    d = Bitmap.createScaledBitmap(d, (d.getWidth()*2/3), (d.getHeight()*2/3), false);
                }
                bitmap = d;
                // The resource, color and tint from a color background are cleared so the new
                // bitmap shows unmasked.
                img_main.setImageResource(0);
                img_main.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                img_main.setColorFilter(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
                img_main.setImageBitmap(bitmap);
                // A gallery image alone is enough to allow saving. fg_type is set before the
                // redraw so the bitmap drawable is read directly.
                img_txt = true;
                cursor.close();
                fg_type=1;
                writeTextOnDrawable();
            }
            catch (Exception er)
            {
                er.printStackTrace();
                showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " + "\n" +
                        "از صبر و شکیبایی شما سپاسگزاریم", er.getMessage() + " _87");
            }
        }
        super .onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Opens the URI read-only, decodes the whole stream with BitmapFactory and closes the
     * descriptor. On failure it alerts and returns null; the caller's d.getHeight() then throws
     * into its own catch.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        Bitmap image = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor =

                    context
                            .getContentResolver()
                            .openFileDescriptor(uri, "r");

            FileDescriptor fileDescriptor =
                    parcelFileDescriptor.getFileDescriptor();
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);

            parcelFileDescriptor.close();
        } catch (Exception er) {
            er.printStackTrace();
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " + "\n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", er.getMessage() + " _2001");
        }
        return image;
    }
    //--------------------writing text --------------------
    private void writeTextOnDrawable() {
        // With a bitmap background, the drawable's bitmap is copied as mutable ARGB so the
        // original is not drawn on. With a color background, the img_main view is rendered with
        // screenShot and copied the same way.
        Bitmap bm;
        if (fg_type !=0)
        {
            BitmapDrawable drawable = (BitmapDrawable) img_main.getDrawable();
            bm = drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        } else
        {
            bm = screenShot(img_main).copy(Bitmap.Config.ARGB_8888, true);
        }

        Typeface tf = Typeface.createFromAsset(getAssets(), font_name);
        txttitle_matn.setTypeface(tf);

        Paint paint = new Paint();
        // The Paint copies the overlay's style, color and typeface, so the saved picture matches
        // what the user sees. Only alpha comes from opacity_txt.
        paint.setStyle(txttitle_matn.getPaint().getStyle());
        paint.setColor(((txttitle_matn.getCurrentTextColor())));
        paint.setTypeface(txttitle_matn.getTypeface());
        paint.setAlpha(opacity_txt);
        switch (property)
        {
            case "center":
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case "left":
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case "right":
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
        }
        // font_size is in raw pixels here, with no density scaling, so the same value looks
        // smaller on denser bitmaps.
        paint.setTextSize(font_size);
        Rect textRect = new Rect();
        Canvas canvas = new Canvas(bm);
        //----------------------
        paint.getTextBounds(main_matn, 0, main_matn.length(), textRect);
        // When the whole text is at least as wide as the canvas minus 4 pixels, initView inserts
        // one line break into main_matn, once. The split below reads the updated field, so the
        // break applies to this very draw.
        if (textRect.width() >= (canvas.getWidth() - 4) && !main_matn.contains("\n"))

            initView();
        // x is always 5 pixels left of center. The Paint alignment decides whether text is
        // centered on x, starts at x or ends at x. Example: an 800 pixel canvas gives x=395.
        int x = (canvas.getWidth() / 2) - 5;
        // Centers the first line's baseline vertically. Example: height 600, ascent -28 and
        // descent 7 give 300 - (-21/2) = 310.5, cast to 310.
        int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        String[] sp = main_matn.split("\n");
        for (String s: sp
        ) {
            canvas.drawText(s,x,y,paint);
            // Each later line drops by one line height, descent minus ascent, 35 pixels in the
            // example above; lines are not re-centered as a block.
            y += paint.descent() - paint.ascent();

        }
        BitmapDrawable bit = new BitmapDrawable(getResources(), bm);
        // img_final now holds the composed bitmap that saveImages copies.
        img_final.setImageDrawable(bit);
    }
    /**
     * Draws the view into a new bitmap of its current size, so it needs the view laid out with a
     * non-zero width and height. Hiding frameLayout_temp afterward pairs with the color picker
     * making it visible.
     */
    public Bitmap screenShot(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        frameLayout_temp.setVisibility(View.INVISIBLE);
        return bitmap;
    }
    private String split_matn(int length) {

        String ss = "";
        for (int i = 0; i <= main_matn.length(); i += length)

        {
            ss += (main_matn.substring(i, length) + "\n");
        }
        return ss;
    }

    //--------//-----
    private void initView()
    {
        Paint textPaint = new Paint();

        float widthOfText = textPaint.measureText(main_matn);
        // Splits on single whitespace characters, so runs of spaces yield empty entries that count
        // as words. The word at index min(round(n*0.6), n-1) gets a trailing newline. Example:
        // five words give round(3.0)=3, so the break follows the fourth word and the joined text
        // reads "a b c d\n e", with the last line starting with a space. A single word gets the
        // break after itself.
        List<String> strings = Arrays.asList(main_matn.split("\\s"));
        int moiddle = Math.min((int) Math.round(strings.size() * 0.6), strings.size() - 1);
        String tree_one = strings.get(moiddle);
        tree_one += "\n";
        strings.set(moiddle, tree_one);
        // The change is permanent: main_matn and the overlay keep the break.
        main_matn = TextUtils.join(" ", strings);
        txttitle_matn.setText(main_matn);
    }

    //------------show dialog settings
    void show_dialogSetSetting(int f) {
        //----------
        try {
            // One layout holds the font, alignment and opacity sections. All are hidden, then f
            // shows one: 1 font, 2 alignment, 3 opacity. Changes go into the fields as the user
            // makes them, so Close keeps them too; Apply only redraws once more.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(R.layout.dialog_imgmakerstting, null);
            TextView DialogIMGmakerSettingTitle = (TextView) promptView.findViewById(R.id.DialogIMGmakerSettingTitle);
            ImageView DialogIMGmakerSettingApplay = (ImageView) promptView.findViewById(R.id.DialogIMGmakerSettingApplay);
            ImageView DialogIMGmakerSettingClose = (ImageView) promptView.findViewById(R.id.DialogIMGmakerSettingClose);
            LinearLayout DialogIMGmakerFontLinear=(LinearLayout)promptView.findViewById(R.id.DialogIMGmakerFontLinear);
            LinearLayout DialogIMGmakerPropertyLinear=(LinearLayout)promptView.findViewById(R.id.DialogIMGmakerPropertyLinear);
            LinearLayout DialogIMGmakerOpacityLinear=(LinearLayout)promptView.findViewById(R.id.DialogIMGmakerOpacityLinear);
            //Hide them
            DialogIMGmakerFontLinear.setVisibility(View.GONE);
            DialogIMGmakerPropertyLinear.setVisibility(View.GONE);
            DialogIMGmakerOpacityLinear.setVisibility(View.GONE);

            builder.setView(promptView);
            final AlertDialog alert = builder.create();
            alert.show();
            //--------------------------
            DialogIMGmakerSettingClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.cancel();
                }
            });
            DialogIMGmakerSettingApplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    writeTextOnDrawable();
                    alert.cancel();
                }
            });
            SeekBar seekBar;
            switch (f)
            {
                case 1:
                    DialogIMGmakerSettingTitle.setText("انتخاب فونت متن...");
                    DialogIMGmakerFontLinear.setVisibility(View.VISIBLE);
                    RadioButton rd_test=(RadioButton)promptView.findViewById(R.id.DialogIMGmakerSetting_rb1);
                    RadioButton rd_shabnam=(RadioButton)promptView.findViewById(R.id.DialogIMGmakerSetting_rb2);
                    RadioButton rd_arbaine=(RadioButton)promptView.findViewById(R.id.DialogIMGmakerSetting_rb3);
                    RadioButton rd_kamr=(RadioButton)promptView.findViewById(R.id.DialogIMGmakerSetting_rb4);
                    RadioButton rd_baran=(RadioButton)promptView.findViewById(R.id.DialogIMGmakerSetting_rb5);
                    //---------------------------
                    switch (font_name){
                        case "test.ttf":
                            rd_test.setChecked(true);
                            break;
                        case "Shabnam.ttf":
                            rd_shabnam.setChecked(true);
                            break;
                        case "Arbaeen.ttf":
                            rd_arbaine.setChecked(true);
                            break;
                        case "Kamran3.ttf":
                            rd_kamr.setChecked(true);
                            break;
                        case "BaranOutline.ttf":
                            rd_baran.setChecked(true);
                            break;
                    }
                    //-------------
                    final TextView txtSimpleSize=(TextView)promptView.findViewById(R.id.DialogIMGmakerSetting_simpletxtSize);
                    seekBar=(SeekBar)promptView.findViewById(R.id.DialogIMGmakerSetting_seektxtSize);
                    // The bar starts at the current size, and the preview text is sized to match.
                    seekBar.setProgress(font_size);
                    txtSimpleSize.setText(""+font_size);
                    txtSimpleSize.setTextSize(font_size);

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            // font_size follows the bar live, but the picture is redrawn only when
                            // the user releases the bar, which avoids a full recomposition on
                            // every step.
                            font_size=seekBar.getProgress();
                            txtSimpleSize.setTextSize(progress);
                            txtSimpleSize.setText(""+seekBar.getProgress());
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            writeTextOnDrawable();
                        }
                    });

                    break;
                case 2:
                    DialogIMGmakerSettingTitle.setText("تراز محل متن...");
                    DialogIMGmakerPropertyLinear.setVisibility(View.VISIBLE);
                    //-------------------
                    TextView txtPoperty_simple=(TextView)promptView.findViewById(R.id.DialogIMGmakerSetting_simpleproperty);
                    // The preview shows the real text when there is some; otherwise it keeps the
                    // layout's own text.
                    if(main_matn.length()>0)
                    {
                        txtPoperty_simple.setText(main_matn);
                    }
                    switch (property)
                    {
                        case "center":
                            txtPoperty_simple.setGravity(Gravity.CENTER);
                            break;
                        case "right":
                            txtPoperty_simple.setGravity(Gravity.RIGHT);
                            break;
                        case "left":
                            txtPoperty_simple.setGravity(Gravity.LEFT);
                            break;
                    }
                    //---------------
                    ImageView dialogIMGmakerSetting_pCenter=(ImageView)promptView.findViewById(R.id.DialogIMGmakerSetting_pCenter);
                    ImageView dialogIMGmakerSetting_pRight=(ImageView)promptView.findViewById(R.id.DialogIMGmakerSetting_pRight);
                    ImageView dialogIMGmakerSetting_pLeft=(ImageView)promptView.findViewById(R.id.DialogIMGmakerSetting_pLeft);

                    // Each alignment button updates property, aligns the preview and redraws
                    // straight away, so Apply is not needed.
                    dialogIMGmakerSetting_pRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            property="right";
                            txtPoperty_simple.setGravity(Gravity.RIGHT);
                            writeTextOnDrawable();
                            txtPoperty_simple.setText(txtPoperty_simple.getText().toString());
                        }
                    });
                    dialogIMGmakerSetting_pCenter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            property="center";
                            txtPoperty_simple.setGravity(Gravity.CENTER);
                            writeTextOnDrawable();
                            txtPoperty_simple.setText(txtPoperty_simple.getText().toString());
                        }
                    });
                    dialogIMGmakerSetting_pLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            property="left";
                            txtPoperty_simple.setGravity(Gravity.LEFT);
                            writeTextOnDrawable();
                            txtPoperty_simple.setText(txtPoperty_simple.getText().toString());
                        }
                    });
                    break;
                case 3://OpasityImages
                    DialogIMGmakerSettingTitle.setText("شفافیت متن و پس زمینه...");
                    DialogIMGmakerOpacityLinear.setVisibility(View.VISIBLE);

                    final TextView txtSimple_opacityIMG=(TextView)promptView.findViewById(R.id.DialogIMGmakerSetting_ValueOpacityImages);
                    seekBar=(SeekBar)promptView.findViewById(R.id.DialogIMGmakerSetting_OPacityImages);
                    txtSimple_opacityIMG.setText(""+ opacity_img);
                    seekBar.setProgress(opacity_img);
                    //**********************************************************
                    final TextView txtSimple_opacitytxt =(TextView)promptView.findViewById(R.id.DialogIMGmakerSetting_SimpleOpasityText);
                    final SeekBar seekBar_opacitytxt =(SeekBar)promptView.findViewById(R.id.DialogIMGmakerSetting_OpacityText);
                    txtSimple_opacitytxt.setText(""+opacity_txt);
                    seekBar_opacitytxt.setProgress(opacity_txt);


                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            // opacity_img follows the bar. It is applied as view alpha to both
                            // image views only while img_main has a background drawable, and the
                            // bitmap is recomposed on release.
                            opacity_img =seekBar.getProgress();
                            if(img_main.getBackground()!=null)
                            {
                                img_main.setAlpha(opacity_img);
                                img_final.setAlpha(opacity_img);
                            }
                            txtSimple_opacityIMG.setText(""+ opacity_img);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                               writeTextOnDrawable();
                        }
                    });
                    //---
                    seekBar_opacitytxt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            // The preview's alpha is progress over the bar's maximum; for example
                            // progress 50 on a bar whose maximum is 100 gives 0.5, and the overlay
                            // copies it. opacity_txt takes the raw progress, which
                            // writeTextOnDrawable passes to Paint.setAlpha on release.
                            opacity_txt =seekBar.getProgress();
                                txtSimple_opacitytxt.setAlpha(((float)seekBar_opacitytxt.getProgress()/(float)seekBar.getMax()));
                                txttitle_matn.setAlpha(txtSimple_opacitytxt.getAlpha());
                                 txtSimple_opacitytxt.setText(""+ opacity_txt);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar)
                        {
                            writeTextOnDrawable();
                        }
                    });
                    break;
            }//end swicth

        } catch (Exception er) {
            showalert("", "خطای در برنامه روی داده است...کد خطا : 2100", er.getMessage() + "_2100");
        }
    }

    //----------------event key font
    public void select_font(View view)
    {
        try
        {
            // Maps each font radio id to its asset file name and then redraws; an unknown id keeps
            // the current font but still redraws.
            switch (view.getId())
            {
                case R.id.DialogIMGmakerSetting_rb1:
                    font_name ="test.ttf";
                    break;
                case R.id.DialogIMGmakerSetting_rb2:
                    font_name ="Shabnam.ttf";
                    break;
                case R.id.DialogIMGmakerSetting_rb3:
                    font_name ="Arbaeen.ttf";
                    break;
                case R.id.DialogIMGmakerSetting_rb4:
                    font_name ="Kamran3.ttf";
                    break;
                case R.id.DialogIMGmakerSetting_rb5:
                    font_name ="BaranOutline.ttf";
                    break;
            }
            writeTextOnDrawable();
        }
        catch (Exception er)
        {
            showalert("", "خطای در برنامه روی داده است...", er.getMessage()+"_3009");
        }
    }
    /**
     * Sends the text, file name, stored mobile number and device id to the logging endpoint after
     * a save. Replies and network errors are ignored, and exceptions while building the request
     * are logged and reported with suffix _117.
     */
    private void saveLog(final String img_name)
    {
        try
        {

            ReportError reportError=new ReportError(context);
            Keystore keystore=Keystore.getInstance(context);
            // Reads the number stored after the phone dialog in onCreate.
            final String mobile=keystore.get("mobile");
            final MyDeviceInfo deviceInfo=new MyDeviceInfo(context);
            new SimpleDateFormat("HH:mm");
            String url = context.getString(R.string.urlCTDB)+"insertImgeLog.php/";
            StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError er) {

                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String,String> map=new HashMap<String,String>();
                    map.put("text", main_matn);
                    map.put("name", img_name);
                    map.put("mobile", mobile);
                    map.put("userid", deviceInfo.getDeviceUniqueID());

                    return map;

                }
            };

            stringReq.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringReq);
        }
        catch (Exception er)
        {

            Log.e("Errorlogs",er.getMessage());
            ReportError reportError=new ReportError(context);
            reportError.sendError(er.getMessage() + " _117");
        }
    }
    /**
     * Reports one more use of the chosen preset by id. Nothing is sent when no preset was chosen,
     * replies are ignored and the timeout is 10 seconds.
     */
    void updateViewImages()
    {
        try
        {
            if(main_id!=0){
                String url = context.getString(R.string.urlCTDB) + "updateviewMakeImage.php/";
                StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError er) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", "" + main_id);

                        return map;

                    }
                };

                stringReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
                VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringReq);
            }
        }
        catch(Exception er)
        {
            Log.e("Error",er.getMessage());
        }
    }
    // RecyclerView.Adapter Search messages
    public class DataAdapter_TextMessages extends RecyclerView.Adapter<DataAdapter_TextMessages.ViewHolder>
    {
        /**
         * Holds the search results shown under the add-text field; tapping a row copies its
         * message into the field.
         */
        private ArrayList<row_TextMessage> data_info;
        public Context context;

        public DataAdapter_TextMessages(Context _context, ArrayList<row_TextMessage> list)
        {
            this.data_info = list;
            this.context = _context;

        }

        /**
         * Same contract as the activity's showalert, but it uses the context handed to this
         * adapter.
         */
        void showalert(String title,String _matnErr,String filekind)
        {
            try
            {
                customShowalert csa = new customShowalert(context, title, _matnErr, "");
                csa.show_dialog();
                if(filekind!="")
                {
                    ReportError rep = new ReportError(context);
                    rep.sendError(filekind);
                }
            }
            catch(Exception er)
            {

            }
        }

        @Override
        public DataAdapter_TextMessages.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_textmessages, parent, false);
            return new DataAdapter_TextMessages.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final DataAdapter_TextMessages.ViewHolder viewHolder,final int position) {
            try{
                viewHolder.NameMessage.setTextColor(ContextCompat.getColor(context, R.color.blockText));
                // Rows marked -1 by SerachTextMessages are drawn at text size 14 without the
                // divider line.
                if(data_info.get(position).getPosition()==-1){
                    viewHolder.NameMessage.setTextSize(14);
                    viewHolder.splitLine.setVisibility(View.GONE);
                }
                viewHolder.NameMessage.setText(""+data_info.get(position).getMessage());
                viewHolder.NameMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting the text fires the field's TextWatcher, so the search runs again
                        // with the full message as the filter.
                        txtMatn.setText(data_info.get(position).getMessage());
                    }
                });
            }
            catch(Exception er)
            {
                showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد" + "\n" +
                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " + "\n" +
                        "از صبر و شکیبایی شما سپاسگزاریم", er.getMessage() + " _61");
            }
        }

        @Override
        public int getItemCount()
        {
            return data_info.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private TextView NameMessage;
            private CheckBox ChSelectAll;
            private View splitLine;
            public ViewHolder(View v) {
                super(v);
                NameMessage = (TextView) v.findViewById(R.id.RowTextMessagesName);
                splitLine = (View)v.findViewById(R.id.RowTextMessagesSplitLine);
                ChSelectAll = (CheckBox)v.findViewById(R.id.RowTextMessagesCHSelected);
                // The row layout's checkbox is hidden because search results are chosen by
                // tapping, not selected in bulk.
                ChSelectAll.setVisibility(View.GONE); //hide check boxxes
            }
        }
    }
}
