// Stand-in for the Google Mobile Ads SDK, which no registry serves: it answers "no ad".
package com.google.android.gms.ads;

/** Ad listener. */
public abstract class AdListener {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
