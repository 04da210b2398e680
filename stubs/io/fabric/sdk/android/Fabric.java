// Stand-in for Fabric (not served): with(context, kits...) starts it, getLogger() is its logger,
// whose d(tag, msg) logs.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    static final Logger logger = new Logger();

    public static void with(Context context, Object... kits) {
        Log.d("Fabric", "started with " + kits.length + " kits");
    }

    public static Logger getLogger() {
        return logger;
    }

    public static class Logger {
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }
    }
}
