/*
 * Handles the confirm tap on the network-error alert by dismissing that dialog with its closing
 * animation.
 */
package com.zaltaren.datacard;

import cn.pedant.SweetAlert.SweetAlertDialog;

final class RetryDialogListener implements SweetAlertDialog.OnSweetClickListener {
    final NetworkErrorListener listener;

    RetryDialogListener(NetworkErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
