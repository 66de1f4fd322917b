/*
 * Row holder for ItemListAdapter that keeps the data binding whose root view is the row's item
 * view.
 */
package app.ui.list;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class BindingViewHolder<T extends ListItem> extends RecyclerView.ViewHolder {
    /** The row binding */
    public ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
