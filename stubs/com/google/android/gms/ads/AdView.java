// Stand-in for the Google Mobile Ads SDK's banner AdView, which no registry here serves. It is an
// empty view usable in layouts; loadAd only logs the request, as no ad network is reachable here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * This stub extends View, while the real AdView is a ViewGroup.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner loadAd " + request + ": no ad network, no ad");
	}
}
