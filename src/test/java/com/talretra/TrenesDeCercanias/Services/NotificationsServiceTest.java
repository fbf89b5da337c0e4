/*
 * Checks the alarm chain and the notice rules. The boot broadcast schedules a 6-hour repeating
 * alarm, and firing it reaches NotificationsService through MyStartServiceReceiver. Each service
 * run is driven with a pass date a set number of days away. The tests check which message is
 * posted under id 23, which flag it records, and that the alarm is cancelled once the pass has
 * expired or notices are off.
 */
package com.talretra.TrenesDeCercanias.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.talretra.TrenesDeCercanias.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest {

	private Application app;
	private SharedPreferences prefs;
	private ShadowAlarmManager alarmas;
	private NotificationManager avisos;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		alarmas = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		avisos = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The date is dias days from today in dd/MM/yyyy form, with notices switched on; a negative
	 * value gives a past date.
	 */
	private String abonoDentroDe(int dias) {
		Calendar fecha = Calendar.getInstance();
		fecha.add(Calendar.DAY_OF_YEAR, dias);
		String texto = new SimpleDateFormat("dd/MM/yyyy").format(fecha.getTime());
		prefs.edit().putBoolean("notifications", true).putString("fecha_bono", texto).commit();
		return texto;
	}

	/** One start of the service, as each run of the alarm gives. */
	private void ejecutaServicio() {
		// create then startCommand, with flags 0 and start id 1, reproduce one start from the
		// alarm.
		Robolectric.buildService(NotificationsService.class).create().startCommand(0, 1);
	}

	private String ultimoAviso() {
		return shadowOf(shadowOf(avisos).getNotification(23)).getContentText().toString();
	}

	@Test
	public void alArrancarProgramaLaAlarmaQueLanzaElServicio() throws Exception {
		// The boot broadcast alone must lead to the repeating alarm being scheduled.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarma = alarmas.getNextScheduledAlarm();
		assertEquals(6 * AlarmManager.INTERVAL_HOUR, alarma.getIntervalMs());

		// Firing the alarm's PendingIntent must end in NotificationsService being started.
		alarma.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NotificationsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void avisaEntreTresYCincoDiasAntesYElDiaAntes() {
		// With 4 days left the 5-day message is posted, with the date appended after a space.
		String fecha = abonoDentroDe(4);
		ejecutaServicio();
		assertEquals(app.getString(R.string.message5days) + " " + fecha, ultimoAviso());
		// The flag records that the 5-day notice was sent.
		assertTrue(prefs.getBoolean("notifications5", false));

		// Two days left: no notice, and the alarm goes on.
		avisos.cancelAll();
		// MyScheduleReceiver schedules the alarm again, so the check below can see that it
		// survives.
		new MyScheduleReceiver().onReceive(app, new Intent());
		abonoDentroDe(2);
		ejecutaServicio();
		// With 2 days left nothing is posted and exactly one alarm remains.
		assertEquals(0, shadowOf(avisos).size());
		assertEquals(1, alarmas.getScheduledAlarms().size());

		// With 1 day left the 2-day message is posted, without a date.
		abonoDentroDe(1);
		ejecutaServicio();
		assertEquals(app.getString(R.string.message2days), ultimoAviso());
		assertTrue(prefs.getBoolean("notifications2", false));
	}

	@Test
	public void cancelaLaAlarmaConElAbonoCaducadoOSinAvisos() {
		new MyScheduleReceiver().onReceive(app, new Intent());
		// A past date must cancel the alarm.
		abonoDentroDe(-1);
		ejecutaServicio();
		assertEquals(0, alarmas.getScheduledAlarms().size());

		new MyScheduleReceiver().onReceive(app, new Intent());
		abonoDentroDe(4);
		// With notices off, the alarm is cancelled and nothing is posted, even with 4 days left.
		prefs.edit().putBoolean("notifications", false).commit();
		ejecutaServicio();
		assertEquals(0, alarmas.getScheduledAlarms().size());
		assertEquals(0, shadowOf(avisos).size());
	}
}
