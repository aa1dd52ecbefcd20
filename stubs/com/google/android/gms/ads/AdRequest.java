// Stand-in for Google Mobile Ads' AdRequest (the ad service is not rebuilt here): an empty
// request, made through its Builder.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
