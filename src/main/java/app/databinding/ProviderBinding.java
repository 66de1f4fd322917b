package app.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodels.ProviderEntry;

/**
 * The type Provider binding.
 */
public abstract class ProviderBinding extends ViewDataBinding {
  /**
   * The Provider.
   */
  @Bindable
  public ProviderEntry provider;

  /**
   * Instantiates a new Provider binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   */
  public ProviderBinding(final Object _bindingComponent, final View _root) {
    // No observable slots: provider is a plain variable, so a change inside it shows only when it
    // is set again.
    super(_bindingComponent, _root, 0);
  }
}
