/*
 * Drives MainActivity under Robolectric with the default SharedPreferences and the favourites
 * database. Each test seeds the preferences (zone "10") or the database, then calls arranca, which
 * creates, starts and resumes the activity and drains the main looper so fragment transactions,
 * dialogs and spinner callbacks run. The tests cover the first-run zone dialog, spinner
 * persistence and the search intent, opening and removing favourites, when the pass date shows,
 * and the menu items.
 */
package com.talretra.TrenesDeCercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talretra.TrenesDeCercanias.DataBase.gestorBd;
import com.talretra.TrenesDeCercanias.Horarios.HorariosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Robolectric gives each test a fresh application, so the preferences start empty in every
	 * test.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private MainActivity arranca() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without idling, committed fragment transactions and posted callbacks would not have run
		// yet.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void guardaFavorito(String codO, String nomO, String codD, String nomD) {
		gestorBd db = new gestorBd(RuntimeEnvironment.getApplication());
		db.open();
		// The zone is fixed to "10", the one the tests store in the preferences.
		db.createFavorito(codO, nomO, codD, nomD, "10");
		db.close();
	}

	@Test
	public void primerArranquePideLaZona() {
		MainActivity activity = arranca();
		// With no zone stored, onCreate only adds CargaDialog under this tag.
		DialogFragment dialogo = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cargaDialog");
		// The item at index 4 is the one the asserts below expect to store zone "10".
		shadowOf((AlertDialog) dialogo.getDialog()).clickOnItem(4);

		assertEquals("10", prefs.getString("nucleo_id", null));
		// Choosing a zone must restart MainActivity and finish this instance.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buscaEntreLasEstacionesGuardadas() {
		// Positions 1 and 4 are stored before start, so the spinners must restore them.
		prefs.edit().putString("nucleo_id", "10").putInt("stationOr", 1).putInt("stationDes", 4).commit();
		MainActivity activity = arranca();
		Spinner origen = (Spinner) activity.findViewById(R.id.spinnerOrigen);
		Spinner destino = (Spinner) activity.findViewById(R.id.spinnerDestino);
		// Zone 10 lists eight stations.
		assertEquals(8, origen.getCount());
		assertEquals("Madrid-Atocha", origen.getSelectedItem());
		assertEquals("Madrid-Chamartín", destino.getSelectedItem());

		// The Spinner delivers the selection callback through the looper, so it must be idled
		// before the listener's write can be seen.
		destino.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, prefs.getInt("stationDes", 0));
		// A new instance reads position 7 back from the preferences.
		assertEquals("Colmenar Viejo", ((Spinner) arranca().findViewById(R.id.spinnerDestino)).getSelectedItem());

		((TextView) activity.findViewById(R.id.fecha)).setText("05/03/2027");
		// buscar does not use its View argument, so null is enough.
		activity.buscar(null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HorariosActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10", intent.getStringExtra("nucleo_id"));
		// Positions 1 and 7 map through codigos to 18000 and 17009.
		assertEquals("18000", intent.getStringExtra("station1_id"));
		assertEquals("17009", intent.getStringExtra("station2_id"));
		assertEquals("Madrid-Atocha", intent.getStringExtra("station1_name"));
		assertEquals("Colmenar Viejo", intent.getStringExtra("station2_name"));
		// The typed date is split into day, month and year unchanged, zeros included.
		assertEquals("05", intent.getStringExtra("day"));
		assertEquals("03", intent.getStringExtra("month"));
		assertEquals("2027", intent.getStringExtra("year"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void favoritosAbrenSuHorarioYSeBorran() {
		prefs.edit().putString("nucleo_id", "10").commit();
		// Two favourites, so removing the first can be checked against the one left.
		guardaFavorito("18000", "Madrid-Atocha", "17000", "Madrid-Chamartín");
		guardaFavorito("35609", "Parla", "18101", "Sol");
		MainActivity activity = arranca();
		ListView lista = (ListView) activity.findViewById(android.R.id.list);
		// The favourites' date block is shown only when there are favourites; the next test checks
		// that it is gone otherwise.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutHora).getVisibility());
		assertEquals(2, lista.getAdapter().getCount());
		// The list must be laid out with a non-zero height inside the main layout.
		assertTrue(lista.getHeight() > 0);

		((TextView) activity.findViewById(R.id.dateFav)).setText("24/12/2026");
		// Position 1 is the Parla favourite, and the intent takes its day and year from the
		// dateFav field.
		shadowOf(lista).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HorariosActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("35609", intent.getStringExtra("station1_id"));
		assertEquals("Sol", intent.getStringExtra("station2_name"));
		assertEquals("24", intent.getStringExtra("day"));
		assertEquals("2026", intent.getStringExtra("year"));

		// getView builds a new row view for position 0. Its remove button opens a confirmation,
		// and the positive button deletes that favourite.
		View fila = lista.getAdapter().getView(0, null, lista);
		fila.findViewById(R.id.removeFavorito).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the list reload before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Parla", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.estacion1)).getText());
	}

	@Test
	public void sinFavoritosNoHayFechaDeFavoritos() {
		prefs.edit().putString("nucleo_id", "10").commit();
		assertEquals(View.GONE, arranca().findViewById(R.id.layoutHora).getVisibility());
	}

	@Test
	public void muestraLaFechaDelAbonoSoloSiSePide() {
		// A date is stored but mostrar_bono is off, so the label stays gone.
		prefs.edit().putString("nucleo_id", "10").putString("fecha_bono", "31/12/2026").commit();
		assertEquals(View.GONE, arranca().findViewById(R.id.fechaBono).getVisibility());
		prefs.edit().putBoolean("mostrar_bono", true).commit();
		TextView fecha = (TextView) arranca().findViewById(R.id.fechaBono);
		assertEquals(View.VISIBLE, fecha.getVisibility());
		assertTrue(fecha.getText().toString().contains("31/12/2026"));
	}

	@Test
	public void menuEnviaErrorValoraYAbreAjustes() {
		prefs.edit().putString("nucleo_id", "10").commit();
		MainActivity activity = arranca();

		// The error report opens a chooser, and the ACTION_SEND intent is inside its EXTRA_INTENT.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.enverr));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent correo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		// The first recipient is the support address.
		assertEquals("soporte@trenes.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.votapp));
		// The rating dialog is shown through the fragment manager, so the looper is idled before
		// the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent tienda = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		// The store link carries the app's own package name.
		assertEquals("market://details?id=com.talretra.TrenesDeCercanias", tienda.getDataString());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.ajustes));
		// The settings item opens Preferences.
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
