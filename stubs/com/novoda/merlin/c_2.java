// Stand-in for Merlin's connectivity check (not served): a(context) makes one; field a is the
// ConnectivityManager, a() tells whether the active network is connected.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class c_2 {
    public final ConnectivityManager a;

    c_2(ConnectivityManager manager) {
        a = manager;
    }

    public static c_2 a(Context context) {
        return new c_2((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public boolean a() {
        NetworkInfo info = a.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
