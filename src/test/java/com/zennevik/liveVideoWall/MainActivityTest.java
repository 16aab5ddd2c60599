/*
 * Drives MainActivity under Robolectric, always opening it through Start.launch, which follows the
 * manifest's launcher intent, and checks what the screen shows and starts. Time moves only when a
 * test idles the main looper, so the countdown and the ad loads run only then. Started activities
 * are read back from the activity's shadow, and toasts and dialogs from Robolectric's static
 * records of the latest one shown.
 */
package com.zennevik.liveVideoWall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fenvitia.abstrvid49.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The application context, used for the package name, the raw clip resource and the package
	 * manager's shadow.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each one-second tick lowers the count, from "Please wait  5" to "Please wait  1" with two
	 * spaces, while the button stays invisible. Only the sixth tick blanks the text to one space
	 * and shows the button.
	 */
	@Test
	public void launcherShowsCountdownThenSetWallpaperButton() throws Exception {
		MainActivity activity = Start.launch();
		TextView text = activity.findViewById(R.id.textCountDown);
		View setWallpaper = activity.findViewById(R.id.btnSetWallPaper);
		// The "STOP" toast is already there at launch, before any time passes.
		assertTrue(ShadowToast.showedToast("STOP"));
		for (int left = 5; left >= 1; left--) {
			assertEquals("Please wait  " + left, text.getText().toString());
			assertEquals(View.INVISIBLE, setWallpaper.getVisibility());
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		// After five ticks the count is gone from the loop, yet the button is still hidden.
		assertEquals(View.INVISIBLE, setWallpaper.getVisibility());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(" ", text.getText().toString());
		assertEquals(View.VISIBLE, setWallpaper.getVisibility());
	}

	/**
	 * The first launch copies raw resource deep to deep.mp4 in external storage, byte for byte. A
	 * second launch must leave an existing file alone.
	 */
	@Test
	public void firstLaunchCopiesClipAndLaterLaunchKeepsIt() throws Exception {
		File clip = new File(Environment.getExternalStorageDirectory(), "deep.mp4");
		Start.launch();
		try (InputStream raw = context.getResources().openRawResource(R.raw.deep)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(clip.toPath()));
		}
		// Three bytes that cannot match the clip, so equal bytes after the relaunch prove nothing
		// was copied again.
		Files.write(clip.toPath(), new byte[] {1, 2, 3});
		Start.launch();
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(clip.toPath()));
	}

	/**
	 * With no metadata for the clip, the window gets the main drawable. Once the clip's size,
	 * duration and a frame are registered, a relaunch gets that frame instead.
	 */
	@Test
	public void windowGetsClipThumbnailElseMainDrawable() throws Exception {
		BitmapDrawable main = (BitmapDrawable) Start.launch().getWindow().getDecorView().getBackground();
		// Widths tell the images apart: 48 for the main drawable, 64 for the registered frame.
		assertEquals(48, main.getBitmap().getWidth());
		String clip = new File(Environment.getExternalStorageDirectory(), "deep.mp4").getPath();
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// The frame is registered at 1,000,000 µs, which is half of the 2000 ms duration set
		// above.
		ShadowMediaMetadataRetriever.addFrame(clip, 1000000, frame);
		BitmapDrawable thumbnail = (BitmapDrawable) Start.launch().getWindow().getDecorView().getBackground();
		assertEquals(64, thumbnail.getBitmap().getWidth());
	}

	/**
	 * Showing before any load gives the "Not LOADED aDS" toast. One second of looper time finishes
	 * both loads: the banner gets a background, and the "Ad" dialog shows without a second call.
	 */
	@Test
	public void adsLoadAndInterstitialShowsOnlyOnceLoaded() throws Exception {
		MainActivity activity = Start.launch();
		activity.displayInterstitial();
		assertEquals("Not LOADED aDS", ShadowToast.getTextOfLatestToast());
		assertNull(activity.findViewById(R.id.adView).getBackground());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(activity.findViewById(R.id.adView).getBackground());
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		assertEquals("Ad", shadowOf(ad).getMessage().toString());
	}

	@Test
	public void rateOpensMarketElseWebPage() throws Exception {
		MainActivity activity = Start.launch();
		String market = "market://details?id=" + context.getPackageName();
		activity.findViewById(R.id.btnPlayStoreLink).performClick();
		assertEquals(Uri.parse(market), shadowOf(activity).getNextStartedActivity().getData());

		// Registers a handler for the web URI only; the market URI still has none.
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
		// From here, starting an activity that no registered handler resolves fails, so the market
		// intent fails and the web page is opened.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.btnPlayStoreLink).performClick();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
	}

	/**
	 * Checks the chooser title and the wrapped text/plain send intent, with its subject and text
	 * exactly as the screen sets them.
	 */
	@Test
	public void shareOpensChooserAroundPlainTextSend() throws Exception {
		MainActivity activity = Start.launch();
		activity.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Set Video Wallpaper", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Vido Live Wallpaper", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Use it", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void cancelClosesScreen() throws Exception {
		MainActivity activity = Start.launch();
		activity.findViewById(R.id.btnCancel).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Canceling the live wallpaper chooser still finishes the screen.
	 */
	@Test
	public void setWallpaperOpensChooserAndItsResultClosesScreen() throws Exception {
		MainActivity activity = Start.launch();
		// The same six seconds after which the first test sees the set-wallpaper button visible.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		activity.findViewById(R.id.btnSetWallPaper).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Without a package named com.google.android.gms, resuming shows an error dialog. After that
	 * package is installed, a relaunch shows none.
	 */
	@Test
	public void resumeShowsPlayServicesDialogOnlyWhenMissing() throws Exception {
		Start.launch();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Clears the latest-dialog record, so the null check sees only the second launch.
		ShadowDialog.reset();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(context.getPackageManager()).installPackage(gms);
		Start.launch();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
