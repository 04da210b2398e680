package com.zaltaren.activities;

/**
 * Confirm handler for the agent-list error dialog. It only dismisses the dialog.
 */
final class Agents$3$1 implements cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
   final Agents$3 responseListener;

   Agents$3$1(Agents$3 responseListener) {
      this.responseListener = responseListener;
   }

   @Override
   public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
      dialog.b(false);
   }
}
