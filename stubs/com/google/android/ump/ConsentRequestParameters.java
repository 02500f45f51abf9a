// Stand-in for the User Messaging Platform SDK's ConsentRequestParameters, written for this project.
package com.google.android.ump;

public final class ConsentRequestParameters {

	private ConsentRequestParameters() {
	}

	public static final class Builder {

		public Builder() {
		}

		public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
			return this;
		}

		public ConsentRequestParameters build() {
			return new ConsentRequestParameters();
		}
	}
}
