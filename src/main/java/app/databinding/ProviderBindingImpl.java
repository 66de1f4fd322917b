/*
 * Shows the name of a ProviderEntry's provider in a single TextView. Setting the entry through
 * setVariable, or calling invalidateAll, sets a dirty bit and requests a rebind, and
 * executeBindings then copies the name into the text view. Nothing inside the entry is observed,
 * so changes to its fields show only after another set or refresh.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.model.Provider;
import viewmodels.ProviderEntry;

public final class ProviderBindingImpl extends ProviderBinding {

  @NonNull
  public final TextView mboundView1;

  /**
   * Bit 0x1 means a new entry was set and 0x2 means a full refresh. The constructor's
   * invalidateAll replaces the starting value of -1 with 2.
   */
  public long mDirtyFlags = -1L;

  @SuppressWarnings({"unchecked", "RedundantSuppression"})
  public ProviderBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Two slots are mapped: slot 0 is the root LinearLayout and slot 1 is the name view.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
  }

  // the bound views are mapped before the base constructor runs
  private ProviderBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root);
    ((LinearLayout) bindings[0]).setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    root.setTag(R.id.dataBinding, this);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.mDirtyFlags = 2;
    }
    this.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return this.mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable final Object variable)  {
    // The variable id is not checked, and the value must be a ProviderEntry or null or the cast
    // throws.
    this.provider = (ProviderEntry) variable;
    synchronized(this) {
      this.mDirtyFlags |= 0x1L;
    }
    this.notifyPropertyChanged(1);
    super.requestRebind();
    return true;
  }

  @Override
  public boolean onFieldChange(final int _localFieldId, @Nullable final Object _observable,
      final int _fieldId) {
      // No observable fields are registered, so there is nothing to react to.
      return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are read and cleared under the lock, so a set arriving during the pass triggers
      // another pass.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    Provider providerProvider = null;
    String providerProviderName = null;
    final ProviderEntry provider_ = this.provider;

    if ((dirtyFlags & 0x3L) != 0) {
      if (provider_ != null) {
        // read provider.provider
        providerProvider = provider_.provider;
      }
      // A null entry or a null provider leaves the name null, and that null is then passed to
      // setText.
      if (providerProvider != null) {
        // read provider.provider.name
        providerProviderName = providerProvider.name;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, providerProviderName);
    }
  }

}
