/*
 * Runs one activity as a manual preview rather than a check: build it with the given intent, idle,
 * then dump what the user would see. Native graphics mode and the 400x760 dp qualifiers give the
 * window real pixels at a fixed size, so the saved drawing matches a phone of that size.
 */
package com.zenroVik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity (or -Dactivity=Name, with -Dextras=k=v,...)
 * as the phone would, with the server replacement running, prints the texts on screen and writes
 * a PNG of the screen to target/start-Name.png. Not part of the test run (surefire skips the
 * name); README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class Start {
    @Test
    public void start() throws Exception {
        Host.prepare();
        String name = System.getProperty("activity", "MainActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.zenroVik." + name));
        // A comma list of key=value pairs: entries without '=' are skipped, and the split is at
        // the first '=', so a=b=c gives key a and value b=c.
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) {
                String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                // Values of digits with an optional leading minus become int extras, so count=5
                // gives the int 5; anything else is a string, and digits beyond int range make
                // parseInt throw.
                if (v.matches("-?\\d+"))
                    intent.putExtra(k, Integer.parseInt(v));
                else
                    intent.putExtra(k, v);
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName("com.zenroVik." + name).asSubclass(Activity.class), intent).setup().get();
        // The condition never holds, so this idles the full four seconds and lets startup requests
        // and posted work run before the screen is read.
        Host.idleUntil(() -> false, 4000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        print(screen);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("== dialog");
                print(d.getWindow().getDecorView());
            }
        }
        // The bitmap takes the decor view's laid-out size, fixed by the qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /**
     * Depth first; a view that is not shown is skipped along with all its children, and only
     * non-empty TextView texts are printed.
     */
    static void print(View v) {
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }
}
