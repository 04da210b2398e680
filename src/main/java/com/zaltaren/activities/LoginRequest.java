package com.zaltaren.activities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST login request. Its form fields are built from the index-paired keys and values lists.
 */
final class LoginRequest extends StringRequest {
   final LoginActivity activity;
   final List keys;
   final List values;

   LoginRequest(LoginActivity activity, String url, Response.Listener listener, Response.ErrorListener errorListener, List keys, List values) {
      super(Request.Method.POST, url, listener, errorListener);
      this.activity = activity;
      this.keys = keys;
      this.values = values;
   }

   @Override
   protected final Map<String, String> getParams() {
      Map<String, String> params = new HashMap<>();

      for(int index = 0; index < this.keys.size(); ++index) {
         // String.valueOf turns a null entry into the text "null" instead of throwing.
         params.put(String.valueOf(this.keys.get(index)), String.valueOf(this.values.get(index)));
      }

      return params;
   }
}
