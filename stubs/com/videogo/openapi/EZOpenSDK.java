// Stand-in for the EZVIZ open SDK and its cloud, with no real video. It keeps the app key and the
// access token it is given, answers for any device whose serial is not empty, and records what the
// devices received (PTZ commands, video levels) for a test to read.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class EZOpenSDK {
    private static EZOpenSDK sInstance;

    final String mAppKey;
    String mAccessToken;
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<>());

    private EZOpenSDK(String appKey) {
        mAppKey = appKey;
    }

    /**
     * The EZVIZ SDK switches its own logging with this; the stub changes nothing.
     */
    public static void showSDKLog(boolean show) {
    }

    /**
     * In the EZVIZ SDK this turns P2P streaming on or off; here it has no effect.
     */
    public static void enableP2P(boolean enable) {
    }

    /**
     * The real call loads the SDK's native libraries; this one only keeps the app key and returns
     * true.
     */
    public static boolean initLib(Application application, String appKey) {
        sInstance = new EZOpenSDK(appKey);
        return true;
    }

    public static EZOpenSDK getInstance() {
        return sInstance;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial);
    }

    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        return new EZProbeDeviceInfoResult(isEmpty(deviceSerial)
                ? new BaseException("no device serial", ErrorInfo.NO_DEVICE_SERIAL) : null);
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        if (videoLevel < 0 || videoLevel > 2) {
            throw new BaseException("video level out of range", ErrorInfo.BAD_PARAMETER);
        }
        mReceived.add("setVideoLevel " + deviceSerial + " " + videoLevel);
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        if (command == null || action == null) {
            throw new BaseException("no PTZ command or action", ErrorInfo.BAD_PARAMETER);
        }
        if (isEmpty(deviceSerial)) {
            throw new BaseException("no device serial", ErrorInfo.NO_DEVICE_SERIAL);
        }
        mReceived.add("controlPTZ " + deviceSerial + " " + command + " " + action + " " + speed);
        return true;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
                                                               Calendar begin, Calendar end) throws BaseException {
        if (!begin.before(end)) {
            throw new BaseException("the window ends before it begins", ErrorInfo.BAD_PARAMETER);
        }
        return Collections.singletonList(new EZDeviceRecordFile(begin, end));
    }

    public List<String> getReceived() {
        return mReceived;
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
