// Stand-in for the EZVIZ Wi-Fi set-up SDK: what sound-wave set-up needs.
package com.ezviz.sdk.configwifi.soundwave;

public class SoundWaveConfigParam {
    public String routerWifiSsid;
    public String routerWifiPwd;
    public String deviceSerial;
}
