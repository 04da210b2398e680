package com.zaltaren.activities;

/**
 * Confirm handler for the network-error dialog. It only dismisses the dialog.
 */
final class Agents$4$1 implements cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
   final Agents$4 errorListener;

   Agents$4$1(Agents$4 errorListener) {
      this.errorListener = errorListener;
   }

   @Override
   public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
      dialog.b(false);
   }
}
