// Stand-in for the ad SDK, which is not served: it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    // an adaptive banner size for the given width in dp
    public static AdSize a(Context context, int width) {
        return new AdSize();
    }
}
