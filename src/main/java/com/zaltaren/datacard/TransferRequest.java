package com.zaltaren.datacard;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * POST request whose form body is built from the parallel key and value lists.
 */
final class TransferRequest extends com.b.a.a.i {
        final ProceedToPayFragment fragment;
        final int method;
        final ArrayList values;
        final ArrayList keys;

        TransferRequest(ProceedToPayFragment fragment, String url, com.b.a.m.b_2 listener, com.b.a.m.a_2
            errorListener, ArrayList<String> valueList, ArrayList<String> keyList) {
            super(1, url, listener, errorListener);
            this.fragment = fragment;
            this.method = 1;
            this.values = valueList;
            this.keys = keyList;
        }

        @Override
        protected final Map<String, String> c() {
            Map<String, String> hashMap = new HashMap<>();
            // The method is always 1 here, so the null branch is never taken.
            if (this.method == 1) {
                for (int i = 0; i < this.values.size(); i++) {
                    // Pairs by index. If there are more values than keys, get throws; if a key
                    // repeats, the later value wins.
                    hashMap.put((String) this.keys.get(i), (String) this.values.get(i));
                }
                // Only the key names are logged, never the values, which include the token.
                Log.w("POST", String.valueOf(hashMap.keySet()));
            } else {
                hashMap = null;
            }
            return hashMap;
        }
    }
