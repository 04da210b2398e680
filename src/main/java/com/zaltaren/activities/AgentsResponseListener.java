package com.zaltaren.activities;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a successful HTTP response, using type to choose how the body is parsed.
 */
final class AgentsResponseListener implements Response.Listener {
   final Agents activity;
   final String type;

   AgentsResponseListener(Agents activity, String type) {
      this.activity = activity;
      this.type = type;
   }

   @Override
   public final void onResponse(Object response) {
      String body = (String)response;
      Log.w("RESPONSE", body);
      byte typeIndex = -1;
      // A switch on a string, written as hashCode followed by equals. Only "agent" maps to case 0.
      switch(type.hashCode()) {
      default:
         break;
      case 92750597:
         if(type.equals("agent")) {
            typeIndex = 0;
         }
      }

      switch(typeIndex) {
      default:
         break;
      case 0:
         try {
            this.activity.responseJson = new JSONObject(body);
            // A body with an "error" key turns the progress dialog into an error dialog that shows
            // the server's "description".
            if(this.activity.responseJson.has("error")) {
               activity.progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
               activity.progressDialog.setTitleText("Something went wrong");
               activity.progressDialog.setContentText(this.activity.responseJson.getString("description"));
               activity.progressDialog.setConfirmClickListener(new AgentsErrorDismissListener(this));
            } else {
               // Dismisses the progress dialog before the list is filled from the "data" array.
               this.activity.progressDialog.dismissWithAnimation();
               JSONArray data = activity.responseJson.getJSONArray("data");
               activity.loadAgents(data);
            }
         } catch (JSONException e) {
            e.printStackTrace();
            this.activity.progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
            this.activity.progressDialog.setTitleText("Something went wrong");
            this.activity.progressDialog.setContentText("Please Retry");
         }
      }

   }
}
