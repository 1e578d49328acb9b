/*
 * Binds a list of row_images records to grid rows that either show a stored picture or offer a
 * download button. A row counts as downloaded only when a file with its name exists under root +
 * "/ZenroVik1/.img/". Downloading runs in an AsyncTask that streams the server response into that
 * folder, moves a circular progress bar and then marks the row shown in the local image table.
 * Deleting removes the file and either resets or deletes the table row before dropping the list
 * item, while ticking the checkbox writes its state to the same table. Each of these database
 * writes is followed by RelaodService, and failures go through showalert.
 */
package com.zenroVik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * The adapter keeps the list reference it is given, so removeItem shrinks the caller's list too.
 */
public class DataAdapter_images extends RecyclerView.Adapter<DataAdapter_images.ViewHolder> {
    /**
     * Base storage directory, chosen once in the constructor; the delete and download code repeats
     * the same version check locally instead of reading this field.
     */
    String root;
    public Context context;

    /**
     * The visibility of btnDownloadIMG doubles as row state: the image click treats a visible
     * button as "file not yet downloaded".
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ViewIMG, DeleteIMG;
        TextView btnDownloadIMG;
        CircularSeekBar seekBarDownload;
        private CheckBox SelectedIMG;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewIMG = (ImageView) itemView.findViewById(R.id.RowImagesImg);
            DeleteIMG = (ImageView) itemView.findViewById(R.id.RowImagesDelete);
            SelectedIMG = (CheckBox) itemView.findViewById(R.id.RowImagesSelect);
            seekBarDownload =  (CircularSeekBar) itemView.findViewById(R.id.RowImagescircularSeekBar);
            btnDownloadIMG =  itemView.findViewById(R.id.RowImagesbtnDownload);
        }
    }

    private ArrayList<row_images> data_info;

    public DataAdapter_images(Context context,ArrayList<row_images> data_info) {
        this.data_info = data_info;
        this.context = context;
        // On Android 10 (Q) and later the app's private files directory is used; on older versions
        // the path comes from the public external directory named after the data directory.
        try {
            //check path storage
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                root = context.getFilesDir().toString();
            }else {
                root =  Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
            }
        } catch (Exception e) {
            // Shows the error dialog and reports the exception message with the suffix _440.
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند" +
                    " خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                    " این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "code : 440", e.getMessage()+ " _440");
        }
    }




    @Override
    public DataAdapter_images.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image2, parent, false);
        return new DataAdapter_images.ViewHolder(view);
    }
    /**
     * Holder of the most recent download request; each DownloadFileFromURL copies it once, when
     * the task object is created.
     */
    ViewHolder viewHolder_download;

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            // Defaults to the whole stored name when no label part follows.
            String name = data_info.get(position).getName1() ;

            String download_img = "دانلود";
                //"name@label": file name before '@', download button label after it

                if(data_info.get(position).getName1().trim().indexOf("@") > 0)
                {
                     // For "pic1.jpg@Get" the '@' is at index 8, so name becomes "pic1.jpg" and
                     // the button label "Get"; an '@' at index 0 fails the > 0 test and keeps the
                     // defaults.
                     name = data_info.get(position).getName1().substring(0,data_info.get(position).getName1().indexOf("@"));
                     download_img = data_info.get(position).getName1().substring(data_info.get(position).getName1().indexOf("@") + 1,data_info.get(position).getName1().length());
                }

                // Hidden on every bind because a recycled holder may still show a bar from an
                // earlier download.
                viewHolder.seekBarDownload.setVisibility(View.GONE);


                    //check exists file
                    File file = new File(root + "/ZenroVik1/.img/" + name);
                    // The file's presence alone decides the layout: picture, delete icon and
                    // checkbox when present, download button otherwise.
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        viewHolder.ViewIMG.setImageBitmap(bitmap);
                        viewHolder.DeleteIMG.setVisibility(View.VISIBLE);
                        viewHolder.SelectedIMG.setVisibility(View.VISIBLE);
                        viewHolder.btnDownloadIMG.setVisibility(View.GONE);
                        viewHolder.btnDownloadIMG.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // setClipToOutline exists only from API 21, hence the version guard.
                            viewHolder.ViewIMG.setClipToOutline(true);
                        }
                    } else {
                        // Clears any bitmap left in a recycled view before offering the download.
                        viewHolder.ViewIMG.setImageBitmap(null);
                        viewHolder.btnDownloadIMG.setVisibility(View.VISIBLE);
                        viewHolder.btnDownloadIMG.setText(download_img);
                        viewHolder.DeleteIMG.setVisibility(View.GONE);
                        viewHolder.SelectedIMG.setVisibility(View.GONE);
                    }

                    //click and download image
                    final String img_name = name;
                    // The listener captures the bind-time position; downloadImages uses it to read
                    // the row's show value and, after the download, its id.
                    viewHolder.btnDownloadIMG.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadImages(viewHolder, position, img_name);

                        }

                    });




            //Check image is selected
            if (data_info.get(position).getShow().equals("1")) {
                // A show value of "1" means the image is selected; any other value leaves the box
                // unchecked.
                viewHolder.SelectedIMG.setChecked(true);
            } else {
                viewHolder.SelectedIMG.setChecked(false);
            }

            //view full images
            viewHolder.ViewIMG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A visible download button means the file is missing, so a tap on the image
                    // starts the same download as the button.
                    if(viewHolder.btnDownloadIMG.getVisibility() == View.VISIBLE){
                        downloadImages(viewHolder, position, img_name);
                    }else
                    {
                        // Otherwise the context and file name are handed to zoomimage_manegment.
                        zoomimage_manegment obj = new zoomimage_manegment(context,img_name);
                    }





                }
            });

            //delet image
            viewHolder.DeleteIMG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // The bind-time position supplies the row id for the database change, while
                // removeItem looks up the holder's current adapter position.
                delet_image(viewHolder,img_name,position);
                }
            });

            //Select image
            viewHolder.SelectedIMG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelecteImage(viewHolder.SelectedIMG,position);
                }
            });


        }
        catch (Exception e) {
            // Any failure while binding shows the alert and reports the message with the suffix
            // _44.
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند" +
                    " خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                    " این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+ " _44");
        }
    }

  /**
   * Shows a customShowalert dialog with the title and message, then hands the error text, which
   * callers build from an exception message plus a code suffix, to ReportError. Exceptions here
   * are swallowed so that reporting an error cannot raise another one.
   */
  void showalert(String title,String message, String error){
      try {
          new customShowalert(context,title,message,"").show_dialog();

          if(error != "") {
              ReportError reportError = new ReportError(context);
              reportError.sendError(error);
          }

      }
      catch (Exception er)
      {

      }
  }

/**
 * Acts only while StateShowingMessage's state is 1, setting its reload flag to 1; in any other
 * state it does nothing.
 */
void RelaodService(){
    if(StateShowingMessage.getState() == 1) {
        StateShowingMessage.setReloadService(1);

    }


}

    //Checked Un-checked
    void SelecteImage(CheckBox SelectedIMG, int position) {
        // The CheckBox has already toggled when its click listener runs, so isChecked holds the
        // new state: a tick writes "1", an untick "0".
        try {
        String IsShow = "0";
            if (SelectedIMG.isChecked()) {
        IsShow = "1";
    }

    // The same helper sequence is used for every write in this adapter: chackdatacopydatabase,
    // opendatabase, exqutdatabase, close.
    DataBaseHelper myDB = new DataBaseHelper(context);
        myDB.chackdatacopydatabase();
        myDB.opendatabase();
        // The id is written as a quoted literal taken from the row at the bind-time position.
        String command = "UPDATE image SET show ='" + IsShow + "' where id = '" + data_info.get(position).getId() + "'";
        myDB.exqutdatabase(command);
        myDB.close();
        RelaodService();
    }
    catch (Exception e) {
        showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند" +
                " خطا بررسی می شودد\n" +
                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                " این فرایند ممکن است چند ساعت طول بکشد \n" +
                "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _45");
    }
}

/**
 * Opens a confirmation dialog; the close icon and the cancel button only dismiss it, and all work
 * happens in the apply button's listener.
 */
void delet_image(final DataAdapter_images.ViewHolder viewHolder, final String img_name, int postion){
    try {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.dialog_deleteimages, null);

        TextView btnPlay = (TextView) dialoglayout.findViewById(R.id.DialogDeleteImagesBTNAplay);
        TextView btnAnulat = (TextView) dialoglayout.findViewById(R.id.DialogDeleteImagesBTNCancel);
        ImageView btnClose = (ImageView) dialoglayout.findViewById(R.id.DialogDeleteImagesClose);

        alert.setView(dialoglayout);
        final AlertDialog dialog = alert.create();
        dialog.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        btnAnulat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same storage root choice as the constructor, recomputed at click time.
                String root =  Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    root = context.getFilesDir().toString();
                }


                File dir = new File(root + "/ZenroVik1/.img");
                // mkdirs makes sure the folder exists before its canonical path is taken for the
                // containment check.
                dir.mkdirs();
                File file = new File(dir, img_name);
                // isInsideFolder keeps a name such as "../a.png", which resolves to the parent
                // folder, from deleting a file outside .img.
                if (file.exists() && isInsideFolder(dir, file))
                    file.delete();
                // Sends the media scanner the file's URI after the deletion step.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                //remove from database
                String command = "";
                // Names that do not start with "MS" keep their table row with flag set to '0';
                // names starting with "MS" have the row deleted.
                if(!img_name.substring(0, 2).equals("MS")) {
                   //keep the row, only reset its flag
                     command = "UPDATE image set flag = '0' where id ='" + data_info.get(postion).getId() + "'";
                }else
                {
                    command = "delete from image where id ='" + data_info.get(postion).getId() + "'";
                    //report removal to image log
                    update_imageLog(img_name);
                }
                DataBaseHelper myDB = new DataBaseHelper(context);
                myDB.chackdatacopydatabase();
                myDB.opendatabase();
                myDB.exqutdatabase(command);
                myDB.close();


                // The list item is removed only after the database write, then the dialog closes
                // and RelaodService runs.
                removeItem(viewHolder);
                dialog.cancel();
                RelaodService();


                }
        });

    }
    catch (Exception e) {
        showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند" +
                " خطا بررسی می شودد\n" +
                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                " این فرایند ممکن است چند ساعت طول بکشد \n" +
                "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _46");
    }

}

    @Override
    public int getItemCount() {
        // Row count follows the shared list, which removeItem shrinks.
        return data_info.size();
    }

    /**
     * Appending the separator makes "/x/.img2/a" fail for the folder "/x/.img", since a plain
     * prefix test would accept it. An IOException while resolving paths counts as outside.
     */
    private static boolean isInsideFolder(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the holder's current adapter position rather than the bind-time one, because earlier
     * removals shift later rows. notifyItemRangeChanged rebinds the following rows so their
     * listeners capture the new positions. Any failure, such as an unusable position, shows code
     * 47.
     */
    private void removeItem(final DataAdapter_images.ViewHolder viewHolder) {
        try {
            int currentPosition = viewHolder.getAdapterPosition();
            data_info.remove(currentPosition);
            notifyItemRemoved(currentPosition);
            notifyItemRangeChanged(currentPosition, data_info.size());
        } catch (Exception e) {
            showalert("", "خطای در برنامه روی داده است...کد خطا : 47", "");
        }

    }

    /**
     * Sets the "downloading" label and shows the progress bar on the UI thread before the task
     * starts.
     */
    private void downloadImages(DataAdapter_images.ViewHolder viewHolder, int postion,String img_name) {
        try {
            viewHolder.btnDownloadIMG.setText("در حال دانلود...");
            viewHolder.seekBarDownload.setVisibility(View.VISIBLE);
            // Each DownloadFileFromURL keeps the holder set here when it is created, so a second
            // download started before the first ends does not take over the first one's row.
            viewHolder_download = viewHolder;
            // All three arguments go as strings because the task's parameter type is String; the
            // position is parsed back in doInBackground.
            new DownloadFileFromURL().execute(img_name, data_info.get(postion).getShow(),postion + "");

        }  catch (Exception e) {
        showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند" +
                " خطا بررسی می شودد\n" +
                "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                " این فرایند ممکن است چند ساعت طول بکشد \n" +
                "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _48");
    }

     }

    /**
     * Takes [name, show value, position], reports progress as percentage strings and always
     * returns "". onPostExecute runs after both success and failure and decides what to show from
     * whether the file exists.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * name_img1 and main_position are saved in doInBackground and read again in onPostExecute.
         */
        String name_img1, show_img1;
        int main_position;
        ViewHolder viewHolder_download = DataAdapter_images.this.viewHolder_download;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reads this task's holder, taken from the one downloadImages set before creating it.
            viewHolder_download.seekBarDownload.setProgress(0);

        }

        @Override
        protected String doInBackground(String... name) {

            File partFile = null;
            try {
                name_img1 = name[0];
                show_img1 = name[1];
                main_position = Integer.parseInt(name[2]);
                // The request URL is the urlCTDB resource + "downloadImages.php/" + "?name=" plus
                // the UTF-8 form-encoded name, so "a b.jpg" becomes "a+b.jpg".
                String urlselectAllsql = context.getString(R.string.urlCTDB) + "downloadImages.php/";
                StringBuilder sb = new StringBuilder(urlselectAllsql);
                sb.append("?name="+URLEncoder.encode(name_img1, "UTF-8"));
                URL url = new URL(sb.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                // Both timeouts are 1,000,000 ms, about 16.7 minutes.
                conn.setReadTimeout(1000000);
                conn.setConnectTimeout(1000000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "text/plain");
                conn.setRequestProperty("charset", "utf-8");
                conn.connect();

             String   root =  Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    root = context.getFilesDir().toString();
                }

                String FOLDER = root + "/ZenroVik1" + "/.img/";
                File newFolder = new File(FOLDER);
                newFolder.mkdirs();
                File outFile = new File(newFolder, name_img1);
                // Rejects names that would resolve outside the .img folder before any file is
                // opened.
                if (!isInsideFolder(newFolder, outFile)) {
                    throw new IOException("Invalid image name: " + name_img1);
                }
                // Used as the progress denominator: after 5,000 of 20,000 bytes, 5000 * 100 /
                // 20000 publishes "25". total is a long, so the multiplication cannot overflow an
                // int.
                int lenghtOfFile = conn.getContentLength();
                // URL.openStream opens a second connection for the body; conn supplies only the
                // content length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(outFile);
                // Recorded as soon as the output file is opened so the catch block can remove a
                // partly written file.
                partFile = outFile;
                // Each read fills at most 10,024 bytes of this buffer.
                byte data[] = new byte[10024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                conn.getInputStream().close();
                // The server is told about the view only after the whole file is written and
                // closed.
                updateViewImages(name_img1);



            }  catch (Exception e) {
                // A partial file is deleted, so the picture does not count as downloaded.
                if (partFile != null)
                    partFile.delete();
                e.printStackTrace();
                Log.e("Error: 1", e.getMessage());
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند" +
                    " خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                    " این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _440");
        }

            // The result is not used; onPostExecute checks the file on disk instead.
            return "";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the percentage string published in doInBackground.
            viewHolder_download.seekBarDownload.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                // The row is switched to the downloaded layout first; a missing file then only
                // swaps the picture for notfound_img.
                viewHolder_download.seekBarDownload.setVisibility(View.GONE);
                viewHolder_download.btnDownloadIMG.setVisibility(View.GONE);
                viewHolder_download.DeleteIMG.setVisibility(View.VISIBLE);
                viewHolder_download.SelectedIMG.setVisibility(View.VISIBLE);
                //check exists image
                String root = Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    root = context.getFilesDir().toString();
                }

                File file = new File(root + "/ZenroVik1/.img/" + name_img1);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    viewHolder_download.ViewIMG.setImageBitmap(bitmap);
                    //update activiation in database
                        DataBaseHelper myDB = new DataBaseHelper(context);
                        myDB.chackdatacopydatabase();
                        myDB.opendatabase();
                        // Marks the row shown using the position captured when the download began.
                        String command = "UPDATE image SET show ='1' where id = '" +data_info.get(main_position).getId() + "'";
                        myDB.exqutdatabase(command);
                        myDB.close();
                        RelaodService();
                        // The checkbox is ticked to match the show = '1' just written.
                        viewHolder_download.SelectedIMG.setChecked(true);

                } else {
                    Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.notfound_img);
                    viewHolder_download.ViewIMG.setImageBitmap(bm);
                }


            } catch (Exception e) {
                showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند" +
                        " خطا بررسی می شودد\n" +
                        "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید" +
                        " این فرایند ممکن است چند ساعت طول بکشد \n" +
                        "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _49");
            }

        }
    }

    /**
     * Posts the removed image's name, the mobile number stored in Keystore and the device's unique
     * id to updateImageLog.php. Both the response and the error callback do nothing. Only
     * delet_image calls this, and only for names starting with "MS".
     */
    private void update_imageLog(String img_name) {
        try {
            ReportError reportError2 = new ReportError(context);
            // Read once here; getParams captures it when Volley builds the request body.
            String mob_stored= Keystore.getInstance(context).get("mobile");
            MyDeviceInfo mydeviceInfo = new MyDeviceInfo(context);
            new SimpleDateFormat("HH:mm");
            //send actvity to service log
            String url = context.getString(R.string.urlCTDB) + "updateImageLog.php/";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", img_name);
                    params.put("mobile", mob_stored);
                    params.put("userid", mydeviceInfo.getDeviceUniqueID());
                    return params;
                }
            };
            // 90-second timeout with one retry; a backoff multiplier of 1.0 keeps the retry's
            // timeout at 90 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(90000, 1,
                    1.0f));
            VolleyRequestQueue.getInstance().getRequestQueue(context).add(request);

        } catch (Exception ex) {
            // Failures are logged and reported with the suffix _117.
            Log.e("Errorlogs", ex.getMessage());
            ReportError reportError = new ReportError(context);
            reportError.sendError(ex.getMessage()+ " _117");
        }
    }

    /**
     * Posts the downloaded name to updateviewImage.php, but only for names that do not start with
     * "MS". It is called from doInBackground once the file is complete, and the response is
     * ignored.
     */
    void updateViewImages(String name){
        try {
            if(!name.substring(0, 2).equals("MS")) {
                String url = context.getString(R.string.urlCTDB) + "updateviewImage.php/";
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError er) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("name", name);
                        return params;
                    }
                };
                // 10-second timeout, one retry, unchanged timeout on retry.
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 1,
                        1.0f));
                VolleyRequestQueue.getInstance().getRequestQueue(context).add(request);
            }


        }catch (Exception e)
        {
            // Failures here are only logged, so the download result is unaffected.
            Log.e("Error",e.getMessage());
        }

    }
}
