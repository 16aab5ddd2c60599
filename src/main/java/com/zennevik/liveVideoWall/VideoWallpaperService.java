/*
 * Plays the bundled raw clip on a loop as a live wallpaper. One static MediaPlayer is shared by
 * every engine the service creates. Each new engine replaces the static engine reference that
 * ScreenEventReceiver uses to reach the player. When an engine's surface is created, it registers
 * the shared receiver for screen, unlock and call broadcasts, points the player at that surface
 * and starts it. The service's onDestroy unregisters the receiver.
 */
package com.zennevik.liveVideoWall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.fenvitia.abstrvid49.R;

public class VideoWallpaperService extends WallpaperService
{
	/**
	 * Each onCreateEngine call replaces this, so it refers to the engine created most recently.
	 */
	public static VideoEngine engine;
	/**
	 * Created by the first engine's constructor and shared by every later engine.
	 */
	private static MediaPlayer mediaPlayer;
	private static final Handler liveHandler = new Handler();
	private static ScreenEventReceiver eventReceiver;

	@Override
	public Engine onCreateEngine()
	{
		engine = new VideoEngine();
		return engine;

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (eventReceiver != null)
		{
			// Cleared so that a later service instance creates and registers a fresh receiver in
			// onSurfaceCreated.
			unregisterReceiver(eventReceiver);
			eventReceiver = null;
		}
	}

	@SuppressLint("Wakelock")
	class VideoEngine extends Engine
	{
		private final String TAG = this.getClass().getSimpleName();
		/**
		 * Field initialisers run before the constructor body, so the screen state is read once,
		 * when the engine is built.
		 */
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		@SuppressWarnings("deprecation")
		boolean isScreenOn = powerManager.isScreenOn();

		public VideoEngine()
		{

			Log.i(TAG, "( VideoEngine )");

			if (mediaPlayer == null)
			{
				// MediaPlayer.create returns a player that is already prepared, or null if the
				// resource cannot be opened.
				mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.deep);
				// Looping restarts the clip at its end, so playback never reaches a completed
				// state.
				mediaPlayer.setLooping(true);

			}
			else
			{
				Log.i(TAG, "Its init already..");

			}
		}

		public MediaPlayer getMediaPlayer()
		{
			return mediaPlayer;
		}

		public void setMediaPlayer(MediaPlayer mediaplayer)
		{
			VideoWallpaperService.mediaPlayer = mediaplayer;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{

			Log.i(TAG, "onSurfaceCreated");

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);

			filter.addAction("android.intent.action.ANSWER");
			filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
			filter.addAction("android.intent.action.PHONE_STATE");
			filter.addAction("android.intent.action.CALL");

			// The single receiver is registered again on each new surface; the service unregisters
			// it when it is destroyed.
			if (eventReceiver == null) {
				eventReceiver = new ScreenEventReceiver();
			}

			registerReceiver(eventReceiver, filter);

			// The player draws on whichever surface was created last; after a pause, start resumes
			// from the current position.
			mediaPlayer.setSurface(holder.getSurface());
			mediaPlayer.start();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			Log.i(TAG, "( INativeWallpaperEngine ): onSurfaceDestroyed");
			// Pauses rather than releases, since the static player outlives the surface. Only the
			// newest engine's surface shows it, so an older preview's surface leaves it playing.
			if (engine == this)
			{
				mediaPlayer.pause();
			}
		}

		public void onWallpaperSettings(View v)
		{
			Intent wallpaperSettings = new Intent(Intent.ACTION_SET_WALLPAPER);
			// A new task is required because startActivity is called from the service context,
			// which has no activity task.
			wallpaperSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(wallpaperSettings);

		}

		private Runnable runnable;

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			liveHandler.removeCallbacks(runnable);

		}

		long mStart;
		int mWhen;

	}

}
