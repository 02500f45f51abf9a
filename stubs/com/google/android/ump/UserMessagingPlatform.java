// Stand-in for the User Messaging Platform SDK's UserMessagingPlatform, written for this project: never shows a form.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

	private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

	private UserMessagingPlatform() {
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return CONSENT_INFORMATION;
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity,
			ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
		if (onConsentFormDismissedListener != null) {
			onConsentFormDismissedListener.onConsentFormDismissed(null);
		}
	}
}
