// Stand-in for Crashlytics (not served): getInstance().core.logException(t) logs the exception.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    static final Crashlytics instance = new Crashlytics();
    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static class Core {
        /**
         * Only logs locally, unlike Crashlytics, which reports it.
         */
        public void logException(Throwable throwable) {
            Log.w("Crashlytics", "logged exception", throwable);
        }
    }
}
