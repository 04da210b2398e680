package com.zaltaren.activities;

import com.b.a.m;
import com.b.a.r;

/**
 * Network-error handler for the agent request. It reports the error and turns the progress dialog
 * into an error dialog.
 */
final class Agents$4 implements m.a_2 {
   final Agents activity;

   Agents$4(Agents activity) {
      this.activity = activity;
   }

   @Override
   public final void a(r error) {
      com.crashlytics.android.Crashlytics.getInstance().core.logException(error);
      Agents agents = this.activity;
      agents.progressDialog.a(1, false);
      cn.pedant.SweetAlert.SweetAlertDialog dialog = agents.progressDialog.b("Network Error");
      dialog.a("Please Retry");
      agents.progressDialog.c = new Agents$4$1(this);
   }
}
