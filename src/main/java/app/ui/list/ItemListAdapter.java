/*
 * Generic RecyclerView adapter that inflates every row from one data-binding layout and sets the
 * row's item as the binding's item variable. Row clicks go through AdapterItemClickListener to
 * clickListener, which can be set or changed at any time.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.checkin.AppUtils;
import com.solmelix.androidtoolbox.beta.BR;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemListAdapter<T extends ListItem> extends RecyclerView.Adapter<BindingViewHolder<T>> {
    public List<T> items = new ArrayList<>();
    public int layoutId;
    public AppUtils.ResultListener<T> clickListener;

    public ItemListAdapter(int layoutId){
        this.layoutId = layoutId;
    }

    public void setItems(List<T> items){
        // The list reference is kept as given, so later changes to it show only after another
        // notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public BindingViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, layoutId, parent, false);

        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<T> holder, int position) {
        T item = items.get(position);
        // A null item throws here, before any listener or binding is set for the row.
        Objects.requireNonNull(item);

        holder.itemView.setOnClickListener(new AdapterItemClickListener(this, position, item));
        // executePendingBindings applies the new item at once, so a recycled row does not show its
        // previous item.
        holder.binding.setVariable(BR.item, item);
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return items != null? items.size() : 0;
    }
}
