/*
 * A page of results that keeps its own copy of the given items, a total count and a hasMore flag.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class PageResult {
    public final ArrayList items;
    public final int total;
    public final boolean hasMore;

    public PageResult(List items, int total) {
        // The copy means later changes to the caller's list do not show here.
        this.items = new ArrayList(items);
        this.total = total;
        // The constructor always sets hasMore to false.
        this.hasMore = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PageResult)) {
            return false;
        }
        PageResult other = (PageResult) obj;
        // total is not compared, so pages with equal items but different totals are equal;
        // hashCode uses the same two fields, which keeps it consistent with equals.
        return items.equals(other.items) && hasMore == other.hasMore;
    }

    @Override
    public final int hashCode() {
        return items.hashCode() ^ Boolean.valueOf(hasMore).hashCode();
    }

    @Override
    public final String toString() {
        return "{ " + items + " }";
    }
}
