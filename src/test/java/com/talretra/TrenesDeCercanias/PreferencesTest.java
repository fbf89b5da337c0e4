/*
 * Exercises the Preferences activity. setUp stores zone 10 and nonzero spinner positions, so a
 * reset caused by a zone change can be seen. The tests check the screen's entries, the alarm
 * scheduled on opening, the zone change, and back returning to MainActivity. They also check that
 * picking the pass date saves it and turns on notices, that DatePickerPreference takes a default
 * value, and that choosing a language restarts the screen in that language.
 */
package com.talretra.TrenesDeCercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.DatePicker;

import com.talretra.TrenesDeCercanias.Utiles.DatePickerPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Positions 2 and 3 are not the 0 that a zone change writes, so the reset is observable.
		prefs.edit().putString("nucleo_id", "10").putInt("stationOr", 2).putInt("stationDes", 3).commit();
	}

	private Preferences abre() {
		Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void cambiarDeZonaVuelveALaPrimeraEstacion() {
		Preferences activity = abre();
		// The screen holds five preferences.
		assertEquals(5, activity.getPreferenceScreen().getPreferenceCount());
		ListPreference nucleo = (ListPreference) activity.findPreference("nucleo_id");
		// The summary shows the entry name of the stored value, not the id.
		assertEquals("Madrid", nucleo.getSummary());
		// The repeating alarm is scheduled on opening.
		AlarmManager alarmas = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Opening the screen schedules a repeating alarm every 6 hours.
		assertEquals(6 * AlarmManager.INTERVAL_HOUR, shadowOf(alarmas).getNextScheduledAlarm().getIntervalMs());

		// setValue persists the value and triggers the change handling: the summary updates and
		// both station positions go back to 0.
		nucleo.setValue("50");
		assertEquals("50", prefs.getString("nucleo_id", null));
		assertEquals("Barcelona", nucleo.getSummary());
		// The -1 default proves the keys hold 0 rather than being removed.
		assertEquals(0, prefs.getInt("stationOr", -1));
		assertEquals(0, prefs.getInt("stationDes", -1));

		// The back key must finish the screen and start MainActivity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void elegirLaFechaDelAbonoLaGuardaYActivaLosAvisos() {
		Preferences activity = abre();
		// Notices stay disabled until a pass date exists.
		assertFalse(activity.findPreference("notifications").isEnabled());
		// The item at position 2 is the date preference, which opens the picker dialog.
		activity.getListView().performItemClick(null, 2, 2);
		AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialogo.findViewById(R.id.dialDatePicker)).updateDate(2027, 2, 5);
		// DatePicker months are zero-based, so month index 2 is saved as "03" in the stored text.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("05/03/2027", prefs.getString("fecha_bono", null));
		assertEquals("05/03/2027", activity.findPreference("date").getSummary());
		// Confirming a date also turns on mostrar_bono and notifications, and enables the
		// notifications switch.
		assertTrue(prefs.getBoolean("mostrar_bono", false));
		assertTrue(prefs.getBoolean("notifications", false));
		assertTrue(activity.findPreference("notifications").isEnabled());
	}

	@Test
	public void unaFechaConValorPorDefectoLoToma() {
		Preferences activity = abre();
		DatePickerPreference fecha = new DatePickerPreference(activity);
		fecha.setKey("fecha_defecto");
		// The default text uses the device's short date format, the same form the preference reads
		// it back in.
		String texto = DateFormat.getDateInstance(DateFormat.SHORT).format(new GregorianCalendar(2027, 2, 5).getTime());
		fecha.setDefaultValue(texto);
		// Adding the preference to the screen applies the default because nothing is stored under
		// this key yet, and it also persists that default.
		activity.getPreferenceScreen().addPreference(fecha);
		assertEquals(texto, DateFormat.getDateInstance(DateFormat.SHORT).format(fecha.getDate()));
		assertEquals(texto, prefs.getString("fecha_defecto", null));
	}

	// The app's default strings are Spanish, and so is the device here.
	@Test
	@Config(qualifiers = "es")
	public void elegirUnIdiomaReabreLaPantallaEnEl() {
		// Each pair is a language value and the title the date preference must then show in that
		// language.
		String[][] idiomas = { { "1", "Pass expiry" }, { "3", "Caducitat de l'abonament" }, { "4", "Abonuaren iraungitzea" } };
		for (String[] idioma : idiomas) {
			ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class).setup();
			Preferences activity = controller.get();
			((ListPreference) activity.findPreference("language")).setValue(idioma[0]);
			// Choosing a language must finish the screen and start it again.
			assertTrue(activity.isFinishing());
			Intent reabre = shadowOf(activity).getNextStartedActivity();
			assertEquals(Preferences.class.getName(), reabre.getComponent().getClassName());
			// The old instance is destroyed before the new one is built from the restart intent,
			// as on a device.
			controller.pause().stop().destroy();
			ActivityController<Preferences> nueva = Robolectric.buildActivity(Preferences.class, reabre).setup();
			assertEquals(idioma[1], nueva.get().findPreference("date").getTitle());
			nueva.pause().stop().destroy();
		}
	}
}
