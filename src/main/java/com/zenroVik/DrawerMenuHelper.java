/*
 * Restyles a NavigationView's menu with the Shabnam font from assets. set_fontitemmenu walks each
 * top-level item and each item in its submenu, handing each one to applyFontToMenuItem, which
 * wraps the title in a CustomTypefaceSpan. Any exception during the walk goes to showalert, which
 * shows a dialog through customShowalert and passes the exception message to ReportError.
 */
package com.zenroVik;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.google.android.material.navigation.NavigationView;

public class DrawerMenuHelper {

    Context context;
    public DrawerMenuHelper(Context context){
        this.context = context;
    }

    public void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Shabnam.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, and EXCLUSIVE_INCLUSIVE lets text appended at the end
        // take the font too. The typeface is loaded from assets again on every call.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }


    public void set_fontitemmenu(NavigationView navigationView) {


        try {
            Menu m = navigationView.getMenu();

            // Only one submenu level is visited; items nested deeper keep their original font.
            for (int i = 0; i < m.size(); i++) {
                MenuItem mi = m.getItem(i);

                //for aapplying a font to subMenu ...
                SubMenu subMenu = mi.getSubMenu();
                if (subMenu != null && subMenu.size() > 0) {
                    for (int j = 0; j < subMenu.size(); j++) {
                        MenuItem subMenuItem = subMenu.getItem(j);
                        applyFontToMenuItem(subMenuItem);
                    }
                }
                applyFontToMenuItem(mi);
            }
        } catch (Exception ex) {

            // The reported string is the exception message followed by a fixed suffix.
            showalert("خطا در اجرای برنامه...",
                    "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                            "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                            "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage() + " _5900");

        }
    }

    void showalert(String title, String msg, String error) {
        // Exceptions from the dialog or the report are swallowed, so neither one reaches the
        // caller's catch block.
        try {
            customShowalert show = new customShowalert(context, title, msg, "");
            show.show_dialog();
            if (error != "") {
                ReportError senderror = new ReportError(context);
                senderror.sendError(error);
            }
        } catch (Exception ex) {

        }

    }
}
