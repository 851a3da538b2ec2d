// Stand-in for the GCM client class of the same name: the real push service needs the Google Play
// services app and a push server, neither of which is available here (see the README, Stand-ins).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
	/** Scope for InstanceID.getToken to get a push token. */
	public static final String INSTANCE_ID_SCOPE = "GCM";

	private GoogleCloudMessaging() {
	}
}
