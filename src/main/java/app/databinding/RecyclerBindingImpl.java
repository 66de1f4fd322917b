/*
 * Holds a menu RecyclerView and a version TextView, both found by view id under a LinearLayout
 * root. It has no variables or observed fields, so a binding pass does nothing beyond clearing the
 * pending flag set by invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmelix.AndroidToolbox.R;

public final class RecyclerBindingImpl extends RecyclerBinding {

  /**
   * Maps view ids to binding slots, so mapBindings places the menu list in slot 1 and the version
   * view in slot 2, with the root in slot 0.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    RecyclerBindingImpl.sViewsWithIds.put(R.id.menu_list, 1);
      RecyclerBindingImpl.sViewsWithIds.put(R.id.version, 2);
  }

  public long mDirtyFlags = -1L;

  @SuppressWarnings({"unchecked", "RedundantSuppression"})
  public RecyclerBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  // the bound views are mapped once and handed to the base constructor
  private RecyclerBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The two views found by id are handed to the base class, which keeps them as menuList and
    // version.
    super(bindingComponent, root, (RecyclerView) bindings[1]
    , (TextView) bindings[2]
    );
    ((LinearLayout) bindings[0]).setTag(null);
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
    // No variables exist here, so every id is reported as unknown.
    return false;
  }

  @Override
  public boolean onFieldChange(final int _localFieldId, @Nullable final Object _observable,
      final int _fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Clearing the flag is what makes hasPendingBindings return false after the first pass.
    synchronized(this) {
      this.mDirtyFlags = 0;
    }
  }

  @Override
  public void setAdapter() {

  }

}
