/*
 * Exposes EZVIZ Wi-Fi provisioning to uni-app JavaScript in three modes: device hotspot (AP),
 * smart config and sound wave. Each start method copies fields from the JS options object into the
 * SDK's parameter object and stops any session of the same mode. It then starts a new session
 * whose callback turns selected SDK info and error codes into a JSON reply {code, msg, data} for
 * the JS callback. Code 0 means success. Failures use per-mode codes in the 100s, 200s and 300s,
 * and testAsyncFunc runs the AP flow with codes 1 to 3. Each stop method halts its mode and
 * replies code 0.
 */
package io.dcloud.uniplugin;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ezviz.sdk.configwifi.EZConfigWifiErrorEnum;
import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;
import com.ezviz.sdk.configwifi.EZWiFiConfigManager;
import com.ezviz.sdk.configwifi.ap.ApConfigParam;
import com.ezviz.sdk.configwifi.common.EZConfigWifiCallback;
import com.ezviz.sdk.configwifi.smartconfig.SmartConfigParam;
import com.ezviz.sdk.configwifi.soundwave.SoundWaveConfigParam;
import com.taobao.weex.WXEnvironment;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class RQYsNetworkConfig extends UniModule {
    protected Callback mCallback;
    /**
     * Log tag used by testAsyncFunc's entry log; onActivityResult writes the same text as a
     * literal instead of reading this field.
     */
    String TAG = "TestModule";
    /**
     * Request code matched in onActivityResult. It is public static but not final, so any code can
     * read or reassign it.
     */
    public static int REQUEST_CODE = 1000;

    /**
     * Reads six strings and autoConnect from options, so options must be non-null. Replies go to
     * the JS callback only for four SDK events: 0 when the SDK reports the configuration was sent
     * to the device, 101 on timeout, 102 when location permission may be missing, 103 on a wrong
     * verify code. Any other info or error code gives no reply at all.
     */
    @UniJSMethod(uiThread = true)
    public void  startAPConfig(JSONObject options, UniJSCallback callback){
        System.out.println("配网qqqqqqqqqqqqq");
        String routerWifiSsid = options.getString("routerWifiSsid");
        String routerWifiPwd = options.getString("routerWifiPwd");
        String deviceSerial = options.getString("deviceSerial");
        String deviceVerifyCode = options.getString("deviceVerifyCode");
        String deviceHotspotSsid = options.getString("deviceHotspotSsid");
        String deviceHotspotPwd = options.getString("deviceHotspotPwd");
        Boolean  autoConnect = options.getBoolean("autoConnect");
        ApConfigParam param = new ApConfigParam();
        param.routerWifiSsid = routerWifiSsid;
        param.routerWifiPwd = routerWifiPwd;
        param.deviceSerial = deviceSerial;
        param.deviceVerifyCode = deviceVerifyCode;
        param.deviceHotspotSsid = deviceHotspotSsid;
        param.deviceHotspotPwd = deviceHotspotPwd;
        param.autoConnect = autoConnect;
        // Stopping first means every call starts from a halted AP session rather than alongside
        // one left over from an earlier call.
        EZWiFiConfigManager.stopAPConfig();
        // Runs with the application context from WXEnvironment, not an Activity. The anonymous
        // callback captures the JS callback, so replies arrive asynchronously after this method
        // has returned.
        EZWiFiConfigManager.startAPConfig( WXEnvironment.getApplication(), param, new EZConfigWifiCallback() {
            @Override
            public void onInfo(int code, String message) {
                super.onInfo(code, message);
                // Success is declared at the point the configuration reaches the device, not when
                // the device joins Wi-Fi. The session is stopped before replying.
                if (code ==  EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE.code) {
                    EZWiFiConfigManager.stopAPConfig();
                    // The JS side may pass no callback; the SDK session still runs and stops the
                    // same way, only the reply is dropped.
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 0);
                        data.put("msg", "success");
                        data.put("data", "配网成功");
                        callback.invoke(data);
                    }
                }
            }
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);

                // Only the timeout branch stops the session. The location and verify-code branches
                // reply but leave AP config running, so stopAPConfig is the way to end it.
                if (code ==  EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code) {
                    Log.d("MainActivity", "onCreate: 用户配网超时");
                    EZWiFiConfigManager.stopAPConfig();
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 101);
                        data.put("msg", "fail");
                        data.put("data", "配网超时");
                        callback.invoke(data);
                    }
                } else if (code ==  EZConfigWifiErrorEnum.MAY_LACK_LOCATION_PERMISSION.code) {
                    //需打开定位权限
                    Log.d("MainActivity", "onCreate: 打开定位开关");
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 102);
                        data.put("msg", "fail");
                        data.put("data", "配网失败,请打开定位开关");
                        callback.invoke(data);
                    }
                } else if (code ==  EZConfigWifiErrorEnum.WRONG_DEVICE_VERIFY_CODE.code) {
                    Log.d("MainActivity", "onCreate: 验证码输入错误");
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 103);
                        data.put("msg", "fail");
                        data.put("data", "配网失败,验证码错误");
                        callback.invoke(data);
                    }

                }
            }
        });
    }
    /**
     * Halts AP provisioning and replies code 0 without checking whether a session was running.
     */
    @UniJSMethod(uiThread = true)
    public void  stopAPConfig(UniJSCallback callback){
        EZWiFiConfigManager.stopAPConfig();
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", 0);
            data.put("msg", "success");
            data.put("data", "操作成功");
            callback.invoke(data);
        }
    }

    /**
     * Needs only SSID, password and serial. Unlike AP mode, success (0) waits for
     * CONNECTED_TO_WIFI; errors map to 201 on timeout and 202 when the SDK cannot send the
     * configuration to the device.
     */
    @UniJSMethod(uiThread = true)
    public void  startSmartConfig(JSONObject options, UniJSCallback callback){
        String routerWifiSsid = options.getString("routerWifiSsid");
        String routerWifiPwd = options.getString("routerWifiPwd");
        String deviceSerial = options.getString("deviceSerial");

        SmartConfigParam param = new SmartConfigParam();
        param.routerWifiSsid = routerWifiSsid;
        param.routerWifiPwd = routerWifiPwd;
        param.deviceSerial = deviceSerial;
        // Stops any smart-config session first, so each call begins from a halted state.
        EZWiFiConfigManager.stopSmartConfig();
        EZWiFiConfigManager.startSmartConfig(WXEnvironment.getApplication(), param, new EZConfigWifiCallback() {
            @Override
            public void onInfo(int code, String message) {
                super.onInfo(code, message);
                if (EZConfigWifiInfoEnum.CONNECTED_TO_WIFI.code==code) {
                    EZWiFiConfigManager.stopSmartConfig();
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 0);
                        data.put("msg", "success");
                        data.put("data", "配网成功");
                        callback.invoke(data);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // As in AP mode, only timeout stops the session; the 202 branch replies and leaves
                // it running.
                if (code ==  EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code) {
                    EZWiFiConfigManager.stopSmartConfig();
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 201);
                        data.put("msg", "fail");
                        data.put("data", "配网超时");
                        callback.invoke(data);
                    }
                }else if (code ==  EZConfigWifiErrorEnum.CAN_NOT_SEND_CONFIGURATION_TO_DEVICE.code) {
                    //手机必须连接到wifi
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 202);
                        data.put("msg", "fail");
                        data.put("data", "配网失败,手机必须连接到wifi");
                        callback.invoke(data);
                    }
                }
            }
        });
    }
    /**
     * Halts smart config and replies code 0 whether or not a session was active.
     */
    @UniJSMethod(uiThread = true)
    public void  stopSmartConfig(UniJSCallback callback){
        EZWiFiConfigManager.stopSmartConfig();
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", 0);
            data.put("msg", "success");
            data.put("data", "操作成功");
            callback.invoke(data);
        }
    }
    /**
     * Takes the same three fields as smart config. Success (0) comes on CONNECTED_TO_WIFI, 301 on
     * timeout, and 302 when the SDK reports the phone's media volume is not at maximum.
     */
    @UniJSMethod(uiThread = true)
    public void  startSoundWaveConfig(JSONObject options, UniJSCallback callback){
        String routerWifiSsid = options.getString("routerWifiSsid");
        String routerWifiPwd = options.getString("routerWifiPwd");
        String deviceSerial = options.getString("deviceSerial");
        SoundWaveConfigParam param = new SoundWaveConfigParam();
        param.routerWifiSsid = routerWifiSsid;
        param.routerWifiPwd = routerWifiPwd;
        param.deviceSerial = deviceSerial;
        EZWiFiConfigManager.stopSoundWaveConfig();
        EZWiFiConfigManager.startSoundWaveConfig( WXEnvironment.getApplication(), param, new EZConfigWifiCallback() {
            @Override
            public void onInfo(int code, String s) {
                super.onInfo(code, s);
                if (EZConfigWifiInfoEnum.CONNECTED_TO_WIFI.code==code) {
                    EZWiFiConfigManager.stopSoundWaveConfig();
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 0);
                        data.put("msg", "success");
                        data.put("data", "配网成功");
                        callback.invoke(data);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                // Parameter i holds the SDK error code, matched against the enum codes as in the
                // other modes.
                if (i ==  EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code) {
                    EZWiFiConfigManager.stopSoundWaveConfig();
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 301);
                        data.put("msg", "fail");
                        data.put("data", "配网超时");
                        callback.invoke(data);
                    }
                } else if (i ==  EZConfigWifiErrorEnum.PHONE_MEDIA_VALUE_NOT_MAX.code) {
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 302);
                        data.put("msg", "fail");
                        data.put("data", "配网失败,请将音量调到最大,以提高配网成功率");
                        callback.invoke(data);
                    }
                }
            }
        });
    }
    /**
     * Halts sound-wave config and replies code 0 unconditionally.
     */
    @UniJSMethod(uiThread = true)
    public void  stopSoundWaveConfig(UniJSCallback callback){
        EZWiFiConfigManager.stopSoundWaveConfig();
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", 0);
            data.put("msg", "success");
            data.put("data", "操作成功");
            callback.invoke(data);
        }
    }
    //异步方法
    @UniJSMethod(uiThread = true)
    public void  testAsyncFunc(JSONObject options, UniJSCallback callback){
        // Runs the AP flow of startAPConfig, logging the option keys first. For timeout, location
        // and verify-code errors it replies 1, 2 and 3 instead of 101 to 103, with shorter texts,
        // so a JS caller must expect the code set of the method it calls.
        Log.e(TAG, "testAsyncFunc--" + options.keySet());
        String routerWifiSsid = options.getString("routerWifiSsid");
        String routerWifiPwd = options.getString("routerWifiPwd");
        String deviceSerial = options.getString("deviceSerial");
        String deviceVerifyCode = options.getString("deviceVerifyCode");
        String deviceHotspotSsid = options.getString("deviceHotspotSsid");
        String deviceHotspotPwd = options.getString("deviceHotspotPwd");
        Boolean  autoConnect = options.getBoolean("autoConnect");
        ApConfigParam param = new ApConfigParam();
        param.routerWifiSsid = routerWifiSsid;
        param.routerWifiPwd = routerWifiPwd;
        param.deviceSerial = deviceSerial;
        param.deviceVerifyCode = deviceVerifyCode;
        param.deviceHotspotSsid = deviceHotspotSsid;
        param.deviceHotspotPwd = deviceHotspotPwd;
        param.autoConnect = autoConnect;
        // Same stop-then-start order as startAPConfig.
        EZWiFiConfigManager.stopAPConfig();
        EZWiFiConfigManager.startAPConfig( WXEnvironment.getApplication(), param, new EZConfigWifiCallback() {
            @Override
            public void onInfo(int code, String message) {
                super.onInfo(code, message);
                Log.d("MainActivity", "onCreate: 22222222222222222222222222222222222");
                if (code ==  EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE.code) {
                    EZWiFiConfigManager.stopAPConfig();
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 0);
                        data.put("msg", "success");
                        data.put("data", "配网成功");
                        callback.invoke(data);
                    }
                }
            }
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                Log.d("MainActivity", "onCreate: 3333333333333333333333333");
                // Prints the application, the received code and message, and the three enum codes
                // compared below, so a code that matches none of them can still be read from the
                // console.
                System.out.println(WXEnvironment.getApplication());
                System.out.println(code);
                System.out.println(message);
                System.out.println(EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code);
                System.out.println(EZConfigWifiErrorEnum.MAY_LACK_LOCATION_PERMISSION.code);
                System.out.println(EZConfigWifiErrorEnum.WRONG_DEVICE_VERIFY_CODE.code);
                

                Log.d("MainActivity", "onCreate: 3333333333333333333333333");
                Log.d("MainActivity", "onCreate: 666666666666666666666666666666");
                Log.d("MainActivity", "onCreate: 66666666666666666666");
                // Same branching as startAPConfig: only timeout stops the session.
                if (code ==  EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code) {
                    Log.d("MainActivity", "onCreate: 用户配网超时");
                    EZWiFiConfigManager.stopAPConfig();
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 1);
                        data.put("msg", "fail");
                        data.put("data", "配网超时");
                        callback.invoke(data);
                    }
                } else if (code ==  EZConfigWifiErrorEnum.MAY_LACK_LOCATION_PERMISSION.code) {
                    //需打开定位权限
                    Log.d("MainActivity", "onCreate: 打开定位开关");
                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 2);
                        data.put("msg", "fail");
                        data.put("data", "请打开定位开关");
                        callback.invoke(data);
                    }
                } else if (code ==  EZConfigWifiErrorEnum.WRONG_DEVICE_VERIFY_CODE.code) {
                    Log.d("MainActivity", "onCreate: 验证码输入错误");

                    if (callback != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", 3);
                        data.put("msg", "fail");
                        data.put("data", "验证码错误");
                        callback.invoke(data);
                    }
                }
                // Logged after the branches for every error, matched or not.
                Log.d("MainActivity", "onCreate: 7777777777777777777");
            }
        });
    }
    //同步方法
    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc(){
        // Runs on the JS thread and returns straight to the caller. Here code is the string
        // "success", not the number 0 the async methods send.
        JSONObject data = new JSONObject();
        data.put("code", "success");
        return data;
    }


    /**
     * Consumes only results carrying REQUEST_CODE and a non-null intent with a "respond" extra,
     * logging that string. Every other result goes to the superclass, including one whose intent
     * is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && data != null && data.hasExtra("respond")) {
            // 处理返回的数据
            String result = data.getStringExtra("respond");
            Log.e("TestModule", "原生页面返回----" + result);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Declares five provisioning events: timeout, connection to Wi-Fi, an info code, an error code
     * with text, and connection to the platform.
     */
    public interface Callback {

        void onTimeout();
        void onConnectedToWifi();
        void onConfigInfo(int infoCode);
        void onConfigError(int errorCode, String errorInfo);
        void onConnectedToPlatform();
    }
}
