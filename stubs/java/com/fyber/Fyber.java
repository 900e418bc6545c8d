// Stand-in for the Fyber ad SDK (an ad SDK that can't be had here): only what the ad-quality
// adapter reads, its release version, which is this stand-in's own.
package com.fyber;

public final class Fyber {
    public static final String RELEASE_VERSION_STRING = "0.0.0-stand-in";

    private Fyber() {
    }
}
