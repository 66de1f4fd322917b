package app.model;

import elements.Endpoint;
import elements.Priority;

/**
 * Represents an ordered triplet
 */
public final class Triplet {
    public final Endpoint origin;
    public final Endpoint destination;
    public final Priority priority;

    public Triplet(Endpoint origin, Endpoint destination, Priority priority) {
        this.origin = origin;
        this.destination = destination;
        this.priority = priority;
    }

    /**
     * Two Triplet objects are deemed equal if the components origin, destination, and priority are
     * all equal, where equals() is tested on the components and null equals only null.
     */
    @Override
    public final boolean equals(Object obj) {
        // A null argument or any other type fails this check and gives false.
        if (!(obj instanceof Triplet)) {
            return false;
        }
        Triplet other = (Triplet) obj;
        return safeEquals(origin, other.origin) && safeEquals(destination, other.destination) && safeEquals(priority, other.priority);
    }

    @Override
    public final String toString() {
        // A null priority prints as null, so value is never read through a null reference.
        return "[ " + origin + " , " + destination + " : "
                + (priority == null ? "null" : priority.value) + " ]";
    }

    public static boolean safeEquals(Object lhs, Object rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    public static int safeHash(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    @Override
    public final int hashCode() {
        // XOR of the component hashes matches equals, and null parts hash to 0. Swapping origin
        // and destination leaves the hash unchanged.
        return safeHash(origin) ^ safeHash(destination) ^ safeHash(priority);
    }
}
