// Stand-in for the Google Mobile Ads SDK, which no registry serves: it answers "no ad". The names
// f_2 (the ad request), f_2.a_2 (its builder) and c_2 (the ad listener) are the ones the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that never fills: loading one answers the listener's failure callback. */
public class AdView extends FrameLayout {
    private c_2 adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad for the request. */
    public void b(f_2 request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(c_2.ERROR_CODE_NO_FILL);
        }
    }
}
