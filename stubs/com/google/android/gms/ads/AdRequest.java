// Stand-in for the Google Mobile Ads SDK, which no registry serves: it answers "no ad".
package com.google.android.gms.ads;

/** Ad request. */
public class AdRequest {
    /** Ad request builder. */
    public static class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
