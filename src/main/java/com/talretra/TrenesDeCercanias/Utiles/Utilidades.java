/*
 * A static helper that trims the seconds from times.
 */
package com.talretra.TrenesDeCercanias.Utiles;

public class Utilidades {

	/**
	 * "08:05:00" gives "08:05". Any other text, such as a time the parser is still handing over in
	 * pieces, is returned as it is.
	 */
	public static String eliminaSegundos(String hora) {
		// The whole string must match and must not be null. A one-digit hour also fits, so
		// "8:05:00" gives "8:05".
		if (hora.matches("\\d{1,2}:\\d{2}:\\d{2}"))
			return hora.substring(0, hora.lastIndexOf(':'));
		return hora;
	}
}
