// Stand-in for the Google Mobile Ads SDK, which no registry serves: it answers "no ad". The names
// f_2 (the ad request), f_2.a_2 (its builder) and c_2 (the ad listener) are the ones the app calls.
package com.google.android.gms.ads;

/** Ad listener. */
public abstract class c_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Called when an ad has loaded. */
    public void r() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
