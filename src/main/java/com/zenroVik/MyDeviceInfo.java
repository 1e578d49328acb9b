/*
 * Collects small device and formatting helpers around a stored Android Context: Persian-calendar
 * and Gregorian date strings, the top activity's class name, a build summary, the Android ID,
 * thousands-grouped amounts, and a larger cursor window for SQLite cursors. Most methods catch any
 * exception and fall back to a default value. getTopActivity, getDeviceDetails and
 * getDeviceUniqueID send failures through showalert, which builds a customShowalert dialog and
 * passes a tagged message to ReportError. The system lookups in getTopActivity, getDeviceUniqueID
 * and showalert all read the context given to the constructor.
 */
package com.zenroVik;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class MyDeviceInfo {
    Context context;

     public MyDeviceInfo(Context context1) {
        context = context1;
    }

    /**
     * Formats the current date in the Persian calendar with the pattern Y/m/d. The empty starting
     * string leaves the result as just the formatted date.
     */
    String ShamsiDate(){
        String days = "";
        PersianDate pdate = new PersianDate();
        PersianDateFormat pdformater1 = new PersianDateFormat("Y/m/d");
        days = days + pdformater1.format(pdate);
        return days;

    }

    String getTopActivity() {
        String CurrentActivity = "";
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only one task is requested and element 0 is taken. An empty list or a null top
            // activity throws, and the catch turns that into the alert and an empty return value.
            ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
            ComponentName componentName = runningTaskInfo.topActivity;
            CurrentActivity = componentName.getClassName();
            Log.i("CURRENT Activity ", CurrentActivity);
        }
        catch (Exception e) {
            // The suffix appended to the exception message tags which call site produced the
            // report.
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n"+
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"+
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _135");
        }

        return CurrentActivity;
    }

    public String getDeviceDetails() {
        String details = "", details_faild = "مشخصات یافت نشد";
        try {
            details = "OS Version: " + System.getProperty("os.version") + Build.VERSION.INCREMENTAL;
            details += "OS API Level: " + Build.VERSION.RELEASE + "  " + Build.VERSION.SDK_INT;
            details += "Device: " + Build.DEVICE;
            details += "Model and Product: " + Build.MODEL + "  " + Build.PRODUCT;
        }
        catch (Exception e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n"+
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"+
                    "از صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _mosha012564");
            // On any failure the partly built string is dropped and the fixed fallback text is
            // returned instead.
            details = details_faild;
        }
        return details;
    }

    public String getDeviceUniqueID() {
        String device_unique_id;
        getCurrentDate();
        // The ID is read before the permission check, so when READ_PHONE_STATE is not granted the
        // early return still yields it.
        device_unique_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try{
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return device_unique_id;
            }
            device_unique_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _13500");
        }

        return device_unique_id;
    }

    /**
     * The dialog always gets an empty fourth argument. The third parameter only decides whether an
     * error report is sent. Any exception from the dialog or the report is swallowed, so alerting
     * never throws back to the caller.
     */
    void showalert(String title,String message,String e){
        try {
            customShowalert showalert=new customShowalert(context,  title ,  message , "");
            showalert.show_dialog();
            if(e!="")
                new ReportError(context).sendError(e);
        } catch (Exception ignored) { }
    }

    /**
     * Parses the text as a double and groups thousands with no fraction digits, using the default
     * locale's separator. For example, "1234567.8" becomes "1,234,568" under DecimalFormat's
     * default half-even rounding. Unparseable or null input is returned as given.
     */
    String moneyFormat(String amount){
        String formattedString="";
        try {
            DecimalFormat formatter = new DecimalFormat("#,###");
            formattedString = formatter.format(Double.parseDouble(amount));
        }catch (Exception ignored){
            formattedString=amount;
        }
        return formattedString;
    }

    /**
     * Returns the date as eight digits: a four-digit year followed by a two-digit month and a
     * two-digit day.
     */
    public String getCurrentDate () {
        Date cDate = Calendar.getInstance().getTime();
        String fDate = new SimpleDateFormat("yyyyMMdd").format(cDate);
        return fDate;
    }

    /**
     * Replaces the cursor's window with one of 10,485,760 bytes (10 × 1024 × 1024). Only an
     * SQLiteCursor on API level P (28) or above is changed. Any other cursor is left untouched.
     */
    public void ChangeSize(Cursor cursor){
        try{
            if (cursor instanceof SQLiteCursor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                SQLiteCursor sqLiteCursor = (SQLiteCursor) cursor;

                // ten megabytes
                long myCursorWindowSizeInBytes = 10485760;
                // A null name is passed to CursorWindow. Failures here are only reported with the
                // _ChangeSize tag, not shown in a dialog.
                sqLiteCursor.setWindow(new CursorWindow(null, myCursorWindowSizeInBytes));
            }
        }catch (Exception e){
            new ReportError(context).sendError(e+" _ChangeSize");
        }
    }
}
