// Stand-in for Volley's toolbox.Volley: a(Context) makes and starts a new request queue, with the
// disk cache and the HttpURLConnection network that Volley.newRequestQueue sets up on current
// devices (its own code also names the Apache HTTP client, which this host lacks).
package com.b.a.a;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.b.a.l;

import java.io.File;

public class j {
    public static l a(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return new l(queue);
    }
}
