/*
 * Handles a failed transfer request by turning the fragment's progress dialog into a "Network
 * Error!" message with an ok button that closes it. It relies on showProgressDialog having set
 * progressDialog before the request was queued.
 */
package com.zaltaren.datacard;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TransferErrorListener implements Response.ErrorListener {
    final ProceedToPayFragment fragment;

    TransferErrorListener(ProceedToPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        fragment.progressDialog.setContentText("Network Error!");
        fragment.progressDialog.setCancelText("ok");
        // changeAlertType swaps the spinner for the error look on the dialog already on screen, so
        // no new dialog is opened.
        fragment.progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
        // The button handler calls dismissWithAnimation on the dialog it receives.
        fragment.progressDialog.setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
    }
}
