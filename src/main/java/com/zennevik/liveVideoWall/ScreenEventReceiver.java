/*
 * Controls the wallpaper service's shared media player through VideoWallpaperService.engine: it
 * rewinds on screen on, pauses on screen off, and starts playback 100 ms after the user unlocks.
 * It needs that engine to exist before any broadcast arrives. On its first broadcast it registers
 * one call-state listener, which pauses the player while a call rings or is off-hook and starts it
 * again 100 ms after the call goes idle.
 */
package com.zennevik.liveVideoWall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ScreenEventReceiver extends BroadcastReceiver
{

	private static final String TAG = "ScreenEventReceiver";
	@SuppressWarnings("deprecation")
	private static CustomPhoneStateListener customPhoneListener;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.e(TAG, "Received");
		// Receiver than make action at some situation.

		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			// This only rewinds; playback resumes on ACTION_USER_PRESENT, after unlock.
			VideoWallpaperService.engine.getMediaPlayer().seekTo(0);
		}

		else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			VideoWallpaperService.engine.getMediaPlayer().pause();
		}
		else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

			// The Handler binds to the looper of the thread running onReceive and calls start 100
			// ms later.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					VideoWallpaperService.engine.getMediaPlayer().start();
				}
			}, 100);
		}

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// One listener is registered, on the first broadcast, and kept for the later ones.
		if (customPhoneListener == null)
		{
			customPhoneListener = new CustomPhoneStateListener();
			telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

	}

	@SuppressWarnings("deprecation")
	public class CustomPhoneStateListener extends PhoneStateListener {

		private static final String TAG = "PhoneStateBroadcastReceiver";
		private String incoming_number;
		/**
		 * Holds the last ringing or off-hook state. On idle, playback restarts only if one of
		 * those came before, and the value is then set to idle so a repeated idle event does not
		 * restart it.
		 */
		private int prev_state;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (incomingNumber != null && incomingNumber.length() > 0)
				incoming_number = incomingNumber;

			switch (state)
			{
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d(TAG, "CALL_STATE_RINGING");
				prev_state = state;
				// Stop Sounda here....!
				stopSound();

				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.d(TAG, "CALL_STATE_OFFHOOK");
				prev_state = state;
				// Stop Sound here...!
				stopSound();

				break;

			case TelephonyManager.CALL_STATE_IDLE:
				Log.d(TAG, "CALL_STATE_IDLE==>" + incoming_number);
				if ((prev_state == TelephonyManager.CALL_STATE_OFFHOOK))
				{
					prev_state = state;

					// Start Sound here ....!

					startSound();

				}

				if ((prev_state == TelephonyManager.CALL_STATE_RINGING))
				{
					prev_state = state;

					// Start SOund here ...!
					startSound();
				}
				break;

			default:
				break;
			}

		}

		private void stopSound()
		{
			VideoWallpaperService.engine.getMediaPlayer().pause();
		}

		private void startSound()
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					VideoWallpaperService.engine.getMediaPlayer().start();
				}
			}, 100);

		}
	}

}
