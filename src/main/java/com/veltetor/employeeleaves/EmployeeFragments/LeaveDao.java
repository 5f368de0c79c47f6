/*
 * Room DAO for leave history rows; its single insert replaces a conflicting row instead of
 * failing.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

@Dao
public interface LeaveDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PastRequests pastRequests);
}
