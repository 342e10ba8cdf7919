// Stand-in for the Google Mobile Ads SDK, which no registry serves: it answers "no ad". The names
// f_2 (the ad request), f_2.a_2 (its builder) and c_2 (the ad listener) are the ones the app calls.
package com.google.android.gms.ads;

/** Ad request. */
public class f_2 {
    /** Ad request builder. */
    public static class a_2 {
        /** Builds the request. */
        public f_2 c() {
            return new f_2();
        }
    }
}
