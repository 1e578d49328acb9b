/*
 * Runs an update statement against the app database only when a separate check query returns at
 * least one row. Any exception is swallowed, so callers get no result and no error.
 */
package com.zenroVik;

import android.content.Context;
import android.database.Cursor;

public class AdaptrUpdateAdvice {
    Context context;

    public AdaptrUpdateAdvice(Context c) {
        context = c;
    }

    public void update_table(String sql ,  String sql_con) {
        try {
            DataBaseHelper dbHelper = new DataBaseHelper(context);
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();

            Cursor data_cur = dbHelper.queraydata(sql_con);
            // The update runs only when the check query matched something; the helper is closed on
            // both branches before the cursor.
            if (data_cur.getCount()>0){
                dbHelper.exqutdatabase(sql);
                dbHelper.close();
            }else {
                dbHelper.close();
            }
            data_cur.close();
        } catch (Exception e) {

        }
    }

}
