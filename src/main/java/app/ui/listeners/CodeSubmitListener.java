/*
 * Click listener that looks up the typed code among the adapter's brands and applies the match
 * through the settings.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.whitelabel.WhiteLabelAdapter;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.WhiteLabel;

/**
 * Submit of the brand-code dialog: a known code switches the app to that brand.
 */
public final class CodeSubmitListener implements View.OnClickListener {
    public final EditText codeInput;
    public final WhiteLabelAdapter adapter;
    public final Dialog dialog;
    public final int mode;

    public CodeSubmitListener(EditText codeInput, WhiteLabelAdapter adapter, Dialog dialog, int mode) {
        this.codeInput = codeInput;
        this.adapter = adapter;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // The text is used as typed, with no trimming.
        WhiteLabel label = adapter.findByCode(codeInput.getText().toString());
        if (label == null) {
            ToolBox.showToast("This code does not belong to any brand.");
            // The dialog stays open so the user can correct the code.
            return;
        }
        // The brand is applied before the toast and before the dialog closes.
        ToolBox.settings.applyBrand(label);
        ToolBox.showToast("Brand set to " + label.name);
        dialog.dismiss();
    }
}
