// Stand-in for the EZVIZ Wi-Fi set-up SDK's progress codes (this stand-in's own numbers).
package com.ezviz.sdk.configwifi;

public enum EZConfigWifiInfoEnum {
    CONNECTING_SENT_CONFIGURATION_TO_DEVICE(1),
    CONNECTED_TO_WIFI(2);

    public final int code;

    EZConfigWifiInfoEnum(int code) {
        this.code = code;
    }
}
