// Stand-in for Answers' SessionEvent: a_2 its builder (type; d the custom event's name, e its
// attributes), b_2 the event type.
package com.crashlytics.android.a;

import java.util.Map;

public class w {
    public static class a_2 {
        final b_2 type;
        public String d;
        public Map<String, Object> e;

        public a_2(b_2 type) {
            this.type = type;
        }
    }

    public enum b_2 {
        CUSTOM
    }
}
