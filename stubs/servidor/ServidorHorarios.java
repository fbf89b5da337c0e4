/*
 * Stand-in for the timetable server, which can't be had here. On 127.0.0.1 it answers
 *   GET /horarios?nucleo=..&o=..&d=..&df=yyyyMMdd
 * with the XML that the app's HorarioHandler reads, computed from the lines of a data file
 * (stubs/horarios.txt): every trip of each line that runs from o to d; when none does, every trip
 * with one change at a station that a line from o and a line to d share. Its lines run the same
 * service every day, both ways.
 * Start: java -cp target/classes servidor.ServidorHorarios [port [data file]]
 */
package servidor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the data file once at start into lines grouped by nucleo, then serves every request from
 * that map. The df parameter is never read, so every date gets the same trips, and hora folds
 * times past midnight into the same day. A request that lacks o, names an unknown nucleo, or has o
 * equal to d gets a Horarios document with no Horario.
 */
public class ServidorHorarios {

	// Minutes that a change takes at least.
	static final int TRANSBORDO_MINIMO = 3;

	/** One line of a zone: its stations in order with the minutes from the line's start. */
	static class Linea {
		String nombre;
		int primera, ultima, cada;
		List<String> estaciones = new ArrayList<>();
		List<Integer> minutos = new ArrayList<>();

		/** Minutes from the start of a trip to the station; ida runs in the data file's order. */
		int minutos(String estacion, boolean ida) {
			int m = minutos.get(estaciones.indexOf(estacion));
			return ida ? m : minutos.get(minutos.size() - 1) - m;
		}

		boolean ida(String desde, String hasta) {
			return estaciones.indexOf(desde) < estaciones.indexOf(hasta);
		}
	}

	static class Viaje {
		String linea, enlace, lineaEnlace;
		int salida, llegadaEnlace, salidaEnlace, llegada;
	}

	public static void main(String[] args) throws IOException {
		arranca(args.length > 0 ? Integer.parseInt(args[0]) : 47080, args.length > 1 ? args[1] : "stubs/horarios.txt");
	}

	public static HttpServer arranca(int puerto, String datos) throws IOException {
		final Map<String, List<Linea>> zonas = new HashMap<>();
		final Map<String, String> nombres = new HashMap<>();
		for (String fila : Files.readAllLines(Paths.get(datos), StandardCharsets.UTF_8)) {
			if (fila.trim().isEmpty() || fila.startsWith("#"))
				continue;
			String[] campos = fila.split("\\|");
			Linea linea = new Linea();
			linea.nombre = campos[1];
			linea.primera = minutos(campos[2]);
			linea.ultima = minutos(campos[3]);
			linea.cada = Integer.parseInt(campos[4]);
			for (int i = 5; i < campos.length; i++) {
				String[] estacion = campos[i].split(":", 3);
				linea.estaciones.add(estacion[0]);
				linea.minutos.add(Integer.parseInt(estacion[1]));
				nombres.put(estacion[0], estacion[2]);
			}
			zonas.computeIfAbsent(campos[0], z -> new ArrayList<>()).add(linea);
		}

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		server.createContext("/horarios", exchange -> {
			Map<String, String> parametros = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String par : query == null ? new String[0] : query.split("&")) {
				String[] kv = par.split("=", 2);
				parametros.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			List<Viaje> viajes = viajes(zonas.getOrDefault(parametros.get("nucleo"), new ArrayList<>()),
					nombres, parametros.get("o"), parametros.get("d"));
			byte[] respuesta = xml(viajes).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, respuesta.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(respuesta);
			}
		});
		server.start();
		return server;
	}

	static List<Viaje> viajes(List<Linea> lineas, Map<String, String> nombres, String o, String d) {
		List<Viaje> viajes = new ArrayList<>();
		if (o == null || o.equals(d))
			return viajes;
		for (Linea l : lineas) {
			if (!l.estaciones.contains(o) || !l.estaciones.contains(d))
				continue;
			boolean ida = l.ida(o, d);
			for (int t = l.primera; t <= l.ultima; t += l.cada) {
				Viaje v = new Viaje();
				v.linea = l.nombre;
				v.salida = t + l.minutos(o, ida);
				v.llegada = t + l.minutos(d, ida);
				viajes.add(v);
			}
		}
		// No line runs from o to d: the first pair of lines that meet at a station gives the trips.
		for (Linea a : lineas) {
			for (Linea b : lineas) {
				for (String enlace : a.estaciones) {
					if (!viajes.isEmpty() || a == b || !a.estaciones.contains(o) || !b.estaciones.contains(d)
							|| !b.estaciones.contains(enlace) || enlace.equals(o) || enlace.equals(d))
						continue;
					boolean idaA = a.ida(o, enlace), idaB = b.ida(enlace, d);
					for (int t = a.primera; t <= a.ultima; t += a.cada) {
						Viaje v = new Viaje();
						v.linea = a.nombre;
						v.salida = t + a.minutos(o, idaA);
						v.llegadaEnlace = t + a.minutos(enlace, idaA);
						v.enlace = nombres.get(enlace);
						v.lineaEnlace = b.nombre;
						// The first train of b that leaves the change station late enough.
						int tb = b.primera;
						while (tb <= b.ultima && tb + b.minutos(enlace, idaB) < v.llegadaEnlace + TRANSBORDO_MINIMO)
							tb += b.cada;
						if (tb > b.ultima)
							break;
						v.salidaEnlace = tb + b.minutos(enlace, idaB);
						v.llegada = tb + b.minutos(d, idaB);
						viajes.add(v);
					}
				}
			}
		}
		viajes.sort(Comparator.comparingInt(v -> v.salida));
		return viajes;
	}

	static String xml(List<Viaje> viajes) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Horarios>\n");
		for (Viaje v : viajes) {
			xml.append("<Horario><Linea>").append(v.linea).append("</Linea><HoraSalida>").append(hora(v.salida)).append("</HoraSalida>");
			if (v.enlace != null)
				xml.append("<Transbordo><Enlace>").append(v.enlace).append("</Enlace><HoraLlegada>").append(hora(v.llegadaEnlace))
						.append("</HoraLlegada><HoraSalida>").append(hora(v.salidaEnlace)).append("</HoraSalida><Linea>")
						.append(v.lineaEnlace).append("</Linea></Transbordo>");
			xml.append("<HoraLlegada>").append(hora(v.llegada)).append("</HoraLlegada><Duracion>").append(hora(v.llegada - v.salida))
					.append("</Duracion></Horario>\n");
		}
		return xml.append("</Horarios>\n").toString();
	}

	static int minutos(String hora) {
		String[] hm = hora.split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	static String hora(int minutos) {
		return String.format("%02d:%02d:00", minutos / 60 % 24, minutos % 60);
	}
}
