/*
 * A bound, no-argument function reference: invoke passes the receiver captured at construction to
 * DefaultConfig.getClassSimpleName. computeReflected hands back the reference itself.
 */
package reflect;

import java.util.Objects;

import callables.ReflectedCallable;
import config.DefaultConfig;
import functions.NoArgFunction;

public class ClassSimpleNameReference extends FunctionOrPropertyReference implements NoArgFunction {
    public ClassSimpleNameReference(Object receiver) {
        // Flags 1 has bit 0 set, so FunctionOrPropertyReference passes true as the last
        // CallableReference argument.
        super(receiver, DefaultConfig.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1);
    }

    @Override
    public final Object invoke() {
        return DefaultConfig.getClassSimpleName(this.receiver);
    }

    @Override
    public final ReflectedCallable computeReflected() {
        // Fails with NullPointerException if the factory was never set, before returning this.
        Objects.requireNonNull(Reflection.reflectionFactory);
        return this;
    }
}
