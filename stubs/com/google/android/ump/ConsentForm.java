// Stand-in for the User Messaging Platform SDK's ConsentForm, written for this project: holds only the dismissal listener.
package com.google.android.ump;

public final class ConsentForm {

	private ConsentForm() {
	}

	public interface OnConsentFormDismissedListener {

		void onConsentFormDismissed(FormError formError);
	}
}
