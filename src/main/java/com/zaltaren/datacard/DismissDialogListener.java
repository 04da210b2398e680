package com.zaltaren.datacard;

/**
 * Dialog button handler that passes false to b on the dialog it receives. The outer field is never
 * read.
 */
final class DismissDialogListener implements cn.pedant.SweetAlert.d_2.a_2 {
    final TransferResponseListener outer;

    DismissDialogListener(TransferResponseListener transferResponseListener) {
        this.outer = transferResponseListener;
    }

    @Override
    public final void a(cn.pedant.SweetAlert.d_2 sweetAlertDialog) {
        sweetAlertDialog.b(false);
    }
}
