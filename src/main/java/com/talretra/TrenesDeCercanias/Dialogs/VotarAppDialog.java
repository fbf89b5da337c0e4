package com.talretra.TrenesDeCercanias.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talretra.TrenesDeCercanias.R;

/**
 * Asks the user to rate the app. "Yes" opens its page in the store; "no" just closes the dialog.
 */
public class VotarAppDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.votapp)
				.setMessage(R.string.msgVotar)
				.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The package name is read when the button is clicked, so the link always
						// names the installed app rather than a fixed id.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + getActivity().getPackageName())));
					}
				})
				.setNegativeButton(R.string.no, null);
		// The dialog is returned instead of shown, so the fragment manager owns it and can
		// recreate it when the activity is recreated.
		return builder.create();
	}
}
