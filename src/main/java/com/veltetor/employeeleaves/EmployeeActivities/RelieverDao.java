/*
 * Declares the Room operations on the RelieverRequests table: a replacing insert, a delete of
 * every row and an observable read, all carried out by RelieverDao_Impl.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface RelieverDao {
    /**
     * An existing Leave_id is overwritten rather than causing a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RelieverRequests relieverRequests);

    @Query("DELETE FROM RelieverRequests")
    void deleteAll();

    /**
     * Yields one request, not a list; the implementation returns the first row read.
     */
    @Query("SELECT * from RelieverRequests")
    LiveData<RelieverRequests> loadRequests();
}
