package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its
 * methods: SDK 35 lacks it, and WallpaperManager can't be set up under the host without it. Only
 * the host loads it; the app never uses it.
 */
public final class WallpaperDescription {
}
