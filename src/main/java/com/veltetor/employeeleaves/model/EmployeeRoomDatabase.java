/*
 * Declares three entity tables with one DAO per table, and hands out a single database per process
 * through getDatabase.
 */
package com.veltetor.employeeleaves.model;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.veltetor.employeeleaves.EmployeeActivities.Employee;
import com.veltetor.employeeleaves.EmployeeActivities.EmployeeDao;
import com.veltetor.employeeleaves.EmployeeActivities.RelieverDao;
import com.veltetor.employeeleaves.EmployeeActivities.RelieverRequests;
import com.veltetor.employeeleaves.EmployeeFragments.LeaveDao;
import com.veltetor.employeeleaves.EmployeeFragments.PastRequests;

/**
 * The app's Room database. Its hand-written EmployeeRoomDatabase_Impl creates the tables.
 */
@Database(entities = {PastRequests.class, Employee.class, RelieverRequests.class}, version = 2)
public abstract class EmployeeRoomDatabase extends RoomDatabase {

    public abstract LeaveDao leaveDao();

    public abstract EmployeeDao employeeDao();

    public abstract RelieverDao relieverDao();

    // volatile ensures that a thread which sees INSTANCE as non-null also sees the fully built
    // database.
    private static volatile EmployeeRoomDatabase INSTANCE;

    public static EmployeeRoomDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two databases.
            synchronized (EmployeeRoomDatabase.class) {
                if (INSTANCE == null) {
                    // Using the application context keeps the database from holding an activity.
                    // fallbackToDestructiveMigration makes Room drop and recreate the tables,
                    // losing their rows, when the stored version differs from 2 and no migration
                    // exists.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            EmployeeRoomDatabase.class, "employee_database")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
