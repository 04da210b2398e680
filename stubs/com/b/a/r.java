// Stand-in for Volley's VolleyError: the error a request ends with, wrapping Volley's own.
package com.b.a;

import com.android.volley.VolleyError;

public class r extends VolleyError {
    public r(VolleyError cause) {
        super(cause);
    }
}
