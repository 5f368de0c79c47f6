/*
 * Implements RelieverDao over a RoomDatabase. The constructor builds a reusable insert adapter and
 * a shared delete statement once. insert and deleteAll each run in their own transaction.
 * loadRequests returns LiveData that recomputes whenever the RelieverRequests table is reported
 * changed, so an insert or deleteAll pushes a fresh value to anyone observing the query.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.Set;

/**
 * Room implementation of RelieverDao, written by hand in the form Room's processor gives.
 */
public class RelieverDao_Impl implements RelieverDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfRelieverRequests;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public RelieverDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRelieverRequests = new EntityInsertionAdapter<RelieverRequests>(__db) {
            @Override
            public String createQuery() {
                // The seven placeholders are filled by position in bind, so this column list and
                // the array there must keep the same order.
                return "INSERT OR REPLACE INTO `RelieverRequests`(`Leave_id`,`Name`,`type`,`endDate`,`startDate`,`Usedleavedays`,`user_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RelieverRequests value) {
                // Same order as the column list: index 0 is Leave_id for placeholder 1, and index
                // 6 is user_id for placeholder 7.
                String[] values = {value.getLeave_id(), value.getName(), value.getType(), value.getEndDate(),
                        value.getStartDate(), value.getUsedleavedays(), value.getUser_id()};
                for (int i = 0; i < values.length; i++) {
                    // Placeholders count from 1, hence i + 1. A null value is bound as SQL NULL
                    // because bindString does not accept null.
                    if (values[i] == null) {
                        stmt.bindNull(i + 1);
                    } else {
                        stmt.bindString(i + 1, values[i]);
                    }
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM RelieverRequests";
                return _query;
            }
        };
    }

    @Override
    public void insert(RelieverRequests relieverRequests) {
        // The transaction makes the insert all or nothing. setTransactionSuccessful must come
        // before endTransaction, or the row is rolled back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfRelieverRequests.insert(relieverRequests);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and released in finally, so it
        // returns for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<RelieverRequests> loadRequests() {
        final String _sql = "SELECT * from RelieverRequests";
        // Zero arguments, because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<RelieverRequests>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected RelieverRequests compute() {
                // The table observer is created once, on the first compute, and registered weakly,
                // so it alone does not keep this LiveData alive. Any change to RelieverRequests
                // calls invalidate, which runs compute again.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("RelieverRequests") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // An empty table delivers null, so observers must handle a missing request.
                    if (!_cursor.moveToFirst()) {
                        return null;
                    }
                    // Only the first row is read and any others are ignored. Columns are found by
                    // name, so a missing column throws instead of shifting values.
                    return new RelieverRequests(
                            _cursor.getString(_cursor.getColumnIndexOrThrow("Leave_id")),
                            _cursor.getString(_cursor.getColumnIndexOrThrow("Usedleavedays")),
                            _cursor.getString(_cursor.getColumnIndexOrThrow("startDate")),
                            _cursor.getString(_cursor.getColumnIndexOrThrow("endDate")),
                            _cursor.getString(_cursor.getColumnIndexOrThrow("type")),
                            _cursor.getString(_cursor.getColumnIndexOrThrow("Name")),
                            _cursor.getString(_cursor.getColumnIndexOrThrow("user_id")));
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query object is released only when this LiveData object is finalized.
                _statement.release();
            }
        }.getLiveData();
    }
}
