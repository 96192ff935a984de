package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest: the app sets no targeting, so a request carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
