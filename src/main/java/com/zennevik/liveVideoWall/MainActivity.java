/*
 * Shows a launch screen that copies the bundled raw clip to external storage once and uses a
 * thumbnail of that copy as the window background. It also loads a banner ad and an interstitial
 * ad. A six-second countdown updates the text view, and only when it finishes does the button that
 * opens the system live wallpaper chooser appear. When the chooser returns under REQUEST_CODE, the
 * activity closes. The other buttons open the app's store page, send a plain-text share, or close
 * the screen. The screen on/off receiver registered in onCreate is unregistered in onDestroy, and
 * onResume checks that Play services are available.
 */
package com.zennevik.liveVideoWall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitia.abstrvid49.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity
{

	private Button btnPlayStoreLink, btnShare, btnSetWallpaper, btnCancel;
	public TextView text;
	private CountDownTimer countDownTimer;
	/**
	 * Every new instance starts with this false, so onCreate takes the start branch and the
	 * countdown begins on each creation.
	 */
	private boolean timerHasStarted = false;
	/**
	 * Countdown length in milliseconds (6 s), ticked once per second by the interval below.
	 */
	private final long startTime = 6 * 1000;
	private final long interval = 1 * 1000;

	private AdView mAdView;
	private InterstitialAd interstitialAd;
	/**
	 * onActivityResult matches this code to close the screen after the wallpaper chooser returns.
	 */
	protected static final int REQUEST_CODE = 0;
	/**
	 * Request code given to the Play services error dialog in onResume.
	 */
	final int RQS_GooglePlayServices = 1;
	
	private String packageName="com.fenvitia.n2lwp1";

	protected static final String TAG = "Live Wallpaper";

	WallpaperManager wallpaperManager;
	Drawable wallpaperDrawable;
	WallpaperInfo wallpaperInfo;
	private BroadcastReceiver mReceiver;
	String CLIP_FILE_NAME = "deep.mp4";
	/**
	 * The clip's copy on external storage; onCreate writes it when it is missing.
	 */
	File outputFile = new File(Environment.getExternalStorageDirectory(), CLIP_FILE_NAME);

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_ad);

		text = findViewById(R.id.textCountDown);

		// A new timer is built on every onCreate, so a recreated activity runs the full countdown
		// again.
		countDownTimer = new MyCountDownTimer(startTime, interval);

		if (!timerHasStarted)
		{
			countDownTimer.start();
			timerHasStarted = true;
			Toast.makeText(MainActivity.this, "STOP", Toast.LENGTH_SHORT).show();
		}
		else
		{
			countDownTimer.cancel();
			timerHasStarted = false;
			Toast.makeText(MainActivity.this, "RESTART", Toast.LENGTH_SHORT).show();
		}

		// Dynamic
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		mReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				Log.e(TAG, "Received");
			}
		};
		// This receiver only logs; onDestroy unregisters it.
		registerReceiver(mReceiver, filter);

		// An existing file is kept as it is, even one left by an earlier launch; the clip is
		// copied only when the file is missing.
		if (outputFile.exists())
		{
			System.out.println("@@Not able to write file");
		}
		else
		{
			System.out.println("@@ want to write..");

			try
			{
				// Opening the output stream creates the file at outputFile, or truncates it if it
				// exists.
				BufferedOutputStream clipWriter = new BufferedOutputStream(new FileOutputStream(outputFile));

				// Where we will read from!
				BufferedInputStream clipReader = new BufferedInputStream(getResources().openRawResource(R.raw.deep));

				/* Read bytes to the Buffer until there is nothing more to read */
				byte[] buff = new byte[32768];
				int len = 0;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// len bytes actually read.
				while ((len = clipReader.read(buff)) > 0)
				{
					clipWriter.write(buff, 0, len);
				}
				// Both streams are closed only when no exception is thrown; a partial copy is deleted
				// so that the next launch copies the clip again.
				clipWriter.flush();
				clipWriter.close();
				clipReader.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				outputFile.delete();
			}
		}

		mAdView = findViewById(R.id.adView);
		btnPlayStoreLink = findViewById(R.id.btnPlayStoreLink);
		btnShare = findViewById(R.id.btnShare);
		btnCancel = findViewById(R.id.btnCancel);
		btnSetWallpaper = findViewById(R.id.btnSetWallPaper);
		// Stays hidden until MyCountDownTimer.onFinish shows it, so the chooser cannot be opened
		// during the countdown.
		btnSetWallpaper.setVisibility(View.INVISIBLE);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		AdRequest adRequestInterstitialAd = new AdRequest.Builder().build();
		// The listener that shows this ad is attached at the end of onCreate.
		interstitialAd.loadAd(adRequestInterstitialAd);

		btnPlayStoreLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
				// The market: URI opens the store app; if no activity can handle it, the web page
				// for the same package id opens instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				share("Live Wallpaper", "Use it");
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		btnSetWallpaper.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				// The result comes back to onActivityResult under REQUEST_CODE, and that finishes
				// this activity.
				startActivityForResult(intent, REQUEST_CODE);

			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);
		// ###########LIVE WALLPAPER############
		wallpaperManager = WallpaperManager.getInstance(this);
		// peekDrawable gives the current static wallpaper or null; getWallpaperInfo gives null
		// when no live wallpaper is set.
		wallpaperDrawable = wallpaperManager.peekDrawable();
		wallpaperInfo = wallpaperManager.getWallpaperInfo();

		Uri.parse("android.resource://"+packageName+"/" + R.raw.deep);
		System.out.println("@@RES..identifer..getResourceName ::"
					+getResources().getResourceName(R.raw.deep) 
					+",getResourceEntryName..::"
					+getResources().getResourceEntryName(R.raw.deep)					
					+",getResourcePackageName..::"
					+getResources().getResourcePackageName(R.raw.deep) 
					+",getResourceTypeName...::"
					+getResources().getResourceTypeName(R.raw.deep));

		// The copied clip.
		String filePath = outputFile.getPath();
		// Decodes a small frame from the copy on external storage. The result is null when that
		// copy is missing or cannot be decoded, for example after a failed copy deleted it.
		Bitmap bMap = ThumbnailUtils.createVideoThumbnail(filePath,
                MediaStore.Video.Thumbnails.MICRO_KIND); //MICRO_KIND

		System.out.println("@@BITMAP..."+bMap);

				/*---Display images as the Live Wallpaper---*/
				if(bMap == null){
					// Without a thumbnail, the bundled drawable is used as the window background.
					getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.main));
					System.out.println("@Null Wall res");
				}
				else{
					getWindow().setBackgroundDrawable(new BitmapDrawable(bMap));
					System.out.println("@res ");
				}


		// ---------------------Admob--------------------

		interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				// The interstitial is shown as soon as it loads, so it appears over this screen
				// without any user action.
				displayInterstitial();
			}
		});

	}

	public void displayInterstitial()
	{

		// When called from onAdLoaded the ad has already loaded; other callers can reach the toast
		// branch.
		if (interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Not LOADED aDS", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any result code, including a cancel, closes the screen once the chooser returns.
		if (requestCode == REQUEST_CODE)
		{
			finish();
		}
	}

	/**
	 * An inner class, so it reads the activity's text and btnSetWallpaper fields directly.
	 */
	public class MyCountDownTimer extends CountDownTimer
	{
		public MyCountDownTimer(long startTime, long interval)
		{
			super(startTime, interval);
		}

		@Override
		public void onFinish()
		{
			text.setText(" ");
			// Only from this point can the user open the live wallpaper chooser.
			btnSetWallpaper.setVisibility(View.VISIBLE);

		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division truncates, so 5999 ms remaining shows as 5.
			text.setText("Please wait  " + millisUntilFinished / 1000);

		}
	}

	/**
	 * Sends the text argument as the body through a chooser, so the user picks the target app; the
	 * subject extra is a fixed string.
	 */
	public void share(String subject, String text)
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Vido Live Wallpaper");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "Set Video Wallpaper"));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate. Each creation registers a new
		// receiver, so each destroy has to remove it.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This runs on every resume, so the error dialog can appear again each time the screen
		// returns while Play services are missing or need an update.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

		if (resultCode != ConnectionResult.SUCCESS)
		{
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices);
			// getErrorDialog returns null for result codes it cannot resolve.
			if (errorDialog != null)
			{
				errorDialog.show();
			}
		}
	}

}
