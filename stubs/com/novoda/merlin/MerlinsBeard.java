// Stand-in for Merlin's connectivity check (not served): from(context) makes one; field
// connectivityManager is the ConnectivityManager, isConnected() tells whether the active network is
// connected.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MerlinsBeard {
    public final ConnectivityManager connectivityManager;

    MerlinsBeard(ConnectivityManager manager) {
        connectivityManager = manager;
    }

    public static MerlinsBeard from(Context context) {
        return new MerlinsBeard((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
