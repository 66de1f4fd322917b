/*
 * Drives the login screen's visibility from four LiveData booleans on a VisibilityViewModel:
 * sticky, allowed, selected and visible. Bits 0x1, 0x2, 0x4 and 0x8 in mDirtyFlags mark a change
 * to each, 0x10 a new view model and 0x20 a full invalidation. executeBindings snapshots these
 * bits, re-reads only the values whose masks are hit and writes only the views that depend on
 * them. Some views depend on two values at once, so their masks include selected too, and selected
 * itself is read only when a result needs it. There is no included layout, so all pending state
 * lives in mDirtyFlags.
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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solmelix.AndroidToolbox.R;

import viewmodels.VisibilityViewModel;

public final class LoginBindingImpl extends LoginBinding {
    /**
     * Id-mapped views take slots 12 to 21; slots 0 to 11 hold the root and the views found by
     * their binding tags.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rlRoot, 12);
        sViewsWithIds.put(R.id.ivInfo, 13);
        sViewsWithIds.put(R.id.login_logo, 14);
        sViewsWithIds.put(R.id.etEmail, 15);
        sViewsWithIds.put(R.id.etPassword, 16);
        sViewsWithIds.put(R.id.etPhone, 17);
        sViewsWithIds.put(R.id.etSMSCode, 18);
        sViewsWithIds.put(R.id.tvWelcomeBack, 19);
        sViewsWithIds.put(R.id.change_code, 20);
        sViewsWithIds.put(R.id.version, 21);
    }

    // views
    public final TextView statusText;
    /**
     * statusText (slot 1) and progressLayout (slot 5) exist only on this class; executeBindings
     * hides them together with base-class views.
     */
    public final LinearLayout progressLayout;
    /**
     * Starts at -1 until the constructor's invalidateAll sets it to 0x20.
     */
    public long mDirtyFlags = -1L;

    public LoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 22 slots and no included layouts; the private constructor casts each slot to the type
        // its base field needs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, null, sViewsWithIds));
    }
    private LoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (Button) bindings[11]
            , (Button) bindings[20]
            , (EditText) bindings[15]
            , (EditText) bindings[16]
            , (EditText) bindings[17]
            , (EditText) bindings[18]
            , (ImageView) bindings[13]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[19]
            , (TextView) bindings[21]
            );
        // Each view found through a binding tag has that tag cleared once it is mapped.
        this.loginButton.setTag(null);
        this.passwordLayout.setTag(null);
        this.phoneLayout.setTag(null);
        this.smsLayout.setTag(null);
        this.constraintRoot.setTag(null);
        this.statusText = (TextView) bindings[1];
        this.statusText.setTag(null);
        this.progressLayout = (LinearLayout) bindings[5];
        this.progressLayout.setTag(null);
        this.emailLabel.setTag(null);
        this.passwordLabel.setTag(null);
        this.phoneLabel.setTag(null);
        this.smsLabel.setTag(null);
        this.infoText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // If the first pass runs before a view model is set, every flag reads false:
        // progressLayout, infoText and the phone and sms rows are hidden, the password row shows
        // and loginButton is enabled.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x20 lies in every section mask (0x31, 0x32, 0x35, 0x36, 0x38), so each value is
                // re-read.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id; the view model can only be given through
        // setViewModel.
        return false;
    }

    @Override
    public final void setViewModel(VisibilityViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x10 is likewise in every section mask, so each LiveData the pass needs is read from
            // the new model and registered.
            mDirtyFlags |= 0x10L;
        }
        // 4 is the binding id of the view model variable
        notifyPropertyChanged(4);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings: 0 sticky, 1
        // allowed, 2 selected, 3 visible. True requests a rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSticky((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelAllowed((MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelSelected((MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelVisible((MutableLiveData) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for a change of the whole observed value
    private boolean onChangeViewModelSticky(MutableLiveData ViewModelSticky, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAllowed(MutableLiveData ViewModelAllowed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelected(MutableLiveData ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVisible(MutableLiveData ViewModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Copy-and-clear under the lock keeps bits set during this pass for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VisibilityViewModel viewModel = this.viewModel;
        LiveData viewModelSticky = null;
        LiveData viewModelAllowed = null;
        LiveData viewModelSelected = null;
        LiveData viewModelVisible = null;
        // holds !viewModel.sticky
        boolean notSticky = false;
        boolean allowed = false;
        // holds !viewModel.visible
        boolean notVisible = false;
        boolean selected = false;
        int stickyVisibility = 0;
        int allowedVisibility = 0;
        int selectedVisibility = 0;
        int smsVisibility = 0;
        int phoneVisibility = 0;

        // Masks: 0x31 sticky alone, 0x32 allowed alone, 0x35 sticky with selected, 0x36 allowed
        // with selected, 0x38 visible, each also holding 0x10 and 0x20. A change to selected alone
        // (0x4) therefore reruns both the sticky and allowed reads, because the sms and phone rows
        // need them.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x35L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.sticky
                        viewModelSticky = viewModel.sticky;
                    }
                    updateLiveDataRegistration(0, viewModelSticky);

                    // read !ViewModel.sticky
                    notSticky = !ViewDataBinding.safeUnbox(viewModelSticky != null ? (Boolean) viewModelSticky.getValue() : null);
                // 0x80 records that sticky is false; later in the pass it makes selected be read
                // for the sms row.
                if((dirtyFlags & 0x35L) != 0) {
                    if(notSticky) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0x31L) != 0) {
                    if(notSticky) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                    // Under 0x31, sticky false gives GONE for progressLayout and infoText; when
                    // only selected changed, this value is computed but not applied.
                    stickyVisibility = ((dirtyFlags & 0x31L) != 0 && notSticky) ? (View.GONE) : (View.VISIBLE);
            }
            if ((dirtyFlags & 0x36L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.allowed
                        viewModelAllowed = viewModel.allowed;
                    }
                    updateLiveDataRegistration(1, viewModelAllowed);


                    allowed = ViewDataBinding.safeUnbox(viewModelAllowed != null ? (Boolean) viewModelAllowed.getValue() : null);
                // 0x800 records that allowed is true; later in the pass it makes selected be read
                // for the phone row.
                if((dirtyFlags & 0x36L) != 0) {
                    if(allowed) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0x32L) != 0) {
                    if(allowed) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                    // allowed true hides passwordLayout, statusText, passwordLabel and phoneLabel;
                    // allowed false shows them.
                    allowedVisibility = ((dirtyFlags & 0x32L) != 0 && allowed) ? (View.GONE) : (View.VISIBLE);
            }
            if ((dirtyFlags & 0x38L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.visible
                        viewModelVisible = viewModel.visible;
                    }
                    updateLiveDataRegistration(3, viewModelVisible);

                    // read !ViewModel.visible
                    notVisible = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(viewModelVisible != null ? (Boolean) viewModelVisible.getValue() : null));
            }
        }
        // selected is read, and slot 2 registered, only if sticky is false (0x80) or allowed is
        // true (0x800), since otherwise neither row depends on it.
        if ((dirtyFlags & 0x880L) != 0) {


                if (viewModel != null) {
                    // read viewModel.selected
                    viewModelSelected = viewModel.selected;
                }
                updateLiveDataRegistration(2, viewModelSelected);


                selected = ViewDataBinding.safeUnbox(viewModelSelected != null ? (Boolean) viewModelSelected.getValue() : null);
            if((dirtyFlags & 0x80L) != 0) {
                if(selected) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            // selectedVisibility is set only on this path; the phone row reads it only when
            // allowed is true, which is exactly when this path runs.
            if((dirtyFlags & 0x800L) != 0) {
                if(!selected) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }

                // read ViewModel.selected ? View.GONE : View.VISIBLE
                selectedVisibility = selected ? (View.GONE) : (View.VISIBLE);
            }

                // With sticky false, the sms row shows only when selected is true; the next block
                // overrides this to GONE when sticky is true.
                smsVisibility = ((dirtyFlags & 0x80L) != 0 && !selected) ? (View.GONE) : (View.VISIBLE);
        }
        // Net rule for the sms row: VISIBLE only when sticky is false and selected is true, so
        // sticky false with selected false gives GONE. Outside 0x35 this value is never applied.
        if ((dirtyFlags & 0x35L) != 0) {
            if (!notSticky) {
                smsVisibility = View.GONE;
            }
        } else {
            smsVisibility = View.VISIBLE;
        }
        // Phone row: VISIBLE only when allowed is true and selected is false; allowed false forces
        // GONE whatever selected holds.
        if ((dirtyFlags & 0x36L) != 0) {
            phoneVisibility = allowed ? selectedVisibility : View.GONE;
        } else {
            phoneVisibility = View.VISIBLE;
        }
        // Example: sticky false, allowed true, selected false and visible true leave
        // progressLayout, infoText, the password row and the sms row GONE, the phone row VISIBLE
        // and loginButton disabled.
        if ((dirtyFlags & 0x38L) != 0) {

            this.loginButton.setEnabled(notVisible);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.passwordLayout.setVisibility(allowedVisibility);
            this.statusText.setVisibility(allowedVisibility);
            this.passwordLabel.setVisibility(allowedVisibility);
            this.phoneLabel.setVisibility(allowedVisibility);
        }
        if ((dirtyFlags & 0x36L) != 0) {

            this.phoneLayout.setVisibility(phoneVisibility);
            // emailLabel follows the phone row's visibility.
            this.emailLabel.setVisibility(phoneVisibility);
        }
        if ((dirtyFlags & 0x35L) != 0) {

            this.smsLayout.setVisibility(smsVisibility);
            this.smsLabel.setVisibility(smsVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.progressLayout.setVisibility(stickyVisibility);
            this.infoText.setVisibility(stickyVisibility);
        }
    }
}
