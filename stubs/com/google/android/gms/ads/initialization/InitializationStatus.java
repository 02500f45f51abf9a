// Stand-in for the Google Mobile Ads SDK's InitializationStatus, written for this project.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
