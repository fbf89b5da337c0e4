/*
 * Shows a list of twelve zone names that cannot be dismissed by cancelling. Tapping one stores a
 * matching id string under "nucleo_id" in the default shared preferences and sets "stationOr" and
 * "stationDes" to 0. It then starts MainActivity and finishes the host activity.
 */
package com.talretra.TrenesDeCercanias.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.talretra.TrenesDeCercanias.MainActivity;
import com.talretra.TrenesDeCercanias.R;

public class CargaDialog extends DialogFragment {

	private SharedPreferences preferences;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The click index is checked against fixed positions in the chain below, so reordering
		// these names without changing the chain would store the wrong id.
		final String[] items = { "Asturias", "Barcelona", "Bilbao", "Cádiz",
				"Madrid", "Málaga", "Murcia/Alicante", "Santander",
				"San Sebastián", "Sevilla", "Valencia", "Zaragoza" };
		// Kept in a field because the click listener reads it later, after this method has
		// returned.
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(getActivity().getBaseContext().getString(R.string.zona));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Log.i("Dialogos", "Opción elegida: " + items[item]);
				SharedPreferences.Editor editor = preferences.edit();
				// A valid index matches exactly one branch. For example, tapping "Cádiz" gives
				// item 3, which stores "31". Ids are saved as strings, so readers must use
				// getString.
				if (item == 0) {
					editor.putString("nucleo_id", "20");
				}
				if (item == 1) {
					editor.putString("nucleo_id", "50");
				}
				if (item == 2) {
					editor.putString("nucleo_id", "60");
				}
				if (item == 3) {
					editor.putString("nucleo_id", "31");
				}
				if (item == 4) {
					editor.putString("nucleo_id", "10");
				}
				if (item == 5) {
					editor.putString("nucleo_id", "32");
				}
				if (item == 6) {
					editor.putString("nucleo_id", "41");
				}
				if (item == 7) {
					editor.putString("nucleo_id", "62");
				}
				if (item == 8) {
					editor.putString("nucleo_id", "61");
				}
				if (item == 9) {
					editor.putString("nucleo_id", "30");
				}
				if (item == 10) {
					editor.putString("nucleo_id", "40");
				}
				if (item == 11) {
					editor.putString("nucleo_id", "70");
				}
				// Both values are reset on every pick, so whatever was saved under an earlier zone
				// is overwritten with 0.
				editor.putInt("stationOr", 0);
				editor.putInt("stationDes", 0);
				// commit() writes synchronously, so MainActivity, started on the next lines, reads
				// the new values.
				editor.commit();
				
				Intent intent = new Intent(getActivity().getApplicationContext(),MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		return builder.create();
	}
}
