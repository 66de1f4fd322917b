package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodels.SortableMenuItem;

/**
 * The type Menu icon binding.
 */
public abstract class MenuIconBinding extends ViewDataBinding {
  /**
   * The Item.
   */
  @Bindable
  public SortableMenuItem item;

  /**
   * The Icon.
   */
  @NonNull
  public final ImageView icon;
  /**
   * The Container.
   */
  @NonNull
  public final RelativeLayout container;

  /**
   * Instantiates a new Menu icon binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param icon              the icon
   * @param container         the container
   */
  public MenuIconBinding(final Object _bindingComponent, final View _root,
      final ImageView icon, final RelativeLayout container) {
    // One observable slot is reserved for item.clicked; any further LiveData registered by the
    // binding needs this count raised.
    super(_bindingComponent, _root, 1);
    // The icon comes before the container in the parameter list, the reverse of their binding
    // indices.
    this.icon = icon;
    this.container = container;
  }
}
