/*
 * Wires the home screen's navigation drawer. setMenuNavigation applies the menu item font and
 * makes the menu button open the drawer from the start edge. onclickMenuItem maps a chosen item id
 * to its action: most items start a screen for a result with code 1000, while the share and web
 * items call ShareData and start no screen. The drawer is closed after every call, including for
 * ids that match no case.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * The home screen's drawer: the menu button opens it, and each item opens its screen.
 */
public class DrawerNavigationMenu {
    Activity activity;
    DrawerLayout drawer;
    NavigationView navigationView;

    public DrawerNavigationMenu(Activity activity, DrawerLayout drawer, NavigationView navigationView) {
        this.activity = activity;
        this.drawer = drawer;
        this.navigationView = navigationView;
    }

    public void setMenuNavigation() {
        // The menu items get their font before the button is wired, so the drawer never opens with
        // the default font.
        new DrawerMenuHelper(activity).set_fontitemmenu(navigationView);
        activity.findViewById(R.id.MainactivityBTNMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Screens are started with request code 1000, so a screen that reports a card key back
     * removes that card from the home screen.
     */
    public void onclickMenuItem(int id) {
        // The intent stays null for share, web and any unmatched id, and the start call below
        // depends on that.
        Intent intent = null;
        switch (id) {
            case R.id.nav_text:
                intent = new Intent(activity, MessagesActivity.class);
                // MessagesActivity receives the extra "Flag" set to 0.
                intent.putExtra("Flag", 0);
                break;
            case R.id.nav_voice:
                intent = new Intent(activity, VoiceMessages.class);
                break;
            case R.id.nav_images:
                intent = new Intent(activity, ImagesMessages.class);
                break;
            case R.id.nav_advice:
                intent = new Intent(activity, Advice_Activity.class);
                break;
            case R.id.nav_notification:
                intent = new Intent(activity, NotificationActivity.class);
                break;
            case R.id.nav_definition:
                intent = new Intent(activity, ConsceinceActivity.class);
                break;
            case R.id.nav_faq:
                intent = new Intent(activity, QuestionActivity.class);
                break;
            case R.id.nav_help:
                intent = new Intent(activity, help.class);
                break;
            case R.id.nav_follow:
                intent = new Intent(activity, follwUp.class);
                break;
            case R.id.nav_payment:
                intent = new Intent(activity, paymentActivation.class);
                break;
            case R.id.nav_setting:
                intent = new Intent(activity, SettingActivity.class);
                break;
            case R.id.nav_share:
                new ShareData(activity).ShareLinkApp(activity.getString(R.string.urlShareAppWeb));
                break;
            case R.id.nav_web:
                new ShareData(activity).OpenUrl(activity.getString(R.string.urlHomePageWeb));
                break;
        }
        // Only items that built an intent start a screen.
        if (intent != null)
            activity.startActivityForResult(intent, 1000);
        // Runs for every id, so picking share or web also closes the drawer.
        drawer.closeDrawer(GravityCompat.START);
    }
}
