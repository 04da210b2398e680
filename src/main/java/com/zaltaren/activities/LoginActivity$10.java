package com.zaltaren.activities;

import com.b.a.m;
import com.b.a.r;

/**
 * Login network-error handler. Every error is shown as a timeout.
 */
final class LoginActivity$10 implements m.a_2 {
   final LoginActivity activity;

   LoginActivity$10(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void a(r error) {
      com.crashlytics.android.Crashlytics.getInstance().core.logException(error);
      this.activity.progressDialog.a(1, false);
      this.activity.progressDialog.a("Network Timeout");
      this.activity.progressDialog.b("Please Retry!!!");
      // Confirm only dismisses the dialog. The user stays on the login screen to try again.
      this.activity.progressDialog.c = new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
         @Override
         public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
            dialog.b(false);
         }
      };
   }
}
