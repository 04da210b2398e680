// Stand-in for Volley's Response (com.android.volley.Response): its listener b_2 (a(T) gets the
// reply) and error listener a_2 (a(r) gets the error). Volley calls both on the main thread.
package com.b.a;

public class m {
    public interface b_2<T> {
        void a(T response);
    }

    public interface a_2 {
        void a(r error);
    }
}
