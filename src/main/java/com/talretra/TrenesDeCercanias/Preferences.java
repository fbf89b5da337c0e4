/*
 * Shows the app's settings screen, keeps each preference's summary and enabled state in step with
 * the stored values, and reacts to changes while the screen is in the foreground. When any value
 * changes, onSharedPreferenceChanged first checks whether the chosen language differs from the
 * current locale and, if so, switches the locale and restarts the screen; it then dispatches by
 * key to a matching update method. The stored "fecha_bono" value "01/01/2013" is treated as no
 * date: with it, the "mostrar_bono" and "notifications" options stay disabled. Setting that date
 * or toggling notifications calls ponerAlarma, which schedules a repeating 6-hour broadcast to
 * MyStartServiceReceiver only if none is pending.
 */
package com.talretra.TrenesDeCercanias;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talretra.TrenesDeCercanias.Services.MyStartServiceReceiver;

import java.util.Calendar;
import java.util.Locale;

//Actividad para mostrar y manejar las preferencias de la aplicación
public class Preferences extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	SharedPreferences preferences;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		updateSummaryLanguage();
		updateSummaryNucleo();

		// This call always re-enables "mostrar_bono" and "notifications" and schedules the alarm,
		// so the check below must run after it for the options to end up disabled when no date is
		// stored.
		updateSummraryDatePass();

		if(preferences.getString("fecha_bono","01/01/2013").equals("01/01/2013")){

			Preference myPref = findPreference("mostrar_bono");
			myPref.setEnabled(false);

			Preference myPrefa = findPreference("notifications");
			myPrefa.setEnabled(false);

		}
		
	}

	private void updateSummraryDatePass(){

		Preference myPref = findPreference("date");

		String dateCad = preferences.getString("fecha_bono","01/01/2013");

		// The summary keeps its XML value while the date is still "01/01/2013".
		if(!dateCad.equals("01/01/2013")){

			myPref.setSummary(dateCad);

		}

		Preference myPref2 = findPreference("mostrar_bono");
		myPref2.setEnabled(true);

		Preference myPrefa = findPreference("notifications");
		myPrefa.setEnabled(true);


		SharedPreferences.Editor editor = preferences.edit();

		editor.commit();
		ponerAlarma();

	}
	private void updateSummaryLanguage() {
		ListPreference listPref = (ListPreference) findPreference("language");

		CharSequence entry = listPref.getEntry();

		if (entry != null)
			listPref.setSummary(entry);

	}

	/**
	 * Runs only when nucleo_id actually changes, never at startup. Unlike updateSummaryNucleo, it
	 * also resets the saved origin and destination station positions to 0.
	 */
	private void updateChangeSummaryNucleo() {
		ListPreference listPref = (ListPreference) findPreference("nucleo_id");

		CharSequence entry = listPref.getEntry();

		listPref.setSummary(entry);

		SharedPreferences.Editor editor = preferences.edit();
		// Both positions are set in one commit, so the new nucleo_id never coexists with only one
		// of them reset.
		editor.putInt("stationOr", 0);
		editor.putInt("stationDes", 0);
		editor.commit();

	}

	private void updateSummaryNucleo() {
		ListPreference listPref = (ListPreference) findPreference("nucleo_id");

		CharSequence entry = listPref.getEntry();

		if (entry != null) {

			listPref.setSummary(entry);  

		}

	} 


	private void updateAbono() {
		CheckBoxPreference checkPref = (CheckBoxPreference) findPreference("mostrar_bono");

		// The checkbox is set from the stored value, defaulting to false when the key is absent.
		checkPref.setChecked(preferences.getBoolean("mostrar_bono", false));
	}
	private void updateNotifications() {
		CheckBoxPreference checkPref = (CheckBoxPreference) findPreference("notifications");

		checkPref.setChecked(preferences.getBoolean("notifications", false));

		SharedPreferences.Editor editor = preferences.edit();

		// Each notifications change clears "notifications5" and "notifications2" before the alarm
		// check.
		editor.putBoolean("notifications5", false);
		editor.putBoolean("notifications2", false);

		editor.commit();

		ponerAlarma();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first press is handled; auto-repeats from a held key (repeat count above 0)
		// fall through to the default handling. Returning true consumes the event, so the
		// platform's own back action does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			
			finish();

			Intent nuevaAtivity = new Intent (this, MainActivity.class);
			
			startActivity(nuevaAtivity);

			
			result= true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}



	@Override 
	public void onSharedPreferenceChanged(SharedPreferences sp, String key){

		// Locale
		final String locale = getResources().getConfiguration().locale.getDisplayLanguage();

		String idi_pref;
		idi_pref = sp.getString("language", "0");

		if(!idi_pref.equals(0)){

			String localelo=locale.toLowerCase();

			// The current display language is compared in lowercase with the chosen language's own
			// name. For example, if "4" is chosen while the display language is "español", the
			// locale becomes eu_ES and the screen restarts. Once it matches, later changes to
			// other keys cause no further restart.
			if(idi_pref.equals("4") && !localelo.equals("euskara")) {
				// ...but there is another saved locale; set this as active locale for 
				// this activity instance.
				Locale localeN = new Locale("eu", "ES");
				Locale.setDefault(localeN);
				Configuration config = new Configuration();
				config.locale = localeN;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


				// Reset the activity
				Intent intent = getIntent();
				finish();
				// Finishing and relaunching with the same intent rebuilds the screen so its text
				// loads under the new configuration.
				startActivity(intent);
			}
			// This check is a separate if, not chained to the one above, so it is evaluated even
			// after the "4" branch has run.
			if(idi_pref.equals("3") && !localelo.equals("catal\u00e0")) {
				// ...but there is another saved locale; set this as active locale for 
				// this activity instance.
				Locale localeN = new Locale("ca");
				Locale.setDefault(localeN);
				Configuration config = new Configuration();
				config.locale = localeN;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


				// Reset the activity
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}

			else if(idi_pref.equals("2") && !localelo.equals("espa\u00f1ol")) {
				// ...but there is another saved locale; set this as active locale for 
				// this activity instance.
				Locale localeN = new Locale("es");
				Locale.setDefault(localeN);
				Configuration config = new Configuration();
				config.locale = localeN;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


				// Reset the activity
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}	else if(idi_pref.equals("1")  && !localelo.equals("english")) {
				// ...but there is another saved locale; set this as active locale for 
				// this activity instance.
				Locale localeN = new Locale("en");
				Locale.setDefault(localeN);
				Configuration config = new Configuration();
				config.locale = localeN;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


				// Reset the activity
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}


		}

		// The key checks are independent ifs, so each change runs only the updater whose key
		// matches; unknown keys do nothing here.
		if(key.equals("language")){

			updateSummaryLanguage();

		}
		if(key.equals("nucleo_id")){

			updateChangeSummaryNucleo();


		}

		if(key.equals("fecha_bono")){

			updateSummraryDatePass();


		}
		

		if(key.equals("mostrar_bono")){

			updateAbono();


		}
		if(key.equals("notifications")){

			updateNotifications();


		}
		


	}

	@Override 
	protected void onResume() { 
		super.onResume(); 

		// Registering here and unregistering in onPause keeps the listener active only while the
		// screen is visible. Changes made while it is paused are not handled here.
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this); 
	} 

	@Override 
	protected void onPause() { 
		super.onPause();

		getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this); 

	} 


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuSelecciona(item);
	}

	private boolean MenuSelecciona(MenuItem item){
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}

		// It returns false in every case, including after handling home.
		return false;
	} 

	public void ponerAlarma(){
		
		// FLAG_NO_CREATE returns null rather than creating an intent, so a non-null result means a
		// matching broadcast is already pending. Matching uses request code 0 and the same
		// receiver intent used below.
		Boolean alarmUp = (PendingIntent.getBroadcast(getBaseContext(), 0,
		        new Intent(getBaseContext(), MyStartServiceReceiver.class), 
		        PendingIntent.FLAG_NO_CREATE) != null);

		if(!alarmUp){ //si la alarma no está activada la ponemos
			
			AlarmManager alarmManager = (AlarmManager)getBaseContext().getSystemService(
					Context.ALARM_SERVICE);
			Intent i = new Intent(getBaseContext(), MyStartServiceReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, i
					, PendingIntent.FLAG_CANCEL_CURRENT);
			
			Calendar cal = Calendar.getInstance();

			int cadaHoras = 6;

			// Start interval is used as 6 hours from now
			cal.add(Calendar.HOUR, cadaHoras);
			
			// The first trigger is 6 hours from now and the repeat interval is INTERVAL_HOUR * 6 =
			// 21,600,000 ms. For example, a call at 10:00 fires around 16:00, then about every 6
			// hours; the timing is inexact. RTC_WAKEUP wakes the device to deliver it.
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
	                    AlarmManager.INTERVAL_HOUR * cadaHoras, pendingIntent);
		}
		
		
		
	}



}
