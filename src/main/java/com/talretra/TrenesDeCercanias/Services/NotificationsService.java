/*
 * Counts the days left until the pass date stored under "fecha_bono", posts a reminder
 * notification when it is close, and then stops itself. With "notifications" on, a gap of 3 to 5
 * days posts a first reminder that includes the date, and a gap of exactly 1 day posts a second
 * one. The flags "notifications5" and "notifications2" keep each reminder from repeating, and
 * DatePickerPreference clears them when a new date is saved. Once the date has passed, the second
 * reminder was already sent, or notifications are off, it cancels the repeating alarm that
 * MyScheduleReceiver sets up.
 */
package com.talretra.TrenesDeCercanias.Services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.talretra.TrenesDeCercanias.MainActivity;
import com.talretra.TrenesDeCercanias.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationsService extends Service {
	private SharedPreferences preferences;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (preferences.getBoolean("notifications", false)){
			Calendar hoy = Calendar.getInstance();
			Calendar fecha_bono = Calendar.getInstance();
			SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yyyy");
	 			
			Integer dias_restantes = 0;
			try {
				// A parse failure leaves fecha_bono at the current time, so the count below comes
				// out as 0 and the alarm is disabled.
				fecha_bono.setTime(sdformat.parse(preferences.getString("fecha_bono", "01/01/2013")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Moves today by 365 days per year of difference until the years match, then adds the
			// day-of-year gap; e.g. today on day 365 of a leap year and the pass on day 2 of the
			// next year: +365 days lands on day 364, then 2 − 364 = −362, total 3.
			while (hoy.get(Calendar.YEAR)!=fecha_bono.get(Calendar.YEAR)){//calculo la diferencia en dias
				Integer dias =(fecha_bono.get(Calendar.YEAR)-hoy.get(Calendar.YEAR))*365;
				dias_restantes += dias;
				hoy.add(Calendar.DAY_OF_YEAR, dias);
			}
				
			if (hoy.get(Calendar.DAY_OF_YEAR)!=fecha_bono.get(Calendar.DAY_OF_YEAR)){
				Integer dias = fecha_bono.get(Calendar.DAY_OF_YEAR)-hoy.get(Calendar.DAY_OF_YEAR);
				dias_restantes += dias;
			}
		    	    
		    // Vibration pattern in milliseconds: no delay, buzz 500, pause 250, buzz 500.
		    long[] patron = { 0, 500, 250, 500 };
	    	
	    	// A count of 2, or of more than 5, matches no branch, so the alarm stays and the check
	    	// repeats at the next firing.
	    	if (dias_restantes<=5 && dias_restantes>=3 && !preferences.getBoolean("notifications5", false)){
	    		NotificationCompat.Builder notification= new NotificationCompat.Builder(getApplicationContext())
							   	.setSmallIcon(R.drawable.icon)
								.setContentTitle(getString(R.string.app_name))
							    .setContentText(getString(R.string.message5days) + " " + preferences.getString("fecha_bono", "01/01/2013"));
				
				 notification.setVibrate(patron);
				 
				 notification.setAutoCancel(true);
			    // Creates an Intent for the Activity
			    Intent notifyIntent =
			            new Intent(getApplicationContext(), MainActivity.class);
			    // Creates the PendingIntent
			    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
			    // Adds the back stack for the Intent (but not the Intent itself)
			    stackBuilder.addParentStack(MainActivity.class);
			    // Adds the Intent that starts the Activity to the top of the stack
			    stackBuilder.addNextIntent(notifyIntent);
			    PendingIntent notifyPendingIntent =
			            stackBuilder.getPendingIntent(
			                0,
			                PendingIntent.FLAG_UPDATE_CURRENT
			            );
			    notification.setContentIntent(notifyPendingIntent);
				NotificationManager mNoti=(NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				// Both reminders use id 23, so the one-day reminder replaces the earlier one if it
				// is still shown.
				mNoti.notify(23, notification.build());
				
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("notifications5", true);
				// Saving the flag keeps later runs inside the 3–5 day window from posting again.
				editor.commit();
	    		    		
	    	}else if (dias_restantes==1 && !preferences.getBoolean("notifications2", false)){
	    		NotificationCompat.Builder notification= new NotificationCompat.Builder(getApplicationContext())
							   	.setSmallIcon(R.drawable.icon)
								.setContentTitle(getString(R.string.app_name))
							    .setContentText(getString(R.string.message2days));
		    	
			    notification.setVibrate(patron);
			    
			    notification.setAutoCancel(true);
			    // Creates an Intent for the Activity
			    Intent notifyIntent =
			            new Intent(getApplicationContext(), MainActivity.class);
			    
			 // Creates the PendingIntent
			    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
			    // Adds the back stack for the Intent (but not the Intent itself)
			    stackBuilder.addParentStack(MainActivity.class);
			    // Adds the Intent that starts the Activity to the top of the stack
			    stackBuilder.addNextIntent(notifyIntent);
			    PendingIntent notifyPendingIntent =stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
			    notification.setContentIntent(notifyPendingIntent);
				NotificationManager mNoti=(NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				mNoti.notify(23, notification.build());
				
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("notifications2", true);				
				editor.commit();
			    
	    	}else if (dias_restantes<1 || preferences.getBoolean("notifications2", false)){//elimino la alarma
    			//deshabilito la alarma
	    		disableAlarm();
	    	}    		    	
		}else{//deshabilito la alarma
			disableAlarm();
		}
		
		// Each run does a single check and ends; START_NOT_STICKY keeps the system from restarting
		// the service if it is killed.
		stopSelf();
		
		return Service.START_NOT_STICKY;
	}
	
	private final IBinder mBinder = new MyBinder();

	 
	/**
	 * Lets a local client bound through onBind reach this service instance directly.
	 */
	public class MyBinder extends Binder {
		NotificationsService getService() {
	    return NotificationsService.this;
	    }
	}
	 
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	 }
	
	/**
	 * Rebuilds the same broadcast PendingIntent as MyScheduleReceiver (same receiver class,
	 * request code 0) so that AlarmManager.cancel matches it and removes the alarm; the second
	 * lookup then cancels the PendingIntent token itself.
	 */
	public void disableAlarm(){
		Intent i = new Intent(this, MyStartServiceReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);
		AlarmManager alarmManager=(AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		sender.cancel();
	}
}
