/*
 * Runs a service that repeatedly shows a custom toast carrying text messages and images that are
 * enabled in the local database. onCreate builds the Handler and Toast, then creatorClass reads
 * display settings and styles the toast view, and GetListMessages loads the enabled messages and
 * image file names and starts myToastRunnable. onStartCommand promotes the service to the
 * foreground with a notification. Each tick of myToastRunnable checks the shared
 * StateShowingMessage flags, then shows the next item together or separately depending on
 * show_type, and re-posts itself after loopTime. stopSubliminal ends the loop, records state
 * through update_db_state and, when a reload was requested, schedules a fresh start of the
 * service.
 */
package com.zenroVik;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class ForegroundServiceShowcopy extends IntentService {
    /**
     * Image file names relative to the .img folder, filled by GetListMessages with any '@' suffix
     * removed.
     */
    ArrayList<String> aryImages;
    ArrayList<String> aryMessages;
    /**
     * Created in onCreate without a Looper argument, so it posts to the thread that runs onCreate;
     * every tick of myToastRunnable is queued here.
     */
    Handler myHandler;

    /**
     * One Toast instance reused for every show; onDestroy nulls it so both show methods return
     * early afterwards.
     */
    Toast toast;
    ImageView imgToast;
    TextView txtToast;
    int showTime = 0;
    int loopTime = 0;

    /**
     * Either "text" or "image"; only showSubliminals_separately reads it to pick the kind shown
     * next, while both show methods flip it when an index wraps.
     */
    String MessageType = "text";
    /**
     * Next positions in aryMessages and aryImages; each is reset to 0 once it reaches its list's
     * size.
     */
    int indexText = 0;
    int indexImage = 0;

    /**
     * Read from settings: 12 means top, 22 center, 32 bottom, and 0 makes each show pick a random
     * vertical offset; anything else falls back to center.
     */
    int location = 0;
    /**
     * Alpha from 0 to 255 applied to each image drawable; it stays 100 until creatorClass reads
     * the stored value.
     */
    int opacityImages1 = 100;
    /**
     * Set by onDestroy and checked first in each tick, so a tick still queued after destruction
     * returns without re-posting and the loop ends.
     */
    boolean kill = false;
    int show_type = 0;// 0 -> together  1-> separate

    /**
     * Shared by createNotificationChannel and the notification builder; on Android O and later
     * they must match or the notification has no channel.
     */
    String Canala_id = "ForegroundServiceChannel";

    public ForegroundServiceShowcopy(){
        // IntentService requires a worker-thread name; the work here runs on myHandler rather than
        // on that worker.
        super("name");
    }

    @Override
    protected void onHandleIntent(Intent arg0) {

    }


    @Override
    public void onCreate() {
        // Handler and Toast must exist before creatorClass, which sets the toast's gravity and
        // view and may start the runnable that posts on myHandler.
        try {
            if (myHandler == null)
                myHandler = new Handler();
            if (toast == null)
                toast = new Toast(getApplicationContext());

            aryImages = new ArrayList<>();
            aryMessages = new ArrayList<>();
            // Clearing the reload flag keeps the first tick from tearing the service down for a
            // reload at once.
            StateShowingMessage.setReloadService(0);

            creatorClass();
            super.onCreate();
        } catch (Exception ex) {
            // Every catch block in this class passes the exception text with a distinct suffix
            // such as _1s, so the report shows which step failed.
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",
                    ex.getMessage()+" _1s");
        }
    }

    @Override
        public int onStartCommand(Intent intent, int flags, int startId){
            try {
                createNotificationChannel();
                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                // Tapping the notification opens MainActivity, reusing an existing instance on top
                // instead of stacking a new one.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(this, 0, notificationIntent, 0);
                Notification notification = new NotificationCompat.Builder(this, Canala_id)
                        .setContentTitle("سابلیمینال")
                        .setContentText("عبارات تاکیدی تغییر ضمیر ناخودآگاه ")
                        .setSmallIcon(R.drawable.ic_myimage).setContentIntent(pendingIntent).build();

                // On Android O and later this must follow soon after startForegroundService, which
                // stopSubliminal uses for a restart.
                startForeground(1, notification);

            } catch (Exception ex) {
                showalert("خطا در اجرای برنامه...",
                        "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",
                        ex.getMessage()+" _2s");

            }

            // START_STICKY asks the system to recreate the service after killing it; onCreate then
            // reloads settings and lists.
            return START_STICKY;
        }
    @Override
    public void onDestroy() {
        super.onDestroy();
        toast=null;
        kill =true;
    }
    /**
     * Channels exist only from Android O; calling this on each start with the same id does not
     * create a second channel.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    Canala_id,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    /**
     * Reads one settings row by column position: 1 font size, 2 font number, 3 location, 4 loop
     * time, 5 show time, 6 text color, 8 background color, 10 background switch, 12 text opacity,
     * 13 background opacity, 14 image opacity, 15 d_ins. The query joins stting and userinfo with
     * no condition, and only the first row is used. Any non-numeric value makes Integer.parseInt
     * throw, which lands in the catch below.
     */
    public void creatorClass() {
        try {
            // test.ttf is the font kept when the stored font number is outside 1 to 5.
            Typeface TFont = Typeface.createFromAsset(getAssets(), "test.ttf");
            DataBaseHelper myDb = new DataBaseHelper(getApplicationContext());
            myDb.chackdatacopydatabase();
            myDb.opendatabase();
            String sql = "select stting.id, stting.fontsize, stting.fontname, stting.location, stting.time, stting.show_time\n" +
                    ", stting.color_txt, stting.other, stting.color_bc, stting.ulsopen, stting.setback, stting.power, stting.opacityText, stting.opacityBackground, stting.opacityImages, userinfo.d_ins from stting,userinfo";
            Cursor curr = myDb.queraydata(sql);
            curr.moveToFirst();

            location = Integer.parseInt(curr.getString(3));
            // loopTime is the delay between ticks and showTime the show time, both in milliseconds;
            // the toast gets its short or long constant from showTime. Both feed the reload delay.
            loopTime = Integer.parseInt(curr.getString(4));
            showTime = Integer.parseInt(curr.getString(5));
            opacityImages1 = Integer.parseInt(curr.getString(14));

            int fontType = Integer.parseInt(curr.getString(2));
            switch (fontType) {
                case 1:
                    TFont = Typeface.createFromAsset(getAssets(), "test.ttf");
                    break;
                case 2:
                    TFont = Typeface.createFromAsset(getAssets(), "Shabnam.ttf");
                    break;
                case 3:
                    TFont = Typeface.createFromAsset(getAssets(), "Arbaeen.ttf");
                    break;
                case 4:
                    TFont = Typeface.createFromAsset(getAssets(), "Kamran3.ttf");
                    break;
                case 5:
                    TFont = Typeface.createFromAsset(getAssets(), "BaranOutline.ttf");
                    break;
            }
            // Location 0 reaches the default case here; the show methods then override the gravity
            // with a random offset on each show.
            switch (location) {
                case 12:
                    toast.setGravity(Gravity.TOP, 0, 0);
                    break;
                case 22:
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    break;
                case 32:
                    toast.setGravity(Gravity.BOTTOM, 0, -10);
                    break;
                default:
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    break;
            }

            // For example, a showTime of 3000 gives LENGTH_LONG, and exactly 2000 gives
            // LENGTH_SHORT.
            toast.setDuration(showTime > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View myToastLayout = inflater.inflate(R.layout.mytoast, null);

            imgToast = myToastLayout.findViewById(R.id.mytoast_image);
            // The image view starts hidden; the show methods switch each view on as needed.
            imgToast.setVisibility(View.GONE);
            txtToast = myToastLayout.findViewById(R.id.mytoast_text);
            txtToast.setTextSize(Integer.parseInt(curr.getString(1)));
            txtToast.setTypeface(TFont);
            txtToast.setTextColor(Integer.parseInt(curr.getString(6)));
            // Stored opacity runs from 0 to 255; for example, 255 becomes alpha 1.0 and 128 about
            // 0.5.
            txtToast.setAlpha(Integer.parseInt(curr.getString(12)) / 255.0f);
            toast.setView(myToastLayout);

            // Only when the background switch column is 1 does the text get a background color,
            // with its own 0 to 255 alpha from the background opacity column.
            if (Integer.parseInt(curr.getString(10)) == 1) {
                txtToast.setBackgroundColor(Integer.parseInt(curr.getString(8)));
                txtToast.getBackground().setAlpha(Integer.parseInt(curr.getString(13)));
            }
            myDb.close();
            Keystore keystore = Keystore.getInstance(ForegroundServiceShowcopy.this);
            // Any value other than 0 sends ticks to showSubliminals_separately.
            show_type = keystore.getInt("showType"); //0 -> together ; 1 -> separate;
            // Column 15 is compared later with today's date written as a yyyyMMdd integer.
            GetListMessages(Integer.parseInt(curr.getString(15)));
            Log.e("show_type",show_type+"");
            curr.close();

        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",
                    ex.getMessage()+" _3s");
        }
    }

    /**
     * Loads column 1 of every enabled message and the enabled, flagged image names, then either
     * stops the service or starts the display loop. Only SQLException is caught here; other
     * exceptions reach the catch in creatorClass.
     */
    public void GetListMessages(final int d_ins) {
        try {
            DataBaseHelper myDbHelper = new DataBaseHelper(this);
            myDbHelper.chackdatacopydatabase();
            myDbHelper.opendatabase();
            Cursor curn = myDbHelper.queraydata("select * from mess where show = '1'");

            while (curn.moveToNext()) {
                String str = curn.getString(1);
                aryMessages.add(str);
            }
            Cursor curImg = myDbHelper.queraydata("select * from image where show = '1' and flag = '1'");
            String img_path;
            while (curImg.moveToNext()) {
                img_path = curImg.getString(1).trim();
                // keep only the part before '@'
                if (img_path.indexOf("@") > 0)
                    img_path = img_path.substring(0, img_path.indexOf("@"));
                aryImages.add(img_path);
            }

            myDbHelper.close();
            // With nothing to show, the state is set to 0 and the alert title maps to the "select"
            // action in showalert before the service stops.
            if (aryMessages.size() == 0 && aryImages.size() == 0) {
               update_db_state(0,"0");
                StateShowingMessage.setState(0);
                showalert("No message selected...", "No message has been selected for display. Please select the message you want to. try again", "");
                stopSubliminal(3);//no messages
            } else {
                // Only when getIsActive returns 1 does the loop start; otherwise state 0 is stored
                // and the service stops itself.
                if (myLocalData.getIsActive() == 1) {
                    update_db_state(1,"1");
                    kill =false;
                    // Calling run directly shows the first item at once on this thread; later
                    // ticks come from myHandler.
                    myToastRunnable.run();
                } else {
                    update_db_state(0,"2");
                    stopSelf();
                }
                Date d = Calendar.getInstance().getTime();
                // When today's yyyyMMdd value equals d_ins, check_local runs once during this
                // load.
                if (Integer.parseInt((new SimpleDateFormat("yyyyMMdd")).format(d )) == d_ins){
                    new myActive(this).check_local();
                }
            }
            curn.close();
            curImg.close();
        } catch (SQLException sqle) {
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",
                    sqle.getMessage()+" _400s");

        }
    }

    /**
     * One tick of the display loop. A reload flag of 1 tears the service down for a restart;
     * otherwise state 0 stops the loop, state 1 shows the next item, and any other state shows
     * nothing. The tick still re-posts itself in every case except kill.
     */
    private final Runnable myToastRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (kill)
                    return;

                if (StateShowingMessage.getReloadService() == 1) {
                    stopSubliminal(1); //1 -> reload
                } else {
                    switch (StateShowingMessage.getState()) {
                        case 0:
                            StateShowingMessage.setReloadService(0);
                            stopSubliminal(2);//2 end
                            break;
                        case 1:

                            if (show_type == 0) {
                                showSubliminals_together();//together or separate.
                            } else {
                                showSubliminals_separately();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Clearing all queued callbacks and messages first keeps a single tick pending,
                // even when run was called directly while another tick was queued; the hide
                // runnables use separate Handlers and are not affected.
                myHandler.removeCallbacks(myToastRunnable);
                myHandler.removeCallbacks(null);
                myHandler.removeCallbacksAndMessages(null);
                // For example, with loopTime 5000 the next tick runs about 5 seconds later.
                myHandler.postDelayed(this, loopTime);
            } catch (Exception ex) {
                showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",
                        ex.getMessage()+" _5s");
            }
        }
    };

    /**
     * Resets the start button in MainActivity, removes pending ticks, stops the service and stores
     * state 0; for a reload it then stores state 1 and schedules a new start.
     */
    void stopSubliminal(int loc) {
        //loc -> 1 reload ; 2 end normal; 3 no messages
        try {
            // The button gets one of two fixed labels, chosen by getIsActive.
            String statusTxt = "خرید و فعال سازی";
            if (myLocalData.getIsActive() == 1)
                statusTxt = "شروع";

            // During a reload the button is left as it is, since the service comes back; this
            // check must come before the flag is cleared below.
            if (StateShowingMessage.getReloadService() != 1) {
                MainActivity.txtStartEnd.setText(statusTxt);
                Drawable img2insave = getResources().getDrawable(R.drawable.intelligence_off);
                MainActivity.txtStartEnd.setCompoundDrawablesWithIntrinsicBounds(null, img2insave, null, null);
            }
            imgToast.removeCallbacks(myToastRunnable);
            txtToast.removeCallbacks(myToastRunnable);
            myHandler.removeCallbacks(myToastRunnable);
            myHandler.removeCallbacksAndMessages(null);


            // stopSelf only requests destruction; onDestroy sets kill later, which ends any tick
            // that the current run re-posts.
            stopSelf();
            update_db_state(0,"3");

            if (StateShowingMessage.getReloadService() == 1) {
                update_db_state(1,"4");
                StateShowingMessage.setReloadService(0);
                // A separate Handler is used so the removeCallbacksAndMessages calls on myHandler
                // do not cancel the restart.
                Handler myHandler2 = new Handler();

                // restart the service after the current cycle
                myHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent startIntent = new Intent(getApplicationContext(), ForegroundServiceShowcopy.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(getApplicationContext(), startIntent);
                        } else {
                            startService(startIntent);
                        }
                    }
                }, showTime + loopTime);

            }
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",
                    ex.getMessage()+" _10s");
        }
    }


    /**
     * Runs in two phases: all messages one per tick, then all images one per tick, switching
     * whenever an index wraps. For example, with 3 messages and 2 images the order is text 0, 1,
     * 2, then image 0, 1, then text again.
     */
    void showSubliminals_separately() {
        try {
            if (toast == null)
                return;
            // random vertical position
            if (location == 0) {
                // Offsets run from 20 to heightPixels minus 61; for example, a 1920 px height
                // gives 20 to 1859. A height of 80 px or less makes nextInt throw, which the catch
                // handles.
                int max = Resources.getSystem().getDisplayMetrics().heightPixels - 60;
                int min = 20;

                Random random = new Random();
                int value = random.nextInt(max - min) + min;
                toast.setGravity(Gravity.BOTTOM, 0, value);
            }

            if (MessageType.equals("text") && aryMessages != null && aryMessages.size() > 0) {
                // Clearing the image background keeps a previous bitmap from showing behind the
                // text.
                imgToast.setBackground(null);
                imgToast.setVisibility(View.GONE);
                txtToast.setVisibility(View.VISIBLE);
                imgToast.removeCallbacks(myToastRunnable);
                txtToast.setText(aryMessages.get(indexText).trim());
                indexText++;
            }

            if (MessageType.equals("image") && aryImages.size() > 0 ) {
                Bitmap bitmap;
                Drawable drawable;
                imgToast.setVisibility(View.VISIBLE);
                txtToast.setVisibility(View.GONE);

                String path = "";
                // From API 29 images are read from app-private storage; below that, from the
                // public directory named after the data directory path.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = getFilesDir().toString();//For >= api 29
                }else {
                    path = Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();//For < api 29

                }
                File imgFile = new  File( path+ "/ZenroVik1/.img/" + aryImages.get(indexImage));

                // When the file is missing, the view keeps its previous background.
                if (imgFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setAlpha(opacityImages1);
                    imgToast.setBackground(drawable);
                }

                indexImage++;
            }

            // Both wrap checks run on every call, so an empty message list flips MessageType to
            // image at once, and an empty image list flips it back to text.
            if (indexText == aryMessages.size()) {
                MessageType = "image";
                indexText = 0;
            }

            if (indexImage == aryImages.size()) {
                MessageType = "text";
                indexImage = 0;
            }

            // On Android P and later, a toast that is still visible is cancelled so the new show
            // replaces it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && toast.getView().isShown()) {
                toast.cancel();
            }

            toast.show();

            // Hides both views after showTime, using a new Handler that stopSubliminal does not
            // clear.
            Handler myHandler2 = new Handler();
            myHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgToast.setVisibility(View.GONE);
                    txtToast.setVisibility(View.GONE);
                }
            }, showTime);
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",
                    ex.getMessage()+" _S09000");

        }
    }

    /**
     * Shows the next message and the next image in the same toast on each tick, advancing the two
     * indexes independently. For example, with 3 messages and 2 images the pairs run (0,0), (1,1),
     * (2,0), (0,1). MessageType is updated here but not read.
     */
    void showSubliminals_together() {
        try {
            if (toast == null)
                return;
            // random vertical position
            if (location == 0) {
                int max = Resources.getSystem().getDisplayMetrics().heightPixels - 60;
                int min = 20;

                Random random = new Random();
                int value = random.nextInt(max - min) + min;
                toast.setGravity(Gravity.BOTTOM, 0, value);
            }

            // An empty list hides its view for this show instead of indexing into it.
            if (aryMessages != null && aryMessages.size() > 0) {
                txtToast.setVisibility(View.VISIBLE);
                imgToast.removeCallbacks(myToastRunnable);
                txtToast.setText(aryMessages.get(indexText).trim());
                indexText++;
            } else
                txtToast.setVisibility(View.GONE);

            if (aryImages != null && aryImages.size() > 0) {
                Bitmap bitmap;
                Drawable drawable;
                imgToast.setVisibility(View.VISIBLE);

                String path ="";
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = getFilesDir().toString();//For >= api 29
                }else {
                    path = Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();//For < api 29
                }
                File imgFile = new  File(  path+"/ZenroVik1/.img/" + aryImages.get(indexImage));
                Log.e("path img",imgFile.getPath());

                // A missing file is only logged, and the image view keeps the bitmap from an
                // earlier tick.
                if (imgFile.exists()) {
                    Log.e("imgg",aryImages.get(indexImage));

                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setAlpha(opacityImages1);
                    imgToast.setBackground(drawable);
                }else
                {
                    Log.e("not found img",imgFile.getPath());

                }

                indexImage++;
            } else
                imgToast.setVisibility(View.GONE);

            if (indexText == aryMessages.size()) {
                MessageType = "image";
                indexText = 0;
            }

            if (indexImage == aryImages.size()) {
                MessageType = "text";
                indexImage = 0;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && toast.getView().isShown()) {
                toast.cancel();
            }
            toast.show();

            Handler myHandler2 = new Handler();
            myHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgToast.setVisibility(View.GONE);
                    txtToast.setVisibility(View.GONE);
                }
            }, showTime);
        } catch (Exception ex) {
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",
                    ex.getMessage()+" _S09000");
        }
    }


    /**
     * Shows a dialog through customShowalert. Two known titles choose an action passed to it,
     * "select" or "Go_pay", and any other title passes none. The third argument is the
     * suffix-tagged text sent to ReportError. If building or showing the dialog throws, a long
     * Toast shows both error texts instead.
     */
    void showalert(String title, String content, String ex) {
        try {
            String goPayType = "";
            if (title.equals("No message selected..."))
                goPayType = "select";
            if (title.equals("The application has not been purchased..."))
                goPayType = "Go_pay";

            customShowalert myAlert = new customShowalert(ForegroundServiceShowcopy.this, title, content, goPayType);
            myAlert.show_dialog();
            if (ex != "")
                new ReportError(ForegroundServiceShowcopy.this).sendError(ex);
        } catch (Exception ex1) {
            Toast.makeText(getApplicationContext(), ex+"\n"+ex1.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sets the in-memory state read by each tick and writes it to the bigend column of userinfo
     * row 1; loc is only logged, to tell the callers apart. Setting state 0 makes the next tick
     * stop the loop through case 0.
     */
    void update_db_state(int state,String loc) {
        /*state
        * 0 offline
        * 1 online*/
        try {
            Log.e("state : ", loc);
           StateShowingMessage.setState(state);

            DataBaseHelper db = new DataBaseHelper(this);
            StateShowingMessage.setState(state);
            db.chackdatacopydatabase();
            db.opendatabase();
            String sumitQuery = "UPDATE userinfo SET bigend ='" + state + "' where id = '1'";
            db.exqutdatabase(sumitQuery);
            db.close();
        } catch (Exception ex) {
            // Any failure, including while opening the database, shows only this fixed toast; the
            // in-memory state may already have been changed.
            Toast.makeText(getApplicationContext(), "An error has occurred in the application...\n Error : 77", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {


        Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
        restartServiceIntent.setPackage(getPackageName());


        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1,restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartServicePendingIntent);


        super.onTaskRemoved(rootIntent);
    }
}
