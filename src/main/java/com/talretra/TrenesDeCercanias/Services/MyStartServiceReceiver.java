/*
 * Does no work of its own: onReceive only starts NotificationsService with an explicit intent, so
 * the date check runs in the service rather than in the receiver's short callback.
 */
package com.talretra.TrenesDeCercanias.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the repeating alarm: each run starts NotificationsService, which checks the pass date.
 */
public class MyStartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, NotificationsService.class));
	}

}
