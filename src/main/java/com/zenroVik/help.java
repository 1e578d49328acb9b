/*
 * Activity that lists help entries from the local database in a single-column list, opens an
 * online help page in a browser when a connection is available, and marks the help advice row as
 * shown. onCreate sets the fonts, then prepares the list, wires the back button and loads the
 * rows, in that order. The loading step needs recyclerView, which init assigns. Each step catches
 * its own failures and shows a dialog with a numbered code; anything else falls through to the
 * handler in onCreate.
 */
package com.zenroVik;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class help extends AppCompatActivity 
{

	Context context;
    RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		context=this;

		try
		{
			// Fonts are swapped across the content view, so this must come after setContentView.
			FontChangeCrawler fontChanger = new FontChangeCrawler(this.getAssets(), this.getString(R.string.fontName));
			fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

			init();
			setMenuNavigation();
			// Must follow init, because the loaded rows are bound to recyclerView, which init
			// assigns.
			get_lishelp("select * from help");
			
			MyDeviceInfo myDeviceInfo=new MyDeviceInfo(this);
			if(InternetConnection.checkConnection(context))
			{
				showOnlineHelp();
			}

			// The UPDATE sets show to '1' for the help advice row; the second query selects help
			// rows still at '0'.
			new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'help'","select id from advice  where action ='help' and show ='0'"); 
		}
		catch(Exception ex)
		{
			// The exception message plus a code suffix goes in the third argument, so showalert
			// also sends an error report.
			showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",ex.getMessage()+" _118");
		}
	}


	void showalert(String title,String body,String ex)
	{
		try
		{
			customShowalert aa=new customShowalert(context,title,body,"");
			aa.show_dialog();
			// A non-empty third argument sends an error report as well as showing the dialog;
			// exceptions from either are swallowed.
			if (ex!="")
			{
				new ReportError(context).sendError(ex);
			}
		}
		catch(Exception e){}
	}

	void init()
	{

		try
		{
			recyclerView = (RecyclerView) findViewById(R.id.help_recyclview);
			recyclerView.setHasFixedSize(true);
			GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
			recyclerView.setLayoutManager(layoutManager);
			//set adapter
			recyclerView.setAdapter(new SampleRecycler());
			
			// One span with 4 dp spacing, to match the single-column layout manager.
			recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(4), true));

		}
		catch(Exception ex)
		{
			showalert("","خطای در برنامه روی داده است...کد خطا : 119","");
		}
	}


	private int dpToPx(int dp)
	{
		Resources r = getResources();
		// At a display density of 2.0, 4 dp becomes 8.0 and rounds to 8 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));

	}

	void get_lishelp(String query)
	{
		try
		{
			DataBaseHelper myDbHelper = new DataBaseHelper(context);
			ArrayList<row_help> list =new ArrayList<row_help>();
			// The database is checked or copied and then opened before any query runs.
			myDbHelper.chackdatacopydatabase();
			myDbHelper.opendatabase();

			Cursor c1=myDbHelper.queraydata(query);
			while(c1.moveToNext())
			{
				row_help x =new row_help();
				// Columns are read by position (id, title, text), so the query's column order must
				// match.
				x.setId(c1.getString(0));
				x.setTitle(c1.getString(1));
				x.setText(c1.getString(2));


				list.add(x);
			}
			myDbHelper.close();
			// An empty result still shows the notice and then installs an empty adapter.
			if (c1.getCount()==0)
			{
				showalert("","موردی یافت نشد ","");

			}

			DataAdapter_help adapter=new DataAdapter_help(context,list);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			c1.close();
			
		}
		catch(SQLException e)
		{
			showalert("","خطای در برنامه روی داده است...کد خطا : 120","");
		}

	}

    
	void showOnlineHelp()
	{
		try
		{
			Uri uri = Uri.parse(getString(R.string.urlHelp));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// A failure here, such as no app to handle the link, shows code 121.
			context.startActivity(intent);
		}
		catch(Exception ex)
		{
			showalert("","خطای در برنامه روی داده است...کد خطا : 121","");
		}
	}
	
    
    void setMenuNavigation()
    {
    	
    	try
    	{
    	ImageButton btn=(ImageButton)this.findViewById(R.id.NaviBTNBackto);
        btn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){

            		help.this.finish();
            	
                }
            });
    	}
		catch(Exception ex)
		{
			showalert("","خطای در برنامه روی داده است...کد خطا : 122","");
		}
    }


    @Override
    public void onDestroy()
    {
        // The adapter is detached before the activity is destroyed.
        recyclerView.setAdapter(null);
        super.onDestroy();

    }
}
