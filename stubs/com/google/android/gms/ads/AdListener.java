// Stand-in for the Google Mobile Ads SDK's AdListener, which no registry here serves. Nothing
// calls onAdLoaded here: without an ad network no ad ever arrives.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the real class also has failure, open and close callbacks.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
