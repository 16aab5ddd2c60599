/*
 * Binds the video wallpaper through Start.bindWallpaper, which first clears the static player,
 * engine and call listener of an earlier run. Each test then changes surfaces, screen broadcasts
 * or call states and checks the shared player. Broadcasts are followed by idling the main looper,
 * so receivers run before the checks. Call states go through the telephony shadow.
 */
package com.zennevik.liveVideoWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import com.fenvitia.abstrvid49.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {

	private VideoWallpaperService service;
	private VideoWallpaperService.VideoEngine engine;
	/**
	 * The engine's player, taken before its surface exists; later checks rely on it being the
	 * shared one.
	 */
	private MediaPlayer player;

	/**
	 * Every test starts with one engine whose surface exists, so the clip is playing.
	 */
	@Before
	public void bindAndShow() throws Exception {
		service = Start.bindWallpaper();
		engine = (VideoWallpaperService.VideoEngine) service.onCreateEngine();
		player = engine.getMediaPlayer();
		engine.onSurfaceCreated(engine.getSurfaceHolder());
	}

	private void send(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	private void call(int state) {
		ShadowTelephonyManager telephony = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		telephony.setCallState(state);
	}

	/**
	 * A second engine replaces the static engine but gets the same player. Playback goes on until
	 * the last of the two surfaces is destroyed.
	 */
	@Test
	public void enginesShareOneLoopingPlayerThatPlaysWhileSurfaceLives() {
		assertEquals(R.raw.deep, shadowOf(player).getSourceResId());
		assertTrue(player.isLooping());
		assertTrue(player.isPlaying());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(wrapper -> wrapper.broadcastReceiver instanceof ScreenEventReceiver));
		VideoWallpaperService.VideoEngine later = (VideoWallpaperService.VideoEngine) service.onCreateEngine();
		assertSame(later, VideoWallpaperService.engine);
		assertSame(player, later.getMediaPlayer());
		later.onSurfaceCreated(later.getSurfaceHolder());
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertTrue(player.isPlaying());
		later.onSurfaceDestroyed(later.getSurfaceHolder());
		assertFalse(player.isPlaying());
	}

	/**
	 * After two seconds, screen off pauses with the position past zero. Screen on rewinds to 0
	 * without playing. User present resumes only after a further 100 ms.
	 */
	@Test
	public void screenOffPausesScreenOnRewindsUserPresentResumes() {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		send(Intent.ACTION_SCREEN_OFF);
		assertFalse(player.isPlaying());
		assertTrue(player.getCurrentPosition() > 0);
		send(Intent.ACTION_SCREEN_ON);
		assertEquals(0, player.getCurrentPosition());
		assertFalse(player.isPlaying());
		send(Intent.ACTION_USER_PRESENT);
		assertFalse(player.isPlaying());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(player.isPlaying());
	}

	/**
	 * An idle call state after screen off must not restart the paused clip. Ringing and off-hook
	 * each pause it, and idle resumes it within 100 ms.
	 */
	@Test
	public void oneCallListenerPausesOnACallAndResumesAfterIt() {
		send(Intent.ACTION_SCREEN_OFF);
		call(TelephonyManager.CALL_STATE_IDLE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(player.isPlaying());
		for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
			// Restarted by hand, so the call's pause can be seen.
			player.start();
			call(state);
			assertFalse(player.isPlaying());
			call(TelephonyManager.CALL_STATE_IDLE);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			assertTrue(player.isPlaying());
		}
		int[] pauses = {0};
		// Counts pauses on the player that events now act on.
		engine.setMediaPlayer(new MediaPlayer() {
			@Override
			public void pause() {
				pauses[0]++;
			}
		});
		send(Intent.ACTION_SCREEN_OFF);
		call(TelephonyManager.CALL_STATE_RINGING);
		// Two pauses: one from screen off and one from ringing, none extra from another listener.
		assertEquals(2, pauses[0]);
	}

	@Test
	public void wallpaperSettingsStartsSetWallpaper() {
		// The settings hook starts ACTION_SET_WALLPAPER from the service itself.
		engine.onWallpaperSettings(null);
		Intent started = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
	}
}
