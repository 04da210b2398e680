package com.zaltaren.activities;

/**
 * Confirm handler for the agent-list error dialog. It only dismisses the dialog.
 */
final class AgentsErrorDismissListener implements cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
   final AgentsResponseListener responseListener;

   AgentsErrorDismissListener(AgentsResponseListener responseListener) {
      this.responseListener = responseListener;
   }

   @Override
   public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
      dialog.dismissWithAnimation();
   }
}
