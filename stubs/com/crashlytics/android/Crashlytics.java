package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * Stand-in for the crash-reporting kit (a remote service, not rebuilt here). It holds the core its
 * builder was given, or an enabled one; it reports nothing.
 */
public class Crashlytics {

    private final CrashlyticsCore core;

    public Crashlytics() {

        this(new CrashlyticsCore.Builder().build());
    }

    private Crashlytics(CrashlyticsCore core) {

        this.core = core;
    }

    public static class Builder {

        private CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {

            this.core = core;
            return this;
        }

        public Crashlytics build() {

            return new Crashlytics(core);
        }
    }
}
