package com.vallavel.apsp.entity;

/** Envelope of every server answer: state 0 = ok, 2/8 = failed, other = error (see JsonCallback). */
public class BaseEntityModel {

    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
