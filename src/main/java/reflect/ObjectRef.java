/*
 * A mutable, serializable holder for one value, printed as String.valueOf(element), so null prints
 * "null".
 */
package reflect;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {
    public T element;

    public final String toString() {
        return String.valueOf(this.element);
    }
}
