// Stand-in for the Crashlytics NDK kit (not served): a kit handed to Fabric that does nothing.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
