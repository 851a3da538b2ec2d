/*
 * On a worker thread, asks InstanceID for a token for SENDER_ID in the GCM scope and stores it. A
 * failure is only logged and leaves any earlier token in place.
 */
package com.torvevan.locapp;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Registers the device for push messages (Groups starts it) and keeps the token in the default
 * preferences as "gcm_token".
 */
public class RegistrationIntentService extends IntentService {

	public static final String SENDER_ID = "000000000000";

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			System.out.println("GCM Registration Token: " + token);
			// apply writes the preference in the background, without waiting.
			sharedPreferences.edit().putString("gcm_token", token).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
