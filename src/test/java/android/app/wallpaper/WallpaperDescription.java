/*
 * Test-host gap filler, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this
 * Android 16 class in methods it uses only on SDK 36, but android-all for SDK 35 lacks it, so the
 * shadow (and with it WallpaperManager) cannot load. An empty class lets it load on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
