/*
 * Whenever it receives a broadcast, schedules an inexact repeating wake-up alarm that broadcasts
 * to MyStartServiceReceiver, first firing about six hours from now.
 */
package com.talretra.TrenesDeCercanias.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class MyScheduleReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmManager am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent ii = new Intent(context, MyStartServiceReceiver.class);
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same request code and
        // intent, so a later broadcast reschedules instead of keeping the old one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, ii, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
	    calendar.add(Calendar.HOUR, 6);//la primera ejecucion la hago 6 horas mas tarde de programar la alarma
        // 21600000 ms is the six-hour repeat interval, and the system may shift each firing.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 21600000L, pendingIntent);
	}

}
