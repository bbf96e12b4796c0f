package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's load error (the SDK is not served): why an ad did not load.
 */
public final class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
