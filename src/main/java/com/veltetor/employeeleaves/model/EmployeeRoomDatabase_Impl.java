/*
 * Implements the database for three tables, PastRequests, Employee and RelieverRequests, at schema
 * version 2. createOpenHelper builds an SQLite helper whose callback creates, drops and checks
 * those tables. onOpen stores the opened connection and starts invalidation tracking before any
 * registered callbacks run. The invalidation tracker watches the same three tables, and
 * clearAllTables empties them in one transaction. Each DAO getter creates its implementation on
 * first call and returns that instance from then on, using this object as the lock.
 */
package com.veltetor.employeeleaves.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.veltetor.employeeleaves.EmployeeActivities.EmployeeDao;
import com.veltetor.employeeleaves.EmployeeActivities.EmployeeDao_Impl;
import com.veltetor.employeeleaves.EmployeeActivities.RelieverDao;
import com.veltetor.employeeleaves.EmployeeActivities.RelieverDao_Impl;
import com.veltetor.employeeleaves.EmployeeFragments.LeaveDao;
import com.veltetor.employeeleaves.EmployeeFragments.LeaveDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class EmployeeRoomDatabase_Impl extends EmployeeRoomDatabase {
  /**
   * Volatile so that a thread taking the unlocked fast path in a getter sees a DAO fully built by
   * another thread inside the synchronized block; the two fields below follow the same rule.
   */
  private volatile LeaveDao _leaveDao;

  private volatile EmployeeDao _employeeDao;

  private volatile RelieverDao _relieverDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema version. The two hash strings passed after the delegate are what
    // RoomOpenHelper checks against room_master_table when the file is opened, throwing if the
    // stored schema identity differs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Employee_id is the only primary key, so this table holds at most one row per employee,
        // not one per request.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PastRequests` (`Employee_id` TEXT NOT NULL, `HOD` TEXT, `HR` TEXT, `MD` TEXT, `type` TEXT, `endDate` TEXT, `reliever` TEXT, `startDate` TEXT, `Usedleavedays` TEXT, PRIMARY KEY(`Employee_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Employee` (`Employee_id` TEXT NOT NULL, `employeeName` TEXT, `email` TEXT, `avatar` TEXT, `user_type` TEXT, `active` TEXT, `created_at` TEXT, `updated_at` TEXT, `deleted_at` TEXT, `avatar_url` TEXT, `token` TEXT, `status` TEXT, `phoneNumber` TEXT, PRIMARY KEY(`Employee_id`))");
        // Keyed by Leave_id alone, so each leave has at most one reliever request row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RelieverRequests` (`Leave_id` TEXT NOT NULL, `Name` TEXT, `type` TEXT, `endDate` TEXT, `startDate` TEXT, `Usedleavedays` TEXT, `user_id` TEXT, PRIMARY KEY(`Leave_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the same identity hash given to RoomOpenHelper, which is how a later open
        // recognises this schema; INSERT OR REPLACE keeps a single row when tables are re-created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2c9f883b0047cd824e9ff3afca4e1a09\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table stays, and its row is
        // overwritten when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `PastRequests`");
        _db.execSQL("DROP TABLE IF EXISTS `Employee`");
        _db.execSQL("DROP TABLE IF EXISTS `RelieverRequests`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered; looping by index over a cached
        // size visits each callback once.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the tracker initialised before user callbacks run, so a
        // callback that queries or observes tables already has a working database and tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each table's expected shape is built from Column(name, type, notNull,
        // primaryKeyPosition) and compared with TableInfo.read of the real table. A difference in
        // any column's name, type, nullability or key position throws IllegalStateException
        // showing both shapes. For example, Employee_id is expected as TEXT, not null, first key
        // column, while every other column is nullable with position 0.
        final HashMap<String, TableInfo.Column> _columnsPastRequests = new HashMap<String, TableInfo.Column>(9);
        _columnsPastRequests.put("Employee_id", new TableInfo.Column("Employee_id", "TEXT", true, 1));
        _columnsPastRequests.put("HOD", new TableInfo.Column("HOD", "TEXT", false, 0));
        _columnsPastRequests.put("HR", new TableInfo.Column("HR", "TEXT", false, 0));
        _columnsPastRequests.put("MD", new TableInfo.Column("MD", "TEXT", false, 0));
        _columnsPastRequests.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPastRequests.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0));
        _columnsPastRequests.put("reliever", new TableInfo.Column("reliever", "TEXT", false, 0));
        _columnsPastRequests.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0));
        _columnsPastRequests.put("Usedleavedays", new TableInfo.Column("Usedleavedays", "TEXT", false, 0));
        // Empty sets state that no foreign keys or indices are expected on PastRequests; the same
        // holds for the other two tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPastRequests = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPastRequests = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPastRequests = new TableInfo("PastRequests", _columnsPastRequests, _foreignKeysPastRequests, _indicesPastRequests);
        final TableInfo _existingPastRequests = TableInfo.read(_db, "PastRequests");
        if (! _infoPastRequests.equals(_existingPastRequests)) {
          throw new IllegalStateException("Migration didn't properly handle PastRequests(com.veltetor.employeeleaves.EmployeeFragments.PastRequests).\n"
                  + " Expected:\n" + _infoPastRequests + "\n"
                  + " Found:\n" + _existingPastRequests);
        }
        // Employee expects 13 columns, the same set created in createAllTables; adding a column in
        // one place without the other makes this check throw.
        final HashMap<String, TableInfo.Column> _columnsEmployee = new HashMap<String, TableInfo.Column>(13);
        _columnsEmployee.put("Employee_id", new TableInfo.Column("Employee_id", "TEXT", true, 1));
        _columnsEmployee.put("employeeName", new TableInfo.Column("employeeName", "TEXT", false, 0));
        _columnsEmployee.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsEmployee.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsEmployee.put("user_type", new TableInfo.Column("user_type", "TEXT", false, 0));
        _columnsEmployee.put("active", new TableInfo.Column("active", "TEXT", false, 0));
        _columnsEmployee.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0));
        _columnsEmployee.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0));
        _columnsEmployee.put("deleted_at", new TableInfo.Column("deleted_at", "TEXT", false, 0));
        _columnsEmployee.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0));
        _columnsEmployee.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsEmployee.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsEmployee.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmployee = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmployee = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmployee = new TableInfo("Employee", _columnsEmployee, _foreignKeysEmployee, _indicesEmployee);
        final TableInfo _existingEmployee = TableInfo.read(_db, "Employee");
        if (! _infoEmployee.equals(_existingEmployee)) {
          throw new IllegalStateException("Migration didn't properly handle Employee(com.veltetor.employeeleaves.EmployeeActivities.Employee).\n"
                  + " Expected:\n" + _infoEmployee + "\n"
                  + " Found:\n" + _existingEmployee);
        }
        // RelieverRequests expects 7 columns, with Leave_id as the sole key.
        final HashMap<String, TableInfo.Column> _columnsRelieverRequests = new HashMap<String, TableInfo.Column>(7);
        _columnsRelieverRequests.put("Leave_id", new TableInfo.Column("Leave_id", "TEXT", true, 1));
        _columnsRelieverRequests.put("Name", new TableInfo.Column("Name", "TEXT", false, 0));
        _columnsRelieverRequests.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsRelieverRequests.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0));
        _columnsRelieverRequests.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0));
        _columnsRelieverRequests.put("Usedleavedays", new TableInfo.Column("Usedleavedays", "TEXT", false, 0));
        _columnsRelieverRequests.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelieverRequests = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRelieverRequests = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRelieverRequests = new TableInfo("RelieverRequests", _columnsRelieverRequests, _foreignKeysRelieverRequests, _indicesRelieverRequests);
        final TableInfo _existingRelieverRequests = TableInfo.read(_db, "RelieverRequests");
        if (! _infoRelieverRequests.equals(_existingRelieverRequests)) {
          throw new IllegalStateException("Migration didn't properly handle RelieverRequests(com.veltetor.employeeleaves.EmployeeActivities.RelieverRequests).\n"
                  + " Expected:\n" + _infoRelieverRequests + "\n"
                  + " Found:\n" + _existingRelieverRequests);
        }
      }
    }, "2c9f883b0047cd824e9ff3afca4e1a09", "45b4dae5ce2b2932032af81d6eece9cb");
    // The helper configuration carries the database name and the callback above, so the factory's
    // helper calls back into create, open and validate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker is given the three table names so that observers of queries on them are told
    // when a write changes those tables.
    return new InvalidationTracker(this, "PastRequests","Employee","RelieverRequests");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was configured to allow it,
    // because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so a failure in any of them rolls all back and no
      // table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PastRequests`");
      _db.execSQL("DELETE FROM `Employee`");
      _db.execSQL("DELETE FROM `RelieverRequests`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends, even if a delete failed. A full WAL
      // checkpoint is followed by VACUUM only outside any enclosing transaction, since SQLite
      // refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LeaveDao leaveDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // null check inside synchronized(this) stops two racing threads from each building a
    // LeaveDao_Impl.
    if (_leaveDao != null) {
      return _leaveDao;
    } else {
      synchronized(this) {
        if(_leaveDao == null) {
          _leaveDao = new LeaveDao_Impl(this);
        }
        return _leaveDao;
      }
    }
  }

  @Override
  public EmployeeDao employeeDao() {
    // Same lazy single-instance pattern as leaveDao, sharing the same lock.
    if (_employeeDao != null) {
      return _employeeDao;
    } else {
      synchronized(this) {
        if(_employeeDao == null) {
          _employeeDao = new EmployeeDao_Impl(this);
        }
        return _employeeDao;
      }
    }
  }

  @Override
  public RelieverDao relieverDao() {
    // Same pattern again; all three getters lock on this database, so their first calls serialise
    // against each other.
    if (_relieverDao != null) {
      return _relieverDao;
    } else {
      synchronized(this) {
        if(_relieverDao == null) {
          _relieverDao = new RelieverDao_Impl(this);
        }
        return _relieverDao;
      }
    }
  }
}
