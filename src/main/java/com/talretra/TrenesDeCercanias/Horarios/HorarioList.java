/*
 * Holds the parsed ParsedHorario entries plus one boolean transfer flag, starting as an empty
 * ArrayList and false.
 */
package com.talretra.TrenesDeCercanias.Horarios;

import java.util.ArrayList;
import java.util.List;

public class HorarioList 
{
	private List<ParsedHorario> horarios;
	private boolean transbordo;
	
	public HorarioList()
	{
		this.horarios = new ArrayList<ParsedHorario>();
		this.transbordo = false;
	}

	/**
	 * Returns the stored list itself, which the handler adds to directly.
	 */
	public List<ParsedHorario> getHorarios() 
	{
		return this.horarios;
	}

	public void setHorarios(List<ParsedHorario> horarios) 
	{
		this.horarios = horarios;
	}

	public boolean getTransbordo() 
	{
		return transbordo;
	}

	public void setTransbordo(boolean transbordo) 
	{
		this.transbordo = transbordo;
	}

}
