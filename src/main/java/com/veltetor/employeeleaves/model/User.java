package com.veltetor.employeeleaves.model;

/**
 * A chat user as stored under "users/<uid>" in the chat database. searchName is the lower-case
 * name that the Users screen searches on.
 */
public class User {

    private String userName;
    private String userId;
    private String searchName;
    private String phoneNumber;

    public User() {
        // Needed to read a User back from the database.
    }

    public User(String userName, String userId, String searchName, String phoneNumber) {
        this.userName = userName;
        this.userId = userId;
        this.searchName = searchName;
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
