// Stand-in for the GCM client class of the same name: the real one asks the Google Play services app
// and a push/sign-in server for a token, neither of which is available here (see the README, Stand-ins).
// Tokens are made on the device and kept in SharedPreferences, so they stay the same per app install.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static final String PREFS = "com.google.android.gms.iid.InstanceID";

	private final SharedPreferences prefs;

	private InstanceID(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Kept in nothing static, so each app (and each test's application) reads its own preferences. */
	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	/**
	 * Returns the token for this app install, authorizedEntity (the sender id) and scope, making it
	 * the first time. extras may be null. Declared to throw IOException like the real method.
	 */
	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		String key = "token|" + authorizedEntity + "|" + scope;
		String token = prefs.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, token).commit();
		}
		return token;
	}
}
