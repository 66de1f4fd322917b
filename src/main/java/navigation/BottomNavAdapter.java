/*
 * Inflates one data-bound row per SortableMenuItem into the given LinearLayout and keeps the
 * bindings in order. A tap first passes the item to a shared DispatchCallback, which marks it
 * selected. It then tells the listener.
 */
package navigation;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import app.camera.DispatchCallback;
import app.databinding.MenuItemRowBinding;
import viewmodels.SortableMenuItem;

import com.solmelix.AndroidToolbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a bottom bar with one row per menu item. A tap marks that item selected, so its row shows
 * the enabled icon and colour, and hands it to the listener.
 */
public final class BottomNavAdapter {
    public final List<SortableMenuItem> items;
    public final List<MenuItemRowBinding> bindings = new ArrayList<>();
    public BottomNavListener listener;

    public interface BottomNavListener {
        void onItemSelected(SortableMenuItem item);
    }

    public BottomNavAdapter(LinearLayout bar, List<SortableMenuItem> items) {
        this.items = items;
        // Clears old rows so building a second adapter on the same bar does not stack rows.
        bar.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(bar.getContext());
        // One callback is shared by every row, so a tap on any row reaches the same selection
        // state.
        final DispatchCallback selection = new DispatchCallback(this, 0);
        for (final SortableMenuItem item : items) {
            MenuItemRowBinding row = DataBindingUtil.inflate(inflater, R.layout.menu_item_row, bar, false);
            row.setItem(item);
            // Binds now, so the row shows its item before the first frame.
            row.executePendingBindings();
            // Width 0 with weight 1 gives each row an equal share of the bar; four items get a
            // quarter each.
            row.getRoot().setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            row.getRoot().setOnClickListener(v -> {
                selection.onChanged(item);
                // The listener is read at tap time, so it may be set after construction; with none
                // set, only the selection changes.
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            });
            bindings.add(row);
            bar.addView(row.getRoot());
        }
    }
}
