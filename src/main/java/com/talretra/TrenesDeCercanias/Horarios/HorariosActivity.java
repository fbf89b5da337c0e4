/*
 * onCreate copies the five extras into fields, builds the query URL from them and the date extras,
 * and starts CargaHorarios. doInBackground parses the server's XML with HorarioHandler on a worker
 * thread. onPostExecute, back on the main thread, turns each ParsedHorario into a row string, or
 * sets only an error message when the result is null. The same fields are later read by the
 * favourite menu item. Both the home button and back go through onBackPressed.
 */
package com.talretra.TrenesDeCercanias.Horarios;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talretra.TrenesDeCercanias.DataBase.gestorBd;
import com.talretra.TrenesDeCercanias.MainActivity;
import com.talretra.TrenesDeCercanias.R;

import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Trips between the two stations of the extras on their date, asked of the timetable server off
 * the main thread. The action-bar item saves the pair as a favourite.
 */
public class HorariosActivity extends SherlockListActivity {
	/**
	 * These are set once in onCreate and reused by onOptionsItemSelected when a favourite is
	 * saved.
	 */
	private String nucleo, codOrigen, nomOrigen, codDestino, nomDestino;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horarios);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		// The caller must supply every one of these extras, as MainActivity.buscar and
		// ListaFavoritos do; a missing one is null here and ends up in the URL and the favourite.
		nucleo = extras.getString("nucleo_id");
		codOrigen = extras.getString("station1_id");
		codDestino = extras.getString("station2_id");
		nomOrigen = extras.getString("station1_name");
		nomDestino = extras.getString("station2_name");
		setTitle(nomOrigen + " - " + nomDestino);

		// The date extras are joined in the order year, month, day with no separator, so month and
		// day must already be two digits. Zone 10, origin 18000, destination 17000 and year
		// "2026", month "12", day "15" give "?nucleo=10&o=18000&d=17000&df=20261215".
		new CargaHorarios().execute(getString(R.string.url_horarios) + "?nucleo=" + nucleo + "&o=" + codOrigen
				+ "&d=" + codDestino + "&df=" + extras.getString("year") + extras.getString("month") + extras.getString("day"));
	}

	/**
	 * Returns null when the server can't be reached or its answer can't be read.
	 */
	private class CargaHorarios extends AsyncTask<String, Void, HorarioList> {
		@Override
		protected HorarioList doInBackground(String... url) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// HorarioHandler reads localName, which only a namespace-aware parser fills in.
				factory.setNamespaceAware(true);
				HorarioHandler handler = new HorarioHandler();
				// parse(String, handler) opens the URL itself, so a network failure and malformed
				// XML both end in the catch below.
				factory.newSAXParser().parse(url[0], handler);
				return handler.getHorarioList();
			} catch (Exception e) {
				Log.e("HorariosActivity", "No se pudo leer " + url[0], e);
				// Null is what tells onPostExecute that the fetch failed, as opposed to an empty
				// but valid list.
				return null;
			}
		}

		@Override
		protected void onPostExecute(HorarioList horarioList) {
			// The list's empty view shows the message when there are no rows.
			TextView mensaje = (TextView) findViewById(android.R.id.empty);
			// No adapter is set on this path, so the list stays empty and the empty view shows the
			// error text.
			if (horarioList == null) {
				mensaje.setText(R.string.errorServidor);
				return;
			}
			// This text is set before the rows are built: with zero trips the adapter is empty and
			// this message shows, while with rows the list hides it.
			mensaje.setText(R.string.sinHorarios);
			ArrayList<String> filas = new ArrayList<String>();
			for (ParsedHorario h : horarioList.getHorarios()) {
				String fila = getString(R.string.filaHorario, h.getHoraSalida(), h.getHoraLlegada(), h.getTiempo(), h.getLineaSalida());
				// A null transfer name means the trip is direct, so only trips with a change get
				// the second line.
				if (h.getTransbordo() != null)
					fila += "\n" + getString(R.string.filaTransbordo, h.getTransbordo(), h.gethLlegadaTrans(), h.gethSalidaTrans(), h.getTransbordoLinea());
				filas.add(fila);
			}
			// HorariosActivity.this is needed because a bare this here would be the AsyncTask,
			// which is not a Context.
			setListAdapter(new ArrayAdapter<String>(HorariosActivity.this, android.R.layout.simple_list_item_1, filas));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.horarios, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.guardarFavorito) {
			// The database is opened, written once and closed on each press.
			gestorBd mDbHelper = new gestorBd(this);
			mDbHelper.open();
			mDbHelper.createFavorito(codOrigen, nomOrigen, codDestino, nomDestino, nucleo);
			mDbHelper.close();
			Toast.makeText(this, R.string.favoritoGuardado, Toast.LENGTH_SHORT).show();
		} else if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// True is returned for every item, handled or not.
		return true;
	}

	/**
	 * Back and home return to MainActivity, which the search closed.
	 */
	@Override
	public void onBackPressed() {
		// A new MainActivity is started because buscar finished the previous one, so there is
		// nothing underneath to return to.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
