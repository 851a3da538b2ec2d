// Stand-in for the Google Mobile Ads class of the same name: the real one describes a request to
// an ad service, which is no part of this project (see the README, Stand-ins). It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
