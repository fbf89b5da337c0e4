/*
 * onCreate reads the zone from the default preferences. Without a zone it shows only CargaDialog
 * and sets no layout. With one, it loads two string arrays named after the zone and fills both
 * spinners through preparaSpinner, which restores and saves each selection under its own key. It
 * then adds ListaFavoritos. buscar maps the selected positions to station codes through codigos,
 * so the code and name arrays of a zone must stay the same length and in the same order.
 */
package com.talretra.TrenesDeCercanias;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.talretra.TrenesDeCercanias.Dialogs.CargaDialog;
import com.talretra.TrenesDeCercanias.Favoritos.ListaFavoritos;
import com.talretra.TrenesDeCercanias.Horarios.HorariosActivity;

/**
 * Start of the app. With no zone stored it asks for one with CargaDialog. Otherwise it shows the
 * pass date when asked for, the station search of the zone and, below it, the favourites.
 */
public class MainActivity extends SherlockFragmentActivity {

	/**
	 * Shared by onCreate and the spinner listeners, which write back to it.
	 */
	private SharedPreferences preferences;
	/**
	 * Zone id; it is also the suffix of the resource array names.
	 */
	private String nucleo;
	// Station codes of the zone, in the order of the names in both spinners.
	private String[] codigos;
	private Spinner spinnerOrigen;
	private Spinner spinnerDestino;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		nucleo = preferences.getString("nucleo_id", null);
		if (nucleo == null) {
			// CargaDialog stores the zone and reopens this activity.
			if (savedInstanceState == null)
				new CargaDialog().show(getSupportFragmentManager(), "cargaDialog");
			// With no layout set there is no search button, so buscar is never reached in this
			// state. On a restored instance the fragment manager brings back the dialog already
			// shown, which is why it is only added when savedInstanceState is null.
			return;
		}
		setContentView(R.layout.main);

		TextView fechaBono = (TextView) findViewById(R.id.fechaBono);
		// The default text doubles as "no date stored": the label shows only when mostrar_bono is
		// on and a different date is saved.
		String fecha = preferences.getString("fecha_bono", "01/01/2013");
		if (preferences.getBoolean("mostrar_bono", false) && !fecha.equals("01/01/2013"))
			fechaBono.setText(getString(R.string.caducaBono, fecha));
		else
			fechaBono.setVisibility(View.GONE);

		Resources res = getResources();
		// getIdentifier returns 0 for an unknown name and getStringArray then throws, so every
		// zone id needs both arrays; zone "10" reads codigos_10 and estaciones_10.
		codigos = res.getStringArray(res.getIdentifier("codigos_" + nucleo, "array", getPackageName()));
		String[] estaciones = res.getStringArray(res.getIdentifier("estaciones_" + nucleo, "array", getPackageName()));
		// Separate keys let each spinner restore its own position.
		spinnerOrigen = preparaSpinner(R.id.spinnerOrigen, estaciones, "stationOr");
		spinnerDestino = preparaSpinner(R.id.spinnerDestino, estaciones, "stationDes");

		// ListaFavoritos looks its date block up through this activity, so it is added to the
		// layout's container rather than declared in it.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.contenedorFavoritos, new ListaFavoritos()).commit();
	}

	/**
	 * Fills the spinner with the zone's stations, selects the position stored under key and stores
	 * each new choice there.
	 */
	private Spinner preparaSpinner(int id, String[] estaciones, final String key) {
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, estaciones);
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adaptador);
		// Position 0, the first station, is used when nothing is stored yet.
		spinner.setSelection(preferences.getInt(key, 0));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// commit writes at once, so a new instance created right after reads the new
				// position.
				preferences.edit().putInt(key, position).commit();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return spinner;
	}

	/**
	 * Search button: opens the timetable with the same extras as ListaFavoritos.onListItemClick.
	 */
	public void buscar(View v) {
		// The field must hold day/month/year. Its parts go out unchanged, so "05/03/2027" gives
		// "05", "03" and "2027", keeping the zeros the timetable URL needs.
		String[] fecha = ((TextView) findViewById(R.id.fecha)).getText().toString().split("/");
		Intent intent = new Intent(getApplicationContext(), HorariosActivity.class);
		intent.putExtra("nucleo_id", nucleo);
		// The selected position indexes codigos because the names and the codes share their order.
		intent.putExtra("station1_id", codigos[spinnerOrigen.getSelectedItemPosition()]);
		intent.putExtra("station2_id", codigos[spinnerDestino.getSelectedItemPosition()]);
		intent.putExtra("station1_name", (String) spinnerOrigen.getSelectedItem());
		intent.putExtra("station2_name", (String) spinnerDestino.getSelectedItem());
		intent.putExtra("day", fecha[0]);
		intent.putExtra("month", fecha[1]);
		intent.putExtra("year", fecha[2]);
		startActivity(intent);
		// This activity finishes; HorariosActivity.onBackPressed starts a new one.
		finish();
	}

	// The items are handled by ListaFavoritos.onOptionsItemSelected.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
