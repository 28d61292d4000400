// Host gap, not the app's: Robolectric 4.18.1's ShadowWallpaperManager names this class, which
// android-all 15-robolectric-14663667-2 lacks, so WallpaperManager.getInstance fails under the
// tests without it. An empty class in the tests' source root fills that gap; nothing uses it.
package android.app.wallpaper;

/**
 * Declares no members, unlike the platform class, which implements Parcelable.
 */
public final class WallpaperDescription {
}
