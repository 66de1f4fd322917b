/*
 * Click listener for one adapter row that hands the row's item to the adapter's click listener.
 */
package app.ui.list;

import android.view.View;

public final class AdapterItemClickListener implements View.OnClickListener {
    public final ItemListAdapter adapter;
    public final int position;
    public final ListItem item;

    public AdapterItemClickListener(ItemListAdapter adapter, int position, ListItem item){
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still gets clicks; with
        // none set, the click is ignored.
        if(adapter.clickListener != null)
            adapter.clickListener.onResult(this.item);
    }
}
