package com.zenroVik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The device's part that Robolectric leaves empty (../shared/NOTES.md, "The host's part"), done
 * for the start and the tests as a phone would, plus the server replacement on loopback.
 */
public class Host {
    /** This run's device: one of its own, so the server's record of it starts fresh. */
    public static String ANDROID_ID;

    public static void prepare() throws Exception {
        StubServer.start();
        StubServer.records.clear();
        Application app = RuntimeEnvironment.getApplication();
        ANDROID_ID = "device" + System.nanoTime();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // the user already exempted the app from battery optimisation
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // the running task's top activity, as the phone's task list gives it
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = new ComponentName(a, a.getClass());
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            }
            public void onActivityCreated(Activity a, Bundle b) { onActivityResumed(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // media files: their real duration, prepared a little after prepareAsync as on a device
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration(source), 50));
    }

    static int duration(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", (String) f.get(source)).start();
            p.waitFor(10, TimeUnit.SECONDS);
            return (int) (Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()) * 1000);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The phone's browser engine: loads the page the WebView was asked for and hands its html back. */
    public static void loadPage(WebView web) throws Exception {
        ShadowWebView w = shadowOf(web);
        URL u = new URL(w.getLastLoadedUrl());
        String page = new String(new URL(new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null)
                .toASCIIString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        w.getWebViewClient().onPageStarted(web, u.toString(), null);
        w.getWebViewClient().onPageFinished(web, u.toString());
        w.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote("<head></head><body>" + page + "</body>"));
    }

    /** Lets the main looper run, in simulated and real time, until the condition holds or ms pass. */
    public static boolean idleUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** The first column of each row the query gives on the app's database, comma-joined. */
    public static String q(String sql, String... args) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir
                + "/mydb1.sqlite", null, 0); Cursor c = db.rawQuery(sql, args)) {
            StringBuilder s = new StringBuilder();
            while (c.moveToNext())
                s.append(s.length() > 0 ? "," : "").append(c.getString(0));
            return s.toString();
        }
    }

    /** Clears what the app and its libraries keep in static fields from one run to the next. */
    public static void reset() throws Exception {
        // answers still on their way belong to the finished run: drop them with its queue
        RequestQueue queue = VolleyRequestQueue.getInstance().getRequestQueue(RuntimeEnvironment.getApplication());
        queue.cancelAll(request -> true);
        queue.stop();
        for (Object[] f : new Object[][]{{Picasso.class, "singleton"}, {VolleyRequestQueue.class, "instance"},
                {DataBaseHelper.class, "dbHelper"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        StateShowingMessage.setState(0);
        myLocalData.setIsActive(0);
        StubServer.gatewayPaid = false;
    }
}
