package com.crashlytics.android.core;

/**
 * Stand-in for the crash-reporting core (a remote service, not rebuilt here). It holds whether its
 * builder disabled it; it reports nothing.
 */
public class CrashlyticsCore {

    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {

        this.disabled = disabled;
    }

    public static class Builder {

        private boolean disabled;

        public Builder disabled(boolean disabled) {

            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {

            return new CrashlyticsCore(disabled);
        }
    }
}
