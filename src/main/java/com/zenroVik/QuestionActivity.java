/*
 * Shows a list of frequently asked questions read from a local database, plus two links that open
 * web pages and a back button. onCreate first asks the server to register the install when no
 * device ID exists. It then runs init, getListQuestion and setMenuNavigation in that order; init
 * must come first because getListQuestion reuses the RecyclerView that init looks up. Each step
 * catches its own failures and passes them to showalert, which shows a dialog and forwards the
 * detail to ReportError.
 */
package com.zenroVik;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class QuestionActivity extends AppCompatActivity {

    Context context;
    RecyclerView recyclerViewFAQ;
    TextView txtWebsite, txtHelp;
    ShareData shareData;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.question_layout);

            context = QuestionActivity.this;

            //No device id yet -> register this install on the server
            MyDeviceInfo deviceInfo = new MyDeviceInfo(this);
            // Both a null and an empty ID trigger the server insert; any other value skips it.
            if (deviceInfo.getDeviceUniqueID() == null || deviceInfo.getDeviceUniqueID().equals("")) {
                new infoMyDB(this).inserDataServerDB("install2");
            }

            init();

            getListQuestion();

            setMenuNavigation();

        } catch (Exception Error) {
            // Exceptions escaping any setup step land here, and the trailing tag marks this catch
            // site in the report.
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند "
                    + "خطا بررسی می شودد"
                    + "\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد "
                    + "\nاز صبر و شکیبایی شما سپاسگزاریم", Error.getMessage() + " _163");
        }
    }

    void init() {
        try {
            recyclerViewFAQ = (RecyclerView) findViewById(R.id.FragmentFAQRecyclerView);
            // A fixed size lets the list skip re-measuring itself when the adapter's content
            // changes.
            recyclerViewFAQ.setHasFixedSize(true);
            // A one-column grid lays the items out as a single vertical list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
            recyclerViewFAQ.setLayoutManager(gridLayoutManager);
            // An adapter with no items is attached at once so the list is never without one;
            // getListQuestion later replaces it with the real adapter.
            SampleRecycler sampleRecycler = new SampleRecycler();
            recyclerViewFAQ.setAdapter(sampleRecycler);
            int spacingInPixels = dpToPx(4);
            // The span count of 1 matches the layout manager's single column.
            GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(1, spacingInPixels, true);
            recyclerViewFAQ.addItemDecoration(gridSpacingItemDecoration);

            txtWebsite = (TextView) findViewById(R.id.FragmentFAQWebsite);
            txtHelp = (TextView) findViewById(R.id.FragmentFAQHelp);

            // Created once here and shared by both link listeners below.
            shareData = new ShareData(context);

            txtWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String urlHomePageWeb = context.getString(R.string.urlHomePageWeb);
                    shareData.OpenUrl(urlHomePageWeb);
                }
            });

            txtHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String urlHelp = context.getString(R.string.urlHelp);
                    shareData.OpenUrl(urlHelp);
                }
            });

        } catch (Exception Error) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند "
                    + "خطا بررسی می شودد"
                    + "\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد "
                    + "\nاز صبر و شکیبایی شما سپاسگزاریم", Error.getMessage() + " _79");
        }
    }

    /**
     * applyDimension scales by the display density and the result is rounded, so 4 dp becomes 8 px
     * at density 2.0 and 6 px at density 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Copies every row of the question table into row_FAQ objects and swaps them into the list; an
     * empty table yields an empty list.
     */
    public void getListQuestion() {
        try {
            DataBaseHelper myDbHelper = new DataBaseHelper(context);
            Cursor cursor;

            String Id = "", Soal = "", Javab = "", Flag = "";
            ArrayList<row_FAQ> list = new ArrayList<>();


            // The database is prepared and then opened, and both steps come before the query
            // below.
            myDbHelper.chackdatacopydatabase(); // Create data
            myDbHelper.opendatabase(); // open database

            cursor = myDbHelper.queraydata("select * from question ");

            // Columns are read by position 0 to 3, so this depends on the column order that select
            // * returns.
            while (cursor.moveToNext()) {
                row_FAQ item = new row_FAQ();
                Id = cursor.getString(0);
                Soal = cursor.getString(1);
                Javab = cursor.getString(2);
                Flag = cursor.getString(3);

                item.setId(Id);
                item.setSoal(Soal);
                item.setJavab(Javab);
                item.setFlag(Flag);

                list.add(item);
            }

            //close db
            myDbHelper.close();
            cursor.close();

            //set Adpter To List
            DataAdapter_FAQ adapterFAQ = new DataAdapter_FAQ(context, list);
            recyclerViewFAQ.setAdapter(adapterFAQ);
            adapterFAQ.notifyDataSetChanged();
        } catch (SQLException Error) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند "
                    + "خطا بررسی می شودد"
                    + "\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد "
                    + "\nاز صبر و شکیبایی شما سپاسگزاریم", Error.getMessage() + " _80");
        }
    }

    /**
     * Shows the dialog, then reports the detail when one is given; anything thrown inside is
     * swallowed so error handling cannot throw again.
     */
    void showalert(String title, String msg, String Error) {
        try {
            customShowalert alert = new customShowalert(this, title, msg, "");
            alert.show_dialog();
            if (Error != "") {
                ReportError reportError = new ReportError(this);
                reportError.sendError(Error);
            }
        } catch (Exception Error2) {
        }
    }

    void setMenuNavigation() {
        try {
            ImageButton btnBackTo = findViewById(R.id.NaviBTNBackto);
            btnBackTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception Error2) {
            // The empty detail means only the dialog appears and nothing is reported.
            showalert("", "خطای در برنامه روی داده است...کد خطا : 165", "");
        }
    }
}
