/*
 * Singleton holding the menus built from a MenuItems answer. setupMenus rebuilds all four lists.
 * It sends each item to the bottom list or the More list by is_bottom, then sorts both. moreItems
 * picks the checked-in or checked-out More list according to whether the settings report active
 * requests.
 */
package app.checkin;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.MenuItem;
import com.solmelix.androidtoolbox.beta.model.MenuItems;

import viewmodels.SortableMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The provider's menus: the bottom-bar items of the checked-in and checked-out states, and the
 * other items that "More" lists, each sorted by order.
 */
public final class MenuManager {
    private static MenuManager instance;
    /**
     * Null until setupMenus first runs, unlike the More lists.
     */
    public List<SortableMenuItem> checkedInItems;
    public List<SortableMenuItem> checkedOutItems;
    public List<SortableMenuItem> checkedInMoreItems = new ArrayList<>();
    public List<SortableMenuItem> checkedOutMoreItems = new ArrayList<>();

    public static synchronized MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    public void setupMenus(MenuItems menus) {
        // All lists are replaced first, so a null menus leaves them empty instead of keeping the
        // old items.
        checkedInItems = new ArrayList<>();
        checkedOutItems = new ArrayList<>();
        checkedInMoreItems = new ArrayList<>();
        checkedOutMoreItems = new ArrayList<>();
        if (menus == null) {
            return;
        }
        split(menus.checked_in, checkedInItems, checkedInMoreItems);
        split(menus.checked_out, checkedOutItems, checkedOutMoreItems);
    }

    /**
     * The items that "More" lists in the current check-in state.
     */
    public List<SortableMenuItem> moreItems() {
        return ToolBox.settings.hasActiveRequests() ? checkedInMoreItems : checkedOutMoreItems;
    }

    private static void split(List<MenuItem> items, List<SortableMenuItem> bottom, List<SortableMenuItem> more) {
        if (items == null) {
            return;
        }
        for (MenuItem item : items) {
            (item.is_bottom ? bottom : more).add(new SortableMenuItem(item));
        }
        // Sorted by SortableMenuItem's own ordering once all items are added.
        Collections.sort(bottom);
        Collections.sort(more);
    }
}
