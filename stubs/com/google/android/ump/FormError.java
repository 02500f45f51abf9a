// Stand-in for the User Messaging Platform SDK's FormError, written for this project.
package com.google.android.ump;

public final class FormError {

	private FormError() {
	}
}
