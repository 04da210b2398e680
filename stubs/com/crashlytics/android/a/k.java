// Stand-in for Answers' CustomEvent: k(name), a(key, value) adds an attribute; c the name, b.b the
// attributes.
package com.crashlytics.android.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class k {
    public final String c;
    public final Attributes b = new Attributes();

    public k(String name) {
        c = name;
    }

    public k a(String key, String value) {
        b.b.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return c + " " + b.b;
    }

    public static class Attributes {
        public final Map<String, Object> b = new LinkedHashMap<>();
    }
}
