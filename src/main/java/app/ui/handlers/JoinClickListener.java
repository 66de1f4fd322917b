/*
 * Handles the join button of a code-entry dialog shown by a ReportErrorFragment. It reads the
 * typed code, closes the dialog, and shows a loading dialog on the fragment's navigation drawer.
 * It then starts a screen-share join request carrying the auth header, the registration token and
 * the code.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.api.ApiRequest;
import dialogs.LoadingDialogs;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;

import java.util.Objects;

/** Click listener that joins with the code typed into the dialog's input field. */
public final class JoinClickListener implements View.OnClickListener {

	public final ReportErrorFragment host;
	public final EditText input;
	public final Dialog dialog;

	public JoinClickListener(final ReportErrorFragment host, final EditText input, final Dialog dialog) {
		this.host = host;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		ReportErrorFragment fragment = this.host;
		EditText field = this.input;
		Dialog popup = this.dialog;
		Objects.requireNonNull(fragment);
		String code = field.getText().toString();
		// Empty text leaves the dialog open and sends nothing; text made only of spaces isn't
		// empty and is sent as typed.
		if (!code.isEmpty()) {
			popup.dismiss();
			NavigationDrawer drawer = fragment.navigationDrawer;
			Objects.requireNonNull(drawer);
			// The loading dialog and the ApiRequest both use the drawer as their context, not the
			// fragment.
			LoadingDialogs.show(drawer, "Joining...");
			new ApiRequest(drawer,
					ToolBox.getRestClient().joinScreenShare(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(), code),
					3333333);
		}
	}
}
