/*
 * Copies the app's SQLite file mydb1.sqlite between its private data directory and a backup folder
 * ending in SubliminalAndroid1/bc on external storage, and can empty that folder. Every method
 * rebuilds the same folder path from the stored Context. On Android 10 (API 29) and up it uses the
 * app-specific external files area, and below that the public external storage area. The
 * constructor creates the folder, which import and export rely on, since both do nothing unless
 * the folder is writable. Any exception ends in showalert, which shows a fixed dialog and reports
 * the exception text tagged with a per-method suffix.
 */
package com.zenroVik;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class BackupAndRestore {
    /**
     * Used by every method to resolve the backup and database paths and to build the error dialog
     * and report.
     */
    Context context;
    public BackupAndRestore(Context context) {
        this.context = context;
        try {
            File bc;
            // The string passed to getExternalFilesDir is the data directory's path, so the backup
            // sits under a subfolder named by that string inside the app-specific area.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                bc = new File(context.getExternalFilesDir(
                        Environment.getDataDirectory().toString()).toString() + "/SubliminalAndroid1/bc/");
            else
                bc = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.getDataDirectory().toString()).toString() + "/SubliminalAndroid1/bc/");
            if (!bc.exists()) {
                // mkdirs also creates SubliminalAndroid1 when it is missing; its result is not
                // checked, so a failure here only shows later, when canWrite returns false.
                bc.mkdirs();
            }
        } catch (Exception ex) {
            String ALERT_TITLE = "خطا در اجرای برنامه...";
            String MESSAGE = "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " +
                    "\n" +
                    "از صبر و شکیبایی شما سپاسگزاریم";
            // The suffix _6 marks the constructor as the source; import, export and delete use _7,
            // _8 and _9.
            showalert(ALERT_TITLE, MESSAGE, ex.getMessage() + " _6");
        }
    }

    /**
     * Callers always pass getMessage() plus a suffix, so error is never empty; a null message
     * still gives text such as "null _7". Any exception from the dialog or the report is
     * swallowed, so an error path never throws back into its caller.
     */
    void showalert(String alertTitle, String message, String error) {
        try {
            customShowalert cs = new customShowalert(context, alertTitle, message, "");
            cs.show_dialog();
            // A non-empty error text is also reported
            if (!error.equals("")) {
                ReportError rr = new ReportError(context);
                rr.sendError(error);
            }
        } catch (Exception ex) {
        }
    }

    public void importDB() {
        try {
            String backupDBPath;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                backupDBPath = context.getExternalFilesDir(
                        Environment.getDataDirectory().toString()).toString() + "/SubliminalAndroid1/bc/";
            else
                backupDBPath = Environment.getExternalStoragePublicDirectory(
                        Environment.getDataDirectory().toString()).toString() + "/SubliminalAndroid1/bc/";
            // A missing folder is not writable, so without the constructor's mkdirs the import
            // silently does nothing.
            if (new File(backupDBPath).canWrite()) {
                // The leading slash in the child name is harmless: File joins it under the backup
                // folder.
                File backupDB = new File(backupDBPath, "/mydb1.sqlite");
                File currentDB = new File(context.getApplicationInfo().dataDir, "mydb1.sqlite");

                // The live database is opened for writing only when a backup exists, because
                // FileOutputStream truncates its target as soon as it is opened.
                if (backupDB.exists()) {
                    FileChannel src = new FileInputStream(backupDB).getChannel();
                    FileChannel dst = new FileOutputStream(currentDB).getChannel();
                    // Copies the whole backup from position 0; a 4096-byte backup replaces the
                    // live file with exactly those 4096 bytes.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            String ALERT_TITLE = "خطا در اجرای برنامه...";
            String MESSAGE = "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " +
                    "\n" +
                    "از صبر و شکیبایی شما سپاسگزاریم";
            showalert(ALERT_TITLE, MESSAGE, e.getMessage() + " _7");
        }
    }

    public void exportDB() {

        try {
            String backupDBPath;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                backupDBPath = context.getExternalFilesDir(
                        Environment.getDataDirectory().toString()).toString() + "/SubliminalAndroid1/bc/";
            else
                backupDBPath = Environment.getExternalStoragePublicDirectory(
                        Environment.getDataDirectory().toString()).toString() + "/SubliminalAndroid1/bc/";
            if (new File(backupDBPath).canWrite()) {
                File currentDB = new File(context.getApplicationInfo().dataDir, "mydb1.sqlite");
                File backupDB = new File(backupDBPath, "/mydb1.sqlite");

                // Unlike importDB there is no existence check: if the live database is missing,
                // FileInputStream throws FileNotFoundException, which is reported with suffix _8.
                // Because src is opened first, an existing backup is left untouched in that case.
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
        } catch (Exception e) {
            String ALERT_TITLE = "خطا در اجرای برنامه...";
            String MESSAGE = "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " +
                    "\n" +
                    "از صبر و شکیبایی شما سپاسگزاریم";
            showalert(ALERT_TITLE, MESSAGE, e.getMessage() + " _8");
        }
    }

    void deleteBackup() {
        try {
            File bc;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                bc = new File(context.getExternalFilesDir(
                        Environment.getDataDirectory().toString()).toString() + "/SubliminalAndroid1/bc/");
            else
                bc = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.getDataDirectory().toString()).toString() + "/SubliminalAndroid1/bc/");
            if (bc.exists()) {
                // listFiles returns null when bc is not a directory or cannot be read, which makes
                // the loop throw and ends in the _9 alert.
                File[] res = bc.listFiles();
                for (File f : res) {
                    // Only direct entries are removed: delete fails quietly on a non-empty
                    // subdirectory, and bc itself is kept.
                    f.delete();
                }
            }
        } catch (Exception ex) {
            String ALERT_TITLE = "خطا در اجرای برنامه...";
            String MESSAGE = "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد " +
                    "\n" +
                    "از صبر و شکیبایی شما سپاسگزاریم";
            showalert(ALERT_TITLE, MESSAGE, ex.getMessage() + " _9");
        }
    }
}
