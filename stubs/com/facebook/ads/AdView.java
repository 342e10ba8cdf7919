// Stand-in for the Facebook Audience Network SDK, which no registry serves: it answers "no ad".
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** A banner that never fills, so it stays empty. */
public class AdView extends LinearLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
