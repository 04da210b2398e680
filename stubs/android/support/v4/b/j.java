// Stand-in for the support library's FragmentActivity.
package android.support.v4.b;

import android.support.v4.app.FragmentActivity;

public class j extends FragmentActivity {
}
