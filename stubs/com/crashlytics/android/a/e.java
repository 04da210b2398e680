// Stand-in for Answers' events handler: a(event, ...) logs the event.
package com.crashlytics.android.a;

import android.util.Log;

public class e {
    public void a(w.a_2 event, boolean sync, boolean flush) {
        Log.i("Answers", event.type + " " + event.d + " " + event.e);
    }
}
