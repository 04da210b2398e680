// Stand-in for Answers' session analytics manager: b its events handler.
package com.crashlytics.android.a;

public class u {
    public final e b = new e();
}
