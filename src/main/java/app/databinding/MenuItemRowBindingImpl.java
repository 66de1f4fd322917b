/*
 * Binds one SortableMenuItem to a list row. The title shows the menu text, and both the icon and
 * the title colour follow the item's clicked LiveData: the enabled icon and the active colour when
 * it is true, the disabled icon and the inactive colour otherwise. setItem, the observed clicked
 * LiveData and invalidateAll each set a bit in mDirtyFlags and request a rebind. executeBindings
 * takes and clears those bits and updates only what the bits touch.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class MenuItemRowBindingImpl extends MenuItemRowBinding {

  /**
   * Dirty bits: 0x1 means the clicked LiveData changed, 0x2 means setItem was called, and 0x4
   * means a full refresh. The starting value of -1 is overwritten by invalidateAll in the
   * constructor.
   */
  public long mDirtyFlags = -1L;

  @SuppressWarnings({"unchecked", "RedundantSuppression"})
  public MenuItemRowBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Three slots are mapped: slot 0 is the container, slot 1 the icon and slot 2 the title.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
  }

  // the bound views are mapped once and handed to the base constructor
  private MenuItemRowBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, (LinearLayout) bindings[0]
    , (ImageView) bindings[1]
    , (TextView) bindings[2]
    );
    this.container.setTag(null);
    this.icon.setTag(null);
    this.title.setTag(null);
    root.setTag(R.id.dataBinding, this);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces any pending bits with the full-refresh bit 0x4, which every mask in
      // executeBindings includes.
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
    // Always reports the variable as unknown, so the item can only be supplied through setItem.
    return false;
  }

  @Override
  public void setItem(@Nullable final SortableMenuItem Item) {
    this.item = Item;
    synchronized(this) {
      this.mDirtyFlags |= 0x2L;
    }
    // Notifies listeners of this binding with property id 2 before the views are rebound.
    this.notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(final int _localFieldId, @Nullable final Object _observable,
      final int _fieldId) {
    switch (_localFieldId) {
      case 0: {
        // Local field 0 is the clicked LiveData registered during executeBindings; any other local
        // id is ignored.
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
      // The bits are taken and cleared in one locked step, which keeps changes that arrive
      // mid-pass for the next pass.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    int itemClickedInt = 0;
    String itemMenuItemIconDisabled = null;
    String itemMenuItemIconEnabled = null;
    String itemMenuItemText = null;
    String itemIMGIcon = null;
    int iVIVValueResource = 0;
    LiveData<Boolean> item = null;
    boolean iVIVValue = false;
    MenuItem itemMenuItem = null;
    // The item is read once, so every value in this pass comes from the same item.
    final SortableMenuItem item_ = this.item;

    if ((dirtyFlags & 0x7L) != 0) {
      if ((dirtyFlags & 0x6L) != 0) {
        if (item_ != null) {
          // read item.menuItem
          itemMenuItem = item_.menuItem;
        }
        // read item.menuItem.text
        itemMenuItemText = itemMenuItem == null ? null : itemMenuItem.text;
      }
      if (item_ != null) {
        // read item.clicked
        item = item_.clicked;
      }
      // Re-targets local field 0 at the current item's clicked LiveData, so its changes call
      // onFieldChange. A null item, LiveData or value is read as false.
      this.updateLiveDataRegistration(0, item);

      // read item.clicked.getValue()
      iVIVValue = safeUnbox(item != null ? item.getValue() : null);
      if ((dirtyFlags & 0x7L) != 0) {
        // True adds 0x40 and false adds 0x20; one of these bits then picks which icon name is
        // fetched below.
        if (iVIVValue) {
          dirtyFlags |= 0x10L;
          dirtyFlags |= 0x40L;
        }
        else {
          dirtyFlags |= 0x8L;
          dirtyFlags |= 0x20L;
        }
      }
      // read item.clicked.getValue() ? icon_active_color : icon_inactive_color
      iVIVValueResource = iVIVValue
          ? R.color.icon_active_color
          : R.color.icon_inactive_color;

      // Resolves the colour resource through the title's context. Example: clicked false picks
      // icon_inactive_color, and that colour is applied together with the disabled icon.
      itemClickedInt = this.title.getContext().getColor(iVIVValueResource);
    }
    // This block is reached only when the block above ran, since 0x20 and 0x40 are added only
    // there.
    if ((dirtyFlags & 0x60L) != 0) {
      if (item_ != null) {
        // read item.menuItem
        itemMenuItem = item_.menuItem;
      }
      if ((dirtyFlags & 0x20L) != 0 && itemMenuItem != null) {
        // read item.menuItem.icon_disabled
        itemMenuItemIconDisabled = itemMenuItem.icon_disabled;
      }
      if ((dirtyFlags & 0x40L) != 0 && itemMenuItem != null) {
        // read item.menuItem.icon_enabled
        itemMenuItemIconEnabled = itemMenuItem.icon_enabled;
      }
    }

    if ((dirtyFlags & 0x7L) != 0) {
      // read item.clicked.getValue() ? item.menuItem.icon_enabled : item.menuItem.icon_disabled
      itemIMGIcon = iVIVValue
          ? itemMenuItemIconEnabled
          : itemMenuItemIconDisabled;
      StatusIconBinder.bindStatusIcon(this.icon, itemIMGIcon);
      this.title.setTextColor(itemClickedInt);
    }
    // The text is refreshed for a new item or a full refresh, but not when only clicked changed.
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.title, itemMenuItemText);
    }
  }

}
