/*
 * Shows text messages kept in a local SQLite database, either as a list of categories from the
 * dasteh table or as a flat list of rows from the mess table. onCreate sets up two RecyclerViews,
 * the navigation and search bars, a filter spinner and an add button, then loads the category
 * list. Each list-loading method shows one of two layouts and puts a new adapter on the matching
 * RecyclerView. Every query opens the shared dbHelper and closes it again afterwards. A message
 * typed into the bottom sheet is inserted locally, posted to a server through Volley, and the
 * category list is then reloaded.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Both RecyclerViews exist for the whole life of the activity and only their adapters are swapped;
 * linerMain and linerSearch decide which list the user actually sees.
 */
public class MessagesActivity extends AppCompatActivity {

    /**
     * recyclerViewGroup holds the category rows inside linerMain, and recyclerViewSearch holds
     * message rows inside linerSearch.
     */
    RecyclerView recyclerViewGroup,recyclerViewSearch;
    /**
     * Shared by GetListGroup, SerachTextMessages and GetSelectedTextMessages, each of which opens
     * and closes it around one query; the add dialog creates its own helper instead.
     */
    DataBaseHelper dbHelper;
    Context context;
    /**
     * linerMain and linerSearch switch the content area between the two lists, while linerMainBar
     * and linerSearchBar switch the top bar between its normal and search forms.
     */
    LinearLayout linerSearch,linerMain,linerSearchBar;
    EditText textSearch;
    LinearLayout linerMainBar;
    TextView txtCountFound;
    /**
     * Read from the "Flag" intent extra; a value of 1 makes onCreate open the selected-messages
     * list, and missing extras leave it at 0.
     */
    int flagType=0;//برای اینکه آیا از بخش اعلانات باید اومده باشه یا از منوی اصلی
    FontChangeCrawler fontChanger;
    /**
     * Held so that check_local can run during onCreate; the reference is dropped in onDestroy.
     */
    myActive active1;

    @Override
    protected void onDestroy() {
        // References are cleared and both RecyclerViews lose their adapters before
        // super.onDestroy, so the lists stop holding adapter objects once the screen is gone.
        store=null;
        linerSearchBar=null;
        recyclerViewGroup.setAdapter(null);
        recyclerViewSearch.setAdapter(null);
        dbHelper=null;

        active1=null;

        super.onDestroy();
    }

    /**
     * The Keystore singleton, read for "mobile" both in onCreate and later inside the server
     * request parameters.
     */
    Keystore store;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages);
        // All setup runs inside one try block, so the first exception skips every remaining step
        // and shows the alert with the report code _130.
        try {
            // Fonts are replaced on the content root right after setContentView, so every view
            // already inflated from the layout gets the font named in the string resource.
            fontChanger = new FontChangeCrawler(getAssets(), getString(R.string.fontName));
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            context=this;
            txtCountFound=(TextView)findViewById(R.id.TextMessageCountSearch);


            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                flagType = extras.getInt("Flag");
            }

            linerMainBar=(LinearLayout)findViewById(R.id.NaviLinerMain_messages);
            linerSearchBar=(LinearLayout)findViewById(R.id.NaviLinerSearchBar_messages);

            // store and dbHelper are created before the RecyclerViews are filled, because
            // GetListGroup below queries through dbHelper.
            store = Keystore.getInstance(context);
            dbHelper=new DataBaseHelper(context);
            recyclerViewGroup=(RecyclerView) findViewById(R.id.TextMessageRecyclerView);
            intiRecyclerview(recyclerViewGroup);
            recyclerViewSearch=(RecyclerView) findViewById(R.id.TextMessageRecyclerViewSearch1);
            intiRecyclerview(recyclerViewSearch);
            linerMain =(LinearLayout)findViewById(R.id.TextMessageLinearMainMessages);
            linerSearch =(LinearLayout)findViewById(R.id.TextMessageLinearSearchMessages);
            // The screen starts on the category layout, with the message/search layout hidden.
            linerSearch.setVisibility(View.GONE);
            linerMain.setVisibility(View.VISIBLE);

            set_menu_navigation();
            // The category list is built even when flagType is 1; GetSelectedTextMessages then
            // switches the visible layout to the selected messages.
            GetListGroup();

            active1=new myActive(context);
            active1.check_local();//چک کردن برای اینکه آیا بایستی برنامه فعال شود یا خیر
            //اگر از بخش اعلانات به این فرم ما آمده باشد فرم نمایش پیام های انتخاب شده ارسال شودی
        if(flagType==1){
            // Reached only when the caller passed Flag = 1.
            GetSelectedTextMessages();
        }
            FloatingActionButton btnicon = (FloatingActionButton) findViewById(R.id.TextMessageAddButton);
            btnicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddNewMessage();
                }
            });
            // Registers the spinner; the spinner's initial position 0 matches no case in the
            // listener, so registering it changes nothing on screen.
            setFilterText();

            // A missing number, or one shorter than 11 characters (for example a 7-character
            // value), opens the dialog that asks for a phone number.
            if(store.get("mobile")== null ||
                    store.get("mobile").length()<11){
                DataAdapter_showCustomDialog dialog=new DataAdapter_showCustomDialog(context);
                ViewGroup view = (ViewGroup)findViewById(R.id.layout_root_DialogSetPhone);
                dialog.dialog_setPhone(view);
            }
        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _130");
        }



    }//پایان تابع بارگذاری فرم








    //تابع نمایش بوت شیت افزودن پیام جدید
    void AddNewMessage(){
        // A new bottom sheet is built on every call, so listeners and text never carry over from
        // an earlier sheet.
        try {
            BottomSheetDialog bootsheet_modeReminder = new BottomSheetDialog(MessagesActivity.this,R.style.BottomSheetDialogTheme);
            View view_parent = LayoutInflater.from(
                    getApplicationContext()
            ).inflate(
                    R.layout.dialog_addsubgroup,
                    (LinearLayout)findViewById(R.id.layout_root_add_groups1)
            );
            // Back and outside taps do not dismiss the sheet; only the close icon does. The sheet
            // also stays open after a successful insert.
            bootsheet_modeReminder.setCancelable(false);
            final TextView txtTitle = view_parent.findViewById(R.id.DialogAddSubGroupTitle);
            final EditText txtName = view_parent.findViewById(R.id.DialogAddSubGroupTXTName);
            final TextView btninsert = view_parent.findViewById(R.id.DialogAddSubGroupBTNInsert);
            final ImageView btncancel = view_parent.findViewById(R.id.DialogAddSubGroupClose);

            LinearLayout linerSelected = view_parent.findViewById(R.id.DialogAddSubGroupLinerSelected);
            CheckBox checkSelected = view_parent.findViewById(R.id.DialogAddSubGroupCheckboxSelected);
            // The "selected" checkbox row from the shared layout is hidden here and checkSelected
            // is never read.
            linerSelected.setVisibility(View.GONE);


            txtTitle.setText("افزودن پیام شخصی جدید به زیرگروه پیام های من : ");
            txtName.clearFocus();
            txtName.setHint("عبارت تاکیدی خود را وارد کنید..");
            view_parent.findViewById(R.id.DialogAddSubGroupClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bootsheet_modeReminder.cancel();
                }
            });
            btninsert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is stored trimmed, and it gets fixed zirid '70', show '1' and
                    // id_dasteh '11'. It is therefore marked as selected and falls within the
                    // id_dasteh '11' filter that spinner position 4 lists.
                    if (!txtName.getText().toString().equals("")) {
                        // A separate helper is opened and closed only for this insert, so the
                        // activity's dbHelper is left untouched.
                        DataBaseHelper db=new DataBaseHelper(context);
                        db.chackdatacopydatabase();
                        db.opendatabase();
                        String txtmessage=txtName.getText().toString().trim();
                        //دو برابر کردن آپاستروف برای درج امن در کوئری
                        db.exqutdatabase("INSERT INTO mess ( matn, zirid, show, id_dasteh) VALUES ('"+txtmessage.replace("'", "''")+"', '70', '1', '11' )");
                        // Clearing the field means that tapping insert again without new text
                        // takes the empty-text branch.
                        txtName.setText("");
                        db.close();

                        //ثبت پیام در سرور
                        save_messages_server(txtmessage,"70","11");

                        // The reload flag is raised only while StateShowingMessage reports state
                        // 1; in any other state nothing is signalled.
                        if(StateShowingMessage.getState()==1){
                            StateShowingMessage.setReloadService(1);//بدین معنا که تغییری داشته
                            //سرویس بایستی مجدد نمایش دهد پیام ها را
                        }

                        // Reloads the categories and shows the category layout, even if a search
                        // list was visible before the sheet opened.
                        GetListGroup();
                        showalert("", "پیام شما به درستی ثبت و ذخیره شد", "");
                        // Passes an update that sets show to '1' on advice rows with action
                        // 'txt_ma', together with a select for rows of that action whose show is
                        // still '0'.
                        new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'txt_ma'",
                                "select id from advice  where action ='txt_ma' and show ='0'");


                    }
                    else {
                        showalert("خطا در ثبت پیام...", " متن پیام وارد نشده است", "");
                    }
                }
            });
            //راهنمای تایپ پیام
            ((ImageView)view_parent.findViewById(R.id.DialogAddSubGroupBTNHelp11)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareData(MessagesActivity.this).OpenUrl(getString(R.string.urlWriteHelpText));
                }
            });

            //حذف متن
            ((ImageView)view_parent.findViewById(R.id.DialogAddSubGroupBTNDelete1)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtName.setText("");
                }
            });

            // The view must be set as the sheet's content before show, or an empty sheet would
            // appear.
            bootsheet_modeReminder.setContentView(view_parent);
            bootsheet_modeReminder.show();

        }catch (Exception e){
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _56");
        }
    }

    /**
     * Shows title and message in a customShowalert dialog and, when an exception string is passed,
     * sends it through ReportError; anything thrown here is swallowed so that reporting an error
     * cannot raise another.
     */
    void showalert(String title, String message, String exception) {
        try {
            customShowalert cus = new customShowalert(context, title, message,"");
            cus.show_dialog();
            if (exception != ""){
                new ReportError(context).sendError(exception);
            }
        }catch (Exception e){

        }
    }








    /**
     * Fills the filter spinner with six entries whose list positions, 0 to 5, drive the switch in
     * the listener below.
     */
    void setFilterText(){
        try {
            ArrayList<row_spinerVoice> list_filterVoice=new ArrayList<>();
            list_filterVoice.add(new row_spinerVoice("فیلتر کردن پیام های متنی",R.drawable.filter_spinner));
            list_filterVoice.add(new row_spinerVoice("نمایش همه پیام ها(با گروه بندی)",R.drawable.group_spinner));
            list_filterVoice.add(new row_spinerVoice("نمایش همه پیام ها(بدونه گروه بندی)",R.drawable.all_voice));
            list_filterVoice.add(new row_spinerVoice("فقط پیام های انتخاب شده",R.drawable.select_spinner));
            list_filterVoice.add(new row_spinerVoice("فقط پیام های من نمایش داده شود",R.drawable.my_messages));
            list_filterVoice.add(new row_spinerVoice("جستجو در پیام های متنی",R.drawable.search_spinner));
            Dtataadapter_filterVoice dataAdaptr=new  Dtataadapter_filterVoice(this,list_filterVoice);
            Spinner spFilterText=(Spinner) findViewById(R.id.spinnerFilterText);
            spFilterText.setAdapter(dataAdaptr);
            spFilterText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is a header entry with no case, so choosing it does nothing; 1
                    // shows categories, 2 shows every row of mess, 3 shows rows with show='1', 4
                    // shows rows with id_dasteh '11', and 5 opens the search bar.
                    switch (position){
                        case 1://نمایش پیام های در گروه بندی
                            GetListGroup();
                            break;
                        case 2://نمایش همه پیام های و بدون گروه بندی
                            SerachTextMessages("select * from mess");
                            break;
                        case 3://نمایش پیام های انتخاب شده
                            GetSelectedTextMessages();
                            break;
                        case 4:
                            SerachTextMessages("select * from mess where id_dasteh = '11'");
                            break;
                        case 5://جستجو در پیام ها
                            startSearchInMessages();
                            // Jumping back to position 0 lets a later choice of "search" count as
                            // a new selection, so the search bar can be opened again.
                            spFilterText.setSelection(0);
                            break;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
        catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _2400");
        }
    }







    /**
     * Wires the top bar: back, search, help, the search field and its clear icon, and the back
     * button of the search bar.
     */
    void set_menu_navigation(){
        try {
            ImageButton btnbackto = (ImageButton) findViewById(R.id.NaviBTNBackto);
            ImageButton btnsearch = (ImageButton) findViewById(R.id.NaviBTNSearch);
            final ImageButton BTNMenuSelectd = (ImageButton) findViewById(R.id.NaviBTNSelected);
            btnsearch.setVisibility(View.VISIBLE);
            BTNMenuSelectd.setVisibility(View.VISIBLE);
            // The selected-items button is given the help icon and used to start the help demo.
            BTNMenuSelectd.setBackground(context.getResources().getDrawable(R.drawable.help1));
            ImageButton btnbackto1 = (ImageButton) findViewById(R.id.NaviSearchBarBackto);
            final ImageView BtnClearSearch = (ImageView) findViewById(R.id.NaviSearchBarClose);

            textSearch = (EditText) findViewById(R.id.NaviSearchBartxtSearch1);
            textSearch.setHint("جستجو در پیام های متنی");
            // The clear icon starts hidden and is shown by the text watcher once the field holds
            // text.
            BtnClearSearch.setVisibility(View.GONE);
            //جستجوی صفحه اصلی
            btnsearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearchInMessages();
                }
            });
            btnbackto1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the normal bar and the category layout but does not re-query, so
                    // the category list stays as it last was.
                    linerMainBar.setVisibility(View.VISIBLE);
                    linerSearchBar.setVisibility(View.GONE);
                    hideKeyboard(v);
                    CloseSearchBar();
                }
            });
            //پاک کردن متن جستجو
            BtnClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textSearch.setText("");
                }
            });
            //جستجو
            textSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear icon is visible exactly when the field holds at least one
                    // character.
                    if(s.length()>0){
                        BtnClearSearch.setVisibility(View.VISIBLE);
                    }
                    else{
                        BtnClearSearch.setVisibility(View.GONE);
                    }
                    // Queries run only from the third character on. For example, typing "abc"
                    // searches on the "c" and again on each later keystroke, while deleting back
                    // to two characters keeps the last results.
                    if(s.length()>2){
                        // The trimmed text has its single quotes doubled and is wrapped in %
                        // signs, so LIKE matches it anywhere inside matn.
                        String sql = "select * from mess where matn like '%" + textSearch.getText().toString().trim().replace("'", "''") + "%'";
                        SerachTextMessages(sql);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // جستحو
            textSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's search action runs the same query with no length limit, so
                    // one- or two-character searches are possible this way. Returning true
                    // consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String sql="select * from mess where matn like '%" + textSearch.getText().toString().trim().replace("'", "''") +"%'";
                        SerachTextMessages(sql);
                        hideKeyboard(v);

                        return true;
                    }
                    return false;
                }
            });

            btnbackto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                // Closes this activity and returns to the previous screen.
                finish();
                }
            });

            BTNMenuSelectd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the help demo for the "txtMessages" key, anchored on this button.
                    new showVideoHelper(context).showDemo("txtMessages",BTNMenuSelectd);
                }
            });
        }
        catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _102102");
        }
    }


    /**
     * Switches only the bar and the keyboard; the content layout changes once a query runs through
     * SerachTextMessages.
     */
    void startSearchInMessages(){
        linerMainBar.setVisibility(View.GONE);
        linerSearchBar.setVisibility(View.VISIBLE);
        textSearch.requestFocus();
        showKeyboard(MessagesActivity.this);
    }

    //تابع دریافت لیست گروه ها یا دسته ها
    public void GetListGroup(){
        // Shows the category layout, reads every row of dasteh and puts a new DataAdapter_groups
        // on recyclerViewGroup.
        try {
            linerSearch.setVisibility(View.GONE);
            linerMain.setVisibility(View.VISIBLE);

            final ArrayList<row_groups> itemgroups = new ArrayList<>();
            //ایجاد اتصال به دیتابیس
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            // Columns are read by position: 0 is the group id and 1 is its name.
            Cursor c1 = dbHelper.queraydata("select * from dasteh");
            while (c1.moveToNext()) {
                row_groups gname = new row_groups();
                gname.setIdGroup(c1.getString(0));
                gname.setNameGroup(c1.getString(1));
                // Each group row starts with its load flag set to false.
                gname.setLoad(false);
                itemgroups.add(gname);
            }
            dbHelper.close();
            //اتصال اداپتر
            DataAdapter_groups dataAdapter = new DataAdapter_groups(context, itemgroups);
            // A fresh adapter replaces the previous one on each call instead of updating it.
            recyclerViewGroup.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();
            c1.close();
        } catch (SQLException e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _102");
        }
    }


    //تابع جستجو و دریافت پیام هایی متنی برحسب کلمه مورد نظر
    public void SerachTextMessages(String sql){
        // The caller supplies the whole SQL statement. Its rows must have the column order id,
        // text, zirid, show, id_dasteh, because the loop reads cursor columns 0 to 4 by position.
        try {
            linerSearch.setVisibility(View.VISIBLE);
            linerMain.setVisibility(View.GONE);

            final ArrayList<row_TextMessage> itemgroups = new ArrayList<>();
            //ایجاد اتصال به دیتابیس
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            Cursor c1 = dbHelper.queraydata(sql);
            // The count label shows either a not-found message or the number of rows, for example
            // "12" followed by the found suffix.
            if(c1.getCount()==0){
                txtCountFound.setText("موردی با این عنوان یافت نشد");
            }
            else {
                txtCountFound.setText(c1.getCount()+" مورد یافت شد ");
            }
            while (c1.moveToNext()) {
                row_TextMessage gname = new row_TextMessage();
                gname.setIdGroup(c1.getString(4));
                gname.setShow(c1.getString(3));
                gname.setIdSubGroup(c1.getString(2));
                gname.setMessage(c1.getString(1));
                gname.setIdMessage(c1.getString(0));
                // Every row starts with position -1 before the adapter uses it.
                gname.setPosition(-1);
                itemgroups.add(gname);
            }
            dbHelper.close();
            //اتصال اداپتر
            DataAdapter_TextMessages dataAdapter = new DataAdapter_TextMessages(context, itemgroups);
            // The results always go to recyclerViewSearch, which this method has just made
            // visible.
            recyclerViewSearch.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();
            c1.close();

        } catch (SQLException e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _104");
        }
    }


    /**
     * Only toggles the layouts; neither list is reloaded.
     */
    void CloseSearchBar(){//بستن بخش جستجو و نمایش لیست گروه ها
        try {
            linerMain.setVisibility(View.VISIBLE);
            linerSearch.setVisibility(View.GONE);
        } catch (SQLException e) {
            showalert("اخطار...", "خطای در برنامه روی داده است...کد خطا : 105","" );
        }

    }

    //تابع دریافت فقط پیام هایی که انتخاب شده اند
    void GetSelectedTextMessages(){
        // Loads rows of mess whose show is '1' in the same way as SerachTextMessages, with labels
        // for the selected count.
        try {
            linerSearch.setVisibility(View.VISIBLE);
            linerMain.setVisibility(View.GONE);

            final ArrayList<row_TextMessage> itemgroups = new ArrayList<>();
            //ایجاد اتصال به دیتابیس
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            // The query is fixed, so this view always reflects the current show flags in the
            // database.
            Cursor c1 = dbHelper.queraydata("select * from mess where show='1'");
            if(c1.getCount()==0){
                txtCountFound.setText("پیامی انتخاب نشده است...");
            }
            else {
                txtCountFound.setText(c1.getCount()+" پیام انتخاب شده است ");
            }
            while (c1.moveToNext()) {
                row_TextMessage gname = new row_TextMessage();
                gname.setIdGroup(c1.getString(4));
                gname.setShow(c1.getString(3));
                gname.setIdSubGroup(c1.getString(2));
                gname.setMessage(c1.getString(1));
                gname.setIdMessage(c1.getString(0));
                gname.setPosition(-1);
                itemgroups.add(gname);
            }
            dbHelper.close();
            //اتصال اداپتر
            DataAdapter_TextMessages dataAdapter = new DataAdapter_TextMessages(context, itemgroups);
            recyclerViewSearch.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();
            c1.close();

        } catch (SQLException e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _106");
        }
    }





    /**
     * Sets up a list as a single column with 4 dp spacing and a placeholder adapter.
     */
    void intiRecyclerview(RecyclerView recyclerView) {
        try {
            recyclerView.setHasFixedSize(true);
            // A span count of 1 makes the grid behave as a vertical list.
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            // used divider for both vertical and horizontal orientation
            RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(layoutManager.getSpanCount(), dpToPx(4), true);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            // The SampleRecycler adapter stays only until GetListGroup or one of the message
            // queries sets a real adapter.
            SampleRecycler sampleRecycler = new SampleRecycler();
            recyclerView.setAdapter(sampleRecycler);
        }catch (Exception e){
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _101");
        }
    }
    /**
     * Converts density-independent pixels with the display metrics and rounds the result, for
     * example 4 dp at density 2.0 gives 8 px and at density 1.5 gives 6 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * This function used to show the keyboard
     *
     * @param activity current screen
     */
    public static void showKeyboard(Activity activity) {
        // A null activity is ignored. toggleSoftInput with SHOW_FORCED flips the keyboard's
        // current state rather than only opening it.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }


    //hide keyboard
    public void hideKeyboard(View view) {
        // Hides the keyboard attached to the window that holds the given view.
        InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    //ارسال پیام به سرور



    private void save_messages_server(String text,String id_s,String id_g) {
        // Sends the new message text to the server with a Volley POST and does nothing with the
        // reply.
        try {
            ReportError reportError=new ReportError(context);
            MyDeviceInfo myDeviceInfo=new MyDeviceInfo(context);
            // The endpoint is built from the urlCTDB string resource plus the script name.
            String URL = context.getString(R.string.urlCTDB) + "insert_textmessage_log.php/";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        // Neither the response nor a network error is handled, so a failed upload
                        // leaves only the local row.
                        @Override
                        public void onResponse(String response) {


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The body carries the text, the device id, the stored mobile number and the
                    // id_g and id_s values passed in, which here are "11" and "70".
                    Map<String, String> params = new HashMap<>();
                    params.put("text", text);
                    params.put("userId", myDeviceInfo.getDeviceUniqueID());
                    params.put("mobile",store.get("mobile"));
                    params.put("id_g",id_g);
                    params.put("id_s",id_s);
                    return params;
                }
            };
            // Allows 10000 ms per attempt, with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adds the request to the shared Volley queue, which sends it asynchronously.
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringRequest);
        }catch (Exception e){
            // A failure while building the request is logged and reported with code _117 and is
            // not shown to the user.
            Log.e("Errorlogs",e.getMessage());
            new ReportError(context).sendError(e.getMessage()+" _117");
        }
    }
    //END SEND DATA TO SERVER
}
