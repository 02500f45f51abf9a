// Stand-in for the User Messaging Platform SDK's ConsentInformation, written for this project: no consent is gathered.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {

	ConsentInformation() {
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess,
			OnConsentInfoUpdateFailureListener onFailure) {
		if (onSuccess != null) {
			onSuccess.onConsentInfoUpdateSuccess();
		}
	}

	public boolean canRequestAds() {
		return false;
	}

	public interface OnConsentInfoUpdateSuccessListener {

		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {

		void onConsentInfoUpdateFailure(FormError formError);
	}
}
