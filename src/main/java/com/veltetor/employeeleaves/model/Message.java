package com.veltetor.employeeleaves.model;

/**
 * One chat message as stored under "messages/<push key>" in the chat database.
 */
public class Message {

    private String senderId;
    private String receiverId;
    private String message;

    public Message() {
        // Needed to read a Message back from the database.
    }

    public Message(String senderId, String receiverId, String message) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.message = message;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
