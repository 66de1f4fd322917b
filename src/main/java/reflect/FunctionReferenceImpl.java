/*
 * An unbound property reference whose owner class is taken from a ClassProvider.
 */
package reflect;

import callables.DeclarationContainer;

public final class FunctionReferenceImpl extends FunctionReferenceBase {
    public FunctionReferenceImpl(DeclarationContainer provider, String name, String signature) {
        // NO_RECEIVER and flags 0 make it unbound. A provider that is not a ClassProvider throws
        // ClassCastException.
        super(CallableReference.NO_RECEIVER, ((ClassProvider) provider).getJavaClass(), name, signature, 0);
    }
}
