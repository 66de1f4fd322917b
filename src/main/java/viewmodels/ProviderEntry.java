/*
 * A list item that wraps one Provider model for lists built on ListItem.
 */
package viewmodels;

import app.ui.list.ListItem;

import com.solmelix.androidtoolbox.beta.model.Provider;

public final class ProviderEntry extends ListItem {

    public Provider provider;

    public ProviderEntry(Provider provider){
        this.provider = provider;
    }
}
