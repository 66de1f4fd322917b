/*
 * Keeps the bug report views in step with a FlagViewModel's three LiveData booleans, pending,
 * enabled and saved, and with an included loading overlay binding. Each source of change sets one
 * bit in mDirtyFlags: 0x1, 0x2 and 0x4 for the three LiveData, 0x8 for a new view model and 0x10
 * for a full invalidation. requestRebind later leads to executeBindings, which snapshots and
 * clears those bits, re-reads and re-registers only the LiveData whose masks are hit, and writes
 * only the matching views. The overlay binding is invalidated, checked for pending work, given the
 * lifecycle owner and executed together with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solmelix.AndroidToolbox.R;
import com.visualizer.amplitude.AudioRecordView;

import viewmodels.FlagViewModel;

public final class BugReportBindingImpl extends BugReportBinding {
    /**
     * Index 0, the root, includes the loading_overlay layout, whose binding lands in slot 5 of the
     * 14-slot bindings array.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(14);
    /**
     * Maps view ids to fixed slots 6 to 13 of the bindings array, which the private constructor
     * reads back by index.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes.setIncludes(
            0,
            new String[] {"loading_overlay"},
            new int[] {5},
            new int[] {R.layout.loading_overlay});
        sViewsWithIds.put(R.id.txtBack, 6);
        sViewsWithIds.put(R.id.bug_title, 7);
        sViewsWithIds.put(R.id.comments, 8);
        sViewsWithIds.put(R.id.imgRecord, 9);
        sViewsWithIds.put(R.id.audioRecordView, 10);
        sViewsWithIds.put(R.id.attach_media_btn, 11);
        sViewsWithIds.put(R.id.attachments, 12);
        sViewsWithIds.put(R.id.btnSubmit, 13);
    }

    /**
     * Binding of the included overlay; invalidateAll, hasPendingBindings, setLifecycleOwner and
     * executeBindings all reach into it.
     */
    public final LoadingOverlayBinding mboundView0;
    public final LinearLayout mboundView1;
    public final LinearLayout mboundView3;
    /**
     * Read and written under synchronized(this) in the methods below; the -1 start is replaced by
     * 0x10 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public BugReportBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree and fills 14 slots from the tagged views, the id map
        // and the include; the private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private BugReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters here: recordButton is slot 1 and titleText slot 4, while the
        // id-mapped views come from slots 6 to 13 as set in sViewsWithIds.
        super(bindingComponent, root, (Button) bindings[11]
            , (TextView) bindings[12]
            , (AudioRecordView) bindings[10]
            , (Button) bindings[13]
            , (EditText) bindings[8]
            , (ImageView) bindings[9]
            , (Button) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.mboundView0 = (LoadingOverlayBinding) bindings[5];
        if (this.mboundView0 != null) {
            // the included layout's binding points back to this one
            setContainedBinding(this.mboundView0);
        }
        this.mboundView1 = (LinearLayout) bindings[2];
        // The layout tags mapBindings used to find these views are no longer needed and are
        // cleared.
        this.mboundView1.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.recordButton.setTag(null);
        this.titleText.setTag(null);
        // Lets the binding be found later from its root view.
        root.setTag(R.id.dataBinding, this);
        // Marks everything dirty, so the first executeBindings writes every bound view even if no
        // view model has been set yet.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x10 alone already lies in all three section masks
                // 0x19, 0x1a and 0x1c, so every section reruns.
                mDirtyFlags = 0x10L;
        }
        // The overlay binding is invalidated as well, because its own views are bound by
        // executeBindingsOn at the end of each pass.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x10 from invalidateAll; with none set the
            // answer comes from the overlay binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id, so the generic setter accepts nothing; the view
        // model can only be given through setViewModel.
        return false;
    }

    @Override
    public final void setViewModel(FlagViewModel ViewModel) {
        // A null model is accepted: executeBindings then reads no LiveData and every flag unboxes
        // to false.
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x8 lies in all three section masks, so the next pass re-reads pending, enabled and
            // saved from the new model and moves each LiveData registration to it.
            mDirtyFlags |= 0x8L;
        }
        // 4 is the binding id of the view model variable
        notifyPropertyChanged(4);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0
        // pending, 1 enabled, 2 saved. Returning true asks the base class to rebind; an unknown
        // slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPending((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelEnabled((MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelSaved((MutableLiveData) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for a change of the whole observed value
    private boolean onChangeViewModelPending(MutableLiveData ViewModelPending, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(MutableLiveData ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSaved(MutableLiveData ViewModelSaved, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Copying and zeroing the flags under the lock means a change arriving during this pass
        // sets fresh bits for the next pass instead of being wiped at the end.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGet = false;
        boolean androidXDatabindingViewDataBindingSafeUnboxViewModelEnabledGet = false;
        FlagViewModel viewModel = this.viewModel;
        LiveData viewModelPending = null;
        LiveData viewModelEnabled = null;
        LiveData viewModelSaved = null;
        boolean androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGet = false;
        int androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGetViewGONEViewVISIBLE = 0;
        int androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGetViewVISIBLEViewGONE = 0;
        int androidXDatabindingViewDataBindingSafeUnboxViewModelEnabledGetViewVISIBLEViewGONE = 0;
        int androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGetViewVISIBLEViewGONE = 0;

        // 0x1f covers every bit a setter or callback can set. Each mask below joins one LiveData
        // bit with 0x8 and 0x10, so for example a change to enabled alone (0x2) hits only 0x1a.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.pending
                        viewModelPending = viewModel.pending;
                    }
                    // Points slot 0 at the current pending LiveData, replacing any earlier one
                    // such as a previous model's; a null here leaves the slot unobserved.
                    updateLiveDataRegistration(0, viewModelPending);

                    // ViewDataBinding.safeUnbox turns a null model, null LiveData or null value
                    // into false, so an unset pending hides mboundView3 and titleText.
                    androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGet = ViewDataBinding.safeUnbox(viewModelPending != null ? (Boolean) viewModelPending.getValue() : null);
                if((dirtyFlags & 0x19L) != 0) {
                    if(androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read ViewModel.pending ? View.VISIBLE : View.GONE
                    androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGetViewVISIBLEViewGONE = ((androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGet) ? (View.VISIBLE) : (View.GONE));
            }
            // Same pattern for enabled in slot 1; its value drives the overlay view inside the
            // included binding.
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.enabled;
                    }
                    updateLiveDataRegistration(1, viewModelEnabled);


                    androidXDatabindingViewDataBindingSafeUnboxViewModelEnabledGet = ViewDataBinding.safeUnbox(viewModelEnabled != null ? (Boolean) viewModelEnabled.getValue() : null);
                if((dirtyFlags & 0x1aL) != 0) {
                    if(androidXDatabindingViewDataBindingSafeUnboxViewModelEnabledGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read ViewModel.enabled ? View.VISIBLE : View.GONE
                    androidXDatabindingViewDataBindingSafeUnboxViewModelEnabledGetViewVISIBLEViewGONE = ((androidXDatabindingViewDataBindingSafeUnboxViewModelEnabledGet) ? (View.VISIBLE) : (View.GONE));
            }
            // saved drives two opposite visibilities: saved true makes mboundView1 VISIBLE and
            // recordButton GONE, saved false the reverse.
            if ((dirtyFlags & 0x1cL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.saved
                        viewModelSaved = viewModel.saved;
                    }
                    updateLiveDataRegistration(2, viewModelSaved);


                    androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGet = ViewDataBinding.safeUnbox(viewModelSaved != null ? (Boolean) viewModelSaved.getValue() : null);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGet) {
                            dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x800L;
                    }
                }


                    // read ViewModel.saved ? View.GONE : View.VISIBLE
                    androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGetViewGONEViewVISIBLE = ((androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGet) ? (View.GONE) : (View.VISIBLE));
                    // read ViewModel.saved ? View.VISIBLE : View.GONE
                    androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGetViewVISIBLEViewGONE = ((androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGet) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // View writes are grouped by the same masks, so each view is touched only when its own
        // source or the whole model changed; the overlay is clickable, focusable and VISIBLE only
        // while enabled is true.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.mboundView0.overlay.setClickable(androidXDatabindingViewDataBindingSafeUnboxViewModelEnabledGet);
            this.mboundView0.overlay.setFocusable(androidXDatabindingViewDataBindingSafeUnboxViewModelEnabledGet);
            this.mboundView0.overlay.setVisibility(androidXDatabindingViewDataBindingSafeUnboxViewModelEnabledGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.mboundView1.setVisibility(androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGetViewVISIBLEViewGONE);
            this.recordButton.setVisibility(androidXDatabindingViewDataBindingSafeUnboxViewModelSavedGetViewGONEViewVISIBLE);
        }
        // With pending false, mboundView3 and titleText become GONE and stop taking clicks and
        // focus.
        if ((dirtyFlags & 0x19L) != 0) {

            this.mboundView3.setClickable(androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGet);
            this.mboundView3.setFocusable(androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGet);
            this.mboundView3.setVisibility(androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGetViewVISIBLEViewGONE);
            this.titleText.setClickable(androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGet);
            this.titleText.setFocusable(androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGet);
            this.titleText.setVisibility(androidXDatabindingViewDataBindingSafeUnboxViewModelPendingGetViewVISIBLEViewGONE);
        }
        // run the included layout's bindings
        executeBindingsOn(mboundView0);
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // LiveData registrations only deliver changes while an owner is set, and passing it on
        // keeps the included binding on the same lifecycle as this one.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

}
