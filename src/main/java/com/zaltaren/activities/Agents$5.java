package com.zaltaren.activities;

import com.b.a.a.i;
import com.b.a.m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * POST request whose form parameters come from parallel key and value lists.
 */
final class Agents$5 extends i {
   final Agents activity;
   final int mode;
   final ArrayList values;
   final ArrayList keys;

   Agents$5(Agents activity, String url, m.b_2 listener, m.a_2 errorListener, ArrayList values, ArrayList keys) {
      super(1, url, listener, errorListener);
      this.activity = activity;
      // mode is always 1, so c() always builds the map.
      this.mode = 1;
      this.values = values;
      this.keys = keys;
   }

   @Override
   protected final Map<String, String> c() {
      Map<String, String> params;
      if(this.mode == 1) {
         params = new HashMap<>();

         for(int index = 0; index < this.values.size(); ++index) {
            // Assumes keys and values are the same length, paired by index. A duplicate key keeps
            // the last value.
            params.put(this.keys.get(index).toString(), this.values.get(index).toString());
         }
      } else {
         params = null;
      }

      return params;
   }
}
