package com.zaltaren.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network-error handler for the agent request. It reports the error and turns the progress dialog
 * into an error dialog.
 */
final class AgentsErrorListener implements Response.ErrorListener {
   final Agents activity;

   AgentsErrorListener(Agents activity) {
      this.activity = activity;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      com.crashlytics.android.Crashlytics.getInstance().core.logException(error);
      activity.progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
      cn.pedant.SweetAlert.SweetAlertDialog dialog = activity.progressDialog.setContentText("Network Error");
      dialog.setTitleText("Please Retry");
      activity.progressDialog.setConfirmClickListener(new AgentsNetworkErrorDismissListener(this));
   }
}
