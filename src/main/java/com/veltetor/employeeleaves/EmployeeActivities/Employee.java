/*
 * Holds the signed-in employee as one Room row keyed by Employee_id. Every column is a string that
 * is set once in the constructor and read through a getter; there are no setters.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The signed-in employee, one Room row. The employee number is kept in the email column.
 */
@Entity
public class Employee {

    /**
     * Primary key column. Room needs a String key to be non-null, so a null id must never reach
     * the constructor.
     */
    @ColumnInfo(name = "Employee_id")
    @PrimaryKey
    @NonNull
    private String Employee_id;

    /**
     * All other columns are nullable strings, including flags such as active and status and
     * timestamps such as created_at; nothing here parses them.
     */
    private String employeeName, email, avatar, user_type, active, created_at, updated_at, deleted_at, avatar_url, token, status, phoneNumber;

    /**
     * Room reads rows back through this constructor, matching parameters to fields by name.
     * Callers pass arguments by position, and the order is not the field order: token comes second
     * and email seventh, so swapped arguments compile but store values in the wrong columns.
     */
    public Employee(@NonNull String Employee_id, String token, String avatar, String avatar_url, String employeeName, String active, String email, String user_type, String created_at, String updated_at, String deleted_at, String status, String phoneNumber) {
        this.Employee_id = Employee_id;
        this.token = token;
        this.avatar = avatar;
        this.avatar_url = avatar_url;
        this.employeeName = employeeName;
        this.active = active;
        this.email = email;
        this.user_type = user_type;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.deleted_at = deleted_at;
        this.status = status;
        this.phoneNumber = phoneNumber;
    }

    @NonNull
    public String getEmployee_id() {
        return Employee_id;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getActive() {
        return active;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getToken() {
        return token;
    }

    public String getStatus() {
        return status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
