package com.torvevan.locapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/**
 * Reached by First's explicit broadcast when MyService is not running; starts MyService.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ContextCompat.startForegroundService(context, new Intent(context,
				MyService.class));
	}
}
