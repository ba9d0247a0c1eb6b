package android.app.wallpaper;

/**
 * Android 16's class, which Robolectric 4.18.1's WallpaperManager shadow names in a method
 * signature even on Android 15; without it WallpaperManager can't load in the tests.
 */
public final class WallpaperDescription {
}
