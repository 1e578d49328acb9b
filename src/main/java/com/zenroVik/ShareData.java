/*
 * Opens web links and a share chooser from a given context, reporting failures through showalert,
 * which shows a dialog and forwards the detail to ReportError. Only http and https URLs are
 * opened; anything else just shows a toast.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ShareData {

    Context context;

    public ShareData(Context context) {
        this.context = context;
    }


    /**
     * Sends Link as plain text through the system chooser; the context must be an Activity,
     * otherwise the cast fails and the error dialog appears.
     */
    public void ShareLinkApp(String Link) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // This flag opens the target in its own task entry in the recents screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
            intent.putExtra(Intent.EXTRA_TEXT, Link);
            ((Activity) context).startActivity(Intent.createChooser(intent, "Share to..."));
        } catch (Exception Error) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند "
                    + "خطا بررسی می شودد"
                    + "\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد "
                    + "\nاز صبر و شکیبایی شما سپاسگزاریم", Error.getMessage() + " _200");
        }
    }


    /**
     * Shows the dialog, then reports the detail when one is given, and swallows any failure
     * inside.
     */
    void showalert(String title, String msg, String Error) {
        try {
            customShowalert alert = new customShowalert(context, title, msg, "");
            alert.show_dialog();
            if (Error != "") {
                ReportError reportError = new ReportError(context);
                reportError.sendError(Error);
            }
        } catch (Exception Error2) {
        }
    }

    public void OpenUrl(String url) {
        try {
            if (url.startsWith("https://") || url.startsWith("http://")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can handle the URI, the exception thrown here goes to the catch below.
                context.startActivity(intent);
            } else {
                android.widget.Toast.makeText(context, "لینک نامعتبر", android.widget.Toast.LENGTH_LONG).show();
            }
        } catch (Exception Error) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند "
                    + "خطا بررسی می شودد"
                    + "\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد "
                    + "\nاز صبر و شکیبایی شما سپاسگزاریم", Error.getMessage() + " _201");
        }
    }

}
