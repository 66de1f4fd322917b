/*
 * Drives the visibility and content of a barcode scanner screen from a ProductListViewModel. Five
 * LiveData fields of the model are observed under local ids 0 to 4, and a plain isPieOrLater flag
 * is read directly. setViewModel, invalidateAll and each observed change OR one bit into
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits, re-registers
 * and reads only the LiveData whose bits are set, and applies the resulting visibilities, icon and
 * text to the views from slots 0 to 8.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.utils.barcode.BarcodeScanOverlay;
import androidx.appcompat.content.res.AppCompatResources;
import viewmodels.ProductListViewModel;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class ScannerBindingImpl extends ScannerBinding {

  /**
   * Holds the ids of the views that are looked up by id; they are mapped to slots 9 to 16 of the
   * 17-slot array.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    ScannerBindingImpl.sViewsWithIds.put(R.id.root, 9);
      ScannerBindingImpl.sViewsWithIds.put(R.id.topBar, 10);
      ScannerBindingImpl.sViewsWithIds.put(R.id.imgBack, 11);
      ScannerBindingImpl.sViewsWithIds.put(R.id.scanTitle, 12);
      ScannerBindingImpl.sViewsWithIds.put(R.id.lytSearch, 13);
      ScannerBindingImpl.sViewsWithIds.put(R.id.etProduct, 14);
      ScannerBindingImpl.sViewsWithIds.put(R.id.itemsRv, 15);
      ScannerBindingImpl.sViewsWithIds.put(R.id.btnSubmit, 16);
  }

  /**
   * Dirty bits: 0x1 productCount, 0x2 listTitle, 0x4 refreshing, 0x8 supported, 0x10 loading, 0x20
   * view model set, and 0x40 full refresh. invalidateAll in the constructor replaces the starting
   * value of -1.
   */
  public long mDirtyFlags = -1L;

  @SuppressWarnings({"unchecked", "RedundantSuppression"})
  public ScannerBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Of the 17 slots, 0 to 8 are the tagged views and 9 to 16 are those found through
    // sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
  }

  // the bound views are mapped once and handed to the base constructor
  private ScannerBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, (Button) bindings[16]
    , (RelativeLayout) bindings[1]
    , (PreviewView) bindings[3]
    , (SearchView) bindings[14]
    , (BarcodeScanOverlay) bindings[4]
    , (ImageView) bindings[11]
    , (RecyclerView) bindings[15]
    , (ConstraintLayout) bindings[0]
    , (ProgressBar) bindings[6]
    , (TextView) bindings[12]
    , (RelativeLayout) bindings[5]
    , (ImageView) bindings[8]
    , (TextView) bindings[7]
    , (ZXingScannerView) bindings[2]
    );
    // The nine views taken from slots 0 to 8 have their tags cleared once they are mapped.
    this.topBar.setTag(null);
    this.preview.setTag(null);
    this.overlay.setTag(null);
    this.root.setTag(null);
    this.progress.setTag(null);
    this.searchLayout.setTag(null);
    this.scanIcon.setTag(null);
    this.productField.setTag(null);
    this.scannerView.setTag(null);
    root.setTag(R.id.dataBinding, this);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 64 is bit 0x40, which every mask in executeBindings contains, so the next pass recomputes
      // every bound view.
      this.mDirtyFlags = 64;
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
    // Always reports the id as unknown, so the model can be set only through setViewModel.
    return false;
  }

  @Override
  public void setViewModel(@Nullable final ProductListViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // Bit 0x20 is also in every mask, since every value read in executeBindings depends on the
      // model.
      this.mDirtyFlags |= 0x20L;
    }
    this.notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(final int _localFieldId, @Nullable final Object _observable,
      final int _fieldId) {
    // Each local id matches the index passed to updateLiveDataRegistration in executeBindings: 0
    // productCount, 1 listTitle, 2 refreshing, 3 supported and 4 loading. Each handler sets its
    // field's bit only for field id 0.
    switch (_localFieldId) {
      case 0: {
        return this.onChangeViewModelProductCount((androidx.lifecycle.MutableLiveData) _observable, _fieldId);
      }
      case 1: {
        return this.onChangeViewModelListTitle((androidx.lifecycle.MutableLiveData) _observable, _fieldId);
      }
      case 2: {
        return this.onChangeViewModelRefreshing((androidx.lifecycle.MutableLiveData) _observable, _fieldId);
      }
      case 3: {
        return this.onChangeViewModelSupported((androidx.lifecycle.MutableLiveData) _observable, _fieldId);
      }
      case 4: {
        return this.onChangeViewModelLoading((androidx.lifecycle.MutableLiveData) _observable, _fieldId);
      }
    }
    return false;
  }

  private boolean onChangeViewModelProductCount(final androidx.lifecycle.MutableLiveData ViewModelProductCount,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelListTitle(final androidx.lifecycle.MutableLiveData ViewModelListTitle,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelRefreshing(final androidx.lifecycle.MutableLiveData ViewModelRefreshing,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelSupported(final androidx.lifecycle.MutableLiveData ViewModelSupported,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLoading(final androidx.lifecycle.MutableLiveData ViewModelLoading,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are taken and cleared under the lock, so changes made during the pass are kept
      // for the next one.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    int viewModelProductCount0ViewGONEViewVISIBLE = 0;
    int viewModelRefreshingViewVISIBLEViewGONE = 0;
    int viewModelRefreshingViewGONEViewVISIBLE = 0;
    int viewModelIsPieOrLaterViewVISIBLEViewGONE = 0;
    int viewModelIsPieOrLaterViewGONEViewVISIBLE = 0;
    int viewModelSupportedViewVISIBLEViewGONE = 0;
    int viewModelLoadingViewVISIBLEViewGONE = 0;
    LiveData<Integer> viewModelProductCount = null;
    Drawable viewModelRefreshingViewGONEViewVISIBLEViewScanIconAndroidDrawableIcSearchViewScanIconAndroidDrawableIcBarcodeScannerValue = null;
    Integer viewModelProductCount1 = null;
    LiveData<String> viewModelListTitle = null;
    LiveData<Boolean> viewModelRefreshing = null;
    LiveData<Boolean> viewModelSupported = null;
    LiveData<Boolean> viewModelLoading = null;
    boolean viewModelIsPieOrLater = false;
    String viewModelListTitleValue = null;
    // The model is read once into a local, so the whole pass uses the same model even if
    // setViewModel runs meanwhile.
    final ProductListViewModel viewModel = this.viewModel;

    // The outer mask 0x7f covers every bit that can be pending, so a pass with no bits set skips
    // all reads.
    if ((dirtyFlags & 0x7fL) != 0) {
      // 0x61 means productCount changed, a new model was set, or a full refresh was asked for. The
      // same pattern holds for 0x62, 0x64, 0x68 and 0x70 below.
      if ((dirtyFlags & 0x61L) != 0) {
        if (viewModel != null) {
          // read viewModel.productCount
          viewModelProductCount = viewModel.productCount;
        }
        // Attaches local field 0 to this model's productCount, so its updates call onFieldChange.
        // With no model, null is passed.
        this.updateLiveDataRegistration(0, viewModelProductCount);
        if (viewModelProductCount != null) {
          // read viewModel.productCount.getValue()
          viewModelProductCount1 = viewModelProductCount.getValue();
        }
        // Example: a null count is treated as 0, so productField stays VISIBLE; a count of 3 hides
        // it.
        final boolean viewModelProductCount0 =
            (viewModelProductCount1 == null ? 0 : viewModelProductCount1.intValue()) > 0;
        if ((dirtyFlags & 0x61L) != 0) {
          dirtyFlags |= viewModelProductCount0 ? 0x1000L : 0x800L;
        }
        // read viewModel.productCount.getValue() > 0 ? View.GONE : View.VISIBLE
        viewModelProductCount0ViewGONEViewVISIBLE = viewModelProductCount0
            ? View.GONE
            : View.VISIBLE;
      }
      if ((dirtyFlags & 0x62L) != 0) {
        if (viewModel != null) {
          // read viewModel.listTitle
          viewModelListTitle = viewModel.listTitle;
        }
        // Local field 1 tracks listTitle. Its value is read only if the LiveData exists; otherwise
        // the text stays null.
        this.updateLiveDataRegistration(1, viewModelListTitle);
        if (viewModelListTitle != null) {
          // read viewModel.listTitle.getValue()
          viewModelListTitleValue = viewModelListTitle.getValue();
        }
      }
      if ((dirtyFlags & 0x64L) != 0) {
        if (viewModel != null) {
          // read viewModel.refreshing
          viewModelRefreshing = viewModel.refreshing;
        }
        this.updateLiveDataRegistration(2, viewModelRefreshing);
        // read viewModel.refreshing.getValue()
        final boolean booleanV2 = safeUnbox(viewModelRefreshing != null ? viewModelRefreshing.getValue() : null);
        if ((dirtyFlags & 0x64L) != 0) {
          // Example: refreshing true hides the top bar, shows the search layout and gives scanIcon
          // the barcode-scanner drawable. False reverses all three and uses the search drawable.
          if (booleanV2) {
            dirtyFlags |= 0x10000L;
            dirtyFlags |= 0x40000L;
            dirtyFlags |= 0x100000L;
          }
          else {
            dirtyFlags |= 0x8000L;
            dirtyFlags |= 0x20000L;
            dirtyFlags |= 0x80000L;
          }
        }
        // read viewModel.refreshing.getValue() ? R.drawable.ic_barcode_scanner : R.drawable.ic_search
        viewModelRefreshingViewGONEViewVISIBLEViewScanIconAndroidDrawableIcSearchViewScanIconAndroidDrawableIcBarcodeScannerValue =
            AppCompatResources.getDrawable(this.scanIcon.getContext(),
                booleanV2 ? R.drawable.ic_barcode_scanner : R.drawable.ic_search);

        // read viewModel.refreshing.getValue() ? View.VISIBLE : View.GONE
        viewModelRefreshingViewVISIBLEViewGONE = booleanV2
            ? View.VISIBLE
            : View.GONE;

        // read viewModel.refreshing.getValue() ? View.GONE : View.VISIBLE
        viewModelRefreshingViewGONEViewVISIBLE = booleanV2
            ? View.GONE
            : View.VISIBLE;
      }
      if ((dirtyFlags & 0x60L) != 0) {
        // isPieOrLater is a plain field, not observed, so a change to it shows only after
        // setViewModel or invalidateAll.
        if (viewModel != null) {
          // read viewModel.isPieOrLater
          viewModelIsPieOrLater = viewModel.isPieOrLater;
        }
        if ((dirtyFlags & 0x60L) != 0) {
          // When true, the preview and overlay are shown and scannerView is hidden; when false,
          // the reverse happens.
          if (viewModelIsPieOrLater) {
            dirtyFlags |= 0x100L;
            dirtyFlags |= 0x400L;
          }
          else {
            dirtyFlags |= 0x80L;
            dirtyFlags |= 0x200L;
          }
        }
        // read viewModel.isPieOrLater ? View.VISIBLE : View.GONE
        viewModelIsPieOrLaterViewVISIBLEViewGONE = viewModelIsPieOrLater
            ? View.VISIBLE
            : View.GONE;

        // read viewModel.isPieOrLater ? View.GONE : View.VISIBLE
        viewModelIsPieOrLaterViewGONEViewVISIBLE = viewModelIsPieOrLater
            ? View.GONE
            : View.VISIBLE;
      }
      if ((dirtyFlags & 0x68L) != 0) {
        if (viewModel != null) {
          // read viewModel.supported
          viewModelSupported = viewModel.supported;
        }
        // Registers local field 3. supported true makes scanIcon VISIBLE, and false or null makes
        // it GONE.
        this.updateLiveDataRegistration(3, viewModelSupported);
        // read viewModel.supported.getValue()
        final boolean booleanV4 = safeUnbox(viewModelSupported != null ? viewModelSupported.getValue() : null);
        if ((dirtyFlags & 0x68L) != 0) {
          if (booleanV4) {
            dirtyFlags |= 0x400000L;
          }
          else {
            dirtyFlags |= 0x200000L;
          }
        }
        // read viewModel.supported.getValue() ? View.VISIBLE : View.GONE
        viewModelSupportedViewVISIBLEViewGONE = booleanV4
            ? View.VISIBLE
            : View.GONE;
      }
      if ((dirtyFlags & 0x70L) != 0) {
        if (viewModel != null) {
          // read viewModel.loading
          viewModelLoading = viewModel.loading;
        }
        // Local field 4 drives the progress bar: loading true shows it, while false or null hides
        // it.
        this.updateLiveDataRegistration(4, viewModelLoading);
        // read viewModel.loading.getValue()
        final boolean booleanV = safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
        if ((dirtyFlags & 0x70L) != 0) {
          if (booleanV) {
            dirtyFlags |= 0x4000L;
          }
          else {
            dirtyFlags |= 0x2000L;
          }
        }
        // read viewModel.loading.getValue() ? View.VISIBLE : View.GONE
        viewModelLoadingViewVISIBLEViewGONE = booleanV
            ? View.VISIBLE
            : View.GONE;
      }
    }
    // The views are written only after all values are computed, each under the same mask that
    // computed its value, so views whose inputs did not change keep their state.
    if ((dirtyFlags & 0x64L) != 0) {
      this.topBar.setVisibility(viewModelRefreshingViewGONEViewVISIBLE);
      this.searchLayout.setVisibility(viewModelRefreshingViewVISIBLEViewGONE);
      // scanIcon takes its drawable from refreshing here and its visibility from supported below,
      // so the two can change independently.
      this.scanIcon.setImageDrawable(viewModelRefreshingViewGONEViewVISIBLEViewScanIconAndroidDrawableIcSearchViewScanIconAndroidDrawableIcBarcodeScannerValue);
    }
    if ((dirtyFlags & 0x60L) != 0) {
      this.preview.setVisibility(viewModelIsPieOrLaterViewVISIBLEViewGONE);
      this.overlay.setVisibility(viewModelIsPieOrLaterViewVISIBLEViewGONE);
      this.scannerView.setVisibility(viewModelIsPieOrLaterViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x70L) != 0) {
      this.progress.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x68L) != 0) {
      this.scanIcon.setVisibility(viewModelSupportedViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x62L) != 0) {
      // productField shows the list title text, while its visibility follows productCount below.
      TextViewBindingAdapter.setText(this.productField, viewModelListTitleValue);
    }
    if ((dirtyFlags & 0x61L) != 0) {
      this.productField.setVisibility(viewModelProductCount0ViewGONEViewVISIBLE);
    }
  }

}
