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
      com.crashlytics.android.a_2.d().c.a(error);
      this.activity.progressDialog.a(1, false);
      this.activity.progressDialog.a("Network Timeout");
      this.activity.progressDialog.b("Please Retry!!!");
      // Confirm only dismisses the dialog. The user stays on the login screen to try again.
      this.activity.progressDialog.c = new cn.pedant.SweetAlert.d_2.a_2() {
         @Override
         public final void a(cn.pedant.SweetAlert.d_2 dialog) {
            dialog.b(false);
         }
      };
   }
}
