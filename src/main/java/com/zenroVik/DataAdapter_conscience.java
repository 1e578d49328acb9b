/*
 * Lists titled text entries as rows whose body panel starts hidden and toggles open or closed when
 * the title or the text is tapped. The share icon passes the title, the text and the home-page
 * address from the string resources to ShareData for sharing. Any exception while binding is
 * swallowed, and the row is left as far as binding got.
 */
package com.zenroVik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DataAdapter_conscience extends RecyclerView.Adapter<DataAdapter_conscience.ViewHolder> {
    private ArrayList<row_conscience> data_info;
    public Context context;

    public DataAdapter_conscience(Context context, ArrayList<row_conscience> data_info) {
        this.data_info = data_info;
        this.context = context;
    }

    @Override
    public DataAdapter_conscience.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_consceince, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        try {

            // Every bind starts collapsed because a recycled holder may still be open from another
            // entry.
            vh.linearText.setVisibility(View.GONE);
            vh.text.setText(data_info.get(position).getText());
            vh.nameGroup.setText(data_info.get(position).getTitle());

            // The title and the text both toggle the same panel, so a tap on either opens or
            // closes it.
            vh.nameGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vh.linearText.getVisibility() == View.VISIBLE) {
                        vh.linearText.setVisibility(View.GONE);
                    } else {
                        vh.linearText.setVisibility(View.VISIBLE);
                    }
                }
            });
            vh.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vh.linearText.getVisibility() == View.VISIBLE) {
                        vh.linearText.setVisibility(View.GONE);
                    } else {
                        vh.linearText.setVisibility(View.VISIBLE);
                    }
                }
            });
            vh.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareData shareData = new ShareData(context);
                    // Builds the shared text as title, newline, body, newline, link; position is
                    // the one captured when the row was bound.
                    String Link = context.getString(R.string.urlHomePageWeb);
                    String TXT = data_info.get(position).getTitle() + "\n" +
                            data_info.get(position).getText() + "\n" + Link;
                    shareData.ShareLinkApp(TXT);
                }
            });

        } catch (Exception e) {

        }

    }


    @Override
    public int getItemCount() {
        return data_info.size();
    }

    /**
     * Holds the title, the body text, its panel and the share icon, found once per row view and
     * reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text, nameGroup;

        LinearLayout linearText;
        ImageView imgShare;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            text = (TextView) itemLayoutView.findViewById(R.id.RowConscienceTextMain);
            nameGroup = (TextView) itemLayoutView.findViewById(R.id.RowConscienceNameGroup);
            linearText = (LinearLayout) itemLayoutView.findViewById(R.id.RowConscienceLinerText);
            imgShare = (ImageView) itemLayoutView.findViewById(R.id.RowConscienceShare);


        }


    }

}
