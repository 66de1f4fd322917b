/*
 * A store with no update method; a sent job is deleted.
 */
package store;

import entity.CheckOutJob;

import java.util.List;

/** The stored check-outs, oldest first. */
public interface CheckOutJobStore {
    List<CheckOutJob> getAll();

    void insert(CheckOutJob job);

    void delete(CheckOutJob job);
}
