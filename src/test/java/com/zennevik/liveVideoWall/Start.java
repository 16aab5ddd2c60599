package com.zennevik.liveVideoWall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.TextView;

import com.fenvitia.abstrvid49.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the host's part (a phone's launcher and wallpaper picker) under Robolectric and
 * prints what the screen and the player show. Its helpers are the same host set-up for the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Runs this class's own test through JUnit, prints each failure's trace, and exits 0 only on
	 * success.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Opens the screen as a launcher does, through the manifest's launcher intent. */
	static MainActivity launch() throws Exception {
		// The class comes from the manifest's launcher entry. A missing entry fails with
		// NullPointerException, and a class other than MainActivity fails on the cast.
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<?> activity = Class.forName(intent.getComponent().getClassName());
		// setup() drives create, start, resume and visible, as a real launch does.
		return (MainActivity) Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Binds the live wallpaper as a picker does: finds the service by its action, checks its
	 * permission and meta-data, and creates it. The host's media info for the clip is set, and
	 * the static player, engine and call listener of an earlier run are cleared.
	 */
	static VideoWallpaperService bindWallpaper() throws Exception {
		// Every clip reports a duration of 10000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// These statics outlive a single test. Without clearing them, a later bind would reuse an
		// earlier player, engine or listener.
		ReflectionHelpers.setStaticField(VideoWallpaperService.class, "mediaPlayer", null);
		ReflectionHelpers.setStaticField(ScreenEventReceiver.class, "customPhoneListener", null);
		VideoWallpaperService.engine = null;
		// Takes the first matching service. If none is declared, get(0) throws
		// IndexOutOfBoundsException.
		ServiceInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)
				.get(0).serviceInfo;
		// Same requirement as a picker: the service must be guarded by BIND_WALLPAPER and point at
		// its wallpaper XML.
		if (!"android.permission.BIND_WALLPAPER".equals(info.permission)
				|| info.metaData.getInt(WallpaperService.SERVICE_META_DATA) != R.xml.wallpaper) {
			throw new IllegalStateException("not declared as a live wallpaper: " + info.name);
		}
		Class<?> service = Class.forName(info.name);
		return (VideoWallpaperService) Robolectric.buildService(service.asSubclass(WallpaperService.class)).create().get();
	}

	@Test
	public void run() throws Exception {
		MainActivity activity = launch();
		TextView text = activity.findViewById(R.id.textCountDown);
		int[] buttons = {R.id.btnPlayStoreLink, R.id.btnShare, R.id.btnCancel, R.id.btnSetWallPaper};
		// Seconds 0 to 6, so the printout runs through the end of the countdown.
		for (int second = 0; second <= 6; second++) {
			StringBuilder visible = new StringBuilder();
			for (int id : buttons) {
				View button = activity.findViewById(id);
				if (button.getVisibility() == View.VISIBLE) {
					visible.append(' ').append(activity.getResources().getResourceEntryName(id));
				}
			}
			System.out.println(second + " s: \"" + text.getText() + "\", visible:" + visible);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		System.out.println("clip copied to " + Environment.getExternalStorageDirectory() + "/deep.mp4");

		VideoWallpaperService.VideoEngine engine = (VideoWallpaperService.VideoEngine) bindWallpaper().onCreateEngine();
		// The system calls this once a surface exists, and playback starts only then.
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		System.out.println("wallpaper surface created, clip playing: " + engine.getMediaPlayer().isPlaying());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered only when the main looper runs.
		ShadowLooper.idleMainLooper();
		System.out.println("screen off, clip playing: " + engine.getMediaPlayer().isPlaying());
	}
}
