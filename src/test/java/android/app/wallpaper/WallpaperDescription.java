package android.app.wallpaper;

/** Host set-up: an SDK 36 class that Robolectric's wallpaper shadow names; empty on SDK 35. */
public class WallpaperDescription {
}
