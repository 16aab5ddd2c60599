// Stand-in for Google Play services' GooglePlayServicesUtil: checks whether the Play services
// package is installed, and gives a plain error dialog when it is not.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
	private static final int SERVICE_MISSING = 1;

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Checks presence only, while the real check also checks the version.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return SERVICE_MISSING;
		}
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services is missing (error " + errorCode + ").")
				.create();
	}
}
