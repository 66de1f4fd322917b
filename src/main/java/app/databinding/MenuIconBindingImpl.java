/*
 * Binds one SortableMenuItem to an icon tile: the item's menu text goes into a label, and the icon
 * shows either the enabled or the disabled icon name, depending on the item's clicked LiveData.
 * Changes arrive through setVariable, through the observed clicked LiveData via onFieldChange, or
 * through invalidateAll; each ORs a bit into mDirtyFlags and asks for a rebind. executeBindings
 * later takes and clears those bits under the same lock and updates only the views whose inputs
 * changed.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.model.MenuItem;
import viewmodels.SortableMenuItem;
import viewmodels.StatusIconBinder;

public final class MenuIconBindingImpl extends MenuIconBinding {

  /**
   * Dirty bits: 0x1 means the item's clicked LiveData changed, 0x2 means a new item was set, and
   * 0x4 means a full refresh. The starting value of -1 is replaced by 4 when the constructor calls
   * invalidateAll.
   */
  public long mDirtyFlags = -1L;

  @NonNull
  public final TextView mboundView2;

  @SuppressWarnings({"unchecked", "RedundantSuppression"})
  public MenuIconBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Three slots are mapped: slot 0 is the container, slot 1 the icon and slot 2 the label.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
  }

  // the bound views are mapped once and handed to the base constructor
  private MenuIconBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, (ImageView) bindings[1]
    , (RelativeLayout) bindings[0]
    );
    this.icon.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.container.setTag(null);
    root.setTag(R.id.dataBinding, this);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assigns rather than ORs, so any pending bits are replaced by the full-refresh bit,
      // which every mask in executeBindings includes.
      this.mDirtyFlags = 4;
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
    // Any variable id is accepted, and the value is cast, so anything other than a
    // SortableMenuItem or null throws ClassCastException.
    this.item = (SortableMenuItem) variable;
    synchronized(this) {
      this.mDirtyFlags |= 0x2L;
    }
    this.notifyPropertyChanged(1);
    super.requestRebind();
    return true;
  }

  @Override
  public boolean onFieldChange(final int _localFieldId, @Nullable final Object _observable,
      final int _fieldId) {
    switch (_localFieldId) {
      case 0: {
        // Local field 0 is the clicked LiveData registered in executeBindings; any other local id
        // is ignored.
        return this.onChangeItemClicked((androidx.lifecycle.MutableLiveData) _observable, _fieldId);
      }
    }
    return false;
  }

  private boolean onChangeItemClicked(final androidx.lifecycle.MutableLiveData ItemClicked, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are read and cleared in one locked step, so a change that arrives while the views
      // are being updated sets fresh bits for the next pass instead of being lost.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    String itemMenuItemIconDisabled = null;
    String itemMenuItemIconEnabled = null;
    String itemIMGIcon = null;
    String itemMenuItemText = null;
    LiveData<Boolean> item = null;
    boolean iVIVValue = false;
    MenuItem itemMenuItem = null;
    // The item is read once into a local, so the whole pass works on one item even if setVariable
    // runs meanwhile.
    final SortableMenuItem item_ = this.item;

    if ((dirtyFlags & 0x7L) != 0) {
      if (item_ != null) {
        // read item.clicked
        item = item_.clicked;
      }
      // Points local field 0 at the current item's clicked LiveData, so that later value changes
      // reach onFieldChange.
      this.updateLiveDataRegistration(0, item);

      // read item.clicked.getValue()
      iVIVValue = safeUnbox(item != null ? item.getValue() : null);
      if ((dirtyFlags & 0x7L) != 0) {
        // 0x10 and 0x8 are added only to the local copy, and they only pick which icon name is
        // read below.
        if (iVIVValue) {
          dirtyFlags |= 0x10L;
        }
        else {
          dirtyFlags |= 0x8L;
        }
      }
      // The text depends only on the item, so a change to clicked alone (bit 0x1) leaves the label
      // untouched.
      if ((dirtyFlags & 0x6L) != 0) {
        if (item_ != null) {
          // read item.menuItem
          itemMenuItem = item_.menuItem;
        }
        // read item.menuItem.text
        itemMenuItemText = itemMenuItem == null ? null : itemMenuItem.text;
      }
    }
    if ((dirtyFlags & 0x18L) != 0) {
      if (item_ != null) {
        // read item.menuItem
        itemMenuItem = item_.menuItem;
      }
      if ((dirtyFlags & 0x10L) != 0 && itemMenuItem != null) {
        // read item.menuItem.icon_enabled
        itemMenuItemIconEnabled = itemMenuItem.icon_enabled;
      }
      if ((dirtyFlags & 0x8L) != 0 && itemMenuItem != null) {
        // read item.menuItem.icon_disabled
        itemMenuItemIconDisabled = itemMenuItem.icon_disabled;
      }
    }

    // Example: clicked set to true gives bit 0x1, then 0x10 is added, so icon_enabled is read and
    // passed to bindStatusIcon. With no item, the icon name passed is null.
    if ((dirtyFlags & 0x7L) != 0) {
      // read item.clicked.getValue() ? item.menuItem.icon_enabled : item.menuItem.icon_disabled
      itemIMGIcon = iVIVValue
          ? itemMenuItemIconEnabled
          : itemMenuItemIconDisabled;
      StatusIconBinder.bindStatusIcon(this.icon, itemIMGIcon);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView2, itemMenuItemText);
    }
  }

}
