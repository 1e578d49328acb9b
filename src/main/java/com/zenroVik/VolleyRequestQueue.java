package com.zenroVik;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, built on the application context at first use.
 */
public class VolleyRequestQueue {
    private static VolleyRequestQueue instance;
    private RequestQueue requestQueue;

    public static synchronized VolleyRequestQueue getInstance() {
        if (instance == null)
            instance = new VolleyRequestQueue();
        return instance;
    }

    public synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }
}
