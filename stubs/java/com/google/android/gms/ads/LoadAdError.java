// Stand-in for the ad SDK, which is not served: it serves no ad.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    // the error's message
    public String c() {
        return message;
    }
}
