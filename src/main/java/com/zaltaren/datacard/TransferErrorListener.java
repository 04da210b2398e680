package com.zaltaren.datacard;

import com.b.a.r;

/**
 * Reports any request failure as "Network Error!" on the wait dialog already being shown, whatever
 * the cause.
 */
final class TransferErrorListener implements com.b.a.m.a_2 {
    final ProceedToPayFragment fragment;

    TransferErrorListener(ProceedToPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(r volleyError) {
        fragment.progressDialog.b("Network Error!");
        fragment.progressDialog.c("ok");
        fragment.progressDialog.a(1, false);
        // The button handler passes false to b on the dialog it receives.
        fragment.progressDialog.b = new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.b(false);
            }
        };
    }
}
