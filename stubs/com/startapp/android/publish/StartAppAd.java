/*
 * Stand-in for the StartApp ad service, which is not rebuilt here. It shows no ad; it only lets
 * the app's calls to it run.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public static void showAd(Context context) {
	}
}
