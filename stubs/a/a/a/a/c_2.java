// Stand-in for Fabric (not served): a(context, kits...) starts it, a() is its logger, whose
// a(tag, msg) logs.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c_2 {
    static final Logger logger = new Logger();

    public static void a(Context context, Object... kits) {
        Log.d("Fabric", "started with " + kits.length + " kits");
    }

    public static Logger a() {
        return logger;
    }

    public static class Logger {
        public void a(String tag, String msg) {
            Log.d(tag, msg);
        }
    }
}
