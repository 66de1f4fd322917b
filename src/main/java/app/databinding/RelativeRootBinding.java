package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The type Relative root binding.
 */
public abstract class RelativeRootBinding extends ViewDataBinding {
  /**
   * The Layout.
   */
  @NonNull
  public final RelativeLayout layout;

  /**
   * Instantiates a new Relative root binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param layout            the layout
   */
  public RelativeRootBinding(final Object _bindingComponent, final View _root,
      final RelativeLayout layout) {
    // No observable fields are tracked, so the base class gets a slot count of zero and no field
    // change can reach this binding.
    super(_bindingComponent, _root, 0);
    this.layout = layout;
  }
}
