/*
 * Room data-access interface for the Employee table. It inserts one employee, replacing any row
 * with a conflicting key, deletes every row, and exposes the stored employee as observable
 * LiveData.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface EmployeeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Employee employee);

    @Query("DELETE FROM Employee")
    void deleteAll();

    /**
     * Typed as a single Employee, so only the first row is delivered, and null when the table is
     * empty.
     */
    @Query("SELECT * from Employee")
    LiveData<Employee> loadEmployee();
}
