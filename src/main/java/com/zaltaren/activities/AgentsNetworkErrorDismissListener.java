package com.zaltaren.activities;

/**
 * Confirm handler for the network-error dialog. It only dismisses the dialog.
 */
final class AgentsNetworkErrorDismissListener implements cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
   final AgentsErrorListener errorListener;

   AgentsNetworkErrorDismissListener(AgentsErrorListener errorListener) {
      this.errorListener = errorListener;
   }

   @Override
   public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
      dialog.dismissWithAnimation();
   }
}
