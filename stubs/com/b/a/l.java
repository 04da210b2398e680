// Stand-in for Volley's RequestQueue (com.android.volley.RequestQueue): a(k) adds a request, field
// d is the queue's cache, whose b() clears it.
package com.b.a;

import com.android.volley.RequestQueue;

public class l {
    public final Cache d;
    final RequestQueue queue;

    public l(RequestQueue queue) {
        this.queue = queue;
        d = new Cache(queue.getCache());
    }

    public void a(k request) {
        request.setShouldCache(request.g);
        if (request.j != null)
            request.setRetryPolicy(request.j);
        request.setTag(request.l);
        queue.add(request);
    }

    public static class Cache {
        final com.android.volley.Cache cache;

        Cache(com.android.volley.Cache cache) {
            this.cache = cache;
        }

        public void b() {
            cache.clear();
        }
    }
}
