// Stand-in for the Google Mobile Ads SDK's InterstitialAd, written for this project: no ad is ever loaded.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Every load fails at once in this stub, unlike the SDK, which fetches an ad and may call
 * onAdLoaded.
 */
public final class InterstitialAd {

	private FullScreenContentCallback fullScreenContentCallback;

	private InterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest adRequest,
			InterstitialAdLoadCallback loadCallback) {
		if (loadCallback != null) {
			loadCallback.onAdFailedToLoad(new LoadAdError());
		}
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		fullScreenContentCallback = callback;
	}

	public void show(Activity activity) {
		if (fullScreenContentCallback != null) {
			fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError());
		}
	}
}
