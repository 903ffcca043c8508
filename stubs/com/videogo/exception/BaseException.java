// Stand-in for the Ezviz SDK's BaseException: a refused SDK call.
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
