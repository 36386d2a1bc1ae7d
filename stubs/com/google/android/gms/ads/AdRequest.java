// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves. It only holds
// the test device ids that a request was built with; there is no ad network to send it to.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	private final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	@Override
	public String toString() {
		return "AdRequest" + testDevices;
	}

	/**
	 * Only addTestDevice is offered here; the real Builder also takes keywords and other targeting
	 * options.
	 */
	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDevices));
		}
	}
}
