package com.zaltaren.datacard;

/**
 * Dialog button handler that calls dismissWithAnimation on the dialog it receives. The responseListener
 * field is never read.
 */
final class DismissDialogListener implements cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
    final TransferResponseListener responseListener;

    DismissDialogListener(TransferResponseListener transferResponseListener) {
        this.responseListener = transferResponseListener;
    }

    @Override
    public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
