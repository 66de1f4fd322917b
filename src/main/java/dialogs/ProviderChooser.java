/*
 * Builds a full-screen dialog with no title that lists the given providers as ProviderEntry rows
 * in an ItemListAdapter. The caller shows the returned dialog. A tap on a row closes the dialog
 * first and then passes the tapped entry to the ResultListener. Because the dialog cannot be
 * cancelled, picking a row is the only path out.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.checkin.AppUtils;
import app.ui.list.ItemListAdapter;
import viewmodels.ProviderEntry;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.model.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, non-cancelable list of the stored providers; a tap closes it and hands the
 * picked entry to the listener.
 */
public final class ProviderChooser {
    public final Context context;

    public ProviderChooser(Context context) {
        this.context = context;
    }

    /**
     * Uses the context passed here, not the field, for the dialog and its layout manager.
     */
    public Dialog create(Context context, List<Provider> providers, AppUtils.ResultListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.provider_chooser);
        // The window is stretched to the whole screen after the content is set; without this the
        // dialog keeps its default size.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        RecyclerView listView = dialog.findViewById(R.id.provider_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        ItemListAdapter<ProviderEntry> adapter = new ItemListAdapter<>(R.layout.provider_item);
        // The dialog is closed before the listener runs, so the listener can show the next dialog
        // without this one above it.
        adapter.clickListener = item -> {
            dialog.dismiss();
            listener.onResult(item);
        };
        // One entry per provider, in the order given; an empty list shows an empty chooser.
        List<ProviderEntry> entries = new ArrayList<>();
        for (Provider provider : providers) {
            entries.add(new ProviderEntry(provider));
        }
        adapter.setItems(entries);
        listView.setAdapter(adapter);
        return dialog;
    }
}
