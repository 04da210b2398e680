// Stand-in for Answers (not served): c() its instance, a_4 its analytics manager.
package com.crashlytics.android.a;

public class a_2 {
    static final a_2 instance = new a_2();
    public final u a_4 = new u();

    public static a_2 c() {
        return instance;
    }
}
