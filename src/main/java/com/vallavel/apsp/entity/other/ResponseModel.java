/*
 * Error details bundled into one object: a message, a numeric code, the Throwable if any, and the
 * headers as one string.
 */
package com.vallavel.apsp.entity.other;

/** Error handed to JsonCallback.onError. */
public class ResponseModel {

    private String message;
    /**
     * A primitive int, so an error built without a code reads as 0.
     */
    private int code;
    /**
     * May stay null when no exception lies behind the error, so check it before calling methods on
     * it.
     */
    private Throwable t;
    private String headers;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Throwable getT() {
        return t;
    }

    public void setT(Throwable t) {
        this.t = t;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }
}
