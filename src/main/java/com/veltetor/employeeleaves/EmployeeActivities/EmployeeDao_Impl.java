/*
 * Room implementation of EmployeeDao over one RoomDatabase. The constructor prepares an insert
 * adapter and a shared delete statement. insert and deleteAll run them inside their own
 * transactions. loadEmployee returns LiveData that re-runs its query whenever Room's invalidation
 * tracker reports a change to the Employee table.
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

public class EmployeeDao_Impl implements EmployeeDao {
    private final RoomDatabase __db;
    /**
     * Compiles the INSERT OR REPLACE once and binds an Employee's thirteen string fields into it
     * on every insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfEmployee;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public EmployeeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEmployee = new EntityInsertionAdapter<Employee>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes positions 1 to 13 used by bind below, so the two
                // lists must stay aligned.
                return "INSERT OR REPLACE INTO `Employee`(`Employee_id`,`employeeName`,`email`,`avatar`,`user_type`,`active`,`created_at`,`updated_at`,`deleted_at`,`avatar_url`,`token`,`status`,`phoneNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Employee value) {
                // Each null getter result is bound with bindNull, since bindString does not accept
                // null. Non-null values are bound at the position matching the column list.
                if (value.getEmployee_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEmployee_id());
                }
                if (value.getEmployeeName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmployeeName());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmail());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAvatar());
                }
                if (value.getUser_type() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUser_type());
                }
                if (value.getActive() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getActive());
                }
                if (value.getCreated_at() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCreated_at());
                }
                if (value.getUpdated_at() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUpdated_at());
                }
                if (value.getDeleted_at() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDeleted_at());
                }
                if (value.getAvatar_url() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAvatar_url());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getToken());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStatus());
                }
                if (value.getPhoneNumber() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPhoneNumber());
                }
            }
        };
        // A shared statement is compiled once and handed out by acquire and release, so repeated
        // deleteAll calls reuse it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Employee";
                return _query;
            }
        };
    }

    @Override
    public void insert(Employee employee) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back,
        // leaving the table unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapterOfEmployee.insert(employee);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released in the finally block after endTransaction,
        // so the statement returns to its pool even when the delete fails.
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
    public LiveData<Employee> loadEmployee() {
        final String _sql = "SELECT * from Employee";
        // Zero arguments because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<Employee>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected Employee compute() {
                // The observer is created on the first compute and registered as a weak observer.
                // Any later change to the Employee table calls invalidate, which makes the
                // LiveData recompute and emit the new row.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Employee") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Columns are resolved by name, so the column order of SELECT * does not
                    // matter; getColumnIndexOrThrow throws if a column is missing from the table.
                    final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("Employee_id");
                    final int _cursorIndexOfEmployeeName = _cursor.getColumnIndexOrThrow("employeeName");
                    final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
                    final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
                    final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
                    final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
                    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
                    final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
                    final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
                    final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
                    final Employee _result;
                    // Only the first row is read and any further rows are ignored. An empty table
                    // yields null, which the LiveData emits as its value.
                    if(_cursor.moveToFirst()) {
                        final String _tmpEmployee_id;
                        _tmpEmployee_id = _cursor.getString(_cursorIndexOfEmployeeId);
                        final String _tmpEmployeeName;
                        _tmpEmployeeName = _cursor.getString(_cursorIndexOfEmployeeName);
                        final String _tmpEmail;
                        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        final String _tmpAvatar;
                        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                        final String _tmpUser_type;
                        _tmpUser_type = _cursor.getString(_cursorIndexOfUserType);
                        final String _tmpActive;
                        _tmpActive = _cursor.getString(_cursorIndexOfActive);
                        final String _tmpCreated_at;
                        _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
                        final String _tmpUpdated_at;
                        _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
                        final String _tmpDeleted_at;
                        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
                        final String _tmpAvatar_url;
                        _tmpAvatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
                        final String _tmpToken;
                        _tmpToken = _cursor.getString(_cursorIndexOfToken);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        final String _tmpPhoneNumber;
                        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                        // The constructor takes its arguments in a different order from the
                        // columns: id, token, avatar, avatar_url, name, active, email, user_type,
                        // created, updated, deleted, status, phone. Since all are Strings, a
                        // mismatched order would swap values without any compile error.
                        _result = new Employee(_tmpEmployee_id,_tmpToken,_tmpAvatar,_tmpAvatar_url,_tmpEmployeeName,_tmpActive,_tmpEmail,_tmpUser_type,_tmpCreated_at,_tmpUpdated_at,_tmpDeleted_at,_tmpStatus,_tmpPhoneNumber);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, even when a column lookup throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is reused by every compute and is released only when this
                // LiveData source is garbage-collected.
                _statement.release();
            }
        }.getLiveData();
    }
}
