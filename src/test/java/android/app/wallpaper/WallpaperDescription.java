package android.app.wallpaper;

/**
 * Host shim: Robolectric 4.18's ShadowWallpaperManager names this SDK 36 class in a method signature,
 * so WallpaperManager can't load on SDK 35 without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
