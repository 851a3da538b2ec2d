/*
 * Completion listener for a Task<Void>: when the task finishes, it passes a success or failure
 * message to the service's zzdo, then calls access$3200 with the service and null.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.service.zzdo("remote display stopped");
        } else {
            this.service.zzdo("Unable to stop the remote display, result unsuccessful");
        }
        // This call sits outside the if/else, so it runs whether or not the task succeeded.
        CastRemoteDisplayLocalService.access$3200(this.service, null);
    }
}
