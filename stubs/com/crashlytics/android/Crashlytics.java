// Stand-in for Crashlytics: a Fabric kit; no crash reports leave this machine.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
