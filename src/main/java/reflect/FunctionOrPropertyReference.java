/*
 * Base for callable references that act as reflected properties. Equality and hashing are built
 * from owner, name and signature, and equality also compares the bound receiver. toString and the
 * equality against a plain ReflectedProperty both go through compute(), so they depend on what
 * subclasses return from computeReflected.
 */
package reflect;

import callables.ReflectedCallable;
import callables.ReflectedProperty;
import app.util.AppUtils;

public abstract class FunctionOrPropertyReference extends CallableReference implements ReflectedProperty {
    public FunctionOrPropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        // Only bit 0 of flags is read: 1 or 3 give true, 0 or 2 give false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    public FunctionOrPropertyReference() {
    }

    public final ReflectedProperty reflectedAsCallable() {
        return (ReflectedProperty) super.getReflected();
    }

    @Override
    public final ReflectedCallable getReflected() {
        return (ReflectedProperty) super.getReflected();
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (other instanceof FunctionOrPropertyReference) {
            FunctionOrPropertyReference that = (FunctionOrPropertyReference) other;
            // Two references are equal only when owner, name, signature and bound receiver all
            // match. AppUtils.areEqual is used for the receiver, which may be absent.
            result = (this.getOwner().equals(that.getOwner()) && this.getName().equals(that.getName()) && this.getSignature().equals(that.getSignature()) && AppUtils.areEqual(this.getBoundReceiver(), that.getBoundReceiver()));
        } else if (other instanceof ReflectedProperty) {
            // A reflected property that is not a reference is compared against this reference's
            // computed form, so the result depends on what compute() returns.
            result = ((ReflectedProperty) other).equals(this.compute());
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // The receiver is left out of the hash, which keeps hashes consistent with equals, since
        // equal references always share owner, name and signature. Example: parts hashing 1, 2 and
        // 3 give (1*31+2)*31+3 = 1026.
        return (this.getOwner().hashCode() * 31 + this.getName().hashCode()) * 31 + this.getSignature().hashCode();
    }

    @Override
    public final String toString() {
        ReflectedCallable reflected = this.compute();
        String result;
        // When compute() returns this object itself, as the computeReflected overrides shown here
        // do, the fixed fallback text is used instead of the reflected form's text.
        if (reflected != this) {
            result = reflected.toString();
        } else {
            result = "property " + this.getName() + " (Kotlin reflection is not available)";
        }

        return result;
    }
}
