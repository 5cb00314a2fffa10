// Stand-in for the EZVIZ SDK's error report. The codes are this stand-in's own.
package com.videogo.errorlayer;

public class ErrorInfo {
    public static final int NO_APP_KEY = 400001;
    public static final int NO_ACCESS_TOKEN = 400002;
    public static final int NO_DEVICE_SERIAL = 400003;
    public static final int BAD_PARAMETER = 400004;

    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo " + errorCode + ": " + description;
    }
}
