/*
 * Mutable holder implementing Favorito. It keeps the id, both station codes and names, and the
 * zone in plain fields. Every getter returns the field unchanged and every setter overwrites it,
 * with no validation.
 */
package com.talretra.TrenesDeCercanias.Favoritos;

public class FavoritoImpl implements Favorito{
	private int id;
	private String codOri;
	private String nombreOri;
	private String codigoDest;
	private String nombreDest;
	private String nucleo;
	
	/**
	 * Arguments are stored as given, with no null or empty checks, so any getter may return null.
	 */
	public FavoritoImpl(int id, String codO,String nomO, String codD, String nomD, String nucleo){
		this.id=id;
		this.codOri=codO;
		this.nombreOri=nomO;
		this.codigoDest=codD;
		this.nombreDest=nomD;
		this.nucleo=nucleo;
	}
	public String getCodEstOrigen(){
		return codOri;
	}
	public void setCodEstOrigen(String codO){
		this.codOri=codO;
	}
	
	public String getNomEstOrigen(){
		return nombreOri;
	}
	public void setNomEstOrigen(String nomO){
		this.nombreOri=nomO;
	}
	
	public String getCodEstDestino(){
		return codigoDest;
	}
	public void setCodEstDestino(String codD){
		this.codigoDest=codD;
	}	
	
	public String getNomEstDestino(){
		return nombreDest;
	}
	public void setNomEstDestino(String nomD){
		this.nombreDest=nomD;
	}
	
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int id) {
		this.id=id;
		
	}
	@Override
	public String getNucleo() {
		return nucleo;
	}
	@Override
	public void setNucleo(String n) {
		this.nucleo=n;
		
	}
	
}
