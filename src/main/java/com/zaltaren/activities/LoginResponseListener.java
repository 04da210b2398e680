package com.zaltaren.activities;

import android.content.Intent;

import com.android.volley.Response;

final class LoginResponseListener implements Response.Listener {
   final LoginActivity activity;

   LoginResponseListener(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResponse(Object response) {
      String body = (String)response;
      // Opens the dashboard and finishes the login screen only after a successful login, so Back
      // does not return here.
      if(this.activity.handleLoginResponse(body)) {
         Intent dashboardIntent = new Intent(this.activity.getApplicationContext(), SecondActivity_new.class);
         this.activity.startActivity(dashboardIntent);
         this.activity.finish();
      }

   }
}
