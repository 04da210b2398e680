package com.zaltaren.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Login network-error handler. Every error is shown as a timeout.
 */
final class LoginErrorListener implements Response.ErrorListener {
   final LoginActivity activity;

   LoginErrorListener(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      com.crashlytics.android.Crashlytics.getInstance().core.logException(error);
      this.activity.progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
      this.activity.progressDialog.setTitleText("Network Timeout");
      this.activity.progressDialog.setContentText("Please Retry!!!");
      // Confirm only dismisses the dialog. The user stays on the login screen to try again.
      this.activity.progressDialog.setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
         @Override
         public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
            dialog.dismissWithAnimation();
         }
      });
   }
}
