// Stand-in for the EZVIZ Wi-Fi set-up SDK: receives the progress and errors of a set-up session.
package com.ezviz.sdk.configwifi.common;

public abstract class EZConfigWifiCallback {
    public void onInfo(int code, String message) {
    }

    public void onError(int code, String message) {
    }
}
