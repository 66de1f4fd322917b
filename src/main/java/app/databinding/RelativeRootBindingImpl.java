/*
 * Wraps a single RelativeLayout root that has no variables or observed data. invalidateAll marks
 * it pending, and executeBindings only clears that mark.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solmelix.AndroidToolbox.R;

public final class RelativeRootBindingImpl extends RelativeRootBinding {

  public long mDirtyFlags = -1L;

  @SuppressWarnings({"unchecked", "RedundantSuppression"})
  public RelativeRootBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // mapBindings yields one slot, which is the layout itself.
    super(bindingComponent, root, (RelativeLayout)ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]
    );
    this.layout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.mDirtyFlags = 1;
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
    // Reports success for any id without storing the value.
    return true;
  }

  @Override
  public boolean onFieldChange(final int _localFieldId, @Nullable final Object _observable,
      final int _fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Clearing the flag ends the pending state that invalidateAll set in the constructor.
    synchronized(this) {
      this.mDirtyFlags = 0;
    }
  }

}
