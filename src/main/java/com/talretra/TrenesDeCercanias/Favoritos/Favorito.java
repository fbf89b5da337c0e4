/*
 * Contract for a saved favourite route: a numeric id, origin and destination station codes and
 * names, and a zone string, each with a getter and a setter.
 */
package com.talretra.TrenesDeCercanias.Favoritos;

public interface Favorito {
	public String getCodEstOrigen();
	public void setCodEstOrigen(String codO);
	public String getNomEstOrigen();
	public void setNomEstOrigen(String nomO);
	public String getCodEstDestino();
	public void setCodEstDestino(String codD);
	public String getNomEstDestino();
	public void setNomEstDestino(String nomD);
	public int getId();
	public void setId(int id);
	public String getNucleo();
	public void setNucleo(String n);

}
