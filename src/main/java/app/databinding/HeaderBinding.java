package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodels.PanelViewModel;

/**
 * The type Header binding.
 */
public abstract class HeaderBinding extends ViewDataBinding {
  /**
   * The View model.
   */
  @Bindable
  public PanelViewModel viewModel;

  /**
   * The Title.
   */
  @NonNull
  public final TextView title;

  /**
   * Instantiates a new Header binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param title             the title
   */
  public HeaderBinding(final Object _bindingComponent, final View _root, final TextView title) {
    // One observable slot is reserved, so only id 0 may be registered. viewModel itself is a
    // bindable variable replaced through setViewModel.
    super(_bindingComponent, _root, 1);
    this.title = title;
  }

  /**
   * Sets view model.
   *
   * @param viewModel the view model
   */
  public abstract void setViewModel(@Nullable PanelViewModel viewModel);
}
