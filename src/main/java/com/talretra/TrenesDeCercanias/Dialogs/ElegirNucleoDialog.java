/*
 * Presents the twelve zone names in a non-cancelable list dialog and saves the picked zone's id
 * string as "nucleo_id" in the default shared preferences. The same edit sets "stationOr" and
 * "stationDes" to 0, and MainActivity is then launched in place of the finished host activity.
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

public class ElegirNucleoDialog extends DialogFragment {

	private SharedPreferences preferences;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Positions here must line up with the index tests in the listener. For example, item 10,
		// "Valencia", stores "40".
		final String[] items = { "Asturias", "Barcelona", "Bilbao", "Cádiz",
				"Madrid", "Málaga", "Murcia/Alicante", "Santander",
				"San Sebastián", "Sevilla", "Valencia", "Zaragoza" };
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(getActivity().getBaseContext().getString(R.string.zona));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Log.i("Dialogos", "Opción elegida: " + items[item]);
				SharedPreferences.Editor editor = preferences.edit();
				// Separate ifs, not else-ifs, but the indexes are distinct, so at most one put
				// runs for any tap.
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
				// The zone and the two reset values are committed together in one edit.
				editor.putInt("stationOr", 0);
				editor.putInt("stationDes", 0);
				// The synchronous commit finishes before MainActivity is started, so it sees the
				// new zone.
				editor.commit();
				
				Intent intent = new Intent(getActivity().getApplicationContext(),MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		return builder.create();
	}
}
