package com.zaltaren.activities;

import android.content.Intent;

import com.b.a.m;

final class LoginActivity$9 implements m.b_2 {
   final LoginActivity activity;

   LoginActivity$9(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void a(Object response) {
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
