/*
 * Holds one past leave request both as the list's row object and as a Room table entity. Every
 * field is a string, including the dates and the leave-day count. Employee_id is the primary key,
 * so two objects with the same Employee_id describe the same stored row. Room reads and writes the
 * private fields through the getters and setters.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class PastRequests {
    private String reliever,startDate,Usedleavedays,HOD,HR,MD,type,endDate;
    /**
     * leaveHistory() fills this from each response row's "id" key. As the non-null primary key, it
     * must be present and unique for each stored row.
     */
    @ColumnInfo(name = "Employee_id")
    @PrimaryKey
    @NonNull
    private String Employee_id;

    @NonNull
    public String getEmployee_id() {
        return Employee_id;
    }

    public void setEmployee_id(@NonNull String employee_id) {
        this.Employee_id = employee_id;
    }

    public String getReliever() {
        return reliever;
    }

    public void setReliever(String reliever) {
        this.reliever = reliever;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getUsedleavedays() {
        return Usedleavedays;
    }

    public void setUsedleavedays(String usedleavedays) {
        Usedleavedays = usedleavedays;
    }

    public String getHOD() {
        return HOD;
    }

    public void setHOD(String HOD) {
        this.HOD = HOD;
    }

    public String getHR() {
        return HR;
    }

    public void setHR(String HR) {
        this.HR = HR;
    }

    public String getMD() {
        return MD;
    }

    public void setMD(String MD) {
        this.MD = MD;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }


    /**
     * Room can use this constructor because every parameter name matches a field name. Note the
     * order: id, reliever, leave days, start date, HOD, HR, MD, end date, type.
     */
    public PastRequests(@NonNull String Employee_id, String reliever, String Usedleavedays, String startDate, String HOD, String HR, String MD, String endDate, String type) {
        this.reliever = reliever;
        this.Employee_id = Employee_id;
        this.startDate = startDate;
        this.Usedleavedays = Usedleavedays;
        this.HOD = HOD;
        this.HR = HR;
        this.MD = MD;
        this.endDate=endDate;
        this.type=type;
    }
}
