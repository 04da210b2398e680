// Stand-in for Volley's DefaultRetryPolicy: d_2(timeoutMs, retries).
package com.b.a;

import com.android.volley.DefaultRetryPolicy;

public class d_2 extends DefaultRetryPolicy {
    public d_2(int timeoutMs, int retries) {
        super(timeoutMs, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
