/*
 * Shows the user's image messages in a two-column grid, read from a local SQLite table named image
 * and, when online, first refreshed from a server list. onCreate calls init, which builds the
 * views and the database helper, and then either GetListImagesFromServer or GetListImages
 * directly. The server path records each listed name once with a show flag taken from whether the
 * file exists on the device, then hands off to GetListImages, which rebuilds the grid from the
 * table. The filter toggle, the return from the picture screen and a failed request all reload the
 * grid through GetListImages, and onDestroy releases the cursor, adapter and list that these
 * share.
 */
package com.zenroVik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.pushe.plus.Pushe;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagesMessages extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for dialogs, database access and requests,
     * including inside callbacks.
     */
    Context context;
    DataBaseHelper dbHelper;
    RecyclerView recyclerViewImages;
    /**
     * Holds the last cursor opened by GetListImages so that onDestroy can close it.
     */
    Cursor local_data;
    ArrayList<row_images> data_rowIMG;
    ImageView img_loading;
    /**
     * Reset to zero in onCreate and at the start of each server request.
     */
    int countServerImage;
    LinearLayout linearLayoutLoading;
    public LinearLayout LinerEmpty;
    /**
     * Request code for the picture screen, matched again in onActivityResult.
     */
    private int RESULT_Make_IMG=200;
    JSONArray infoDBServer;
    /**
     * Grid filter: 0 lists every image with flag '1', and 1 also requires show '1'. It is toggled
     * by the NaviBTNSearch button.
     */
    int flag_type=0;
    @Override
    public void onDestroy() {
        // Fields are nulled here, so callbacks that arrive later check isDestroyed() before
        // touching them.
        infoDBServer = null;
        recyclerViewImages.setAdapter(null);
        data_rowIMG = null;
        dbHelper = null;
        if (local_data != null) {
            local_data.close();
        }
        local_data = null;
        infoDBServer = null;
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_messsages);
        data_rowIMG = new ArrayList<>();
        countServerImage=0;
        context=this;
        try {
            FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), getString(R.string.fontName));
            // Fonts are replaced before the other setup steps, so only views already in the
            // content layout get the font.
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            // The result is not needed to continue: the list still loads, and a missing permission
            // only adds a request and a dialog.
            checkPermissions();
            setMenuNavigation();
            // init must run before either loader, because it creates dbHelper and the views that
            // GetListImages uses.
            init();
            // When online, the server refresh runs first and ends by calling GetListImages, so the
            // local list is built in both branches.
            if(InternetConnection.checkConnection(context)){
                GetListImagesFromServer();
            }else{
                GetListImages();
            }
        }catch (Exception ex){
            showalert("", "خطای در برنامه روی داده است...کد خطا : 235", "");
            // The first dialog only shows an error code; this second one also passes the message
            // with the suffix _235 to ReportError.
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" , ex.getMessage()+" _235");
        }

    }

    /**
     * Runs sqlCheck and executes sqlAdaptir only when the check returns no rows, which gives
     * insert-if-absent. For example, a name already in the table keeps its stored show value.
     * Failures are logged and reported with the suffix _20312 instead of being thrown.
     */
    void uploadDataToLocal(String sqlAdaptir, String sqlCheck) {
        Cursor cursor;
        try {
            //Conect to db
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            cursor = dbHelper.queraydata(sqlCheck);

            // An empty statement turns the call into a check that writes nothing.
            if (!sqlAdaptir.equals("")) {
                if (cursor.getCount() == 0) { // insert only rows that are not stored yet
                    dbHelper.exqutdatabase(sqlAdaptir);
                }
            }

            dbHelper.close();
            cursor.close();
        } catch (Exception ex) {
            Log.e("Error db", ex.getMessage());
            new ReportError(context).sendError(ex.getMessage()+"_20312");
        }

    }

    /**
     * The dialog always shows. Only a non-empty ex is sent to ReportError, so callers pass the
     * literal "" to show the dialog without a report.
     */
    void showalert(String title, String text, String ex) {
        try {
            customShowalert customShowalert = new customShowalert(context, title, text, "");
            customShowalert.show_dialog();
            if(ex!=""){
                new ReportError(context).sendError(ex);
            }
        } catch (Exception exception) {
        }
    }


    /**
     * Posts the device id to getListImages.php and expects a JSON object whose "my_info" array
     * holds entries with "name" and "tite". Each entry is saved through uploadDataToLocal, and
     * then GetListImages is called from the main thread. A failed request shows the local list
     * instead.
     */
    protected void GetListImagesFromServer() {
        try {
                // A one-element array, so the anonymous callbacks can write and read the same
                // completion marker.
                final String[] loop={""};
                countServerImage=0;
                String url = getString(R.string.urlCTDB)+"getListImages.php/";
                StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            infoDBServer = jsonObject.getJSONArray("my_info");
                            if (infoDBServer.length() > 0) {
                                for (int i = 0; i < infoDBServer.length(); i++) {
                                    JSONObject userJsonData = infoDBServer.getJSONObject(i);
                                    // The show value is 1 if a file with this name exists in the
                                    // app's image folder, else 0 (see checkExistFile).
                                    int checkFileinStorage=checkExistFile(userJsonData.getString("name").trim());
                                    // quotes are doubled so server values can't break the SQL literal
                                    String sqlValue = (userJsonData.getString("name").trim()+"@"+userJsonData.getString("tite").trim()).replace("'", "''");
                                    String sqlAdapater = "INSERT INTO image (name,show)" +
                                            " VALUES('" + sqlValue + "','" + checkFileinStorage + "')";
                                    String sqlCheck = "SELECT id FROM image where name ='" + sqlValue + "'";

                                    // Save data in SQLite
                                    uploadDataToLocal(sqlAdapater, sqlCheck);

                                }
                            }

                            // The marker is set before the timer starts, so its first tick,
                            // scheduled with zero delay, already finds it and cancels the timer.
                            loop[0]="end";

                            Timer tm = new Timer();
                            // The task fires every 50 ms on a timer thread and posts its check to
                            // the UI thread, because GetListImages updates views.
                            tm.scheduleAtFixedRate(new TimerTask() {
                                                       @Override
                                                       public void run() {
                                                           ((Activity) context).runOnUiThread(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   if (!loop[0].equals("")) {
                                                                       tm.cancel();
                                                                       // The local list is reloaded only if the connection
                                                                       // is still up when the marker is seen, and the screen
                                                                       // was not closed meanwhile (onDestroy nulls its fields).
                                                                       if (InternetConnection.checkConnection(context) && !isDestroyed()) {
                                                                           GetListImages();
                                                                       }
                                                                   }
                                                               }
                                                           });
                                                       }

                                                   }
                                    , 0, 50);

                        } catch (JSONException e) {
                            // Shown when the response is not the expected JSON; rows saved before
                            // the bad entry stay in the table.
                            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                    "از صبر و شکیبایی شما سپاسگزاریم" ,e.getMessage()+" _2550");
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        // without the server's list, the local one is shown
                        if (!isDestroyed()) GetListImages();
                    }
                }
                ) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // The server identifies the device by the Pushe device id sent as the
                        // fcmToken form field.
                        params.put("fcmToken", Pushe.getDeviceId());

                        return params;
                    }
                };
                // With a maximum retry count of -1, Volley allows no retries, so a failed request
                // is sent only once. A failure shows the local list.
                sr.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0F));
                VolleyRequestQueue.getInstance().getRequestQueue(context).add(sr);
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" ,ex.getMessage()+" _92");
        }

    }

    /**
     * Clears the list and fills it from the image table, newest id first, using the query chosen
     * by flag_type. It then binds a new DataAdapter_images to the grid and hides the loading
     * indicator. It needs dbHelper and the views set up by init.
     */
    public void GetListImages() {
        try {
            data_rowIMG.clear(); // reset object arry
             String query="";
              if(flag_type==1){
                  query ="select * from image where show ='1' and flag = '1' order by id desc";
              }else{
                  query ="select * from image where flag = '1' order by id desc";
              }


            //Conect to db
            dbHelper.chackdatacopydatabase();
            dbHelper.opendatabase();
            local_data = dbHelper.queraydata(query);
            // Column positions are fixed: 0 is used as id, 1 as name and 2 as show. A row is kept
            // only when its fourth column is "1".
            while(local_data.moveToNext()) {
                if(local_data.getString(3).equals("1")) {
                row_images rI = new row_images();
                rI.setId(local_data.getString(0));
                rI.setName1(local_data.getString(1));
                rI.setShow(local_data.getString(2));
                data_rowIMG.add(rI);
                }
            }
            // Only the helper is closed here; the cursor stays in local_data until onDestroy.
            dbHelper.close();

            // data bind to recycler view images
            RecyclerView.Adapter adapter = new DataAdapter_images(context, data_rowIMG);
            recyclerViewImages.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Hide loading
            img_loading.clearAnimation();
            linearLayoutLoading.setVisibility(View.GONE);


        } catch (SQLException ex) {
            // On a database error the spinner is hidden but the previous adapter stays in place.
            linearLayoutLoading.setVisibility(View.GONE);
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" , ex.getMessage()+" _86");
        }

    }

    /**
     * Plays progress_anim over 1200 ms in eight discrete steps instead of smoothly.
     */
    void initImageLoading() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
            animation.setDuration(1200);
            animation.setInterpolator(new Interpolator() {
                private final int frameCount = 8;
                @Override
                public float getInterpolation(float input) {
                    // Rounds progress down to the nearest eighth. For example, input 0.3 gives
                    // floor(2.4) = 2, and 2 / 8 = 0.25, so each frame holds for 150 ms.
                    return (float) Math.floor(input * frameCount) / frameCount;
                }
            });
            img_loading.startAnimation(animation);
            img_loading.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" , ex.getMessage()+" _71");
        }
    }

    /**
     * Finds the views, sets up the two-column grid with spacing and a SampleRecycler adapter until
     * data arrives, creates dbHelper, shows the loading panel, and wires both add controls to
     * addImages.
     */
    void init() {
        try {
            img_loading = findViewById(R.id.ImageMessageimgLoading1);
            linearLayoutLoading = findViewById(R.id.ImageMessageLinearLoading1);
            LinerEmpty = findViewById(R.id.ImageMessageLinerEmpty);
            recyclerViewImages=findViewById(R.id.ImageMessageRecyclerView);
            recyclerViewImages.setHasFixedSize(true);
            int spanCount = 2; // 2 columns
            int spacing = 4; // in dp
            boolean includeEdge = true;
            // The spacing is converted from 4 dp to pixels, and edges are included, so the outer
            // margins match the gaps between cells.
            RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, dpToPx(spacing), includeEdge);
            RecyclerView.Adapter adapter = new SampleRecycler();
            // The column count here must match spanCount, or the spacing decoration will compute
            // the wrong offsets.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
            recyclerViewImages.setLayoutManager(layoutManager);
            recyclerViewImages.setAdapter(adapter);
            recyclerViewImages.addItemDecoration(itemDecoration);
            dbHelper = new DataBaseHelper(context);
            LinerEmpty.setVisibility(View.GONE);
            // The loading panel stays visible until GetListImages hides it.
            linearLayoutLoading.setVisibility(View.VISIBLE);
            initImageLoading();


            //Click text hide
            TextView BTNTextAddImage = findViewById(R.id.ImageMessageAddtxtHide);
            BTNTextAddImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        addImages();
                    } catch (Exception e) {
                        showalert("", "خطای در برنامه روی داده است...کد خطا : 82", "");
                    }
                }
            });

            FloatingActionButton ButtonAdd = findViewById(R.id.ImageMessageAddButton);
            ButtonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        addImages();
                    } catch (Exception e) {
                        showalert("", "خطای در برنامه روی داده است...کد خطا : 83", "");
                    }
                }
            });

        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" , ex.getMessage()+" _84");
        }
    }

    /**
     * Converts dp to whole pixels using the screen density. For example, 4 dp at density 2.0 gives
     * 8 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Shows the two optional navigation buttons and sets their icons. Back finishes the activity,
     * NaviBTNSearch toggles the filter and reloads, and NaviBTNSelected opens the "txtImages" help
     * demo.
     */
    void setMenuNavigation() {
        try {
            // Menu
            ImageButton BTNback = findViewById(R.id.NaviBTNBackto);
            ImageButton BTNMenuSearch = findViewById(R.id.NaviBTNSearch);
            ImageButton BTNMenuSelectd = findViewById(R.id.NaviBTNSelected);
            BTNMenuSelectd.setVisibility(View.VISIBLE);
            BTNMenuSearch.setVisibility(View.VISIBLE);

            BTNMenuSearch.setBackground(context.getResources().getDrawable(R.drawable.selected_ms));
            BTNMenuSelectd.setBackground(context.getResources().getDrawable(R.drawable.help1));

            // Handel click Back navigation icon
            BTNback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();

                }
            });
            //click on Menu select images: toggles between all images and shown ones
            BTNMenuSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click flips flag_type between 0 and 1 before reloading, so the grid
                    // alternates between all images and shown images only.
                    if(flag_type==0){
                        flag_type=1;
                        GetListImages();
                    }else{
                        flag_type=0;
                        GetListImages();
                    }
                }
            });

            //Click on Icon Selected on navigation
            BTNMenuSelectd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new showVideoHelper(context).showDemo("txtImages",BTNMenuSelectd);

                }
            });

        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" , ex.getMessage()+" _239");
        }
    }

    /**
     * Opens makePicture with an empty "text" extra, and its result comes back in onActivityResult
     * under RESULT_Make_IMG.
     */
    void addImages() {
        try {
            Intent intent = new Intent(this, makePicture.class);
            Bundle b = new Bundle();
            b.putString("text", "");
            intent.putExtras(b);
            startActivityForResult(intent,RESULT_Make_IMG);
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" , ex.getMessage()+" _85");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == RESULT_Make_IMG) {
                // The list is reloaded only when makePicture returns the extra "key" with the
                // value "yes"; a return without data (e.g. cancelled) reloads nothing.
                if (data != null && data.getStringExtra("key").equals("yes")) {
                   GetListImages();
                }
            }

            // Runs for every returned result, whatever the request code. It passes an update that
            // marks the img_m advice row as shown, together with a query for such rows still at
            // show '0'.
            new AdaptrUpdateAdvice(context).update_table("UPDATE advice SET show = '1' where action = 'img_m'","select id from advice  where action ='img_m' and show ='0'");



        } catch (Exception ex) {
            ex.printStackTrace();
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" , ex.getMessage()+" _87");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Opens the content URI read-only, decodes it to a bitmap and closes the descriptor. Any
     * failure shows the error dialog and returns null.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        Bitmap bitmap =null;
        try {
            ParcelFileDescriptor parcelFileDescriptor =context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
             bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();

        }catch (Exception ex){
            ex.printStackTrace();
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" , ex.getMessage()+" _2351");
        }

        return bitmap;
    }


    /**
     * Collects the storage read and write permissions not yet granted and requests them together
     * with request code 100. It returns true only when both are already granted; otherwise it also
     * shows a dialog asking for them.
     */
    private boolean checkPermissions() {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        List<String> permissionsNeeded = new ArrayList<String>();
          for (int i = 0 ; i < PERMISSIONS_STORAGE.length;i++){
              String permission = PERMISSIONS_STORAGE[i];
              if (ContextCompat.checkSelfPermission(this, permission)
                      != PackageManager.PERMISSION_GRANTED)
                  permissionsNeeded.add(permission);
          }
          if(!permissionsNeeded.isEmpty()){
              ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 100);
              showalert("", "لطفا مجوز های لازم را در اختیار برنامه قرار دهید","");
              return false;

          }else{
              return true;
          }
    }

    /**
     * Returns 1 when the named file exists and 0 otherwise, including after an error. The value is
     * stored directly in the image table's show column.
     */
    private int checkExistFile(String name) {
        // look for the image file in the app's image folder
        try {

            String filePath="";
            File imageFile = null;
            File pathFile=Environment.getDataDirectory();
            String FIlePathPublic=Environment.getExternalStoragePublicDirectory(pathFile.toString()).toString();
            // From Android 10 (Q) the folder is looked up under the app's private files directory;
            // on older versions it is under the public external directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filePath=context.getFilesDir().toString();
            }else{
                filePath=Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
            }

            // The file is looked up as ".../ZenroVik1/.img/" followed by the name, so the
            // server name must match the stored file name exactly.
            imageFile = new File(filePath + "/ZenroVik1/.img/"+name);
            if (imageFile.exists()){
                Log.e("path img name",imageFile.getPath());
                return 1;
            }else{
                return 0;
            }

        }catch (Exception ex){
            // An error reports the suffix _88 and falls through to return 0, so that image is
            // stored as not shown.
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم" , ex.getMessage()+" _88");
        }

        return 0;
    }


}
