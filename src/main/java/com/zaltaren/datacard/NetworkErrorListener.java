/*
 * Turns a failed Volley recharge request into a visible error. The exception is logged to
 * Crashlytics, and the progress dialog the fragment showed before queueing the request is switched
 * in place to an error alert with a retry-labelled confirm handler.
 */
package com.zaltaren.datacard;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

final class NetworkErrorListener implements Response.ErrorListener {
    final PostpaidFragment fragment;

    NetworkErrorListener(PostpaidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Crashlytics.getInstance().core.logException(volleyError);
        // Marks the request as finished even though it failed.
        fragment.responseReceived = true;
        fragment.progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        fragment.progressDialog.setContentText("Network Error! please Retry");
        fragment.progressDialog.setTitleText("Something went wrong");
        fragment.progressDialog.setConfirmClickListener(new RetryDialogListener(this));
    }
}
