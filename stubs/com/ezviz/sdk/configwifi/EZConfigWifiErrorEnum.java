// Stand-in for the EZVIZ Wi-Fi set-up SDK's error codes (this stand-in's own numbers).
package com.ezviz.sdk.configwifi;

public enum EZConfigWifiErrorEnum {
    CONFIG_TIMEOUT(1),
    MAY_LACK_LOCATION_PERMISSION(2),
    WRONG_DEVICE_VERIFY_CODE(3),
    CAN_NOT_SEND_CONFIGURATION_TO_DEVICE(4),
    PHONE_MEDIA_VALUE_NOT_MAX(5);

    public final int code;

    EZConfigWifiErrorEnum(int code) {
        this.code = code;
    }
}
