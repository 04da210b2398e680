package com.zaltaren.activities;

import com.b.a.a.i;
import com.b.a.m;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST login request. Its form fields are built from the index-paired keys and values lists.
 */
final class LoginActivity$2 extends i {
   final LoginActivity activity;
   final List keys;
   final List values;

   LoginActivity$2(LoginActivity activity, String url, m.b_2 listener, m.a_2 errorListener, List keys, List values) {
      super(1, url, listener, errorListener);
      this.activity = activity;
      this.keys = keys;
      this.values = values;
   }

   @Override
   protected final Map<String, String> c() {
      Map<String, String> params = new HashMap<>();

      for(int index = 0; index < this.keys.size(); ++index) {
         // String.valueOf turns a null entry into the text "null" instead of throwing.
         params.put(String.valueOf(this.keys.get(index)), String.valueOf(this.values.get(index)));
      }

      return params;
   }
}
