/*
 * Minimal binding with nothing to observe: every ViewDataBinding hook is empty or reports no work.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout loading_overlay, included by other screens: overlay is the view that covers the
 * screen while a request runs. It has no variables.
 */
public class LoadingOverlayBinding extends ViewDataBinding {
    public final View overlay;

    public LoadingOverlayBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observed fields.
        super(bindingComponent, root, 0);
        // The root itself is the overlay, so showing or hiding overlay toggles the whole included
        // layout.
        this.overlay = root;
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // false tells the caller that no variable with that id exists here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
