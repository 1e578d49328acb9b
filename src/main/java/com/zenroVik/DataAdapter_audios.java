/*
 * Shows a list of voice messages and gets each one onto the device before it can be played. A tap
 * on a row's name or play button runs checkPlay. That method needs both storage permissions and an
 * active flag from myLocalData. It opens PlayAudios when a stored file over 5 KB exists, and
 * otherwise starts a background download. The download shows its progress on the row's circular
 * seek bar, records the item in the audiomessages table, then continues to the player or the
 * rename/delete dialog according to a type letter. Failures anywhere go through showalert, which
 * shows a dialog and can forward error text to ReportError.
 */
package com.zenroVik;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class DataAdapter_audios extends RecyclerView.Adapter<DataAdapter_audios.ViewHolder>  {

    /**
     * Row of the latest download, set by DownloadAudio just before the task starts and read by all
     * three UI callbacks of DownloadFileFromURL. A second download started before the first
     * finishes repoints the first task's progress and completion at the newer row.
     */
    ViewHolder viewHolder_download1;
    /**
     * Backing list for the rows; its size is the item count. removeItem shrinks it, and the
     * download and rename paths change items in place through setState and setName.
     */
    public ArrayList<row_voicemessage> data_info;
    /**
     * Cast to Activity to request permissions and to start the player for a result, so the adapter
     * needs an Activity here, not just any Context.
     */
    public Context context ;

    public DataAdapter_audios(Context context, ArrayList<row_voicemessage> data_info) {
        super();
        this.data_info = data_info;
        this.context=context;
    }
    @Override
    public DataAdapter_audios.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself when it lays out
        // the holder.
        View v = inflater.inflate(R.layout.row_voicemessages, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            viewHolder.NameAudio.setText(data_info.get(position).getName());
            viewHolder.PlayAudio.setVisibility(View.VISIBLE);
            viewHolder.seekBarDownloaad.setVisibility(View.GONE);
            // The listeners capture the position from this bind. removeItem's range notification
            // rebinds later rows, so their listeners get fresh positions after a delete.
            viewHolder.NameAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPlay(position,viewHolder);
                }
            });

            viewHolder.PlayAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPlay(position,viewHolder);
                }
            });

            // Returning false leaves the long press unconsumed, so the view's default long-press
            // handling still runs.
            viewHolder.NameAudio.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
        } catch (Exception e) {
            // Any exception while binding shows the code 30 alert; the message plus "_40000" is
            // what showalert forwards for reporting.
            showalert("","خطای در برنامه روی داده است...کد خطا : 30",e.getMessage()+"_40000");
        }
    }

    /**
     * Items whose id_g is 11 go to checkPlay only while myLocalData reports active (1); otherwise
     * the payment activation screen opens. Other items go straight to checkPlay, which checks the
     * active flag again itself.
     */
    void checkMyVoice(int postion,  final ViewHolder viewHolder){
        try{
            if(data_info.get(postion).getId_g()!=11){
                checkPlay(postion,viewHolder);
            }else{

                if(myLocalData.getIsActive()==1){
                    checkPlay(postion,viewHolder);
                }else{
                    context.startActivity(new Intent(context,paymentActivation.class));
                }
            }
        }catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 30",e.getMessage()+"_40001");
        }


    }

    /**
     * Decides between playing and downloading. When permissions are missing, checkPermision has
     * already shown its alert, so nothing else happens here.
     */
    void checkPlay(int position,ViewHolder viewHolder){
        try{
            if(checkPermision()) {

                if (myLocalData.getIsActive()==1) {
                    String path=null;
                    // On Android 10 (Q) and later the file lives under the app-specific external
                    // files directory. Earlier versions use the public external storage directory.
                    // Both end in /ZenroVik1/audio/.file/ followed by the item's url, the same
                    // path the download writes to.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        path = context.getExternalFilesDir(Environment.getDataDirectory().toString()).toString()+"/ZenroVik1/audio/.file/"+data_info.get(position).getUrl();
                    }
                    else{
                          path=android.os.Environment.getExternalStoragePublicDirectory( android.os.Environment.getDataDirectory().toString()).toString()+"/ZenroVik1/audio/.file/"+data_info.get(position).getUrl();

                    }

                    File file = new File(path);
                    // The size is counted in whole kilobytes by integer division. A 6000-byte file
                    // gives 6000/1024 = 5, which fails the "> 5" test and is downloaded again. A
                    // 6144-byte file gives 6 and plays. A missing file has length 0 and so also
                    // fails.
                    int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));

                    if (file.exists() && file_size > 5) {
                        GoPlayActivity(position);
                    } else {
                        // Type "G" makes onPostExecute open the player once the download finishes.
                        DownloadAudio(viewHolder, position, "G");
                    }
                } else {
                    context.startActivity(new Intent(context,paymentActivation.class));
                }
            }
        }catch (Exception e){
            showalert("","خطای در برنامه روی داده است...کد خطا : 29","");
        }

    }



    /**
     * Collects whichever of the two storage permissions are not yet granted and asks for them in
     * one request with request code 100. It returns false whenever a request is sent; the answer
     * arrives later in the Activity's onRequestPermissionsResult, not here.
     */
    private boolean checkPermissions1() {


        String[] PERMISSIONS={
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : PERMISSIONS) {
            int  result1 = ContextCompat.checkSelfPermission(context, p);
            if (result1 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),100);
            return false;
        }


        return true;
    }
    /**
     * Only checks the permissions and never requests them. Both read and write must be granted to
     * return true.
     */
    boolean checkPermision(){

            int res_w_f = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int res_r_f = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (res_w_f == PackageManager.PERMISSION_GRANTED && res_r_f == PackageManager.PERMISSION_GRANTED) {
                return true;
            }else{
                // This exact title makes showalert give the dialog the "permision" action.
                showalert("اخطار دسترسی به حافظه...","پیام های صوتی باید در حافظه گوشی ذخیره شوند.باید مجوز دسترسی به حافظه را در اختیار برنامه قرار دهید در غیر این صورت قادر به استفاده از پیام های صوتی نخواهید بود \n" +
                        "لطفا مجوز دسترسی به حافظه را در اختیار برنامه قرار دهید ","");
                AdaptrUpdateAdvice ADupdate=new AdaptrUpdateAdvice(context);
                String query="UPDATE advice SET show = '0' where action = 'permision'";
                String query_change="select id from advice  where action ='permision' and show ='1'";
                // Passes AdaptrUpdateAdvice an update that sets show to '0' for the advice whose
                // action is 'permision', together with a select for such advice still showing '1'.
                ADupdate.update_table(query,query_change);
            }
        return false;
    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list, so removeItem must change the list before it
        // notifies.
        return data_info.size();
    }

    /**
     * Builds the same storage path as checkPlay and checks it again. This method also runs right
     * after a download, so the file's presence is confirmed here rather than assumed.
     */
    void GoPlayActivity(int postion) {


        try {
            String path=null;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                path = context.getExternalFilesDir(Environment.getDataDirectory().toString()).toString()+"/ZenroVik1/audio/.file/"+data_info.get(postion).getUrl();
            }
            else{
                path=android.os.Environment.getExternalStoragePublicDirectory( android.os.Environment.getDataDirectory().toString()).toString()+"/ZenroVik1/audio/.file/"+data_info.get(postion).getUrl();

            }

            // Logs the full path at error level under the tag "Locat".
            Log.e("Locat",path);
            File fun_file=new File(path);
            int file_size = Integer.parseInt(String.valueOf(fun_file.length()/ 1024));

            if (fun_file.exists() && file_size > 5) {

                // Only the item's id travels to PlayAudios, under the key "id_voice". Request code
                // 1111 routes the result back to the hosting Activity's onActivityResult.
                Intent my = new Intent(context, PlayAudios.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id_voice", data_info.get(postion).getId());
                my.putExtras(bundle);
                ((Activity) context).startActivityForResult(my, 1111);

            } else {

                // A file of 5 KB or less is removed, so the next tap sees no file and downloads it
                // again. Deleting a path that does not exist just returns false.
                fun_file.delete();

                showalert("فایل مورد نظر یافت نشد","محل ذخیرهفایل مورد نظر یافت نشد. ممکن است هنگام دانلود فایل خطای روی داده باشد و یا مجوز دسترسی به حافظه را در اختیار برنامه قرار نداده باشید لطفا مجددا امتحان کنید\n" +
                        "لظفا مجددا امتحان کنید","");
            }
        }catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage() +" _33");
        }
    }

    /**
     * Shows a customShowalert dialog with an action string, which is empty except for the
     * storage-permission alert.
     */
    void showalert(String title,String message,String exception){
        try{
            String action="";
            if(title.equals("اخطار دسترسی به حافظه...")){
                action="permision";
            }
            customShowalert CA=new customShowalert(context, title, message,action);
            CA.show_dialog();

            // This compares references. Callers pass the literal "" to skip the report. Every
            // message built by concatenation is a separate string and is sent, even when
            // getMessage() was null and the text reads "null_…".
            if(exception!=""){
                ReportError RE=new ReportError(context);
                RE.sendError(exception);
            }
        }catch (Exception e){
        }

    }

    /**
     * Starts a download for one row and switches that row to progress mode before the task runs.
     */
    private void DownloadAudio(ViewHolder viewHolder, final int position,String Type) {
        try {
            // A url whose fourth character is 'V' is never downloaded; the not-found alert shows
            // instead. A url shorter than four characters throws and ends in the "_35" alert.
            if (!(data_info.get(position).getUrl().charAt(3) == 'V')) {
                viewHolder_download1 = viewHolder;
                viewHolder.PlayAudio.setVisibility(View.GONE);
                viewHolder.seekBarDownloaad.setVisibility(View.VISIBLE);
                viewHolder.seekBarDownloaad.setProgress(0);
                // The ids go in as strings because the task's parameters are all String.
                // doInBackground reads the seven values back by index in this same order.
                String id_g=""+data_info.get(position).getId_g();
                String id_s=""+data_info.get(position).getId_s();
                DownloadFileFromURL d = new DownloadFileFromURL();
                // AsyncTask.execute runs tasks one after another on a single background executor.
                // A later download waits for an earlier one, but both use the same
                // viewHolder_download1.
                d.execute(id_g, id_s, data_info.get(position).getName(), data_info.get(position).getUrl(), data_info.get(position).getComment(), "" + position, Type);
            } else {
                showalert("فایل مورد نظر یافت نشد...","فایل صوتی مورد نظر یافت نشد ممکن است این فایل از روی گوشی شما حذف شده باشد","");
            }
        }catch (Exception e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage() +" _35");
        }

    }

    // downloading file Audio audio with progress bar
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * These fields hold the arguments from doInBackground so that onPostExecute, on the UI
         * thread, can use them after the background work ends.
         */
        String id_g;
        String id_s;
        String filename;
        String urlfile;
        String comment;
        int Dmain_position;
        String act_type;
        /**
         * Kept as a field so the failure path can delete whatever part of the file was written.
         */
        File fileToStore;

        /**
         * Resets the download progress before the background thread starts
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the holder's views can be touched
            // here.
            viewHolder_download1.seekBarDownloaad.setProgress(0);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                id_g = f_url[0];
                id_s = f_url[1];
                filename = f_url[2];
                urlfile = f_url[3];
                comment = f_url[4];
                Dmain_position = Integer.parseInt(f_url[5]);
                act_type = f_url[6];
                // Form-encodes the url text, turning spaces into '+', before appending it to the
                // urlDownloadAudios string resource. The file on disk keeps the raw, unencoded url
                // as its name.
                String url = URLEncoder.encode(urlfile, "UTF-8");
                URL url1 = new URL(context.getString(R.string.urlDownloadAudios) + url);
                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                // Connecting and each read may take up to 50 seconds before throwing into the
                // catch below.
                connection.setReadTimeout(50000);
                connection.setConnectTimeout(50000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "text/plain");
                connection.setRequestProperty("charset", "utf-8");
                connection.connect();

                String PathToStore="";

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    PathToStore = context.getExternalFilesDir(Environment.getDataDirectory().toString()).toString()+"/ZenroVik1/audio/.file/";
                }
                else{
                    PathToStore=android.os.Environment.getExternalStoragePublicDirectory( android.os.Environment.getDataDirectory().toString()).toString()+"/ZenroVik1/audio/.file/";

                }

                // mkdirs creates every missing parent folder of the hidden .file directory before
                // the output file is opened.
                File dir = new File(PathToStore);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The percentage needs this length. With a 204800-byte file, 1024 bytes read gives
                // 102400/204800 = 0, and 102400 bytes read gives 50. A length of 0 makes the long
                // division throw ArithmeticException, which lands in the catch.
                int lenghtOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url1.openStream());

                // The bytes come from url1.openStream(), a separate request; connection supplies
                // only the length. They are saved under PathToStore plus the raw url, the path
                // checkPlay and GoPlayActivity look for.
                fileToStore = new File(PathToStore + urlfile);
                OutputStream output = new FileOutputStream(fileToStore);

                // Reads in 1 KB chunks, so progress is published at most once per chunk read.
                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 only at end of stream. count can be smaller than the buffer, so
                // only count bytes are written each time.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress; onProgressUpdate() receives it on the UI thread
                    String progress_str = "" + (int) ((total * 100) / lenghtOfFile);
                    publishProgress(progress_str);
                    // writing data from BufferedInputStream to FileOutputStream
                    output.write(data, 0, count);
                }

                // Flushing and closing before returning means the player's size check in
                // onPostExecute sees the whole file on disk.
                output.flush();
                output.close();
                input.close();


                // Closes the stream of the first connection, the one used only for its length.
                connection.getInputStream().close();
            } catch (Exception e) {
                // A partial file is deleted, so the player check rejects it and the next tap
                // downloads it again.
                if (fileToStore != null)
                    fileToStore.delete();
                e.printStackTrace();
                Log.e("Error: 1", e.getMessage());
                // On failure the method still returns, so onPostExecute runs and may insert the
                // row and open the player. The player check then rejects the missing file.
                showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage() +" _035");
            }
            return "";
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            // Receives the percentage strings from publishProgress and moves the shared row's seek
            // bar to each value.
            viewHolder_download1.seekBarDownloaad.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(final String file_url) {
            try {
                // Inserts a row only when no row with this name exists, so downloading the same
                // item again adds no duplicate. All five values pass through sqlEscape.
                if (checkInsertAudioFileName(filename)) {

                    DataBaseHelper dataBaseHelper_audio_mess = new DataBaseHelper(context);
                    // Every database use in this adapter calls chackdatacopydatabase, then
                    // opendatabase, then runs the query and closes, in that order.
                    dataBaseHelper_audio_mess.chackdatacopydatabase();
                    dataBaseHelper_audio_mess.opendatabase();
                    String q_insert = "INSERT INTO audiomessages (id_g,id_s,name, url, comment) VALUES('" + sqlEscape(id_g) + "','" + sqlEscape(id_s) + "','" + sqlEscape(filename) + "','" + sqlEscape(urlfile) + "','" + sqlEscape(comment) + "')";

                    dataBaseHelper_audio_mess.exqutdatabase(q_insert);

                    dataBaseHelper_audio_mess.close();

                }

                // Puts the shared row back into play mode, reversing what DownloadAudio did.
                viewHolder_download1.PlayAudio.setVisibility(View.VISIBLE);
                viewHolder_download1.seekBarDownloaad.setVisibility(View.GONE);
                // The list may have shrunk while the download ran, so the stored position is
                // checked against the current size before its state is set to 1.
                if (Dmain_position < data_info.size()) {
                    data_info.get(Dmain_position).setState(1);
                }
                // In this adapter only "G" is passed in, from checkPlay. "S" would open the
                // rename/delete dialog for the same row instead of the player.
                if (act_type.equals("G")) {
                    GoPlayActivity(Dmain_position);
                }

                if (act_type.equals("S")) {
                    ShowMoreAudio(viewHolder_download1, Dmain_position);
                }
            } catch (Exception e) {
                showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم", e.getMessage() +" _36");
            }
        }

    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String sqlEscape(String value) {
        // Doubling quotes keeps a value inside one SQL literal: it's becomes it''s. A null comes
        // back as null, and concatenation then writes the text null into the query.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns false only when a row with this exact name is found. A null cursor and any thrown
     * error both leave the answer true.
     */
    boolean checkInsertAudioFileName(String name) {

        boolean res = true;
        try {
            DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
            dataBaseHelper.chackdatacopydatabase();
            dataBaseHelper.opendatabase();
            String query = "select id from audiomessages where name = '" + sqlEscape(name) + "'";
            Cursor c = dataBaseHelper.queraydata(query);
            if (c != null ) {
                if (c.getCount() > 0) {
                    res = false;
                }
            }

            dataBaseHelper.close();
        } catch (Exception e) {
            showalert("خطا در اجرای برنامه..." ,"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم" , e.getMessage() +" _360"); }

        return res;
    }

    /**
     * Builds a dialog showing the item's name with two hidden panels, rename and delete. Each
     * panel's button toggles it and hides the other, so at most one shows at a time.
     */
    void ShowMoreAudio(final ViewHolder viewHolder, final int position) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because AlertDialog.Builder.setView places the view in the
            // dialog itself.
            View view=inflater.inflate(R.layout.dialog_moreaudios,null,false);


            ImageView cancel_dialog=view.findViewById(R.id.DialogMoreAudiosclose);
            TextView txt_NameAudio=view.findViewById(R.id.DialogMoreAudiosName);
            EditText nt_new_name_txt=view.findViewById(R.id.DialogMoreAudiosTXTMessageEdit);
            final ImageButton Image_Edit=view.findViewById(R.id.DialogMoreAudiosBTNEdit);
            final ImageButton Image_Delete=view.findViewById(R.id.DialogMoreAudiosBTNDelete);
            final ImageButton Image_Share=view.findViewById(R.id.DialogMoreAudiosBTNshare);
            final Button Btn_cencel_edit_audio=view.findViewById(R.id.DialogMoreAudiosBTNCancelEdit);
            final Button Btn_ok_edit_audio=view.findViewById(R.id.DialogMoreAudiosBTNAplayEdit);
            final Button Btn_cancel_delete_audio=view.findViewById(R.id.DialogMoreAudiosBTNCancelDelete);
            final Button Btn_ok_delete_audio=view.findViewById(R.id.DialogMoreAudiosBTNAplayDelete);
            final LinearLayout linearLayout_edit_audio=view.findViewById(R.id.DialogMoreAudiosLinerEdit);
            final LinearLayout linearLayout_delete_audio=view.findViewById(R.id.DialogMoreAudiosLinerDelete);
            final    ScrollView sv=view.findViewById(R.id.DialogMoreAudiosScroll);

            // Both panels start hidden whatever the layout file sets.
            linearLayout_edit_audio.setVisibility(View.GONE);
            linearLayout_delete_audio.setVisibility(View.GONE);
            txt_NameAudio.setText("نام فایل  : "+data_info.get(position).getName());


            builder.setView(view);
            final AlertDialog dialog=builder.create();
            dialog.show();

            cancel_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });


            Image_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    // A second press on the delete icon closes its panel again.
                    if (linearLayout_delete_audio.getVisibility() == View.VISIBLE) {
                        linearLayout_delete_audio.setVisibility(View.GONE);
                    } else {
                        linearLayout_delete_audio.setVisibility(View.VISIBLE);
                        linearLayout_edit_audio.setVisibility(View.GONE);

                        // Posting the scroll lets the newly shown panel be measured first;
                        // scrolling at once would stop short of it.
                        sv.post(new Runnable() {
                            @Override
                            public void run() {
                                sv.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                    }
                }
            });


            Image_Edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (linearLayout_edit_audio.getVisibility() == View.VISIBLE) {
                        linearLayout_edit_audio.setVisibility(View.GONE);
                    } else {
                        linearLayout_edit_audio.setVisibility(View.VISIBLE);
                        linearLayout_delete_audio.setVisibility(View.GONE);

                        // Prefills the box with the current name from the model, so repeated
                        // renames start from the latest value.
                        nt_new_name_txt.setText(data_info.get(position).getName());
                        sv.post(new Runnable() {
                            @Override
                            public void run() {
                                sv.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }

                }
            });


            Image_Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            // Cancelling just hides the panel; nothing is written.
            Btn_cancel_delete_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linearLayout_delete_audio.setVisibility(View.GONE);
                }
            });
            Btn_cencel_edit_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linearLayout_edit_audio.setVisibility(View.GONE);
                }
            });

            Btn_ok_edit_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty name is refused. The check runs before trimming, so a name of only
                    // spaces gets through and is stored as an empty name.
                    if (!nt_new_name_txt.getText().toString().equals("")) {


                        // Only SQLException is caught here, and its failure alert replaces the
                        // success alert.
                        try {
                            DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                            dataBaseHelper.chackdatacopydatabase();
                            dataBaseHelper.opendatabase();
                            // Name changes are keyed by the old name, so rows that share that
                            // name are all renamed.
                            String query = "UPDATE audiomessages SET name ='" + sqlEscape(nt_new_name_txt.getText().toString().trim()) + "' where name = '" + sqlEscape(data_info.get(position).getName()) + "'";
                            dataBaseHelper.exqutdatabase(query);
                            dataBaseHelper.close();
                            txt_NameAudio.setText(nt_new_name_txt.getText().toString());
                            viewHolder.NameAudio.setText(nt_new_name_txt.getText().toString());
                            // Keeps the model, the row and the dialog in step with the stored
                            // name.
                            data_info.get(position).setName(nt_new_name_txt.getText().toString().trim());
                            // Clears the box so it holds no stale text; the next time the panel
                            // opens it is refilled from the model.
                            nt_new_name_txt.setText("");
                            showalert("", "ویرایش نام فایل صوتی مورد نظر انجام شد...", "");
                            linearLayout_edit_audio.setVisibility(View.GONE);


                        } catch (SQLException e) {
                            showalert("","خطا ...ویرایش نام فایل صوتی انجان نشد","");
                        }

                    } else {
                        showalert("", " نام فایل صوتی نمی تواند خالی باشد...", "");
                    }

                }
            });

            Btn_ok_delete_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DataBaseHelper dataBaseHelper_audio_mess = new DataBaseHelper(context);
                    dataBaseHelper_audio_mess.chackdatacopydatabase();
                    dataBaseHelper_audio_mess.opendatabase();
                    String q_delete = "delete from audiomessages where name ='" + sqlEscape(data_info.get(position).getName()) + "'";

                    // Names that start with "SA" keep their row and only get flag set to '0';
                    // other names lose the row.
                    if(data_info.get(position).getName().startsWith("SA")){
                        q_delete = "UPDATE audiomessages set flag = '0' where name ='" + sqlEscape(data_info.get(position).getName()) + "'";
                    }else{
                        q_delete = "delete from audiomessages where name ='" + sqlEscape(data_info.get(position).getName()) + "'";
                    }

                    // The database change runs before the file is removed, and the row leaves the
                    // list last.
                    dataBaseHelper_audio_mess.exqutdatabase(q_delete);
                    dataBaseHelper_audio_mess.close();

                    String PathToStore="";
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        PathToStore = context.getExternalFilesDir(Environment.getDataDirectory().toString()).toString()+"/ZenroVik1/audio/.file/";
                    }
                    else{
                        PathToStore=android.os.Environment.getExternalStoragePublicDirectory( android.os.Environment.getDataDirectory().toString()).toString()+"/ZenroVik1/audio/.file/";

                    }
                    // The file removed here is looked up by the item's url, the name the download
                    // saves it under.
                    File fdelete = new File(PathToStore +data_info.get(position).getUrl() );
                    if (fdelete.exists()) {
                        fdelete.delete();

                    }


                    // Hides the panel and closes the dialog before the row is taken out of the
                    // adapter.
                    linearLayout_delete_audio.setVisibility(View.GONE);
                    dialog.cancel();
                    // Passes the holder, not the captured position, so the row is found by its
                    // adapter position at the time of the click.
                    removeItem(viewHolder);
                }
            });

        } catch (Exception e) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم", e.getMessage() +" _59");

        }

    }
    /**
     * Removes the holder's row from the list and the screen.
     */
    private void removeItem(final DataAdapter_audios.ViewHolder viewHolder) {
        try {
            // getAdapterPosition gives NO_POSITION (-1) for a holder not bound to the adapter;
            // remove(-1) then throws, and the code 60 alert says the file is gone but the row
            // still shows.
            int currentPosition = viewHolder.getAdapterPosition();
            data_info.remove(currentPosition);
            notifyItemRemoved(currentPosition);
            // Rebinds the rows from that index onward so their click listeners capture their new,
            // shifted positions.
            notifyItemRangeChanged(currentPosition, data_info.size());
        }catch (Exception e){
            showalert("","فایل صوتی حذف شد اما هوز در لیست مشاهده می شود و با بستن برنامه از لیست پاک می شود...کد خطا : 60","");

        }

    }

    /**
     * Holds the three views of one row. The private fields stay reachable from the adapter because
     * this is an inner class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageButton PlayAudio;
        private TextView NameAudio;
        /**
         * Used as the download progress indicator; onProgressUpdate sets it to the percentage.
         */
        private CircularSeekBar seekBarDownloaad;
        public ViewHolder(View v) {
            super(v);

            PlayAudio = (ImageButton) v.findViewById(R.id.RowVoiceMessagesPlay);
            NameAudio = (TextView) v.findViewById(R.id.RowVoiceMessagesName);
            seekBarDownloaad=v.findViewById(R.id.RowVoicecircularSeekBar);

        }
    }


}
