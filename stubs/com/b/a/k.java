// Stand-in for Volley's Request (com.android.volley.Request) under the name the code uses.
// The public fields g (should cache), j (retry policy) and l (tag) take effect when the request is
// added to the queue (l.a). Errors reach the m.a_2 listener as an r.
package com.b.a;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;

public abstract class k<T> extends Request<T> {
    public boolean g = true;
    public RetryPolicy j;
    public Object l;

    public k(int method, String url, final m.a_2 errorListener) {
        super(method, url, error -> errorListener.a(new r(error)));
    }
}
