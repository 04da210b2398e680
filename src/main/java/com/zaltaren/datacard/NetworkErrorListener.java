package com.zaltaren.datacard;

import com.b.a.r;
import com.crashlytics.android.Crashlytics;

/**
 * Turns the progress dialog into an error message instead of closing it.
 */
final class NetworkErrorListener implements com.b.a.m.a_2 {
    final PostpaidFragment fragment;

    NetworkErrorListener(PostpaidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(r volleyError) {
        Crashlytics.getInstance().core.logException(volleyError);
        fragment.responseReceived = true;
        fragment.progressDialog.a(1, false);
        fragment.progressDialog.b("Network Error! please Retry");
        fragment.progressDialog.a("Something went wrong");
        // The confirm button only closes the dialog; no request is sent again.
        fragment.progressDialog.c = new RetryDialogListener(this);
    }
}
