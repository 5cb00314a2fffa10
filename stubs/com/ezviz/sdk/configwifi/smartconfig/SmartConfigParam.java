// Stand-in for the EZVIZ Wi-Fi set-up SDK: what SmartConfig set-up needs.
package com.ezviz.sdk.configwifi.smartconfig;

public class SmartConfigParam {
    public String routerWifiSsid;
    public String routerWifiPwd;
    public String deviceSerial;
}
