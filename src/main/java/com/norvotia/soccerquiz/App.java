/*
 * Keeps the running Application reachable from static code and sends every request through one
 * shared Volley queue, built lazily on first use; getInstance gives null until onCreate has run.
 */
package com.norvotia.soccerquiz;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// the application: holds its own instance and the one Volley queue that sends the app's requests
public class App extends Application {

    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized App getInstance() {
        return instance;
    }

    // tags the request and adds it to the queue, which is made on first use
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        // The queue is built on the application context, not on an activity, so it outlives any
        // screen that queues a request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
