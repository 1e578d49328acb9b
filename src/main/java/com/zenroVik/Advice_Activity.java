/*
 * Screen that lists advice rows from the database in a single-column RecyclerView and wires the
 * navigation bar and two text buttons. onCreate applies a font to the content view, then init sets
 * the context field and prepares the list, setMenuNavigation attaches the bar handlers,
 * GetListDefinition loads rows whose show column is '0', and ConsceinceBTNClick wires the two text
 * links. init has to run first because later steps use the context and recyclerView fields it
 * sets. Leaving through the back button or the back key hands RESULT_OK with key "advice" to the
 * caller.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Advice_Activity extends AppCompatActivity {
    /**
     * Set to this activity in init; showalert and the article button read it.
     */
    Context context;
    RecyclerView recyclerView;

    /**
     * Created in onCreate and cleared in onDestroy; GetListDefinition opens its own local helper
     * instead of this one.
     */
    DataBaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        // If any setup step throws, the steps after it are skipped and a fixed error message is
        // shown.
        try {
            dbHelper = new DataBaseHelper(this);
            String fontPath = getString(R.string.fontName);
            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), fontPath);
            fontChanger.replaceFonts((ViewGroup)findViewById(android.R.id.content));
            init();
            setMenuNavigation();
            GetListDefinition("select * from advice where show ='0'");
            ConsceinceBTNClick();

        } catch (Exception e) {
            showalert("","\u062e\u0637\u0627\u06cc \u062f\u0631 \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0648\u06cc \u062f\u0627\u062f\u0647 \u0627\u0633\u062a...\u06a9\u062f \u062e\u0637\u0627 : 19","");
        }
    }
    /**
     * Shows the message in a customShowalert dialog and may forward error to ReportError;
     * exceptions raised while showing or reporting are swallowed here.
     */
    void showalert(String title ,  String maeege,String error){
        try {
            new customShowalert(context,title,maeege,"").show_dialog();
            if(error!=""){
                ReportError error1=new ReportError(context);
                error1.sendError(error);
            }
        } catch (Exception e) {

        }
    }
    void init(){
        try {
            context = this;
            // One column with 4 dp gaps; includeEdge is passed on to GridSpacingItemDecoration.
            final int spanCount = 1;
            final int spacing = 4;
            final boolean includeEdge = true;
            recyclerView = (RecyclerView) findViewById(R.id.AdviceActivityRecyclerview1);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager=new GridLayoutManager(this, spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);
            // A SampleRecycler adapter stays attached until GetListDefinition swaps in a
            // DataAdapter_advice.
            SampleRecycler recycler = new SampleRecycler();
            recyclerView.setAdapter(recycler);
            GridSpacingItemDecoration gridSpacingItemDecoration=new GridSpacingItemDecoration(spanCount, dpToPx(spacing), includeEdge);
            recyclerView.addItemDecoration(gridSpacingItemDecoration);

        } catch (Exception e) {
            showalert("","\u062e\u0637\u0627\u06cc \u062f\u0631 \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0648\u06cc \u062f\u0627\u062f\u0647 \u0627\u0633\u062a...\u06a9\u062f \u062e\u0637\u0627 : 1220","");
        }
    }
    /**
     * Converts dp to pixels using the current display density and rounds; for example, 4 dp at
     * density 2.0 gives 8 px.
     */
    private int dpToPx(int spacing) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, r.getDisplayMetrics()));
    }
    void setMenuNavigation(){
        try {
            ImageButton BTNbackTo=(ImageButton)findViewById(R.id.NaviBTNBackto);
            BTNbackTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish_activity();
                }
            });
            final ImageButton BTNMenuSelectd=(ImageButton)findViewById(R.id.NaviBTNSelected);
            BTNMenuSelectd.setVisibility(View.VISIBLE);
            BTNMenuSelectd.setBackground(getResources().getDrawable(R.drawable.help1));
            BTNMenuSelectd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVideoHelper showVideoHelper=new showVideoHelper(Advice_Activity.this);
                    // Shows the help demo keyed "advice", anchored to this button.
                    showVideoHelper.showDemo("advice",BTNMenuSelectd);
                }
            });
            final ImageButton BTNSelected=(ImageButton)findViewById(R.id.NaviBTNSearch);
            BTNSelected.setVisibility(View.VISIBLE);
            BTNSelected.setBackground(getResources().getDrawable(R.drawable.selected_ms));
            BTNSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Reloads without the show filter, so every advice row is listed.
                   GetListDefinition("select * from advice");
                }
            });

        } catch (Exception e) {
            showalert("","\u062e\u0637\u0627\u06cc \u062f\u0631 \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0648\u06cc \u062f\u0627\u062f\u0647 \u0627\u0633\u062a...\u06a9\u062f \u062e\u0637\u0627 : 21",e.getMessage());
        }
    }
    /**
     * Runs the given query, maps each row to a row_advice, and replaces the list adapter. Columns
     * are read by position 0 to 6 (id, title, comment, show, state, action, txt_btn), so any query
     * passed in must return them in that order. Only SQLException is caught here; other exceptions
     * reach the caller.
     */
    void GetListDefinition(String query){
        try {
            ArrayList<row_advice> listitems = new ArrayList<row_advice>();
            // A fresh helper for each load, separate from the dbHelper field.
            DataBaseHelper dbHelper = new DataBaseHelper(this);
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            Cursor c = dbHelper.queraydata(query);
            while (c.moveToNext()) {
                row_advice data = new row_advice();
                data.setId(c.getString(0));
                data.setTitle(c.getString(1));
                data.setComment(c.getString(2));
                data.setShow(c.getString(3));
                data.setState(c.getString(4));
                data.setAction(c.getString(5));
                data.setTxt_btn(c.getString(6));
                listitems.add(data);
            }
            dbHelper.close();
            c.close();
            // A new adapter is built on each load and setAdapter replaces the previous one, so the
            // old list is dropped.
            DataAdapter_advice dataAdapter = new DataAdapter_advice(Advice_Activity.this, listitems);
            recyclerView.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();

        } catch (SQLException e) {
            showalert("","\u062e\u0637\u0627\u06cc \u062f\u0631 \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0648\u06cc \u062f\u0627\u062f\u0647 \u0627\u0633\u062a...\u06a9\u062f \u062e\u0637\u0627 : 22","");
        }
    }

    /**
     * The home page link opens the URL stored in the urlHomePageWeb string resource through
     * ShareData. The article link starts paymentActivation with extra index 0 and request code
     * 1000, then finishes this activity.
     */
    void ConsceinceBTNClick (){
        try {
            final ShareData shareData=new ShareData(context);
            TextView txtBtnHomePage=(TextView)findViewById(R.id.AdviceBTNMyWebsite);
            TextView txtBtnAricle=(TextView)findViewById(R.id.AdviceBTNAricle);
            txtBtnHomePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareData.OpenUrl(getString(R.string.urlHomePageWeb));
                }
            });
            txtBtnAricle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, paymentActivation.class);
                    Bundle extras = new Bundle();
                    extras.putInt("index", 0);
                    intent.putExtras(extras);
                    ((Activity) context).startActivityForResult(intent, 1000);
                    ((Activity) context).finish();
                }
            });

        } catch (Exception e) {
            showalert("","\u062e\u0637\u0627\u06cc \u062f\u0631 \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0648\u06cc \u062f\u0627\u062f\u0647 \u0627\u0633\u062a...\u06a9\u062f \u062e\u0637\u0627 : 26","");
        }
    }

    @Override
    protected void onDestroy() {
        dbHelper=null;
        // Detaching the adapter lets the list drop its adapter before the activity is destroyed.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Returns RESULT_OK with key "advice" so the caller can tell which screen closed, then
     * finishes.
     */
    void finish_activity(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("key","advice");
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as finish_activity, then passes the event on so the default back
        // handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("key","advice");
            setResult(RESULT_OK,returnIntent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
