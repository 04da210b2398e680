package com.zaltaren.datacard;

/**
 * Dialog button handler that calls dismissWithAnimation on the dialog it receives. The outer
 * field is never read.
 */
final class DismissDialogListener implements cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
    final TransferResponseListener outer;

    DismissDialogListener(TransferResponseListener transferResponseListener) {
        this.outer = transferResponseListener;
    }

    @Override
    public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
