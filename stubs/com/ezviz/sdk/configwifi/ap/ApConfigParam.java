// Stand-in for the EZVIZ Wi-Fi set-up SDK: what AP set-up needs.
package com.ezviz.sdk.configwifi.ap;

public class ApConfigParam {
    public String routerWifiSsid;
    public String routerWifiPwd;
    public String deviceSerial;
    public String deviceVerifyCode;
    public String deviceHotspotSsid;
    public String deviceHotspotPwd;
    public Boolean autoConnect;
}
