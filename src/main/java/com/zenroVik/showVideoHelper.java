/*
 * Fetches a help link for a named section and opens it, using the caller's button as a busy
 * indicator. showDemo first checks connectivity. It then swaps the button background to an
 * hourglass with a stepped animation and queues a Volley POST carrying the name. The response
 * listener opens the first url from the my_info array, or shows a not-found dialog. Every path
 * that starts the animation later restores the help1 icon. showalert builds each dialog and, when
 * given error text, also sends it through ReportError.
 */
package com.zenroVik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class showVideoHelper {
    /**
     * Used for resources, strings, dialogs and the request queue, and captured by the listeners,
     * so the callbacks still use it after showDemo has returned.
     */
    Context context;
    /**
     * Scratch reference for the current background. showDemo nulls it once the request is queued,
     * and the callbacks reassign it later.
     */
    Drawable image_bg;
    public showVideoHelper(Context context){
        this.context=context;
    }

    /**
     * Shows an hourglass on the button while a POST fetches the help url for name, then restores
     * the help1 icon once a response is parsed, fails to parse or fails to arrive.
     */
    public void showDemo(final String name, final ImageButton imgIcon) {
        try {
            // When offline, no request is sent and the icon is left unchanged; only the connection
            // dialog appears.
            if(InternetConnection.checkConnection(context)) {
                image_bg=context.getResources().getDrawable(R.drawable.hourglass_24);
                imgIcon.setBackground(image_bg);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.progress_anim);
                final int frameCount = 8;
                anim.setDuration(1200);
                // step through the animation in discrete frames
                anim.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // With 8 frames, input 0.30 gives floor(2.4)/8 = 0.25, so over the 1200 ms
                        // the animation jumps in eighths.
                        return (float) Math.floor(input * frameCount) / frameCount;
                    }
                });
                imgIcon.startAnimation(anim);
                // The section name travels in the POST body through getParams, not in this URL.
                final String getUrl = context.getString(R.string.urlCTDB) + "getvideoHelper.php/";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, getUrl, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            JSONArray jsonArray = obj.getJSONArray("my_info");
                            // Only the first entry is used. An empty array shows a dialog whose
                            // title matches the check in showalert, so that dialog gets the help
                            // icon.
                            if (jsonArray.length() > 0) {
                                JSONObject json_data = jsonArray.getJSONObject(0);
                                // A missing url key throws JSONException, which lands in the catch
                                // below.
                                new ShareData(context).OpenUrl(json_data.getString("url").trim());
                            } else {
                                showalert("راهنمای مورد نظر یافت نشد","در حال حاضر راهمنای این بخش در دسترس نمی باشد برای راهنمای کامل استفاده از اپلیکیشن به روی دکمه ریز کلیک کنید","");
                            }
                            // Runs after either branch, so the button returns to help1 whether or
                            // not a link was opened.
                            imgIcon.clearAnimation();
                            image_bg=context.getResources().getDrawable(R.drawable.help1);
                            imgIcon.setBackground(image_bg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Passing the exception message as the third argument makes showalert
                            // also report it.
                            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                                    "از صبر و شکیبایی شما سپاسگزاریم", e.getMessage()+" _24000");
                            imgIcon.clearAnimation();
                            image_bg=context.getResources().getDrawable(R.drawable.help1);
                            imgIcon.setBackground(image_bg);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    // A network error or timeout restores the icon and tells the user.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        imgIcon.clearAnimation();
                        imgIcon.setBackground(context.getResources().getDrawable(R.drawable.help1));
                        // The empty error text means connection failures are shown but not
                        // reported.
                        showalert("خطا در اتصال به اینترنت ", "برای استفاده از این بخش از اپلیکیشن باید به اینترنت متصل باشید لطفا گوشی خود را به اینترنت متصل کنید و مجددا امتحان کنید", "");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name);
                        return params;
                    }
                };
                // A 10 s timeout with one retry; Volley grows the retry's timeout by the 1.0
                // multiplier to 20 s. A silent server can therefore hold the hourglass for about
                // 30 s before onErrorResponse runs.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
                VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringRequest);
                // The button keeps its own reference to the hourglass, so clearing the field does
                // not change what is drawn.
                image_bg=null;
            }else{
                showalert("خطا در اتصال به اینترنت ", "برای استفاده از این بخش از اپلیکیشن باید به اینترنت متصل باشید لطفا گوشی خود را به اینترنت متصل کنید و مجددا امتحان کنید", "");

            }
        }catch (Exception ex) {
            imgIcon.clearAnimation();
            image_bg=context.getResources().getDrawable(R.drawable.help1);
            imgIcon.setBackground(image_bg);
            showalert("خطا در اجرای برنامه...", "خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
                    "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
                    "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage()+" _241");
        }

    }
    /**
     * The icon is "help" only for the not-found title, otherwise empty. Any exception here is
     * swallowed, so a dialog or report that fails does so silently.
     */
    void showalert(String title,String msg,String error) {
        try {
            String icon="";
            if(title.equals("راهنمای مورد نظر یافت نشد")){icon="help";}
            customShowalert cd = new customShowalert(context,title,msg,icon);
            cd.show_dialog();
            if(error!=""){ReportError  err=new ReportError(context); err.sendError(error);}
        }catch (Exception e){}
    }
}
