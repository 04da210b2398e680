// Stand-in for Answers (not served): getInstance().logCustom(event) logs the event.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;

public class Answers {
    static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        // Only logs it; Answers also uploads the event.
        Fabric.getLogger().d("Answers", "Logged custom event: " + event);
    }
}
