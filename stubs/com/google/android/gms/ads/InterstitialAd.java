// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves. With no ad
// network no ad ever loads: loadAd only logs, isLoaded() stays false and the listener is never told.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	/**
	 * The context is ignored here; the real class uses it to load ads.
	 */
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial " + adUnitId + " loadAd " + request + ": no ad network, no ad");
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		Log.w("Ads", "interstitial show: not loaded");
	}
}
