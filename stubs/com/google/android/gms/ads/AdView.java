// Stand-in for Google Mobile Ads' banner: no network; a short while after loadAd it shows a
// plain solid placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// The real banner fetches an ad, while this only paints.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				setBackgroundColor(Color.rgb(255, 193, 7));
			}
		}, InterstitialAd.LOAD_DELAY_MS);
	}
}
