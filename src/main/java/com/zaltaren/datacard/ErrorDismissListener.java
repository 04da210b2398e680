/*
 * Confirm-button handler that closes the error dialog with its dismiss animation.
 */
package com.zaltaren.datacard;

import cn.pedant.SweetAlert.SweetAlertDialog;

final class ErrorDismissListener implements SweetAlertDialog.OnSweetClickListener {
    @Override
    public final void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
