/*
 * Base type for rows shown by ItemListAdapter; it adds nothing to StatusIconBinder.
 */
package app.ui.list;

import viewmodels.StatusIconBinder;

public abstract class ListItem extends StatusIconBinder {
}
