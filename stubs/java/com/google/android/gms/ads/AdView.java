// Stand-in for the ad SDK, which is not served: it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// An empty view: loadAd shows nothing, so it takes no room.
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }

    // nothing to release: no ad is loaded
    public void destroy() {
    }
}
