package com.veltetor.employeeleaves.EmployeeActivities;

/**
 * A leave request waiting on the signed-in employee as second or third reliever. It carries the
 * same fields as RelieverRequests.
 */
public class Reliever2 extends RelieverRequests {

    public Reliever2(String Leave_id, String Usedleavedays, String startDate, String endDate, String type, String Name, String user_id) {
        super(Leave_id, Usedleavedays, startDate, endDate, type, Name, user_id);
    }
}
