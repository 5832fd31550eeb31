package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit of the Fabric crash-reporting SDK, which no registry serves.
 * MainActivity only creates it and hands it to Fabric.Builder.kits; it reports nothing.
 */
public class Crashlytics extends Kit {
}
