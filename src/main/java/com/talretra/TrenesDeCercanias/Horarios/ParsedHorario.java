/*
 * A mutable bean of strings that HorarioHandler fills field by field while reading one Horario
 * element and that HorariosActivity reads to format a list row. No value is checked or converted
 * here.
 */
package com.talretra.TrenesDeCercanias.Horarios;

/**
 * One trip read by HorarioHandler. The transfer fields stay null when the trip has no Transbordo;
 * transbordo holds the name of the change station.
 */
public class ParsedHorario {
	/**
	 * Departure from the origin, without seconds as the handler stores it, e.g. "08:05" in
	 * HorariosActivityTest.
	 */
	private String horaSalida;
	private String horaLlegada;
	/**
	 * Trip duration in the same hours:minutes form, e.g. "00:35".
	 */
	private String tiempo;
	/**
	 * Line of the first leg, e.g. "C1".
	 */
	private String lineaSalida;
	private String transbordo;
	/**
	 * Arrival at the change station.
	 */
	private String hLlegadaTrans;
	/**
	 * Departure from the change station.
	 */
	private String hSalidaTrans;
	/**
	 * Line of the second leg, e.g. "C3".
	 */
	private String transbordoLinea;

	public String getHoraSalida() {
		return horaSalida;
	}
	public void setHoraSalida(String horaSalida) {
		this.horaSalida = horaSalida;
	}
	public String getHoraLlegada() {
		return horaLlegada;
	}
	public void setHoraLlegada(String horaLlegada) {
		this.horaLlegada = horaLlegada;
	}
	public String getTiempo() {
		return tiempo;
	}
	public void setTiempo(String tiempo) {
		this.tiempo = tiempo;
	}
	public String getLineaSalida() {
		return lineaSalida;
	}
	public void setLineaSalida(String lineaSalida) {
		this.lineaSalida = lineaSalida;
	}
	public String getTransbordo() {
		return transbordo;
	}
	public void setTransbordo(String transbordo) {
		this.transbordo = transbordo;
	}
	public String gethLlegadaTrans() {
		return hLlegadaTrans;
	}
	public void sethLlegadaTrans(String hLlegadaTrans) {
		this.hLlegadaTrans = hLlegadaTrans;
	}
	public String gethSalidaTrans() {
		return hSalidaTrans;
	}
	public void sethSalidaTrans(String hSalidaTrans) {
		this.hSalidaTrans = hSalidaTrans;
	}
	public String getTransbordoLinea() {
		return transbordoLinea;
	}
	public void setTransbordoLinea(String transbordoLinea) {
		this.transbordoLinea = transbordoLinea;
	}
}
