/*
 * Fixed integer ids that binding code uses to name the variables it sets on a layout's bindings.
 */
package com.solmelix.androidtoolbox.beta;

/**
 * Ids of the bindable variables of the app's layouts.
 */
public class BR {
    public static final int _all = 0;
    public static final int item = 1;
    public static final int provider = 1;
    public static final int viewModel = 4;
}
