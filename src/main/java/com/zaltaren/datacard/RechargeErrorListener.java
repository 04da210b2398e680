package com.zaltaren.datacard;

import com.b.a.r;
import com.crashlytics.android.Crashlytics;

/**
 * Turns the progress dialog into an error dialog instead of dismissing it.
 */
final class RechargeErrorListener implements com.b.a.m.a_2 {
    final DataCardFragment fragment;

    RechargeErrorListener(DataCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(r error) {
        Crashlytics.getInstance().core.logException(error);
        // Type 1 switches the dialog to the error style.
        fragment.progressDialog.a(1,false);
        fragment.progressDialog.b("Network Error! please Retry");
        fragment.progressDialog.a("Error");
        fragment.progressDialog.c = new ErrorDismissListener();
    }
}
