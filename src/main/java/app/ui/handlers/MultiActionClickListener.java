/*
 * Dispatches a tap by the mode fixed at construction. Mode 0 opens a code-entry dialog on the
 * login screen, mode 1 finishes the event-history screen, and any other value opens the barcode
 * scanner from a web view. The stored reference is cast to the type each mode expects, so ref and
 * mode must be passed as a matching pair.
 */
package app.ui.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.checkin.ButtonStateWatcher;
import app.checkin.SessionManager;
import app.ui.listeners.CodeSubmitListener;
import app.data.WhiteLabelStore;
import app.whitelabel.WhiteLabelAdapter;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.fragments.eventhistory.EventHistoryFragment;
import com.solmelix.androidtoolbox.beta.model.WhiteLabel;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;

import java.util.Objects;

/**
 * Combined {@link View.OnClickListener} that dispatches on a mode constant.
 */
public final class MultiActionClickListener implements View.OnClickListener {


	/**
	 * Any value other than these two takes the scanner branch.
	 */
	private static final int LOGIN_IMPORT_CODE = 0;
	private static final int EVENT_HISTORY_CLOSE = 1;

	public final int mode;
	public final Object ref;

	public MultiActionClickListener(final Object ref, final int mode) {
		this.mode = mode;
		this.ref = ref;
	}

	@Override
	public final void onClick(final View v) {
		switch (this.mode) {
			case LOGIN_IMPORT_CODE:
				LoginActivity act = (LoginActivity) this.ref;
				int modeVal = LoginActivity.DEFAULT_CODE;
				Objects.requireNonNull(act);
				// White labels are loaded and wrapped in an adapter before the dialog is built.
				// The adapter goes to the CodeSubmitListener that the submit button uses, together
				// with the code field and the popup.
				WhiteLabelStore env = WhiteLabelStore.getInstance();
				WhiteLabel[] labels = env.loadWhiteLabels();
				String titleStr   = act.getString(R.string.code_title);
				String msgStr     = act.getString(R.string.code_message);
				String submitStr  = act.getString(R.string.submit);
				WhiteLabelAdapter adapter = new WhiteLabelAdapter(act, labels);
				try {
					Dialog popup = new Dialog(act);
					popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
					popup.setCancelable(true);
					popup.setContentView(R.layout.edit_text_dialog);
					final EditText etCode = popup.findViewById(R.id.etCode);
					TextView title = popup.findViewById(R.id.title);
					TextView message = popup.findViewById(R.id.message);
					title.setText(titleStr);
					message.setText(msgStr);
					Button btnNo = popup.findViewById(R.id.btn_no);
					// The cancel button gets an ActionClickHandler with mode 5 and the popup, and
					// is made visible explicitly.
					btnNo.setOnClickListener(new ActionClickHandler(popup, 5));
					btnNo.setVisibility(View.VISIBLE);
					final Button btnYesDialog = popup.findViewById(R.id.btn_yes);
					btnYesDialog.setText(submitStr);
					btnYesDialog.setOnClickListener(new CodeSubmitListener(etCode, adapter, popup, 1));
					// Submit starts half-transparent and unclickable when the field is empty.
					// ButtonStateWatcher is attached only after this initial state is set, so it
					// handles later text changes only.
					if (TextUtils.isEmpty(etCode.getText())) {
						btnYesDialog.setAlpha(0.5f);
						btnYesDialog.setClickable(false);
					} else {
						btnYesDialog.setAlpha(1f);
						btnYesDialog.setClickable(true);
					}
					etCode.addTextChangedListener(new ButtonStateWatcher(btnYesDialog));
					popup.show();
				} catch (final Exception e) {
					e.printStackTrace();
				}
				break;

			case EVENT_HISTORY_CLOSE:
				Activity eventAct = (EventHistoryFragment) this.ref;
				int closeCode = EventHistoryFragment.DEFAULT_CODE;
				eventAct.finish();
				break;

			default:
				WebViewFragment wv = (WebViewFragment) this.ref;
				int scanRequestCode = WebViewFragment.DEFAULT_INDEX;
				Objects.requireNonNull(wv);
				ToolBox.logger.logLine("WEBVIEW: btnBarcode tapped");
				Intent scannerIntent = new Intent(wv.requireContext(), ScanCodeActivity.class);
				scannerIntent.putExtra("eventId", SessionManager.currentEventId);
				// The current event id travels as the 'eventId' extra, and 999 is the request code
				// the web view gets back with the scanner's result.
				wv.startActivityForResult(scannerIntent, 999);
				wv.requireActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
				break;
		}
	}
}
