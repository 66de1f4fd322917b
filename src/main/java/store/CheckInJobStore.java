/*
 * A store with no update method; a sent job is deleted.
 */
package store;

import entity.CheckInJob;

import java.util.List;

/** The stored check-ins, oldest first. */
public interface CheckInJobStore {
    List<CheckInJob> getAll();

    void insert(CheckInJob job);

    void delete(CheckInJob job);
}
