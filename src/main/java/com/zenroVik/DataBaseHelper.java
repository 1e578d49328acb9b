/*
 * Keeps one shared helper for an SQLite database that ships prebuilt in the app's assets.
 * chackdatacopydatabase copies the asset file into the app's data directory when it can't be
 * opened there. opendatabase then opens that copy into myDatabase, which exqutdatabase and
 * queraydata use, so opendatabase must run before them. SQLiteOpenHelper's own connection to the
 * same file is used for version upgrades, which onUpgrade applies by running numbered SQL scripts
 * from assets.
 */
package com.zenroVik;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * The single instance that getInstance returns; close also closes it when close is called on a
     * different instance.
     */
    private static DataBaseHelper dbHelper = null;
    private Context mycontext;
    /**
     * The constructor replaces this with the app's real data directory followed by a slash.
     */
    private String db_path = "/data/data/com.zenroVik/";
    private static String db_name = "mydb1.sqlite";
    /**
     * Stays null until opendatabase assigns it, so exqutdatabase and queraydata depend on that
     * call coming first.
     */
    private SQLiteDatabase myDatabase;
  public static DataBaseHelper getInstance(Context ctx) {



        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the locked test stops two threads from each creating one. Only the application context
        // is kept, so no shorter-lived context is held.
        if (dbHelper == null) {

            synchronized (DataBaseHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DataBaseHelper(ctx.getApplicationContext());
                }
            }
        }
        return dbHelper;
    }
    public DataBaseHelper(Context context) {
        // Schema version 6. Opening a database with a lower stored version makes SQLiteOpenHelper
        // call onUpgrade. The helper's file is the one copied from assets, db_path + db_name.
        super(context, context.getApplicationInfo().dataDir + "/" + db_name, null, 6);

        this.mycontext=context;
        db_path = context.getApplicationInfo().dataDir + "/";
    }


    /**
     * Left empty because the tables come from the copied asset file, not from a schema built here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("", "Updating table from " + oldVersion + " to " + newVersion);
        try {
            // Runs each migration script in turn; stops at the first failing statement
            while(oldVersion < newVersion) {
                // The name is built before the counter moves, so going from 4 to 6 runs
                // from_4_to_5.sql, then from_5_to_6.sql.
                String fileName = String.format("from_%d_to_%d.sql", oldVersion, oldVersion + 1);

                Log.d("", "Looking for migration file: " + fileName);
                oldVersion++;
                // A missing script is only logged, because readAndExecuteSQLScript catches
                // IOException; an SQLException from a bad statement reaches the catch below.
                readAndExecuteSQLScript(db, mycontext, fileName);
            }


        }

        catch (Exception exception) {
            // a failed migration must not be recorded as the new version
            throw new SQLException("migration failed", exception);
        }

    }

private boolean chackdatabase(){
        boolean chackdb= false;
        SQLiteDatabase checkdb = null;

        try{

            String mypath=db_path+db_name;
            // Any SQLException while opening leaves checkdb null, so the method returns false and
            // the caller copies the asset.
            checkdb = SQLiteDatabase.openDatabase(mypath,null,SQLiteDatabase.OPEN_READWRITE);


        }catch (SQLException e){}

        if (checkdb != null){
            checkdb.close();
            chackdb = true;
        }

        return  chackdb;

}

private void copydatabase() throws IOException {
    InputStream mypth= mycontext.getAssets().open(db_name);
    String ouputfind=db_path+db_name;
    // FileOutputStream replaces whatever file already sits at this path.
    OutputStream myoutput= new FileOutputStream(ouputfind);
    byte[] buffer= new byte[1024];
    int length;
    // read returns -1 at the end of the asset, which ends the loop; each pass writes only the
    // bytes just read into the 1024-byte buffer.
    while ((length= mypth.read(buffer))>0){



        myoutput.write(buffer,0,length);
    }
    myoutput.flush();
    mypth.close();
    myoutput.close();



}


public void opendatabase() throws SQLException{
    String mypath=db_path+db_name;
    myDatabase=SQLiteDatabase.openDatabase(mypath,null,SQLiteDatabase.OPEN_READWRITE);
}

public void exqutdatabase(String sql) throws SQLException{
    myDatabase.execSQL(sql);
}
// same, with the values bound to the sql's ? placeholders
public void exqutdatabase(String sql, Object[] args) throws SQLException{
    myDatabase.execSQL(sql, args);
}
public Cursor queraydata(String queay) throws SQLException{
    return myDatabase.rawQuery(queay,null);
}

    @Override
    public synchronized void close() {

        // Closes the shared instance when it is a different helper, then the connection from
        // opendatabase, then the helper's own connection.
        if (dbHelper != null && dbHelper != this)
            dbHelper.close();
        if (this.myDatabase != null)
            this.myDatabase.close();

        super.close();
    }

public void chackdatacopydatabase(){
        boolean dbexist=chackdatabase();
        if (dbexist){
            Log.d("TAG","Database alrady exist");

        }else{
            // Opens the helper's own database before the asset file is copied into place, and
            // closes it so no open connection or journal of the empty file outlives the copy.
            this.getReadableDatabase();
            this.close();
            try{
                copydatabase();
            }catch(IOException e){

                Log.d("TAG","Error copying database");

            }
        }

}

    private void readAndExecuteSQLScript(SQLiteDatabase db, Context ctx, String fileName){
        if (TextUtils.isEmpty(fileName)) {
            Log.d("", "SQL script file name is empty");
            return;
        }
        Log.d("", "Script found. Executing...");
        AssetManager assetManager = ctx.getAssets();

        BufferedReader reader = null;
        try {
            InputStream inputStream = assetManager.open(fileName);
            InputStreamReader isr = new InputStreamReader(inputStream);
            reader = new BufferedReader(isr);
            executeSQLScript(db, reader);
        } catch (IOException ioe) {
            Log.e("", "IOException:", ioe);
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    Log.e("", "IOException:", ioe);
                }
            }
        }
    }


    private void executeSQLScript(SQLiteDatabase db, BufferedReader reader) throws IOException {
        String line;
        StringBuilder statement = new StringBuilder();
        // Lines are collected until one ends with ';', so "CREATE TABLE t(" followed by "a INT);"
        // runs as one statement. A line whose ';' is followed by spaces does not end a statement.
        while ((line = reader.readLine()) != null) {

            statement.append(line);
            statement.append("\n");
            if (line.endsWith(";")) {
                db.execSQL(statement.toString());
                statement = new StringBuilder();
            }
        }
    }

}
