/*
 * Picks the reflection factory once, at class load. It uses Kotlin's full implementation when it
 * can be loaded and falls back to a plain ReflectionFactory otherwise. Every later call reads the
 * same final field.
 */
package reflect;

import java.util.Objects;

import callables.ReflectedClass;

public final class Reflection {
    public static final ReflectionFactory reflectionFactory;
    public static final ReflectedClass[] emptyKClasses = new ReflectedClass[0];

    public static ReflectedClass getOrCreateKotlinClass(Class jClass) {
        // The factory is only checked for null, and each call returns a new ClassReference
        // wrapping jClass.
        Objects.requireNonNull(reflectionFactory);
        return new ClassReference(jClass);
    }

    static {
        ReflectionFactory factory = null;

        try {
            // The class is looked up by name, so when it is absent, or cannot be cast or
            // instantiated, one of the caught exceptions leaves factory null.
            factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }

        // After the fallback, reflectionFactory is never null.
        if (factory == null) {
            factory = new ReflectionFactory();
        }
        reflectionFactory = factory;
    }
}
