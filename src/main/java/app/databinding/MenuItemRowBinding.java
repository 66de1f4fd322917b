package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodels.SortableMenuItem;

/**
 * The type Menu item row binding.
 */
public abstract class MenuItemRowBinding extends ViewDataBinding {
  /**
   * The Item.
   */
  @Bindable
  public SortableMenuItem item;

  /**
   * The Container.
   */
  @NonNull
  public final LinearLayout container;
  /**
   * The Icon.
   */
  @NonNull
  public final ImageView icon;
  /**
   * The Title.
   */
  @NonNull
  public final TextView title;

  /**
   * Instantiates a new Menu item row binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param container         the container
   * @param icon              the icon
   * @param title             the title
   */
  public MenuItemRowBinding(final Object _bindingComponent, final View _root,
      final LinearLayout container, final ImageView icon, final TextView title) {
    // One observable slot is reserved, so only id 0 may be passed to updateLiveDataRegistration.
    // The row uses it for item.clicked, and any further LiveData needs this count raised.
    super(_bindingComponent, _root, 1);
    this.container = container;
    this.icon = icon;
    this.title = title;
  }

  /**
   * Sets item.
   *
   * @param item the item
   */
  public abstract void setItem(@Nullable SortableMenuItem item);
}
