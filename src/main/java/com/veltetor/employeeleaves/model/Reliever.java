/*
 * Pairs a reliever's display name with its id. Both are set in the constructor and may be replaced
 * by the setters, and toString yields the name.
 */
package com.veltetor.employeeleaves.model;

import android.support.annotation.NonNull;

public class Reliever {

    /**
     * Package-private, so classes in this package can read or change them without the setters.
     */
    String relieverName;
    String relieverId;

    public Reliever(String relieverName, String relieverId) {
        this.relieverName = relieverName;
        this.relieverId = relieverId;
    }
    public void setRelieverName(String relieverName) {
        this.relieverName = relieverName;
    }

    public String getRelieverName() {
        return relieverName;
    }

    public void setRelieverId(String relieverId) {
        this.relieverId = relieverId;
    }

    public String getRelieverId() {
        return relieverId;
    }

    //To display object as its name
    @Override
    @NonNull
    public String toString() {
        return getRelieverName();

    }
}
