/*
 * Runs a started foreground service that repeatedly shows a custom toast holding message text, an
 * image, or both, all read from a local database. onCreate builds the handler and toast, then
 * creatorClass reads the display settings and GetListMessages loads both lists and, when the app
 * is active, calls myToastRunnable directly. That runnable reposts itself on myHandler every
 * loopTime ms and reads the shared StateShowingMessage state to either show the next item or stop
 * through stopSubliminal. update_db_state writes each state change both to StateShowingMessage and
 * to the userinfo table, and onStartCommand posts the notification the foreground service needs.
 */
package com.zenroVik;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.KeyguardManager;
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
import android.os.PowerManager;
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

public class ForegroundServiceShow extends IntentService {

    //region val
    Toast toast;
    /**
     * Bound to the thread that runs onCreate and created only once; the only handler
     * myToastRunnable reposts itself on.
     */
    Handler myHandler ;
    /**
     * Milliseconds the toast content stays visible before a delayed task hides its views; also
     * picks the toast duration constant.
     */
    int showTime=0;
    /**
     * Milliseconds between runs of myToastRunnable, used as its postDelayed delay.
     */
    int loopTime=0;
    /**
     * Either "text" or "image"; in separate mode it picks which list the next show draws from, and
     * it flips when an index reaches the end of its list.
     */
    String MessageType="text";
    ImageView imgToast;
    TextView txtToast;
    /**
     * Next positions in aryMessages and aryImages; each one is reset to 0 when it equals the size
     * of its list.
     */
    int indexText=0;
    int indexImage=0;
    /**
     * Position code from the settings: 12 top, 22 center, 32 bottom, 0 a new random height on each
     * show, and any other value center.
     */
    int location=0;
    ArrayList<String> aryImages;
    ArrayList<String> aryMessages;
    /**
     * Alpha from 0 to 255 for image drawables; stays 100 until creatorClass reads the stored
     * value.
     */
    int opacityImages1=100;
    /**
     * Set in onDestroy so the next run of myToastRunnable returns without reposting, which ends
     * the loop.
     */
    boolean kill=false;
    /**
     * 0 shows a message and an image in the same toast; any other value alternates between the two
     * lists.
     */
    int show_type=0;
    /**
     * Shared by createNotificationChannel and the notification builder, so the two must match.
     */
    String Canala_id="ForegroundServiceChannel";
    //endregion

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    public ForegroundServiceShow() {
        // IntentService needs a worker name, but onStartCommand is overridden without calling
        // super, so intents never reach onHandleIntent.
        super("name");
    }

    /**
     * Left empty; all work runs from onCreate and the handler loop on the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onCreate() {

        // Any exception is shown by showalert and tagged "_1s"; each catch in this class uses its
        // own suffix, so a report names the method that threw.
        try
        {
            //region create objects - creatorClass()
            if (myHandler==null)
                myHandler= new Handler();
            if (toast==null)
                toast= new Toast(getApplicationContext());
            // The lists start empty on each creation because GetListMessages only appends to them.
            aryImages = new ArrayList<>();
            aryMessages = new ArrayList<>();
            // Cleared before creatorClass, since GetListMessages may call stopSubliminal, which
            // reads this flag.
            StateShowingMessage.setReloadService(0);
            creatorClass();
            //endregion

            super.onCreate();

        }catch (Exception e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _1s");
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try
        {
            // On Android O and later the channel must exist before a notification can use
            // Canala_id.
            createNotificationChannel();

            Intent notificationIntent = new Intent(this,MainActivity.class);

            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            // Tapping the notification returns to MainActivity, reusing an existing instance
            // instead of stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notification = new NotificationCompat.Builder(this, Canala_id)
                    .setContentTitle("سابلیمینال")
                    .setContentText("عبارات تاکیدی تغییر ضمیر ناخودآگاه ")
                    .setSmallIcon(R.drawable.ic_myimage)
                    .setContentIntent(pendingIntent)
                    .build();

            // Makes this a foreground service with notification id 1; after startForegroundService
            // the system expects this call soon, or it stops the service.
            startForeground(1, notification);
        }
        catch (Exception ex){showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",ex.getMessage()+" _2s");}

        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // reloads the settings and restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        toast=null;
        // Nulling toast makes both show methods return early, and kill ends the loop on its next
        // run.
        kill=true;
    }
    private void createNotificationChannel() {
        // Channels exist only from API 26; IMPORTANCE_LOW keeps the ongoing notification silent.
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

    //region creator class
    public void creatorClass()
    {
        try
        {
            // Default font, kept when the stored font code is outside 1 to 5.
            Typeface typeface =  Typeface.createFromAsset(getAssets(), "test.ttf");
            DataBaseHelper myDbHelper = new DataBaseHelper(this.getApplicationContext());
            myDbHelper.chackdatacopydatabase();
            myDbHelper.opendatabase();
            // Both tables are listed with no join condition, so only the cursor's first row is
            // used. Columns are read by index: 1 font size, 2 font code, 3 location, 4 loop ms, 5
            // show ms, 6 text color, 8 background color, 10 background switch, 12 to 14 opacities,
            // 15 d_ins.
            Cursor data = myDbHelper.queraydata("select stting.id, stting.fontsize, stting.fontname, stting.location, stting.time, stting.show_time\n" +
                    ", stting.color_txt, stting.other, stting.color_bc, stting.ulsopen, stting.setback, stting.power, stting.opacityText, stting.opacityBackground, stting.opacityImages, userinfo.d_ins from stting,userinfo" );
            data.moveToFirst();
            // Values are stored as text; a non-numeric one throws NumberFormatException, which the
            // catch below reports with "_3s".
            location=Integer.parseInt(data.getString(3));
            loopTime=Integer.parseInt(data.getString(4));
            showTime=Integer.parseInt(data.getString(5));
            opacityImages1 = Integer.parseInt(data.getString(14));

            switch (Integer.parseInt(data.getString(2)))
            {
                case 1: typeface =  Typeface.createFromAsset(getAssets(), "test.ttf");break;
                case 2: typeface =  Typeface.createFromAsset(getAssets(), "Shabnam.ttf");break;
                case 3: typeface =  Typeface.createFromAsset(getAssets(), "Arbaeen.ttf");break;
                case 4: typeface =  Typeface.createFromAsset(getAssets(), "Kamran3.ttf");break;
                case 5: typeface =  Typeface.createFromAsset(getAssets(), "BaranOutline.ttf");break;
            }
            // Location 0 falls through to center here, but the show methods then set a random
            // gravity on every show.
            switch (location)
            {
                case 12:{toast.setGravity(Gravity.TOP,0, 0);}break;
                case 22:{toast.setGravity(Gravity.CENTER,0, 0);}break;
                case 32:{toast.setGravity(Gravity.BOTTOM,0, -10);}break;
                default:{toast.setGravity(Gravity.CENTER,0, 0);}break;
            }

            // Toast takes only its short (2 s) or long constant; a show time over 2000 ms gets long.
            toast.setDuration(showTime > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            // Inflated with no parent because the view only lives inside the toast.
            View view = inflater.inflate(R.layout.mytoast, null);
            imgToast = (ImageView) view.findViewById(R.id.mytoast_image);
                // Hidden until a show method picks an image.
                imgToast.setVisibility(View.GONE);
            txtToast = (TextView) view.findViewById(R.id.mytoast_text);
            txtToast.setTextSize(Integer.parseInt(data.getString(1)));
            txtToast.setTypeface(typeface);
            // The color is a packed ARGB int stored as decimal text, so opaque colors are
            // negative: opaque black 0xFF000000 is stored as -16777216.
            txtToast.setTextColor(Integer.parseInt(data.getString(6)));
            // Stored opacity 0 to 255 is scaled to the view's 0 to 1 range: 128 gives 128/255,
            // about 0.50.
            txtToast.setAlpha(Integer.parseInt(data.getString(12))/255f);
            toast.setView(view);
            // Background color and its alpha are applied only when the background switch column is
            // 1.
            if (Integer.parseInt(data.getString(10))==1)
            {
                txtToast.setBackgroundColor(Integer.parseInt(data.getString(8)));
                txtToast.getBackground().setAlpha(Integer.parseInt(data.getString(13)));
            }
            myDbHelper.close();

            // Read before GetListMessages, because that call may start the loop, and the loop
            // picks a show method from show_type.
            show_type = Keystore.getInstance(this).getInt("showType");
            GetListMessages(Integer.parseInt(data.getString(15)));
            Log.e("show_type",show_type+"");
            data.close();

        }catch (Exception e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _3s");
        }
    }
    //endregion

    public void GetListMessages(final int d_ins)
    {
        try
        {
            DataBaseHelper myDbHelper = new DataBaseHelper(ForegroundServiceShow.this);
            myDbHelper.chackdatacopydatabase();
            myDbHelper.opendatabase();

            // Column 1 of mess holds the message text.
            Cursor data = myDbHelper.queraydata("select * from mess where show = '1'");
            while (data.moveToNext())
            {
                aryMessages.add(data.getString(1));
            }

            Cursor data1 = myDbHelper.queraydata("select * from image where show = '1' and flag = '1'");
            while (data1.moveToNext())
            {
                String img_path = data1.getString(1);
                img_path = img_path.trim();
                // Everything from the first "@" is dropped: "a.png@x" becomes "a.png". Because the
                // test is > 0, a path that starts with "@" is kept whole.
                if (img_path.indexOf("@") > 0)
                    img_path = img_path.substring(0,img_path.indexOf("@"));

                aryImages.add(img_path);
            }
            myDbHelper.close();

            // With nothing to show, the state becomes 0, the no-message dialog (which gets a
            // "select" button) is shown, and the service stops.
            if (aryMessages.size()==0 && aryImages.size()==0)
            {
                update_db_state(0,"0");
                StateShowingMessage.setState(0);
                showalert("No message selected...","No message has been selected for display. Please select the message you want to. try again","");
                stopSubliminal(3);
            }
            else
            {
                //region state 1 - start showing if active
                if (myLocalData.getIsActive() == 1)
                {
                    update_db_state(1,"1");
                    this.kill = false;
                    myToastRunnable.run();
                }
                else
                {
                    // Inactive: the state is recorded as 0 and the service stops without showing
                    // anything.
                    update_db_state(0,"2");
                    ForegroundServiceShow.this.stopSelf();
                }
                //endregion
                //region if(d_ins==today) - check_local()
                Date d = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String day_now = sdf.format(d);
                // Today is formatted as the eight-digit number yyyyMMdd and compared with the
                // stored d_ins value; a match triggers check_local.
                if (Integer.parseInt(day_now)  == d_ins )
                {
                    myActive l = new myActive(ForegroundServiceShow.this);
                    l.check_local();
                }
                //endregion
            }
            // Only SQLException is caught here; other exceptions propagate to the catch in
            // creatorClass.
            data.close();
            data1.close();
        }
        catch (final SQLException e)
        {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _400s");
        }
    }

    void stopSubliminal(int no)
    {
        try
        {
            // The main screen's start button label depends on whether the app is active.
            String start_text = "خرید و فعال سازی";
            if (myLocalData.getIsActive()==1)
                start_text = "شروع";
            // The button is reset only when no reload is pending, because a reload starts the
            // service again.
            if ( StateShowingMessage.getReloadService()!= 1)
            {
                MainActivity.txtStartEnd.setText(start_text);
                Drawable image = getResources().getDrawable(R.drawable.intelligence_off);
                MainActivity.txtStartEnd.setCompoundDrawablesWithIntrinsicBounds(null,image,null,null);
            }

            // Removes every pending run of the loop; removeCallbacksAndMessages(null) clears all
            // posts on myHandler.
            imgToast.removeCallbacks(myToastRunnable);
            txtToast.removeCallbacks(myToastRunnable);
            myHandler.removeCallbacks(myToastRunnable);
            myHandler.removeCallbacksAndMessages(null);
            stopSelf();

            // Written after stopSelf so that the stored state shows the loop stopped.
            update_db_state(0,"3");

            // A reload sets the state back to 1 and starts a new instance after showTime+loopTime
            // ms, for example 3000+5000 gives 8000 ms, one full show-and-wait cycle later.
            if ( StateShowingMessage.getReloadService()== 1)
            {
                update_db_state(1,"4");
                StateShowingMessage.setReloadService(0);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent serviceIntent = new Intent(getApplicationContext(), ForegroundServiceShow.class);
                        // From O on, the new instance must call startForeground, which
                        // onStartCommand does.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
                        } else {
                            startService(serviceIntent);
                        }
                    }
                }, (showTime+loopTime));
            }
        }catch (Exception e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _10s");
        }
    }

    private final Runnable myToastRunnable = new Runnable() {

        public void run() {
            try
            {
                // Returning without reposting is what ends the loop after onDestroy.
                if (kill)
                {
                    return;
                }
                switch (StateShowingMessage.getState()) {
                    // State 0 can be set elsewhere through StateShowingMessage; the next run then
                    // stops the service.
                    case 0: {
                        StateShowingMessage.setReloadService(0);
                        stopSubliminal(2);
                    }
                    break;

                    case 1: {
                        // While the device is locked nothing is shown, but the loop keeps running,
                        // so showing resumes after unlock.
                        if (!isDeviceLocked(getApplicationContext()))
                        {
                            if (show_type==0)
                                showSubliminals_together();
                            else
                                showSubliminals_separately();
                        }
                        else{
                            Log.e("Screen off ","LOCKED");
                        }


                        // A reload requested elsewhere is handled after the show; stopSubliminal
                        // then starts a new instance.
                        if ( StateShowingMessage.getReloadService()== 1)
                            stopSubliminal(1);
                    }
                    break;
                }
                // All pending posts are cleared before reposting, so at most one run of the loop
                // is queued at a time.
                myHandler.removeCallbacks(myToastRunnable);
                myHandler.removeCallbacks(null);
                myHandler.removeCallbacksAndMessages(null);
                myHandler.postDelayed(this, loopTime);

            }catch (Exception e) {
                showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _5s");
            }
        }
    };

    void showSubliminals_separately()
    {
        try {
            // toast is null after onDestroy.
            if (toast == null)
                return;

            //region random location     <location, rand(1)>
            if (location == 0)
            {
                // The Y offset from the bottom is drawn from 20 up to height-61: heightPixels 1920
                // gives height 1860, nextInt(1840)+20, so 20 to 1859.
                Resources resources = Resources.getSystem();
                int height = resources.getDisplayMetrics().heightPixels;
                height -= 60;

                int min = 20;
                int max = height;
                Random r = new Random();
                int randomNumber = r.nextInt(max - min) + min;
                toast.setGravity(Gravity.BOTTOM, 0, randomNumber);
            }
            //endregion

            //region text
            if (MessageType.equals("text"))
            {
                if (aryMessages!=null && aryMessages.size()>0)
                {
                    // Clearing the image background keeps an earlier picture from showing behind
                    // the text.
                    imgToast.setBackground(null);
                    imgToast.setVisibility(View.GONE);
                    txtToast.setVisibility(View.VISIBLE);
                    imgToast.removeCallbacks(myToastRunnable);
                    txtToast.setText(aryMessages.get(indexText).trim());
                    indexText++;
                }
            }
            //endregion

            //region image
            if (MessageType.equals("image") && aryImages.size()>0)
            {
                imgToast.setVisibility(View.VISIBLE);
                txtToast.setVisibility(View.GONE);
                String serverPath = "";
                // From Android Q the images are read from the app's files directory; before that,
                // from a public external-storage folder built from the data directory path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    serverPath = getFilesDir().toString();
                else
                    serverPath =  Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
                File root = new File(serverPath+ "/ZenroVik1/.img/"+aryImages.get(indexImage));
                // A missing file is skipped but still counted, so the view keeps whatever
                // background it had.
                if (root.exists())
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(root.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
                    drawable.setAlpha(opacityImages1);
                    imgToast.setBackground(drawable);
                }
                indexImage++;
            }
            //endregion

            //region page control
            if (indexText == aryMessages.size())
            {
                MessageType="image";
                indexText=0;
            }
            if (indexImage == aryImages.size())
            {
                MessageType="text";
                indexImage=0;
            }
            //endregion

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && toast.getView().isShown())
            {
                toast.cancel();
            }

            toast.show();

            // Toast durations are fixed constants, so the views are hidden after showTime to cut
            // the visible time to the setting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgToast.setVisibility(View.GONE);
                    txtToast.setVisibility(View.GONE);
                }
            }, showTime);
        }catch (Exception e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _S09000");
        }
    }

    /**
     * Message and image share each toast, and each list advances and wraps on its own: 3 messages
     * with 2 images give pairs t0/i0, t1/i1, t2/i0, t0/i1.
     */
    void showSubliminals_together()
    {
        try {

            if (toast == null)
                return;

            //region random location     <location, rand(1)>
            if (location == 0)
            {
                Resources resources = Resources.getSystem();
                int height = resources.getDisplayMetrics().heightPixels;
                height -= 60;

                int min = 20;
                int max = height;
                Random r = new Random();
                int randomNumber = r.nextInt(max - min) + min;
                toast.setGravity(Gravity.BOTTOM, 0, randomNumber);
            }
            //endregion

            //region text
            if (aryMessages!=null && aryMessages.size()>0)
            {
                txtToast.setVisibility(View.VISIBLE);
                imgToast.removeCallbacks(myToastRunnable);
                txtToast.setText(aryMessages.get(indexText).trim());
                indexText++;
            }
            else
            {
                // An empty list hides its own view, so only the other content shows.
                txtToast.setVisibility(View.GONE);
            }
            //endregion

            //region image
            if (aryImages!=null && aryImages.size()>0)
            {
                imgToast.setVisibility(View.VISIBLE);

                String serverPath = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    serverPath = getFilesDir().toString();
                else
                    serverPath =  Environment.getExternalStoragePublicDirectory(Environment.getDataDirectory().toString()).toString();
                File root = new File(serverPath+ "/ZenroVik1/.img/"+aryImages.get(indexImage));
                Log.e("path img",root.getPath());
                // A missing file is logged and skipped, and the view keeps the previous image as
                // background.
                if (root.exists())
                {
                    Log.e("imgg",aryImages.get(indexImage));
                    Bitmap bitmap = BitmapFactory.decodeFile(root.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
                    drawable.setAlpha(opacityImages1);
                    imgToast.setBackground(drawable);
                }
                else
                    Log.e("not found img",root.getPath());
                indexImage++;
            }
            else
            {
                imgToast.setVisibility(View.GONE);
            }
            //endregion

            //region page control
            if (indexText == aryMessages.size())
            {
                MessageType="image";
                indexText=0;
            }
            if (indexImage == aryImages.size())
            {
                MessageType="text";
                indexImage=0;
            }
            //endregion

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && toast.getView().isShown())
            {
                toast.cancel();
            }
            toast.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgToast.setVisibility(View.GONE);
                    txtToast.setVisibility(View.GONE);
                }
            }, showTime);
        }catch (Exception e) {
            showalert("خطا در اجرای برنامه...","خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\nبرای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \nاز صبر و شکیبایی شما سپاسگزاریم",e.getMessage()+" _S09000");
        }
    }

    //region showalert
    void showalert(String title, String message, String erro)
    {
        try
        {
            // The title picks the dialog's extra button: "select" for the no-message title,
            // "Go_pay" for the purchase title, and none otherwise.
            String show_butt="";
            if (title.equals("No message selected..."))
                show_butt="select";
            if (title.equals("The application has not been purchased..."))
                show_butt="Go_pay";
            customShowalert a = new customShowalert(ForegroundServiceShow.this,title,message,show_butt);
            a.show_dialog();
            // Error text is also sent through ReportError.
            if (erro != "")
            {
                ReportError er = new ReportError(ForegroundServiceShow.this);
                er.sendError(erro);
            }
        }
        catch (Exception ex)
        {Toast.makeText(getApplicationContext(), erro+"\n"+ex.getMessage(), Toast.LENGTH_LONG).show();}
    }
    //endregion

    void update_db_state (int num, String loc)
    {
        try
        {
            Log.e("state : ",loc);
            // The in-memory state changes before the database write, so it holds even if the write
            // fails. loc only tags the log line, so each caller can be told apart.
            StateShowingMessage.setState(num);
            DataBaseHelper myDbHelper = new DataBaseHelper(ForegroundServiceShow.this);
            StateShowingMessage.setState(num);
            myDbHelper.chackdatacopydatabase();
            myDbHelper.opendatabase();
            // Stores the state in bigend of the userinfo row with id 1.
            String sql = "UPDATE userinfo SET bigend ='"+num+"' where id = '1'";
            myDbHelper.exqutdatabase(sql);
            myDbHelper.close();
        }
        catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), "An error has occurred in the application...\n Error : 77", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        // Removing the app's task schedules a one-shot alarm that restarts this service 1000 ms
        // later; ELAPSED_REALTIME does not wake a sleeping device.
        Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime()+1000,restartServicePendingIntent);
        super.onTaskRemoved(rootIntent);
    }

    public boolean isDeviceLocked(Context context)
    {
        // Returns true if the keyguard is blocking input or the screen is not interactive.
        boolean isLocked = false;

        // First we check the locked state
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();

        if (inKeyguardRestrictedInputMode)
        {
            isLocked = true;
        }
        else
        {
            // If password is not set in the settings, the inKeyguardRestrictedInputMode() returns false,
            // so we need to check if screen on for this case

            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

            // isInteractive exists from API 20; older versions use isScreenOn.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isLocked = !powerManager.isInteractive();
            }
            else
            {
                isLocked = !powerManager.isScreenOn();
            }
        }

        return isLocked;
    }
}
