/*
 * Binding that keeps dirty bits under a lock and recomputes the logo on the next rebind. Setting
 * the view model, a change in its panelTitle LiveData and invalidateAll each set one bit.
 * executeBindings takes and clears the bits, re-registers the LiveData observer and passes the
 * current URL to StatusIconBinder.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

import com.solmelix.AndroidToolbox.R;

import viewmodels.PanelViewModel;
import viewmodels.StatusIconBinder;

/**
 * Binding of layout splash_screen: the brand logo shows the image at panelTitle's URL.
 */
public final class HeaderBindingImpl extends HeaderBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Places the title and logo views at slots 1 and 2 of the three-slot bindings array.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.logo, 2);
    }

    public final ImageView logo;
    /**
     * Bits: 0x1 means panelTitle changed, 0x2 means the view model was set, 0x4 means a full
     * invalidate.
     */
    private long mDirtyFlags = -1L;

    public HeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private HeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[1]);
        this.logo = (ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is taken as the view model; a value of another type throws
        // ClassCastException.
        setViewModel((PanelViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(PanelViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Cleared under the lock, so changes that arrive during binding set fresh bits for the
            // next pass.
            mDirtyFlags = 0;
        }
        PanelViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            MutableLiveData<String> panelTitle = viewModel != null ? viewModel.panelTitle : null;
            // Moves the observer from any previous view model's LiveData to this one, or removes
            // it when there is none.
            updateLiveDataRegistration(0, panelTitle);
            String url = panelTitle != null ? panelTitle.getValue() : null;
            // A null view model or a null value passes a null URL.
            StatusIconBinder.bindStatusIcon(logo, url);
        }
    }
}
