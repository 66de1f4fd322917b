package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The type Recycler binding.
 */
public abstract class RecyclerBinding extends ViewDataBinding {
  /**
   * The Menu list.
   */
  @NonNull
  public final RecyclerView menuList;
  /**
   * The Version.
   */
  @NonNull
  public final TextView version;

  /**
   * Instantiates a new Recycler binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param menuList          the menu list
   * @param version           the version
   */
  public RecyclerBinding(final Object _bindingComponent, final View _root,
      final RecyclerView menuList, final TextView version) {
    // No observable slots. The list and version views are held only for direct access, and nothing
    // here binds data to them.
    super(_bindingComponent, _root, 0);
    this.menuList = menuList;
    this.version = version;
  }

  /**
   * Sets adapter.
   */
  public abstract void setAdapter();
}
