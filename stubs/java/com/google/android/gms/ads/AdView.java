// Stand-in for the Google Mobile Ads SDK, which isn't served here: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    // No ad comes back, so the view stays empty.
    public void loadAd(AdRequest adRequest) {
    }
}
