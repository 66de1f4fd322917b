/*
 * Binds a ScreenStateViewModel's LiveData values to an image options screen: state text, a check
 * mark, four step containers, a confirm button, an OK button, a support message field and an
 * included loading overlay. A LiveData change reaches onFieldChange, which sets one bit in
 * mDirtyFlags and returns true so the framework schedules a rebind. executeBindings then takes and
 * clears the flags, re-reads only the LiveData whose masks are dirty, re-registers them under the
 * same local ids and writes the results to the views. setViewModel and invalidateAll set the high
 * bits that make every section run.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.solmelix.AndroidToolbox.R;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import viewmodels.ScreenStateViewModel;

@SuppressWarnings("unchecked")
public final class ImageOptionsBinding extends BindingBase {
    /**
     * Slot table for mapBindings with 20 slots; the loading_overlay include is attached under the
     * root view in slot 0 and stored in slot 10.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(20);
    /**
     * Views that have ids but no bound expressions, mapped to slots 11 to 19 so mapBindings can
     * still hand them to the base constructor.
     */
    public static final SparseIntArray sViewsWithIds;
    // One bit per observed LiveData, 0x100 for the view model, 0x200 for a full rebind.
    public long mDirtyFlags = -1L;
    public final LoadingOverlayBinding loadingOverlay;
    public final LinearLayout firstContainer;
    public final LinearLayout secondContainer;
    public final LinearLayout thirdContainer;
    public final LinearLayout fourthContainer;

    static {
        sIncludes.setIncludes(
                0
                , new String[] {"loading_overlay"}
                , new int[] {10}
                , new int[] {R.layout.loading_overlay});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 11);
        sViewsWithIds.put(R.id.txt_dia, 12);
        sViewsWithIds.put(R.id.image_view, 13);
        sViewsWithIds.put(R.id.imgOptionalOne, 14);
        sViewsWithIds.put(R.id.imgOptionalTwo, 15);
        sViewsWithIds.put(R.id.btn_camera, 16);
        sViewsWithIds.put(R.id.btn_no, 17);
        sViewsWithIds.put(R.id.txtSupportMsg, 18);
        sViewsWithIds.put(R.id.btn_cancel, 19);
    }

    /**
     * Walks the inflated tree once with mapBindings to fill the 20-slot array, then lets the
     * private constructor cast each slot to its view type.
     */
    public ImageOptionsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root
                , 20
                , sIncludes
                , sViewsWithIds));
    }

    private ImageOptionsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (Button) bindings[16]
                , (Button) bindings[19]
                , (Button) bindings[9]
                , (Button) bindings[17]
                , (Button) bindings[7]
                , (Button) bindings[5]
                , (EditText) bindings[4]
                , (ImageView) bindings[13]
                , (ImageView) bindings[14]
                , (ImageView) bindings[15]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[1]
                , (TextView) bindings[18]);
        // Clears the tag that mapBindings used to find each bound view, now that the view sits in
        // its slot.
        btnOk.setTag(null);
        checkMarkView.setTag(null);
        confirmButton.setTag(null);
        supportMessage.setTag(null);
        optionsLayout.setTag(null);
        loadingOverlay = (LoadingOverlayBinding) bindings[10];
        // Registering the overlay as a contained binding routes its rebind requests through this
        // binding.
        if (loadingOverlay != null) {
            setContainedBinding(loadingOverlay);
        }
        firstContainer = (LinearLayout) bindings[2];
        firstContainer.setTag(null);
        secondContainer = (LinearLayout) bindings[3];
        secondContainer.setTag(null);
        thirdContainer = (LinearLayout) bindings[6];
        thirdContainer.setTag(null);
        fourthContainer = (LinearLayout) bindings[8];
        fourthContainer.setTag(null);
        stateTextView.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this object.
        root.setTag(R.id.dataBinding, this);
        // Marks everything dirty so that the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Because 0x200 is inside every section mask in
                // executeBindings, the next pass recomputes all values and all LiveData
                // registrations.
                mDirtyFlags = 512L;
        }
        // The included overlay keeps its own dirty state, so it must be invalidated separately.
        loadingOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work in the overlay also counts, since executeBindings ends by running it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loadingOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passing the owner on lets the overlay's own LiveData observers follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        loadingOverlay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateLiveDataRegistration in executeBindings, from 0
        // for stateText to 7 for completed, and each handler sets bit 1 << id. A false return
        // means no rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStateText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelSupportInputEnabled((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelFirstStepVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelSupportText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4 :
                return onChangeViewModelCheckMarkVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5 :
                return onChangeViewModelLoadingVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 6 :
                return onChangeViewModelSubmitting((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 7 :
                return onChangeViewModelCompleted((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    // fieldId 0 means the whole value changed.
    private boolean onChangeViewModelStateText(androidx.lifecycle.MutableLiveData viewModelStateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSupportInputEnabled(androidx.lifecycle.MutableLiveData viewModelSupportInputEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFirstStepVisible(androidx.lifecycle.MutableLiveData viewModelFirstStepVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSupportText(androidx.lifecycle.MutableLiveData viewModelSupportText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCheckMarkVisible(androidx.lifecycle.MutableLiveData viewModelCheckMarkVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingVisible(androidx.lifecycle.MutableLiveData viewModelLoadingVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubmitting(androidx.lifecycle.MutableLiveData viewModelSubmitting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCompleted(androidx.lifecycle.MutableLiveData viewModelCompleted, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setViewModel(ScreenStateViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x100 is in every section mask, so a new view model makes each LiveData be read
            // again and re-registered, which moves the observers off the old model's values.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Accepts no variable id, so a generic setVariable call never sets the view model;
        // setViewModel is the only way in.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // The flags are taken and zeroed under the lock, so a change that arrives while views are
        // being written sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ScreenStateViewModel viewModel = this.viewModel;
        androidx.lifecycle.MutableLiveData<Boolean> supportInputEnabledData = null;
        Boolean supportInputEnabledValue;
        int firstContainerVisibility;
        boolean hasSupportText;
        Drawable confirmBackground;
        Drawable checkMark;
        int loadingVisibility;
        Boolean submittingValue;
        boolean notSubmitting;
        boolean completed;
        boolean btnOkEnabled;
        boolean supportInputEnabled;
        LiveData submittingData;
        String stateText;

        // 0x3ff covers the eight LiveData bits, the view model bit and the full rebind bit. Each
        // inner section tests 0x300 plus its own bit, for example 0x301 for stateText.
        if ((dirtyFlags & 0x3ffL) != 0L) {
            if ((dirtyFlags & 0x301L) != 0L) {
                LiveData stateTextData = viewModel != null ? viewModel.stateText : null;
                updateLiveDataRegistration(0, stateTextData);
                stateText = stateTextData != null ? (String) stateTextData.getValue() : null;
            } else {
                stateText = null;
            }
            if ((dirtyFlags & 0x302L) != 0L) {
                supportInputEnabledData = viewModel != null ? viewModel.supportInputEnabled : null;
                updateLiveDataRegistration(1, supportInputEnabledData);
                supportInputEnabledValue = supportInputEnabledData != null ? supportInputEnabledData.getValue() : null;
                // safeUnbox turns a null value, or a missing view model, into false.
                supportInputEnabled = ViewDataBinding.safeUnbox(supportInputEnabledValue);
                if ((dirtyFlags & 0x9000L) != 0L) {
                    if (supportInputEnabled) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            } else {
                supportInputEnabledData = null;
                supportInputEnabledValue = null;
                supportInputEnabled = false;
            }
            long firstStepDirty = dirtyFlags & 0x304L;
            if (firstStepDirty != 0L) {
                LiveData firstStepData = viewModel != null ? viewModel.firstStepVisible : null;
                updateLiveDataRegistration(2, firstStepData);
                boolean firstStepVisible = ViewDataBinding.safeUnbox(firstStepData != null ? (Boolean) firstStepData.getValue() : null);
                if (firstStepDirty != 0L) {
                    dirtyFlags |= firstStepVisible ? 2097152L : 1048576L;
                }
                // Example: firstStepVisible true gives 0 (View.VISIBLE); false or null gives 8
                // (View.GONE).
                firstContainerVisibility = firstStepVisible ? 0 : 8;
            } else {
                firstContainerVisibility = 0;
            }
            // The mask also contains the submitting bit 0x40, because confirmEnabled needs
            // hasSupportText whenever submitting changes, even if the text did not change.
            if ((dirtyFlags & 0x348L) != 0L) {
                LiveData supportTextData = viewModel != null ? viewModel.supportText : null;
                updateLiveDataRegistration(3, supportTextData);
                String supportText = supportTextData != null ? (String) supportTextData.getValue() : null;
                // A null or empty string gives false; "" has length 0, while "ab" has length 2 and
                // gives true.
                hasSupportText = (supportText != null ? supportText.length() : 0) > 0;
                if ((dirtyFlags & 0x308L) != 0L) {
                    dirtyFlags |= hasSupportText ? 2048L : 1024L;
                }
                if ((dirtyFlags & 0x348L) != 0L) {
                    if (hasSupportText) {
                        // 0x2000000 asks the later step to re-read submitting, because
                        // notSubmitting is only filled here when the 0x340 section ran.
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
                // The drawable is looked up only when the text or the view model changed. With
                // only 0x40 dirty it stays null and is not applied, because the write below checks
                // 0x308.
                confirmBackground = (dirtyFlags & 0x308L) != 0L
                        ? AppCompatResources.getDrawable(confirmButton.getContext(), hasSupportText ? R.drawable.btn_green : R.drawable.btn_gray)
                        : null;
            } else {
                confirmBackground = null;
                hasSupportText = false;
            }
            long checkMarkDirty = dirtyFlags & 0x310L;
            if (checkMarkDirty != 0L) {
                LiveData checkMarkData = viewModel != null ? viewModel.checkMarkVisible : null;
                updateLiveDataRegistration(4, checkMarkData);
                boolean checkMarkVisible = ViewDataBinding.safeUnbox(checkMarkData != null ? (Boolean) checkMarkData.getValue() : null);
                if (checkMarkDirty != 0L) {
                    dirtyFlags |= checkMarkVisible ? 8388608L : 4194304L;
                }
                if (checkMarkVisible) {
                    checkMark = AppCompatResources.getDrawable(this.checkMarkView.getContext(), R.drawable.ic_check_mark);
                } else {
                    checkMark = null;
                }
            } else {
                checkMark = null;
            }
            long loadingDirty = dirtyFlags & 0x320L;
            if (loadingDirty != 0L) {
                LiveData loadingData = viewModel != null ? viewModel.loadingVisible : null;
                updateLiveDataRegistration(5, loadingData);
                boolean loadingShown = ViewDataBinding.safeUnbox(loadingData != null ? (Boolean) loadingData.getValue() : null);
                if (loadingDirty != 0L) {
                    dirtyFlags |= loadingShown ? 131072L : 65536L;
                }
                loadingVisibility = loadingShown ? 0 : 8;
            } else {
                loadingVisibility = 0;
            }
            if ((dirtyFlags & 0x340L) != 0L) {
                submittingData = viewModel != null ? viewModel.submitting : null;
                updateLiveDataRegistration(6, submittingData);
                submittingValue = submittingData != null ? (Boolean) submittingData.getValue() : null;
                // A null submitting value unboxes to false, so the OK button stays enabled until
                // submitting becomes true.
                notSubmitting = !ViewDataBinding.safeUnbox(submittingValue);
                btnOkEnabled = ViewDataBinding.safeUnbox(notSubmitting);
            } else {
                submittingData = null;
                submittingValue = null;
                notSubmitting = false;
                btnOkEnabled = false;
            }
            // The mask also holds the supportInputEnabled bit 0x2, because the step containers
            // depend on both values.
            long completedDirty = dirtyFlags & 0x382L;
            if (completedDirty != 0L) {
                LiveData completedData = viewModel != null ? viewModel.completed : null;
                updateLiveDataRegistration(7, completedData);
                completed = ViewDataBinding.safeUnbox(completedData != null ? (Boolean) completedData.getValue() : null);
                if (completedDirty != 0L) {
                    if (completed) {
                        // Each branch puts either 0x1000 or 0x8000 into the flags, so the 0x9000
                        // container step always runs once completed was read. For example, false
                        // adds 0x1000 | 0x4000, and 0x5000 & 0x9000 = 0x1000.
                        dirtyFlags = dirtyFlags | 0x2000L | 32768L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x1000L | 16384L;
                    }
                }
            } else {
                completed = false;
            }
        } else {
            // When no mask bit is set, no write below runs, so these defaults never reach a view.
            stateText = null;
            confirmBackground = null;
            checkMark = null;
            submittingData = null;
            submittingValue = null;
            supportInputEnabledValue = null;
            completed = false;
            btnOkEnabled = false;
            loadingVisibility = 0;
            firstContainerVisibility = 0;
            hasSupportText = false;
            supportInputEnabled = false;
            notSubmitting = false;
        }

        long containerDirty = dirtyFlags & 0x9000L;
        int containerVisibility;
        if (containerDirty != 0L) {
            // Reads supportInputEnabled again under local id 1; the value matches the earlier
            // read, and the registration stays current.
            LiveData supportInputData = viewModel != null ? viewModel.supportInputEnabled : supportInputEnabledData;
            updateLiveDataRegistration(1, supportInputData);
            supportInputEnabled = ViewDataBinding.safeUnbox(supportInputData != null ? (Boolean) supportInputData.getValue() : supportInputEnabledValue);
            if (containerDirty != 0L) {
                dirtyFlags |= supportInputEnabled ? 524288L : 262144L;
            }
            // 4 is View.INVISIBLE, so the containers keep their space while support input is
            // disabled.
            containerVisibility = supportInputEnabled ? 0 : 4;
        } else {
            containerVisibility = 0;
        }
        // Example: only supportText changed (flags 0x8) to "ab". The 0x340 section was skipped and
        // left notSubmitting false, so this re-read is what lets the confirm button become
        // enabled.
        if ((dirtyFlags & 0x2000000L) != 0L) {
            if (viewModel != null) {
                submittingData = viewModel.submitting;
            }
            updateLiveDataRegistration(6, submittingData);
            notSubmitting = !ViewDataBinding.safeUnbox(submittingData != null ? (Boolean) submittingData.getValue() : submittingValue);
        }
        long stepsDirty = dirtyFlags & 0x382L;
        int middleContainersVisibility;
        int lastContainerVisibility;
        if (stepsDirty != 0L) {
            // Example: completed false with support input enabled leaves the second and third
            // containers VISIBLE and the fourth GONE. Completed true with input disabled makes the
            // middle two GONE and the fourth INVISIBLE.
            middleContainersVisibility = completed ? 8 : containerVisibility;
            lastContainerVisibility = completed ? containerVisibility : 8;
        } else {
            lastContainerVisibility = 0;
            middleContainersVisibility = 0;
        }
        long confirmDirty = dirtyFlags & 0x348L;
        // The confirm button needs some text and no submission in progress.
        boolean confirmEnabled = confirmDirty != 0L && hasSupportText && notSubmitting;

        // Each view is written only when one of its inputs is in the dirty flags, so unchanged
        // views are left alone.
        if ((dirtyFlags & 0x340L) != 0L) {
            btnOk.setEnabled(btnOkEnabled);
        }
        if ((dirtyFlags & 0x310L) != 0L) {
            TextView checkMarkView = this.checkMarkView;
            if (checkMark != null) {
                // setCompoundDrawablesRelative uses the drawable's current bounds, so they are set
                // to its intrinsic size first. The top, end and bottom drawables are taken from
                // the view and kept.
                checkMark.setBounds(0, 0, checkMark.getIntrinsicWidth(), checkMark.getIntrinsicHeight());
            }
            Drawable[] compoundDrawablesRelative = checkMarkView.getCompoundDrawablesRelative();
            checkMarkView.setCompoundDrawablesRelative(checkMark, compoundDrawablesRelative[1], compoundDrawablesRelative[2],
                    compoundDrawablesRelative[3]);
        }
        if ((dirtyFlags & 0x308L) != 0L) {
            confirmButton.setBackground(confirmBackground);
        }
        if (confirmDirty != 0L) {
            confirmButton.setEnabled(confirmEnabled);
        }
        if ((dirtyFlags & 0x302L) != 0L) {
            supportMessage.setEnabled(supportInputEnabled);
        }
        if ((dirtyFlags & 0x320L) != 0L) {
            loadingOverlay.overlay.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x304L) != 0L) {
            firstContainer.setVisibility(firstContainerVisibility);
        }
        if (stepsDirty != 0L) {
            secondContainer.setVisibility(middleContainersVisibility);
            thirdContainer.setVisibility(middleContainersVisibility);
            fourthContainer.setVisibility(lastContainerVisibility);
        }
        if ((dirtyFlags & 0x301L) != 0L) {
            // The adapter skips the write when the text is unchanged.
            TextViewBindingAdapter.setText(stateTextView, stateText);
        }
        // Runs the overlay's own pending bindings after this binding has set the overlay's
        // visibility.
        executeBindingsOn(loadingOverlay);
    }
}
