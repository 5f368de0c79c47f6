package com.veltetor.employeeleaves.model;

/**
 * A device's push token as stored under "tokens/<uid>" in the chat database.
 */
public class Token {

    private String token;

    public Token() {
        // Needed to read a Token back from the database.
    }

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
