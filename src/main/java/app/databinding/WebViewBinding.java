/*
 * Binds a WebViewModel's LiveData to a web screen: the next and retry buttons, the connection
 * status strip, a status image that swaps with a progress bar, whether swipe to refresh is
 * enabled, the retry button's mode label and the included loading overlay's visibility.
 * onFieldChange sets bit 1 << id in mDirtyFlags for a changed LiveData, and setViewModel and
 * invalidateAll set the 0x100 and 0x200 bits. executeBindings snapshots the flags, recomputes each
 * dirty section, re-registers its LiveData and writes only the affected views before running the
 * overlay's bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solmelix.AndroidToolbox.R;

import androidx.databinding.adapters.TextViewBindingAdapter;
import im.delight.android.webview.AdvancedWebView;

import viewmodels.WebViewModel;

public final class WebViewBinding extends AbstractWebViewBinding {
    /**
     * 11 slots; the loading_overlay include sits under the view in slot 2 and is stored in slot 8.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(11);
    /**
     * The refresh button (slot 9) and the success view (slot 10) have ids but no bound
     * expressions.
     */
    public static final SparseIntArray sViewsWithIds;
    // One bit per observed field, 0x100 for the view model, 0x200 for a full rebind.
    public long mDirtyFlags = -1L;
    public final ImageView statusImage;
    public final ProgressBar progressBar;

    static {
        sIncludes.setIncludes(
                2
                , new String[] {"loading_overlay"}
                , new int[] {8}
                , new int[] {R.layout.loading_overlay});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnRefresh, 9);
        sViewsWithIds.put(R.id.successView, 10);
    }

    /**
     * mapBindings fills all 11 slots in one walk of the view tree.
     */
    public WebViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root
                , 11
                , sIncludes
                , sViewsWithIds));
    }

    private WebViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 9, the refresh button, becomes both btnRefresh and rootLayout in the base class;
        // slot 3 becomes both btnRetry and secondaryButton.
        super(bindingComponent, root
                , (Button) bindings[7]
                , (Button) bindings[9]
                , (RelativeLayout) bindings[4]
                , (LoadingOverlayBinding) bindings[8]
                , (SwipeRefreshLayout) bindings[1]
                , (Button) bindings[3]
                , (AdvancedWebView) bindings[2]);
        // Clears the tags mapBindings used to locate bound views, including the one on the root
        // layout in slot 0, which is not kept in a field.
        btnNext.setTag(null);
        connectionStatus.setTag(null);
        ViewDataBinding overlay = this.loadingOverlay;
        if (overlay != null) {
            setContainedBinding(overlay);
        }
        ((RelativeLayout) bindings[0]).setTag(null);
        statusImage = (ImageView) bindings[5];
        statusImage.setTag(null);
        progressBar = (ProgressBar) bindings[6];
        progressBar.setTag(null);
        swipeRefresh.setTag(null);
        btnRetry.setTag(null);
        webView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Starts with a full rebind so every view gets its first value.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x200 lies in every section mask, so the next pass recomputes every value.
                mDirtyFlags = 512L;
        }
        loadingOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included overlay also counts as pending here.
        if (loadingOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The overlay's LiveData observers follow the same lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        loadingOverlay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 to 6 are the LiveData registered in executeBindings; id 7 is the included
        // overlay, whose change sets 0x80.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRetryVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelOverlayVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelPageLoading((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelV2Mode((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4 :
                return onChangeViewModelNextVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5 :
                return onChangeViewModelConnectionStatusVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 6 :
                return onChangeViewModelSwipeRefreshEnabled((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 7 :
                return onChangeLoadingOverlay((LoadingOverlayBinding) object, fieldId);
        }
        return false;
    }

    // fieldId 0 means the whole value changed.
    private boolean onChangeViewModelRetryVisible(androidx.lifecycle.MutableLiveData viewModelRetryVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOverlayVisible(androidx.lifecycle.MutableLiveData viewModelOverlayVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPageLoading(androidx.lifecycle.MutableLiveData viewModelPageLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelV2Mode(androidx.lifecycle.MutableLiveData viewModelV2Mode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNextVisible(androidx.lifecycle.MutableLiveData viewModelNextVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConnectionStatusVisible(androidx.lifecycle.MutableLiveData viewModelConnectionStatusVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSwipeRefreshEnabled(androidx.lifecycle.MutableLiveData viewModelSwipeRefreshEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingOverlay(LoadingOverlayBinding loadingOverlay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setViewModel(WebViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // A new view model makes every section read and re-register its LiveData on the next
            // pass.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Returns false for every id; the view model is set only through setViewModel.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags in one lock means a change during this pass schedules
        // another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        WebViewModel viewModel = this.viewModel;
        int progressBarVisibility;
        int statusImageVisibility;
        String modeText;
        boolean swipeRefreshEnabled;
        int connectionStatusVisibility;
        int retryVisibility;
        int overlayVisibility;
        int nextVisibility;

        // 0x37f covers bits 0 to 6, the view model bit and the full rebind bit; 0x80 is not in it.
        if ((dirtyFlags & 0x37fL) != 0L) {
            long retryDirty = dirtyFlags & 0x301L;
            // Starts as 8 (View.GONE) and becomes 0 only when connectionStatusVisible reads true.
            connectionStatusVisibility = 8;
            if (retryDirty != 0L) {
                LiveData retryData = viewModel != null ? viewModel.retryVisible : null;
                updateLiveDataRegistration(0, retryData);
                boolean retryShown = ViewDataBinding.safeUnbox(retryData != null ? (Boolean) retryData.getValue() : null);
                if (retryDirty != 0L) {
                    dirtyFlags |= retryShown ? 2048L : 1024L;
                }
                // Example: retryVisible true gives 0; false or null gives 8.
                retryVisibility = retryShown ? 0 : 8;
            } else {
                retryVisibility = 0;
            }
            long overlayDirty = dirtyFlags & 0x302L;
            if (overlayDirty != 0L) {
                LiveData overlayData = viewModel != null ? viewModel.overlayVisible : null;
                updateLiveDataRegistration(1, overlayData);
                boolean overlayShown = ViewDataBinding.safeUnbox(overlayData != null ? (Boolean) overlayData.getValue() : null);
                if (overlayDirty != 0L) {
                    dirtyFlags |= overlayShown ? 524288L : 262144L;
                }
                overlayVisibility = overlayShown ? 0 : 8;
            } else {
                overlayVisibility = 0;
            }
            long pageLoadingDirty = dirtyFlags & 0x304L;
            if (pageLoadingDirty != 0L) {
                LiveData pageLoadingData = viewModel != null ? viewModel.pageLoading : null;
                updateLiveDataRegistration(2, pageLoadingData);
                boolean pageLoading = ViewDataBinding.safeUnbox(pageLoadingData != null ? (Boolean) pageLoadingData.getValue() : null);
                if (pageLoadingDirty != 0L) {
                    if (pageLoading) {
                        dirtyFlags = dirtyFlags | 0x2000L | 32768L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x1000L | 16384L;
                    }
                }
                // While a page loads the progress bar replaces the status image.
                progressBarVisibility = pageLoading ? 0 : 8;
                statusImageVisibility = pageLoading ? 8 : 0;
            } else {
                progressBarVisibility = 0;
                statusImageVisibility = 0;
            }
            long modeDirty = dirtyFlags & 0x308L;
            if (modeDirty != 0L) {
                LiveData modeData = viewModel != null ? viewModel.v2Mode : null;
                updateLiveDataRegistration(3, modeData);
                boolean v2Mode = ViewDataBinding.safeUnbox(modeData != null ? (Boolean) modeData.getValue() : null);
                if (modeDirty != 0L) {
                    dirtyFlags |= v2Mode ? 8388608L : 4194304L;
                }
                // This label becomes the retry button's text; a null or false v2Mode gives "Roam".
                modeText = v2Mode ? "V2" : "Roam";
            } else {
                modeText = null;
            }
            long nextDirty = dirtyFlags & 0x310L;
            if (nextDirty != 0L) {
                LiveData nextData = viewModel != null ? viewModel.nextVisible : null;
                updateLiveDataRegistration(4, nextData);
                boolean nextShown = ViewDataBinding.safeUnbox(nextData != null ? (Boolean) nextData.getValue() : null);
                if (nextDirty != 0L) {
                    dirtyFlags |= nextShown ? 131072L : 65536L;
                }
                nextVisibility = nextShown ? 0 : 8;
            } else {
                nextVisibility = 0;
            }
            long connectionStatusDirty = dirtyFlags & 0x320L;
            if (connectionStatusDirty != 0L) {
                LiveData connectionStatusData = viewModel != null ? viewModel.connectionStatusVisible : null;
                updateLiveDataRegistration(5, connectionStatusData);
                boolean connectionStatusShown = ViewDataBinding.safeUnbox(connectionStatusData != null ? (Boolean) connectionStatusData.getValue() : null);
                if (connectionStatusDirty != 0L) {
                    dirtyFlags |= connectionStatusShown ? 2097152L : 1048576L;
                }
                if (connectionStatusShown) {
                    connectionStatusVisibility = 0;
                }
            } else {
                connectionStatusVisibility = 0;
            }
            if ((dirtyFlags & 0x340L) != 0L) {
                LiveData swipeRefreshData = viewModel != null ? viewModel.swipeRefreshEnabled : null;
                updateLiveDataRegistration(6, swipeRefreshData);
                // A null value, or a missing view model, disables swipe to refresh.
                swipeRefreshEnabled = ViewDataBinding.safeUnbox(swipeRefreshData != null ? (Boolean) swipeRefreshData.getValue() : null);
            } else {
                swipeRefreshEnabled = false;
            }
        } else {
            // With no section mask set, no write below runs, so these defaults stay unused.
            connectionStatusVisibility = 0;
            overlayVisibility = 0;
            nextVisibility = 0;
            progressBarVisibility = 0;
            swipeRefreshEnabled = false;
            retryVisibility = 0;
            modeText = null;
            statusImageVisibility = 0;
        }

        // Each write is gated by its own section mask. For example, if only nextVisible changed to
        // true, the flags are 0x10, only the 0x310 section ran and only btnNext becomes VISIBLE.
        if ((dirtyFlags & 0x310L) != 0L) {
            this.btnNext.setVisibility(nextVisibility);
        }
        if ((dirtyFlags & 0x320L) != 0L) {
            connectionStatus.setVisibility(connectionStatusVisibility);
        }
        if ((0x302L & dirtyFlags) != 0L) {
            // The visibility goes to the overlay view inside the included binding.
            loadingOverlay.overlay.setVisibility(overlayVisibility);
        }
        if ((0x304L & dirtyFlags) != 0L) {
            statusImage.setVisibility(statusImageVisibility);
            progressBar.setVisibility(progressBarVisibility);
        }
        if ((0x340L & dirtyFlags) != 0L) {
            this.swipeRefresh.setEnabled(swipeRefreshEnabled);
        }
        if ((0x308L & dirtyFlags) != 0L) {
            // The retry button gets its text from the mode label and its visibility from
            // retryVisible, so both values land on one view.
            TextViewBindingAdapter.setText(this.btnRetry, modeText);
        }
        if ((dirtyFlags & 0x301L) != 0L) {
            this.btnRetry.setVisibility(retryVisibility);
        }
        // The included overlay's pending bindings run after this binding's own writes.
        executeBindingsOn(loadingOverlay);
    }
}
