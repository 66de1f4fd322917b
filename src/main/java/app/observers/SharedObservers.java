package app.observers;

import androidx.lifecycle.Observer;

/**
 * Observers shared by the check-in prompt.
 */
public final class SharedObservers {
    /**
     * The form's expanded state needs no action of its own; the binding shows it.
     */
    public static final Observer<Boolean> EXPANDED_OBSERVER = expanded -> { };
}
