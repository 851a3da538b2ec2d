/*
 * Runnable that holds a service and its notification settings and, when run, passes both to
 * access$2300, so that call can be handed to anything that runs Runnables.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    zzy(CastRemoteDisplayLocalService castRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.service = castRemoteDisplayLocalService;
        this.settings = notificationSettings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$2300(this.service, this.settings);
    }
}
