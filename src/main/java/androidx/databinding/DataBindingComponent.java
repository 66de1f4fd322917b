package androidx.databinding;

/**
 * The data binding processor generates this interface in every app; this app has no binding
 * adapters that need an instance, so it is empty.
 */
public interface DataBindingComponent {
}
