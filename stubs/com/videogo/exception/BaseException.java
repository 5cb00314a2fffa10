// Stand-in for the EZVIZ SDK's checked exception; its codes are those of ErrorInfo.
package com.videogo.exception;

public class BaseException extends Exception {
    private final int mErrorCode;

    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
