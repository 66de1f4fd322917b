/*
 * A list item holding one MenuItem, plus a clicked flag, that sorts by the menu item's order
 * field.
 */
package viewmodels;

import androidx.lifecycle.MutableLiveData;

import app.ui.list.ListItem;

import com.solmelix.androidtoolbox.beta.model.MenuItem;

public final class SortableMenuItem extends ListItem implements Comparable {

    public MenuItem menuItem;
    public MutableLiveData<Boolean> clicked = new MutableLiveData<>();

    public SortableMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public final int compareTo(Object any) {
        // Comparing against anything other than a SortableMenuItem throws ClassCastException.
        final SortableMenuItem other = ((SortableMenuItem) any);
        // Ascending by order: orders 2 and 5 give a negative result, so 2 sorts first.
        // Integer.compare avoids the overflow a subtraction could hit.
        return Integer.compare(this.menuItem.order, other.menuItem.order);
    }
}
