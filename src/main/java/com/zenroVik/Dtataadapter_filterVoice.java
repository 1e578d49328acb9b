/*
 * Adapts a list of row_spinerVoice entries for a spinner, one row per entry showing its image
 * resource and its label. The adapter keeps a reference to the caller's list, not a copy, and uses
 * each row's position as its id.
 */
package com.zenroVik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter of the filter spinners: one icon and one label per row_spinerVoice.
 */
public class Dtataadapter_filterVoice extends BaseAdapter {
    Context context;
    ArrayList<row_spinerVoice> data_info;

    public Dtataadapter_filterVoice(Context context, ArrayList<row_spinerVoice> data_info) {
        this.context = context;
        this.data_info = data_info;
    }

    @Override
    public int getCount() {
        return data_info.size();
    }

    @Override
    public Object getItem(int position) {
        return data_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and only the image and text are set again below.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.row_filtervoice, parent, false);
        ImageView img = view.findViewById(R.id.rowFilterVoiceImg);
        TextView txt = view.findViewById(R.id.rowFilterVoiceTxt);
        // getFilterIMG must return a drawable resource id, because it is passed to
        // setImageResource.
        img.setImageResource(data_info.get(position).getFilterIMG());
        txt.setText(data_info.get(position).getFilterName());
        return view;
    }
}
