// Stand-in for the Cast SDK service of the same name. The real class works only with the Google
// Play services app and a cast device, and zzaa/zzy (in src/main/java) call its compiler-made
// access$ members, which javac cannot call on a compiled jar (see the README, Stand-ins). It has
// exactly the members zzaa and zzy call.
package com.google.android.gms.cast;

import android.app.Service;
import android.util.Log;

public abstract class CastRemoteDisplayLocalService extends Service {
	private static final String TAG = "CastRemoteDisplayLocalService";

	private Object remoteDisplay;
	private NotificationSettings notificationSettings;

	/** Logs a message about the remote display. */
	void zzdo(String message) {
		Log.d(TAG, message);
	}

	/** Sets the remote display the service holds (zzaa passes null once stopping is done). */
	static void access$3200(CastRemoteDisplayLocalService service, Object remoteDisplay) {
		service.remoteDisplay = remoteDisplay;
	}

	/** Applies notification settings to the service (zzy runs this later). */
	static void access$2300(CastRemoteDisplayLocalService service, NotificationSettings settings) {
		service.notificationSettings = settings;
	}

	public static class NotificationSettings {
	}
}
