/*
 * Runs HorariosActivity under Robolectric against a local HTTP server that a new test fixture
 * starts from a stub file before each test. abre builds the same extras the search sends and then
 * pumps the main looper until the empty view has text, which onPostExecute sets on success and on
 * failure alike. The tests cover direct rows, a row with a transfer, the no-trips and no-server
 * messages, and a saved favourite reappearing in MainActivity. They also drive HorarioHandler
 * directly, including text that arrives in pieces.
 */
package com.talretra.TrenesDeCercanias.Horarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talretra.TrenesDeCercanias.DataBase.gestorBd;
import com.talretra.TrenesDeCercanias.Favoritos.Favorito;
import com.talretra.TrenesDeCercanias.MainActivity;
import com.talretra.TrenesDeCercanias.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import servidor.ServidorHorarios;

@RunWith(RobolectricTestRunner.class)
public class HorariosActivityTest {

	/**
	 * One server per test, so a test that stops it early leaves the next one unaffected.
	 */
	private HttpServer servidor;

	@Before
	public void arrancaServidor() throws Exception {
		servidor = ServidorHorarios.arranca(47080, "stubs/horarios.txt");
	}

	@After
	public void paraServidor() {
		// A delay of 0 stops the server without waiting for open exchanges.
		servidor.stop(0);
	}

	/** Opens the timetable as the search of MainActivity does and waits for the server's answer. */
	private HorariosActivity abre(String codO, String nomO, String codD, String nomD) throws InterruptedException {
		// The zone and date are fixed; only the stations vary between tests.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorariosActivity.class)
				.putExtra("nucleo_id", "10").putExtra("station1_id", codO).putExtra("station1_name", nomO)
				.putExtra("station2_id", codD).putExtra("station2_name", nomD)
				.putExtra("day", "15").putExtra("month", "12").putExtra("year", "2026");
		HorariosActivity activity = Robolectric.buildActivity(HorariosActivity.class, intent).setup().get();
		TextView mensaje = (TextView) activity.findViewById(android.R.id.empty);
		// At most 400 rounds of 25 ms, about 10 seconds. Idling the main looper runs the queued
		// onPostExecute, and the loop ends as soon as the empty view has text.
		for (int i = 0; i < 400 && mensaje.getText().length() == 0; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private String fila(HorariosActivity activity, int posicion) {
		// The adapter is an ArrayAdapter of row strings, so each item is the formatted text
		// itself.
		return (String) activity.getListAdapter().getItem(posicion);
	}

	@Test
	public void listaLosTrenesDirectosDelDia() throws Exception {
		HorariosActivity activity = abre("18000", "Madrid-Atocha", "17000", "Madrid-Chamartín");
		ListAdapter filas = activity.getListAdapter();
		assertTrue(filas.getCount() > 100);
		// The first row shows the seconds trimmed from the server's times, e.g. a 06:22 departure
		// and a 12-minute duration.
		assertEquals(activity.getString(R.string.filaHorario, "06:22", "06:34", "00:12", "C4"), fila(activity, 0));
		// Each row must be a single line with times, a duration, non-digit text and line C2 or C4.
		// A transfer line has digits in it, so a row with one fails the pattern. The row is passed
		// as the message so a failure prints it.
		for (int i = 0; i < filas.getCount(); i++)
			assertTrue(fila(activity, i), fila(activity, i).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d \\(\\d\\d:\\d\\d\\) \\D+ C[24]"));
	}

	@Test
	public void muestraElTransbordo() throws Exception {
		// The trip changes at Madrid-Atocha: the first leg on C2 runs 06:00 to 07:18, and the
		// change arrives 06:33 and leaves 06:42 on C4.
		HorariosActivity activity = abre("70200", "Alcalá de Henares", "17009", "Colmenar Viejo");
		assertEquals(activity.getString(R.string.filaHorario, "06:00", "07:18", "01:18", "C2") + "\n"
				+ activity.getString(R.string.filaTransbordo, "Madrid-Atocha", "06:33", "06:42", "C4"), fila(activity, 0));
	}

	@Test
	public void avisaSinTrenesOSinServidor() throws Exception {
		// The same station as origin and destination gets a valid answer with no trips. The list
		// is therefore non-null and empty, and the text is sinHorarios rather than the error.
		HorariosActivity activity = abre("18000", "Madrid-Atocha", "18000", "Madrid-Atocha");
		assertEquals(activity.getString(R.string.sinHorarios), ((TextView) activity.findViewById(android.R.id.empty)).getText());
		assertEquals(0, activity.getListView().getCount());

		// With the server down, parsing throws, CargaHorarios returns null and errorServidor is
		// shown instead.
		servidor.stop(0);
		activity = abre("18000", "Madrid-Atocha", "17000", "Madrid-Chamartín");
		assertEquals(activity.getString(R.string.errorServidor), ((TextView) activity.findViewById(android.R.id.empty)).getText());
	}

	@Test
	public void guardaElFavoritoYVuelveAlInicio() throws Exception {
		HorariosActivity activity = abre("35609", "Parla", "18101", "Sol");
		// The menu click goes through onOptionsItemSelected, which writes one row with the extras
		// the activity was opened with.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.guardarFavorito));
		gestorBd db = new gestorBd(activity);
		db.open();
		List<Favorito> favoritos = db.getAllFavoritos();
		db.close();
		assertEquals(1, favoritos.size());
		assertEquals("35609", favoritos.get(0).getCodEstOrigen());
		assertEquals("Sol", favoritos.get(0).getNomEstDestino());
		// The zone comes from the nucleo_id extra, not from the preferences.
		assertEquals("10", favoritos.get(0).getNucleo());

		// Back must start MainActivity and finish this activity.
		activity.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// Storing a zone keeps MainActivity from showing CargaDialog, so it builds the favourites
		// list from the same database.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("nucleo_id", "10").commit();
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lista = (ListView) inicio.findViewById(android.R.id.list);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Parla", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.estacion1)).getText());
	}

	@Test
	public void elManejadorLeeElTransbordoYElTextoPartido() throws Exception {
		// The Transbordo element reuses HoraSalida, HoraLlegada and Linea and comes before the
		// trip's own HoraLlegada. The handler must keep those values apart from the outer trip's.
		String xml = "<Horarios><Horario><Linea>C1</Linea><HoraSalida>08:05:00</HoraSalida>"
				+ "<Transbordo><Enlace>Sol</Enlace><HoraLlegada>08:12:00</HoraLlegada><HoraSalida>08:15:00</HoraSalida><Linea>C3</Linea></Transbordo>"
				+ "<HoraLlegada>08:40:00</HoraLlegada><Duracion>00:35:00</Duracion></Horario>"
				+ "<Horario><Linea>C2</Linea><HoraSalida>09:00:00</HoraSalida><HoraLlegada>09:20:00</HoraLlegada><Duracion>00:20:00</Duracion></Horario></Horarios>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		HorarioHandler handler = new HorarioHandler();
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		List<ParsedHorario> horarios = handler.getHorarioList().getHorarios();
		assertEquals(2, horarios.size());
		ParsedHorario h = horarios.get(0);
		// All times lose their seconds: "08:05:00" becomes "08:05".
		assertEquals("C1 08:05 08:40 00:35", h.getLineaSalida() + " " + h.getHoraSalida() + " " + h.getHoraLlegada() + " " + h.getTiempo());
		assertEquals("Sol 08:12 08:15 C3", h.getTransbordo() + " " + h.gethLlegadaTrans() + " " + h.gethSalidaTrans() + " " + h.getTransbordoLinea());
		// The second trip has no Transbordo, so its transfer name stays null.
		assertEquals(null, horarios.get(1).getTransbordo());
		// True here because one trip has a transfer, and false in the single direct trip below.
		assertTrue(handler.getHorarioList().getTransbordo());

		// The parser may hand a time over in pieces: the seconds go once the whole time is there.
		handler = new HorarioHandler();
		// The callbacks are called directly with localName set and null attributes, so the handler
		// must not read attributes for these elements.
		handler.startElement("", "Horario", "Horario", null);
		handler.startElement("", "HoraLlegada", "HoraLlegada", null);
		// The three pieces join into "08:40:00". The seconds are only removed once the element
		// ends, since eliminaSegundos leaves a partial time unchanged.
		for (String trozo : new String[] { "08:4", "0:", "00" })
			handler.characters(trozo.toCharArray(), 0, trozo.length());
		handler.endElement("", "HoraLlegada", "HoraLlegada");
		handler.endElement("", "Horario", "Horario");
		assertEquals("08:40", handler.getHorarioList().getHorarios().get(0).getHoraLlegada());
		assertFalse(handler.getHorarioList().getTransbordo());
	}
}
