/*
 * Counts notification rows with flag '0' and shows that count on a badge in a navigation bar view
 * that it inflates itself, hiding the badge when the count is zero. It also stores a notification
 * with the same title-and-text duplicate check used by NotificationActivity. Errors go to
 * showalert, which shows a dialog and sends a non-empty exception text to ReportError.
 */
package com.zenroVik;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class NotificationCMG {

    Context context;

    public NotificationCMG(final Context contextPr){
        context  = contextPr;
    }

    /**
     * The layout is inflated with no parent, and the count is written to the badge on that copy.
     */
    void getCountNotification1() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.navigationbar, null);
        final TextView txtNumberNotification = (TextView)customView.findViewById(R.id.NaviTXTIndexNotification);

        try {
            DataBaseHelper myDbHelper = new DataBaseHelper(context);
            myDbHelper.chackdatacopydatabase();
            myDbHelper.opendatabase();
            Cursor local_data = myDbHelper.queraydata("select * from notification where flag ='0'");
            int countNotification = local_data.getCount();
            myDbHelper.close();
            // The count becomes text, so 5 shows as "5"; a count of 0 hides the badge.
            txtNumberNotification.setText(countNotification + "");
            if (countNotification == 0) {
                txtNumberNotification.setVisibility(View.GONE);
            } else {
                txtNumberNotification.setVisibility(View.VISIBLE);
            }
            local_data.close();

        } catch (Exception e) {
            txtNumberNotification.setVisibility(View.GONE);
            showalert("","خطای در برنامه روی داده است...کد خطا : 149","");
        }
    }

    void showalert(String title,String text,String exception){
        try {
            customShowalert currentShowalert = new customShowalert(context,title,text,"");
            currentShowalert.show_dialog();
            // != compares references, not contents; the literal "" passed by this class's calls is
            // the same interned constant, so those calls skip ReportError.
            if(exception !="") {
                new ReportError(context).sendError(exception);
            }
        }catch (Exception e){

        }
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts only when no row has the same title and text; Flag, Status and Url play no part in
     * the match.
     */
    void  insertIntoLocalDB(String title,String text,String Flag,String Status,String Url){

        try{
            DataBaseHelper myDbHelper = new DataBaseHelper(context);
            myDbHelper.chackdatacopydatabase();
            myDbHelper.opendatabase();
            Cursor dataExist = myDbHelper.queraydata("select * from notification where title ='"+escapeSql(title)+"' and text = '"+escapeSql(text)+"'");
            int checkExist = dataExist.getCount();
            if(checkExist == 0) {
                String queryInsert = "INSERT INTO notification ( title, text, flag,status, url) VALUES ('" + escapeSql(title) + "', '" + escapeSql(text) + "', '" + escapeSql(Flag) + "','" + escapeSql(Status) + "','" + escapeSql(Url) + "')";
                myDbHelper.chackdatacopydatabase();
                myDbHelper.opendatabase();
                myDbHelper.exqutdatabase(queryInsert);
                myDbHelper.close();
            }
            dataExist.close();

        }catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 129","");
        }
    }
}
