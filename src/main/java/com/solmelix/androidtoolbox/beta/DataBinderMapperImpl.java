/*
 * Maps a layout resource id to the binding class that wraps an inflated view of that layout; data
 * binding asks for this when a layout is inflated or bound. Only single-root layouts are mapped.
 * The multi-root lookup, the tag lookup and the variable-name lookup all answer with nothing, and
 * no other module's mapper is added.
 */
package com.solmelix.androidtoolbox.beta;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.BugReportBindingImpl;
import app.databinding.HeaderBindingImpl;
import app.databinding.ImageOptionsBinding;
import app.databinding.LoadingOverlayBinding;
import app.databinding.LoginBindingImpl;
import app.databinding.MenuIconBindingImpl;
import app.databinding.MenuItemRowBindingImpl;
import app.databinding.ProviderBindingImpl;
import app.databinding.RecyclerBindingImpl;
import app.databinding.ScannerBindingImpl;
import app.databinding.WebViewBinding;

import com.solmelix.AndroidToolbox.R;

import java.util.Collections;
import java.util.List;

/**
 * The app's layouts and their bindings, as the data binding processor would map them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The ids are compared one by one. Binding class names need not match layout names: for
        // example, splash_screen is bound with HeaderBindingImpl and dialog_custom with
        // ImageOptionsBinding.
        if (layoutId == R.layout.splash_screen) {
            return new HeaderBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_login) {
            return new LoginBindingImpl(component, view);
        } else if (layoutId == R.layout.provider_item) {
            return new ProviderBindingImpl(component, view);
        } else if (layoutId == R.layout.loading_overlay) {
            return new LoadingOverlayBinding(component, view);
        } else if (layoutId == R.layout.dialog_custom) {
            return new ImageOptionsBinding(component, view);
        } else if (layoutId == R.layout.web_view_fragment) {
            return new WebViewBinding(component, view);
        } else if (layoutId == R.layout.scanner_layout) {
            return new ScannerBindingImpl(component, view);
        } else if (layoutId == R.layout.menu_item_row) {
            return new MenuItemRowBindingImpl(component, view);
        } else if (layoutId == R.layout.menu_icon) {
            return new MenuIconBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_more_menu) {
            return new RecyclerBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_feedback) {
            return new BugReportBindingImpl(component, view);
        }
        // Any other layout has no binding here, so the caller gets null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several root views are never bound.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so no layout is ever found by its tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // There are no dependency mappers, so layouts outside this list are not resolved through
        // any other mapper.
        return Collections.emptyList();
    }
}
