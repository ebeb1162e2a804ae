package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the crash-reporting service's start-up entry point (a remote service, not rebuilt
 * here). It only keeps the kit it was last given; nothing is collected or sent anywhere.
 */
public final class Fabric {

    private static Crashlytics kit;

    /**
     * Unlike the SDK's with, this starts no kit and returns no Fabric instance.
     */
    public static void with(Context context, Crashlytics crashlytics) {

        kit = crashlytics;
    }
}
