// Stand-in for Calligraphy's CalligraphyContextWrapper under the name the code uses: a(context)
// wraps the context.
package d.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class b_2 {
    public static ContextWrapper a(Context base) {
        return CalligraphyContextWrapper.wrap(base);
    }
}
