/*
 * Logs a failed recharge request to Crashlytics and turns the fragment's open progress dialog into
 * an error message whose confirm button closes it.
 */
package com.zaltaren.datacard;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

final class RechargeErrorListener implements Response.ErrorListener {
    final DataCardFragment fragment;

    RechargeErrorListener(DataCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Crashlytics.getInstance().core.logException(error);
        // Switches the dialog to the error style.
        fragment.progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        // progressDialog is created and shown in onActivityResult before the request is queued, so
        // it exists by the time an error arrives.
        fragment.progressDialog.setContentText("Network Error! please Retry");
        fragment.progressDialog.setTitleText("Error");
        fragment.progressDialog.setConfirmClickListener(new ErrorDismissListener());
    }
}
