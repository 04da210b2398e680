// Stand-in for the device check the code calls (not served): a() is true on a build signed with
// test keys (a rooted or custom build), false on an ordinary device.
package b.a.a;

import android.os.Build;

public class a_2 {
    public static boolean a() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }
}
