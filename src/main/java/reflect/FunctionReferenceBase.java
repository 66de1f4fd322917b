/*
 * Property-style reference whose getter is reached through the reflected form. Since
 * computeReflected returns this, both getGetter and invoke resolve on this reference's own
 * getReflected result.
 */
package reflect;

import java.util.Objects;

import callables.ReflectedCallable;
import callables.ReflectedUnaryProperty;

public abstract class FunctionReferenceBase extends FunctionOrPropertyReference implements ReflectedUnaryProperty {
    public FunctionReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public final ReflectedCallable computeReflected() {
        // Checks that the factory exists, then makes the reference its own reflected form.
        Objects.requireNonNull(Reflection.reflectionFactory);
        return this;
    }

    @Override
    public final ReflectedUnaryProperty.Getter getGetter() {
        return ((ReflectedUnaryProperty) this.reflectedAsCallable()).getGetter();
    }

    @Override
    public final Object invoke(Object target) {
        // Needs this to be a FunctionReferenceImpl, because the cast throws ClassCastException
        // otherwise. The target is passed on to the getter's call.
        return ((ReflectedUnaryProperty) ((FunctionReferenceImpl) this).reflectedAsCallable()).getGetter().call(target);
    }
}
