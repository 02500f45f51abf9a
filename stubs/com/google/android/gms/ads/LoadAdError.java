// Stand-in for the Google Mobile Ads SDK's LoadAdError, written for this project.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

	public LoadAdError() {
	}
}
