// Stand-in for the ad SDK, which is not served: it serves no ad.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
