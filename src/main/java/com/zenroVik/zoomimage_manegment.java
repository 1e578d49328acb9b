/*
 * Shows an image in a dialog with close, share and save buttons. The constructor does all the
 * work: it inflates the layout and loads the named file from an app image folder, or a bundled
 * placeholder when the file is missing. It then shows the dialog and wires the three buttons.
 * Sharing and saving both read the bitmap back from the image view, since the bitmap field is
 * cleared after display. Failures go through showalert, which shows a message dialog and, given a
 * non-empty error text, passes it to ReportError.
 */
package com.zenroVik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public class zoomimage_manegment {
    /**
     * Image file name relative to the .img folder; save_image keeps only the part after its last
     * slash.
     */
    String url;
    Context context;
    ImageView close;
    ImageView download;
    ImageView share;
    Dialog dialog;
    ZoomableImageView img;
    /**
     * Held only briefly and set to null right after each use, so it carries no state between
     * calls.
     */
    android.graphics.Bitmap bitmap;
/**
 * Building the object is enough to show the dialog; context has to be an Activity, because
 * share_image casts it to one.
 */
public zoomimage_manegment(Context context,String imgname) {
    url=imgname;
    this.context=context;

    set_onclick_button();
}

void set_onclick_button(){
    try {


        LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layout.inflate(R.layout.zoom_image, null);
        close=v.findViewById(R.id.zoomimage_close);
        download=v.findViewById(R.id.zoomimage_download);
        share=v.findViewById(R.id.zoomimage_share);
         img=v.findViewById(R.id.zoom_image_img);
        // On API 29 (Q) and above the app's private files directory is used, below it a public
        // external path built from the data directory name; both branches overwrite this first
        // value.
        String outturi2= Environment.getExternalStoragePublicDirectory(
                Environment.getDataDirectory().toString()).toString();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
             outturi2 = context.getFilesDir().toString();

        }
        else{
             outturi2= Environment.getExternalStoragePublicDirectory(
                    Environment.getDataDirectory().toString()).toString();

        }
        // For example, url "a/b.jpg" gives <base>/ZenroVik1/.img/a/b.jpg.
        String outturi3=outturi2+"/ZenroVik1/.img/"+url  ;
        File store = new File(outturi3);
        // A missing file shows the notfound_img drawable instead of failing, so share and save
        // then act on that placeholder.
        if (store.exists()) {
            bitmap = BitmapFactory.decodeFile(store.getAbsolutePath());
            img.setImageBitmap(bitmap);
            bitmap=null;
        } else {
             bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.notfound_img);
            img.setImageBitmap(bitmap);
            bitmap=null;
        }


        // The listeners are attached after show() but only run on later taps, so this order does
        // not change behaviour.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(v);
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_image();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_image();
            }
        });
    }catch (Exception exception){
        // Any failure while building the dialog is reported with suffix _233; the other handlers
        // use their own suffixes so reports can be told apart.
        showalert( "خطا در اجرای برنامه..."
                , "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                        "از صبر و شکیبایی شما سپاسگزاریم",
                exception.getMessage()+" _233");
    }
}

/**
 * Callers pass "" as errormessage to show a message without sending a report; any exception here
 * is swallowed so reporting never throws back to the caller.
 */
void showalert(String title,String message,String errormessage){
    try {
        customShowalert dids=new customShowalert(context,title,message,"");
        dids.show_dialog();


        if(errormessage!="") {
            ReportError rerror = new ReportError(context);
            rerror.sendError(errormessage);
        }
    }
    catch (Exception mss){
    }





}

void share_image(){
    try {
        String text = "دانلود اپلیکیشن ضمیر ناخوداگاه از سایت \n" + context.getString(R.string.urlHomePageWeb);

        // The cast relies on the view holding a BitmapDrawable, which setImageBitmap in the
        // constructor provides; anything else throws and is handled by the catch below.
        Bitmap icon = ((BitmapDrawable) img.getDrawable()).getBitmap();

        // The bitmap is inserted into the media store first so the receiving app gets a content
        // Uri; the returned string is parsed into that Uri.
        String pathofBmp = MediaStore.Images.Media.insertImage(context.getContentResolver(), icon, "Image Description", null);
        Uri uri = Uri.parse(pathofBmp);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ((Activity) context).startActivity(Intent.createChooser(intent, "Share Image"));
    }catch (Exception exception){
        exception.printStackTrace();
        showalert( "خطا در اجرای برنامه..."
                , "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                        "از صبر و شکیبایی شما سپاسگزاریم",
                exception.getMessage()+" _234");
    }
}

    void save_image(){
        try {





//Saving Code
        String imgname = url;
        // Keeps only the last path segment: "a/b.jpg" becomes "b.jpg"; with no slash, lastIndexOf
        // gives -1, plus one is 0, so the whole name is kept.
        String filename1 = imgname.substring(imgname.lastIndexOf('/') + 1);
        File Folder = new File(Environment.getExternalStorageDirectory().toString());
        Folder.mkdirs();
        File file = new File(Folder, filename1);
        // An existing file with the same name is deleted so the new JPEG replaces it.
        if (file.exists())
            file.delete();

        Log.i("LOAD", Environment.getExternalStorageDirectory().toString() + filename1);

        try {
            FileOutputStream out = new FileOutputStream(file);
            // the decoded bitmap is released after display, so take it from the view
            bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            bitmap=null;

        } catch (Exception e) {
            e.printStackTrace();

            // A write failure shows a short message and returns without a report, so the success
            // message below appears only after the file was written.
            showalert( ""
                    , "خطای : عکس مورد نظر به درستی ذخیره نشد"
                    ,"");
            return;

        }
        showalert( ""
                , "عکس در گالری ذخیره شد"
                ,"");

        }
        catch (Exception exception) {
            // Failures outside the write itself, such as a null url, are reported with suffix
            // _1150000.
            showalert( "خطا در اجرای برنامه..."
                    , "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم",
                    exception.getMessage()+" _1150000");
        }
}
}
