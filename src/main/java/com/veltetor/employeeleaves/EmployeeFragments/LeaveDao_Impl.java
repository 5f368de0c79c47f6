/*
 * Inserts leave history rows. The constructor builds an insertion adapter whose SQL names the nine
 * PastRequests columns and whose bind fills them from the entity's getters. insert then runs that
 * adapter inside a transaction on the given database.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

/**
 * Room implementation of LeaveDao, written by hand in the form Room's processor gives.
 */
public class LeaveDao_Impl implements LeaveDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPastRequests;

    public LeaveDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPastRequests = new EntityInsertionAdapter<PastRequests>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PastRequests`(`Employee_id`,`HOD`,`HR`,`MD`,`type`,`endDate`,`reliever`,`startDate`,`Usedleavedays`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PastRequests value) {
                // The order must match the column list in createQuery. Index i goes to SQL
                // parameter i + 1 because SQLite counts parameters from 1, so getHOD at index 1
                // fills the second placeholder, `HOD`.
                String[] values = {value.getEmployee_id(), value.getHOD(), value.getHR(), value.getMD(), value.getType(),
                        value.getEndDate(), value.getReliever(), value.getStartDate(), value.getUsedleavedays()};
                for (int i = 0; i < values.length; i++) {
                    // A null field is bound as SQL NULL instead of being passed to bindString.
                    if (values[i] == null) {
                        stmt.bindNull(i + 1);
                    } else {
                        stmt.bindString(i + 1, values[i]);
                    }
                }
            }
        };
    }

    @Override
    public void insert(PastRequests pastRequests) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfPastRequests.insert(pastRequests);
            // Marking success before endTransaction commits the row. If insert throws, this step
            // is skipped and endTransaction rolls the transaction back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
