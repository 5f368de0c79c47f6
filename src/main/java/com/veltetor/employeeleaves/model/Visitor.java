/*
 * Plain holder of six String fields filled by the constructor. There is no empty constructor, so
 * every Visitor starts with all six given, though any of them may be null.
 */
package com.veltetor.employeeleaves.model;

/**
 * One visitor of the signed-in employee, as the my_visitors list gives it.
 */
public class Visitor {

    private String visitorId, visitorName, arrivalTime, avatarUrl, phoneNumber, reason;

    /**
     * All six parameters are Strings, so swapped arguments still compile. Keep the order: id,
     * name, arrival time, avatar URL, phone, reason.
     */
    public Visitor(String visitorId, String visitorName, String arrivalTime, String avatarUrl, String phoneNumber, String reason) {
        this.visitorId = visitorId;
        this.visitorName = visitorName;
        this.arrivalTime = arrivalTime;
        this.avatarUrl = avatarUrl;
        this.phoneNumber = phoneNumber;
        this.reason = reason;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
