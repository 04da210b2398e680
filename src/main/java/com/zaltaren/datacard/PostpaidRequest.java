package com.zaltaren.datacard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A form-encoded POST built from parallel key and value lists.
 */
final class PostpaidRequest extends com.b.a.a.i {
    final PostpaidFragment fragment;
    final ArrayList values;
    final int mode;
    final ArrayList keys;

    PostpaidRequest(PostpaidFragment fragment, String url, com.b.a.m.b_2 responseListener,
                    com.b.a.m.a_2 errorListener, ArrayList values, ArrayList keys) {
        // 1 is the POST method.
        super(1, url, responseListener, errorListener);
        this.fragment = fragment;
        mode = 1;
        this.values = values;
        this.keys = keys;
    }

    // Builds the POST parameters from the parallel key/value lists
    @Override
    protected final Map<String, String> c() {
        Map<String, String> params = null;
        // mode is always 1, so params is never null here.
        if (mode == 1) {
            params = new HashMap<>();
            // Keys and values must be the same length and in the same order; a repeated key keeps
            // the later value.
            for (int i = 0; i < values.size(); i++) {
                params.put(keys.get(i).toString(), values.get(i).toString());
            }
            // Kept so the response listener can read back number, amount and operator.
            fragment.requestParams = params;
        }
        return params;
    }
}
