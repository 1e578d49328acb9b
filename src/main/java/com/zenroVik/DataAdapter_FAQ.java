/*
 * Binds question-and-answer rows into the row_help layout, where each row has a question title and
 * a collapsible answer panel. Tapping the title or the arrow image toggles the panel. Rows whose
 * flag is "0" are tinted and start expanded; all other rows start collapsed. After styling, every
 * bind calls updateFlag. For an answered row with flag "0", updateFlag marks it as seen in memory
 * and then, depending on the top activity, either tells the server and removes a local
 * notification or writes the flag into the local question table.
 */
package com.zenroVik;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataAdapter_FAQ extends RecyclerView.Adapter<DataAdapter_FAQ.ViewHolder> {
    public Context context;
    private ArrayList<row_FAQ> data_info;
    boolean update_fg=true;
    /**
     * Keeps the passed list as is; getItemCount and every bind read it by position.
     */
    public DataAdapter_FAQ(Context c, ArrayList<row_FAQ> _data_info) {
        data_info = _data_info;
        context=c;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_help, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        try {
            // An empty answer shows a fixed waiting message instead.
            if (data_info.get(position).getJavab().equals(""))vh.text.setText("در انتظار پاسخ...");
            else vh.text.setText(data_info.get(position).getJavab());
            vh.title.setText(data_info.get(position).getSoal());
            vh.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The title and the arrow image share the same toggle, flipping the panel between
                // VISIBLE and GONE.
                if (vh.linearMain.getVisibility()==View.VISIBLE)vh.linearMain.setVisibility(View.GONE);else vh.linearMain.setVisibility(View.VISIBLE);
                }
            });
            // Flag "0" rows get the abi color and an open panel; any other flag gets the blockText
            // color and a closed panel.
            if(data_info.get(position).getFlag().equals("0"))
            {vh.title.setTextColor(context.getResources().getColor(R.color.abi));
                vh.linearMain.setVisibility(View.VISIBLE);
            }else {vh.title.setTextColor(context.getResources().getColor(R.color.blockText));
                vh.linearMain.setVisibility(View.GONE);}
            vh.imgScroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vh.linearMain.getVisibility()==View.VISIBLE)vh.linearMain.setVisibility(View.GONE);else vh.linearMain.setVisibility(View.VISIBLE);
                }
            });
            // Runs after styling, so this bind still shows the row as flag "0". updateFlag then
            // sets the flag to "1", so any later bind of the same position draws it collapsed.
            updateFlag(position);

        }catch (Exception e) {

        }
    }
    /**
     * Acts only on rows with flag "0", a non-empty answer and a matching top activity name read
     * from MyDeviceInfo.
     */
    void updateFlag(final int position){
        try{
            final MyDeviceInfo myDeviceInfo = new MyDeviceInfo(context);
            Log.e("toop",myDeviceInfo.getTopActivity());
            if (data_info.get(position).getFlag().equals("0") && myDeviceInfo.getTopActivity().equals("com.zenroVik.follwUp") && !data_info.get(position).getJavab().equals("")) {
                // The follow-up screen path also clears a local notification before reporting to
                // the server.
                deleteLocalNotification();
                Log.e("iddd",data_info.get(position).getId());
                // Set in memory before the request, so rebinding this row does not send it again.
                data_info.get(position).setFlag("1");
                String CT = context.getString(R.string.urlCTDB);
                final String showlst_url;
                showlst_url = (CT + ("updateFlagFAQ.php/"));
                StringRequest stringRequest = new StringRequest(Request.Method.POST, showlst_url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, (new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                })) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // The server receives the device's unique ID as userId and the row's id.
                        params.put("userId", myDeviceInfo.getDeviceUniqueID());
                        params.put("id", data_info.get(position).getId());
                        return params;
                    }
                };

                // Timeout of 10 s with one retry at the same timeout; response and error bodies
                // are ignored apart from a logged stack trace.
                stringRequest.setRetryPolicy(new
                        DefaultRetryPolicy((10) * 1000, 1, 1.0f));
                VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringRequest);
            if (data_info.get(position).getFlag().equals("0") && myDeviceInfo.getTopActivity().equals("com.zenroVik.QuestionActivity") && !data_info.get(position).getJavab().equals("")) {
                data_info.get(position).setFlag("1");
                DataBaseHelper dbHelper = new DataBaseHelper(context);
                dbHelper.chackdatacopydatabase();
                dbHelper.opendatabase();
                String query = "UPDATE question SET flag ='1' where id='" + data_info.get(position).getId().replace("'", "''") + "'";
                dbHelper.exqutdatabase(query);
                dbHelper.close();
            }
        } else if (data_info.get(position).getFlag().equals("0") && myDeviceInfo.getTopActivity().equals("com.zenroVik.QuestionActivity") && !data_info.get(position).getJavab().equals("")) {
                data_info.get(position).setFlag("1");
                DataBaseHelper dbHelper = new DataBaseHelper(context);
                dbHelper.chackdatacopydatabase();
                dbHelper.opendatabase();
                // The id has its single quotes doubled before it goes into the SQL string literal.
                String query = "UPDATE question SET flag ='1' where id='" + data_info.get(position).getId().replace("'", "''") + "'";
                dbHelper.exqutdatabase(query);
                dbHelper.close();
            }

        }catch (Exception err){
            // Any failure here is sent to ReportError with its message.
            new ReportError(context).sendError(err.getMessage());

        }
    }
    /**
     * Deletes every notification row that has this one fixed title, not only the row for this
     * question.
     */
    void deleteLocalNotification(){
      try {
          DataBaseHelper dbHelper2 = new DataBaseHelper(context);
          dbHelper2.chackdatacopydatabase();
          dbHelper2.opendatabase();
          String deleteNativeNotif = "DELETE FROM `notification` WHERE title = 'به درخواست شما پاسخ داد شد'";

          dbHelper2.exqutdatabase(deleteNativeNotif);
          dbHelper2.close();
      }catch (Exception err){
            new ReportError(context).sendError(err.getMessage());

      }

    }

    @Override
    public int getItemCount() {
        return data_info.size();
    }

    /**
     * Holds the title, the answer text, the collapsible linearMain panel and the imgScroll toggle
     * image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView text;
        LinearLayout linearMain;
        ImageView imgScroll;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_help_title);
            text = itemView.findViewById(R.id.row_help_comment);
            linearMain = itemView.findViewById(R.id.RowHelpLinearMain);
            imgScroll = itemView.findViewById(R.id.RowHelpTextScroolUp);
        }
    }
}
