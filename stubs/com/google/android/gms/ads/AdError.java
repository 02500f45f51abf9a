// Stand-in for the Google Mobile Ads SDK's AdError, written for this project.
package com.google.android.gms.ads;

public class AdError {

	public AdError() {
	}
}
