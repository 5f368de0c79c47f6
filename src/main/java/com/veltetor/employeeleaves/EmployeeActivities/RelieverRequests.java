/*
 * A Room entity with one string column per field, keyed by Leave_id and set once through the
 * constructor. RelieverDao_Impl writes and reads these rows, and Reliever2 reuses the same shape
 * for list items.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A leave request waiting on the signed-in employee as reliever, one Room row per leave.
 */
@Entity
public class RelieverRequests {

    @ColumnInfo(name = "Leave_id")
    @PrimaryKey
    @NonNull
    private String Leave_id;

    /**
     * All nullable; the DAO binds a null field as SQL NULL.
     */
    private String Name, type, endDate, startDate, Usedleavedays, user_id;

    /**
     * Parameter order is id, days, start, end, type, name, user id. Callers pass by position;
     * Reliever3PendingRequests, for example, passes leave_days second and the nested user name
     * sixth.
     */
    public RelieverRequests(@NonNull String Leave_id, String Usedleavedays, String startDate, String endDate, String type, String Name, String user_id) {
        this.Leave_id = Leave_id;
        this.Usedleavedays = Usedleavedays;
        this.startDate = startDate;
        this.endDate = endDate;
        this.type = type;
        this.Name = Name;
        this.user_id = user_id;
    }

    @NonNull
    public String getLeave_id() {
        return Leave_id;
    }

    public String getName() {
        return Name;
    }

    public String getType() {
        return type;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUsedleavedays() {
        return Usedleavedays;
    }

    public String getUser_id() {
        return user_id;
    }
}
