// Stand-in for the EZVIZ Wi-Fi set-up SDK and the device being set up. A start reports later, on
// the main looper, decided from its input and the phone's state as Android reports it: a phone
// that can't send the configuration gets that mode's error; a device with an empty serial never
// answers, so CONFIG_TIMEOUT comes after TIMEOUT_MS. A stop cancels that mode's session.
package com.ezviz.sdk.configwifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ezviz.sdk.configwifi.ap.ApConfigParam;
import com.ezviz.sdk.configwifi.common.EZConfigWifiCallback;
import com.ezviz.sdk.configwifi.smartconfig.SmartConfigParam;
import com.ezviz.sdk.configwifi.soundwave.SoundWaveConfigParam;

public class EZWiFiConfigManager {
    public static final long ANSWER_MS = 500;
    public static final long TIMEOUT_MS = 3000;

    private static Handler sApSession, sSmartSession, sSoundWaveSession;

    /**
     * The router Wi-Fi name and password and the hotspot fields are never read here, though the
     * EZVIZ SDK sends the router details to the device.
     */
    public static void startAPConfig(Context context, ApConfigParam param, EZConfigWifiCallback callback) {
        stopAPConfig();
        EZConfigWifiErrorEnum error = null;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            error = EZConfigWifiErrorEnum.MAY_LACK_LOCATION_PERMISSION;
        } else if (param.deviceVerifyCode == null || param.deviceVerifyCode.isEmpty()) {
            error = EZConfigWifiErrorEnum.WRONG_DEVICE_VERIFY_CODE;
        }
        sApSession = start(param.deviceSerial, error, EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE, callback);
    }

    public static void stopAPConfig() {
        stop(sApSession);
    }

    /**
     * The EZVIZ SDK broadcasts the router details over Wi-Fi; this stub only checks that Wi-Fi is
     * connected.
     */
    public static void startSmartConfig(Context context, SmartConfigParam param, EZConfigWifiCallback callback) {
        stopSmartConfig();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        boolean onWifi = network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
        sSmartSession = start(param.deviceSerial, onWifi ? null : EZConfigWifiErrorEnum.CAN_NOT_SEND_CONFIGURATION_TO_DEVICE,
                EZConfigWifiInfoEnum.CONNECTED_TO_WIFI, callback);
    }

    public static void stopSmartConfig() {
        stop(sSmartSession);
    }

    /**
     * The real set-up plays the router details as sound; here only the media volume is checked and
     * nothing plays.
     */
    public static void startSoundWaveConfig(Context context, SoundWaveConfigParam param, EZConfigWifiCallback callback) {
        stopSoundWaveConfig();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean loud = audio.getStreamVolume(AudioManager.STREAM_MUSIC) >= audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        sSoundWaveSession = start(param.deviceSerial, loud ? null : EZConfigWifiErrorEnum.PHONE_MEDIA_VALUE_NOT_MAX,
                EZConfigWifiInfoEnum.CONNECTED_TO_WIFI, callback);
    }

    public static void stopSoundWaveConfig() {
        stop(sSoundWaveSession);
    }

    private static Handler start(String deviceSerial, EZConfigWifiErrorEnum error, EZConfigWifiInfoEnum success,
                                 EZConfigWifiCallback callback) {
        Handler session = new Handler(Looper.getMainLooper());
        if (error != null) {
            session.postDelayed(() -> callback.onError(error.code, error.name()), ANSWER_MS);
        } else if (deviceSerial == null || deviceSerial.isEmpty()) {
            EZConfigWifiErrorEnum timeout = EZConfigWifiErrorEnum.CONFIG_TIMEOUT;
            session.postDelayed(() -> callback.onError(timeout.code, timeout.name()), TIMEOUT_MS);
        } else {
            session.postDelayed(() -> callback.onInfo(success.code, success.name()), ANSWER_MS);
        }
        return session;
    }

    private static void stop(Handler session) {
        if (session != null) {
            session.removeCallbacksAndMessages(null);
        }
    }
}
