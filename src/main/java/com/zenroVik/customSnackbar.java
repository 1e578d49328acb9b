/*
 * Shows a five-second Snackbar on a given anchor view, with its default look replaced by the
 * mysnakbar layout, which carries a title, a message and an icon. The constructor stores the
 * context and the anchor view. Each showSnackbar call builds a new Snackbar, so calls do not share
 * state.
 */
package com.zenroVik;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public class customSnackbar {


    Context context;
    View view;

    public customSnackbar(Context context,View view)
    {
        this.view = view;
        this.context = context;
    }
    public void showSnackbar(String title, String message ,int id_icon )
    {
        try {
            // The context must be an Activity for this cast; otherwise the exception is reported
            // and nothing is shown.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            View layout = inflater.inflate(R.layout.mysnakbar, null);
            Snackbar snackbar = Snackbar.make(view, "", 5000);
            snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            snackbarLayout.setPadding(0, 0, 0, 10);

            TextView txt_message = layout.findViewById(R.id.mysnackbar_messages);
            TextView txt_title = layout.findViewById(R.id.mysnackbar_title);
            ImageView imv_icon = layout.findViewById(R.id.mysnackbar_icon);

            txt_message.setText(message);
            txt_title.setText(title);
            imv_icon.setBackground(context.getResources().getDrawable(id_icon));

            txt_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the message dismisses the snackbar early instead of waiting out the
                    // 5000 ms.
                    snackbar.dismiss();
                }
            });

            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sizes are raw pixels: a top margin of 30, plus the bottom padding of 10 set above.
            parentParams.setMargins(0, 30, 0, 0);
            snackbarLayout.setLayoutParams(parentParams);
            // Index 0 places the custom layout before the Snackbar's own empty text view, and the
            // transparent background leaves only the custom layout visible.
            snackbarLayout.addView(layout, 0);
            snackbar.show();
        } catch (final Exception e) {
            new ReportError(context).sendError(e + " _show snackbar");
        }
    }
}
