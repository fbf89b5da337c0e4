/*
 * Turns a SAX stream of timetable XML into a HorarioList of ParsedHorario entries. startElement
 * raises one boolean flag per open text element, characters writes the received text into the
 * field that flag selects on the current ParsedHorario, and endElement lowers the flag again. A
 * Horario start creates the entry that later text fills, and its end appends that entry to the
 * shared list, so text elements are expected inside a Horario. A Transbordo element switches
 * HoraSalida, HoraLlegada and Linea to their transfer fields until it closes.
 */
package com.talretra.TrenesDeCercanias.Horarios;

import com.talretra.TrenesDeCercanias.Utiles.Utilidades;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HorarioHandler extends DefaultHandler {

	// Datos parseados
	private ParsedHorario DataSet;
	
	// Elementos a buscar
	private boolean in_hsalida = false;
    /**
     * Each start tag sets at most one of these flags, and characters checks them in a fixed order,
     * writing only to the field of the first one that is true.
     */
    private boolean in_hllegada = false;    
    private boolean in_htiempo = false;
    private boolean in_hlineasalida = false;
    private boolean in_htransbordo = false;
    private boolean in_htransbordolinea = false;
    private boolean in_hllegadatrans = false;
    private boolean in_hsalidatrans = false;    
    private boolean in_enlace = false;
    
    // Horario List
    private HorarioList horarioList = new HorarioList();
	
	public void startDocument() throws SAXException 
	{
		
	}

	public void endDocument() throws SAXException 
	{
		
	}

	/**
	 * Matches on localName, which SAX parsers fill only when namespace-aware. The else-if order
	 * matters because HoraSalida, HoraLlegada and Linea are tested against in_htransbordo, so a
	 * HoraLlegada inside Transbordo sets in_hllegadatrans rather than in_hllegada.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 
	{
		
		// [VIAJES]
        if (localName.equals("HoraSalida") && !in_htransbordo)
        	this.in_hsalida = true;
        else if(localName.equals("HoraLlegada") && in_htransbordo)
        	this.in_hllegadatrans = true;
        else if(localName.equals("HoraSalida") && in_htransbordo)
        	this.in_hsalidatrans = true;        
        else if(localName.equals("HoraLlegada") && !in_htransbordo)
        	this.in_hllegada = true;
        else if(localName.equals("Duracion"))
        	this.in_htiempo = true;
        else if(localName.equals("Linea") && !in_htransbordo)
        	this.in_hlineasalida = true;
        else if(localName.equals("Transbordo"))
        {
        	// Marks the whole list as having a transfer; nothing here sets the list flag back to
        	// false, so one Transbordo anywhere in the document is enough.
        	this.in_htransbordo = true;
        	this.horarioList.setTransbordo(true);
        }
        else if(localName.equals("Linea") && in_htransbordo)
        	in_htransbordolinea = true;
        else if(localName.equals("Horario"))
        	DataSet = new ParsedHorario();        
        else if(localName.equals("Enlace"))
        	in_enlace = true;
        
	}

	/**
	 * Mirrors startElement so each flag closes with its own tag. Closing Horario appends the
	 * current entry, and since horarioList is created once per handler, reusing the handler for a
	 * second parse adds to the same list.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
	{
		
		// [VIAJES]
        if (localName.equals("HoraSalida") && !in_htransbordo)
        	this.in_hsalida = false;
        else if(localName.equals("HoraLlegada") && in_htransbordo)
        	this.in_hllegadatrans = false;
        else if(localName.equals("HoraSalida") && in_htransbordo)
        	this.in_hsalidatrans = false;
        else if(localName.equals("HoraLlegada") && !in_htransbordo)
        	this.in_hllegada = false;
        else if(localName.equals("Duracion"))
        	this.in_htiempo = false;
        else if(localName.equals("Linea") && !in_htransbordo)
        	this.in_hlineasalida = false;
        else if(localName.equals("Transbordo"))
        	this.in_htransbordo = false;
        else if(localName.equals("Linea") && in_htransbordo)
        	in_htransbordolinea = false;
        else if(localName.equals("Horario"))
        	this.horarioList.getHorarios().add(DataSet);
        else if(localName.equals("Enlace"))
        	this.in_enlace = false;		
	}

	/**
	 * SAX may split one element's text over several calls, so every branch appends to any value
	 * already stored instead of replacing it. For example, HoraSalida text delivered as "08:" then
	 * "15" first stores eliminaSegundos("08:"), then stores eliminaSegundos of that stored value,
	 * trimmed, plus "15".
	 */
	public void characters(char[] ch, int start, int length) 
	{
		
		if(this.in_hsalida)
        {
        	// Only the departure time trims the stored value before appending; the other time
        	// fields concatenate it as is. Every time field and Duracion goes through
        	// Utilidades.eliminaSegundos after each piece.
        	if(this.DataSet.getHoraSalida() != null && !this.DataSet.getHoraSalida().equals(""))
        		this.DataSet.setHoraSalida(Utilidades.eliminaSegundos(this.DataSet.getHoraSalida().trim() + new String(ch, start, length)));
        	else
        		this.DataSet.setHoraSalida(Utilidades.eliminaSegundos(new String(ch, start, length)));
        }        
        else if(this.in_hllegadatrans)
        {
        	if(this.DataSet.gethLlegadaTrans() != null && !this.DataSet.gethLlegadaTrans().equals(""))
        		this.DataSet.sethLlegadaTrans(Utilidades.eliminaSegundos(this.DataSet.gethLlegadaTrans() + new String(ch, start, length)));
        	else
        		this.DataSet.sethLlegadaTrans(Utilidades.eliminaSegundos(new String(ch, start, length)));
        }        
        else if(this.in_hsalidatrans)
        {
        	if(this.DataSet.gethSalidaTrans() != null && !this.DataSet.gethSalidaTrans().equals(""))
        		this.DataSet.sethSalidaTrans(Utilidades.eliminaSegundos(this.DataSet.gethSalidaTrans() + new String(ch, start, length)));
        	else
        		this.DataSet.sethSalidaTrans(Utilidades.eliminaSegundos(new String(ch, start, length)));
        }        
        else if(this.in_hllegada)
        {
        	if(this.DataSet.getHoraLlegada() != null && !this.DataSet.getHoraLlegada().equals(""))
        		this.DataSet.setHoraLlegada(Utilidades.eliminaSegundos(this.DataSet.getHoraLlegada() + new String(ch, start, length)));
        	else
        		this.DataSet.setHoraLlegada(Utilidades.eliminaSegundos(new String(ch, start, length)));
        }   
        else if(this.in_htiempo)
        {
        	if(this.DataSet.getTiempo() != null && !this.DataSet.getTiempo().equals(""))
        		this.DataSet.setTiempo(Utilidades.eliminaSegundos(this.DataSet.getTiempo() + new String(ch, start, length)));
        	else
        		this.DataSet.setTiempo(Utilidades.eliminaSegundos(new String(ch, start, length)));
        }   
        else if(this.in_hlineasalida)
        {
        	// Line names are stored as received, without eliminaSegundos.
        	if(this.DataSet.getLineaSalida() != null && !this.DataSet.getLineaSalida().equals(""))
        		this.DataSet.setLineaSalida(this.DataSet.getLineaSalida() + new String(ch, start, length));
        	else
        		this.DataSet.setLineaSalida(new String(ch, start, length));        	
        }   
        else if(this.in_htransbordolinea)
        {
        	if(this.DataSet.getTransbordoLinea() != null && !this.DataSet.getTransbordoLinea().equals(""))
        		this.DataSet.setTransbordoLinea(this.DataSet.getTransbordoLinea() + new String(ch, start, length));
        	else
        		this.DataSet.setTransbordoLinea(new String(ch, start, length));        	
        }
        else if(this.in_enlace)
        {
        	// Enlace text goes into the entry's own transbordo string, which is separate from the
        	// list-wide boolean set in startElement.
        	if(this.DataSet.getTransbordo() != null && !this.DataSet.getTransbordo().equals(""))
        		this.DataSet.setTransbordo(this.DataSet.getTransbordo() + new String(ch, start, length));
        	else
        		this.DataSet.setTransbordo(new String(ch, start, length));        	
        }
        
	}

	/**
	 * Returns the same list the handler keeps filling, so it is complete only after the parse
	 * ends.
	 */
	public HorarioList getHorarioList() 
	{
		return this.horarioList;
	}
	
	

}
