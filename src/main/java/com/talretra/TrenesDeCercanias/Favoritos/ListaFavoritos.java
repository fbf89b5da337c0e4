/*
 * Lists stored favourite routes in a list fragment and lets the user open a route's timetable or
 * delete it. loadFavoritos reads every favourite through the database helper and turns each one
 * into a map keyed "id", "estacion1" and "estacion2". The inner adapter displays these maps, and
 * each row's remove icon opens a confirmation dialog that deletes by id and reloads the list.
 * Tapping a row sends the route's zone, station codes and names, plus a day, month and year split
 * from the date field, to HorariosActivity, and finishes the host activity. The helper is opened
 * and closed around each database call. An ad banner follows the fragment's pause, resume and
 * destroy steps.
 */
package com.talretra.TrenesDeCercanias.Favoritos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.talretra.TrenesDeCercanias.DataBase.gestorBd;
import com.talretra.TrenesDeCercanias.Dialogs.VotarAppDialog;
import com.talretra.TrenesDeCercanias.Horarios.HorariosActivity;
import com.talretra.TrenesDeCercanias.Preferences;
import com.talretra.TrenesDeCercanias.R;
import com.tappx.TAPPXAdBanner;

import java.util.ArrayList;
import java.util.HashMap;

public class ListaFavoritos extends SherlockListFragment {
	/**
	 * Holds the favoritos layout inflated in onCreateView.
	 */
	private View _fragmentView;
	TextView favTextView;
	/**
	 * These keep their values between clicks. If the date field is empty when a row is tapped, the
	 * previous click's values are sent, or null on the first click.
	 */
	String day_key, month_key, year_key;
	private gestorBd mDbHelper;
	/**
	 * Replaced as a whole by each loadFavoritos call. Adapter rows are built from it in the same
	 * order, so a list position indexes it directly.
	 */
	private ArrayList<Favorito> favoritos = new ArrayList<Favorito>();
	/**
	 * Map keys for the origin and destination names. The adapter reads the same keys as literals,
	 * so the two must stay in step.
	 */
	final String[] from = new String[] {"estacion1","estacion2"};
	final int[] to = new int[] {R.id.estacion1,R.id.estacion2};
	/**
	 * Holds the most recent removal confirmation dialog built by a row's remove icon.
	 */
	Dialog dialogo;
	
	private final String TAPPX_KEY="YOUR_TAPPX_KEY";
	/**
	 * Null until onViewCreated. The configure call receives it and returns the banner that the
	 * pause, resume and destroy calls use.
	 */
	private PublisherAdView adBanner=null;
	
	
	Favorito seleccionado;
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {		
	    super.onCreate(savedInstanceState);
	    // The helper must exist before loadFavoritos opens it. Loading here also fills favoritos
	    // before onViewCreated checks whether it is empty.
	    mDbHelper=new gestorBd(getActivity());
    	loadFavoritos();
    	setHasOptionsMenu(true);
	}
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState){
    	super.onViewCreated(view, savedInstanceState);
	    registerForContextMenu(getListView());
    	// When there are no favourites, the layoutHora view is hidden. It is looked up in the
    	// activity's view hierarchy, not in this fragment's view.
    	if(favoritos.isEmpty()){
    		// Find a reference to the main LinearLayout layout view
    		LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.layoutHora);
    		// Make the view disappear
    		ll.setVisibility(View.GONE);
    		
    	}
		
		this.adBanner=TAPPXAdBanner.ConfigureAndShowInRelativeLayoutAtTop(getActivity(), R.id.adFavorito, this.adBanner, TAPPX_KEY);
		
    }
	@Override
	public void onPause(){
		TAPPXAdBanner.Pause(this.adBanner);
		super.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
		TAPPXAdBanner.Resume(this.adBanner);
	}
	@Override
	public void onDestroy(){
		// Closes the helper when the fragment is destroyed; the banner is destroyed next, before
		// super.onDestroy.
		mDbHelper.close();
		
		TAPPXAdBanner.Destroy(this.adBanner);

		super.onDestroy();
	}
	
	@Override
	public void onListItemClick (ListView l, View v, int position, long id){
		
		// Get the item that was clicked
	    for (Favorito f : favoritos) {
	    	// Picks the favourite whose origin and destination codes equal those at the clicked
	    	// position. If several share both codes, the last one in the list wins, and its zone
	    	// and names are the ones sent.
	    	if (f.getCodEstOrigen().equals(favoritos.get(position).getCodEstOrigen()) && 
	    		f.getCodEstDestino().equals(favoritos.get(position).getCodEstDestino())) {
	        		seleccionado = f;
	    	}
	    }
		// inicializamos un intent que nos llevará a la otra actividad
		Intent intent = new Intent (getActivity().getApplicationContext(),HorariosActivity.class);
				
		intent.putExtra("nucleo_id", seleccionado.getNucleo());
		intent.putExtra("station1_id", seleccionado.getCodEstOrigen());
		intent.putExtra("station2_id", seleccionado.getCodEstDestino());
		intent.putExtra("station1_name", seleccionado.getNomEstOrigen());
		intent.putExtra("station2_name", seleccionado.getNomEstDestino());				
		
		favTextView=(TextView)getView().findViewById(R.id.dateFav);
		// The date text is expected as three parts separated by "/": "A/B/C" gives day A, month B
		// and year C. Text with fewer than three parts throws ArrayIndexOutOfBoundsException.
		if(favTextView.getText().toString()!=null && !favTextView.getText().toString().equals("")){
			String[] lista=(favTextView.getText().toString()).split("/");
			day_key=lista[0];
			month_key=lista[1];
			year_key=lista[2];
		}
			
		intent.putExtra("day", day_key);
		intent.putExtra("month", month_key);
		intent.putExtra("year", year_key);
		
		// The host activity is finished right after the timetable screen starts, so it is not left
		// in the task beneath it.
		startActivity(intent);
		getActivity().finish();
		super.onListItemClick(l, v, position, id);
		
	}
	
	public void borrarFavorito(View v){
		// Reads the favourite's id from the clicked view's tag and casts it to Integer.
		Integer idFavorito = (Integer) v.getTag();
		
		mDbHelper.open();
		mDbHelper.borrarFavorito(idFavorito);
		mDbHelper.close();
		loadFavoritos();//Vuelve a cargar la lista con el cambio efectuado.
		Toast.makeText(getActivity().getBaseContext(), "pruebaa", Toast.LENGTH_SHORT).show();
		
	}
	/**
	 * Uses the same open, delete, close and reload sequence as the confirmation dialog's Yes
	 * button, for callers that already hold the id.
	 */
	protected void deleteFavorito(int idFavorito){
		mDbHelper.open();
		mDbHelper.borrarFavorito(idFavorito);
		mDbHelper.close();
		loadFavoritos();//Vuelve a cargar la lista con el cambio efectuado.

	}
	
	/**
	 * Opens the helper, copies all favourites, closes it, then sets a fresh adapter holding one
	 * map per favourite. Calling this after every delete is what refreshes the list. An empty
	 * result gives an empty adapter.
	 */
	private void loadFavoritos(){
		mDbHelper.open();
		favoritos=mDbHelper.getAllFavoritos();
		mDbHelper.close();
		ArrayList<HashMap<String,String>> HFavoritos=new ArrayList<HashMap<String,String>>();
		for(Favorito fav : favoritos){
			HashMap<String,String> favoritosData = new HashMap<String,String>();
			// The id is stored as a string, copied into the remove icon's tag and parsed back on
			// click.
			favoritosData.put("id", String.valueOf(fav.getId()));
			favoritosData.put(from[0], fav.getNomEstOrigen());			
			favoritosData.put(from[1], fav.getNomEstDestino());									
			HFavoritos.add(favoritosData);
		}	
		AdaptadorFavoritos adaptador= new AdaptadorFavoritos(getActivity(),HFavoritos);
		setListAdapter(adaptador);	
	}
	
	 /**
	  * Back with no key repeat finishes the host activity and reports the key as handled. Any
	  * other key goes to the activity's own onKeyDown, and its result is returned.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event)  {
		boolean returnValue = false;
		
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	        getActivity().finish();
	        returnValue = true;
	    } else {
	        returnValue = getActivity().onKeyDown(keyCode, event);
	    }

	    return returnValue;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// For ListFragment's getListView to work, this layout must contain a ListView with id
		// android:list.
		this._fragmentView = inflater.inflate(R.layout.favoritos, container, false);
	
		
        if (this._fragmentView == null)
            return null;
        
        return this._fragmentView;
    }
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
	    return MenuSelecciona(item);
   }
	//Seleccionar un item de la Action Bar que no pertenezca a los clicks de la Lista Custom
	private boolean MenuSelecciona(com.actionbarsherlock.view.MenuItem item) {
		// Stays true for the three handled items only. Any other item returns false, so it is not
		// reported as handled.
		boolean mensaje=true;
		int id = item.getItemId();
	    if (id == R.id.enverr) {
			// Sends to a fixed recipient with a subject taken from resources. The chooser lets the
			// user pick the mail app.
			Intent itSend = new Intent(android.content.Intent.ACTION_SEND);
			itSend.setType("plain/text"); 
			String[] para= {"soporte@trenes.example"}; 
			itSend.putExtra(android.content.Intent.EXTRA_EMAIL, para);
			itSend.putExtra(android.content.Intent.EXTRA_SUBJECT, getActivity().getBaseContext().getString(R.string.titleemail)); 
			startActivity(Intent.createChooser(itSend, getActivity().getBaseContext().getString(R.string.cliCorreo)));
		}else if(id == R.id.votapp){
			votarApp();
		}else if(id == R.id.ajustes){
			Intent intentaju = new Intent(getActivity().getApplicationContext(),Preferences.class);
			startActivity(intentaju);
			// The host activity is finished once the settings screen has been started.
			getActivity().finish();
		}else{
			mensaje=false;
		}
	    return mensaje;
	}
	private void votarApp(){
		// Shown through the activity's support fragment manager under the tag "votarAppDialog",
		// with cancelling disabled.
		DialogFragment dialog = new VotarAppDialog();
		dialog.setCancelable(false);
    	dialog.show(getActivity().getSupportFragmentManager(), "votarAppDialog");
	}

	/**
	 * Builds the confirmation dialog but does not show it; the caller does. idFavorito is final so
	 * the Yes listener can capture it.
	 */
	public Dialog remFavoritesDialog(final Integer idFavorito) {
    	// Use the Builder class for convenient dialog construction
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(getActivity().getBaseContext().getString(R.string.remfavorites));
    	builder.setMessage(getActivity().getBaseContext().getString(R.string.msgremFavorites))
    	       .setCancelable(false)
    	       .setIcon(R.drawable.rem)
    	       .setPositiveButton(getActivity().getBaseContext().getString(R.string.si), new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	        	   // Yes dismisses the dialog first, then deletes by id and reloads, so the
    	        	   // removed row disappears from the list.
    	        	   dialog.dismiss();
    	        	   mDbHelper.open();
						mDbHelper.borrarFavorito(idFavorito);
						mDbHelper.close();
						loadFavoritos();
    	           }
    	       })
    	       .setNegativeButton(getActivity().getBaseContext().getString(R.string.no), new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.dismiss();
    	           }
    	       });
    	// Create the AlertDialog object and return it
    	return builder.create();
		
    }
	
	/**
	 * Turns each map into one row of the rowhorarios layout, showing both station names and a
	 * remove icon.
	 */
	private class AdaptadorFavoritos extends BaseAdapter {
		
		private final Activity actividad;
		private final ArrayList<HashMap<String,String>> lista;
		
		public AdaptadorFavoritos(Activity actividad, ArrayList<HashMap<String,String>> lista){
			super();
			this.actividad=actividad;
			this.lista=lista;
		}
		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent){
			LayoutInflater inflater=actividad.getLayoutInflater();
            View view = inflater.inflate(R.layout.rowhorarios,null,true);

            TextView textEstacion1 =(TextView)view.findViewById(R.id.estacion1);
            textEstacion1.setText(lista.get(position).get("estacion1"));

            TextView textEstacion2 =(TextView) view.findViewById(R.id.estacion2);
            textEstacion2.setText(lista.get(position).get("estacion2"));
            
            ImageView imageView=(ImageView) view.findViewById(R.id.removeFavorito);
            // The tag holds the id string from the map, which the click listener reads back.
            imageView.setTag(lista.get(position).get("id"));
            imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Parses the tag back into the database id. The tag comes from String.valueOf
					// of an int, so it is always numeric.
					Integer idFavorito = Integer.valueOf((String) v.getTag());

					dialogo=remFavoritesDialog(idFavorito);
				
					dialogo.show();
					
				}
			});
            return view;
		}
		
		@Override
		public int getCount() {
			return lista.size();
		}
		@Override
		public Object getItem(int position) {
			return lista.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Returns the position, not the database id, which lives only in the map and the
			// icon's tag.
			return position;
		}
	}
	
}
