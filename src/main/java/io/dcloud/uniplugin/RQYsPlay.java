/*
 * Hosts a live or recorded video view in a uni-app page and drives an EZPlayer from JS calls.
 * initComponentHostView builds the FrameLayout with a SurfaceView and keeps its holder in
 * mRealPlaySh. initStartRealPlay then reads the credentials, initialises EZOpenSDK, creates the
 * player bound to that holder and starts either live view or playback. Player messages arrive on a
 * main-looper Handler that stores the outcome in openPalyState and openPalyStateCode, which the
 * delayed callbacks and getPalyState read back later. PTZ commands and the device probe run on
 * worker threads, and the player methods need initStartRealPlay to have run first.
 */
package io.dcloud.uniplugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RQYsPlay extends UniComponent<FrameLayout> {

    /**
     * Holder of the SurfaceView made in initComponentHostView; initStartRealPlay hands it to the
     * player, so the host view must be built before that call.
     */
    private SurfaceHolder mRealPlaySh;

    Context mContext;

    /**
     * Rebuilt on each initStartRealPlay call; it keeps that call's JS callback and reports player
     * messages through it.
     */
    private Handler mHandler = null;

    /**
     * Root view given to the framework; it holds the SurfaceView and, after stopRealPlay, the
     * still ImageView laid over it.
     */
    FrameLayout frameLayout;

    SurfaceView surfaceView;

    SurfaceHolder mHolder;

    /**
     * Null until initStartRealPlay creates it; onActivityDestroy is the only user that checks for
     * null, so every other player method needs that call first.
     */
    EZPlayer player;
    // android应用密钥
    String appKey = "";
    // 访问令牌
    String accessToken = "";
    // 设备序列号
    String deviceSerial = "";
    // 设备验证码
    String deviceVerifyCode = "";
    // 镜头号
    int cameraNo = 1;
    // 播放类型 （1 实时播放 2 回放）
    String playType = "1";


    /**
     * Set only by the handler: true after a success message (102 or 205) and false after a
     * failure; it keeps the last outcome until the next message.
     */
    boolean openPalyState = false;

    // 初始化状态码
    int openPalyStateCode;

    /**
     * Still frame from the last stopRealPlay; null until the first stop, and removed again when
     * live view starts.
     */
    ImageView imageView;

    String msgtype = "1";

    /**
     * Device type for probeDeviceInfo, set by getdevState just before the probe thread starts.
     */
    String deviceType = "";





    /**
     * cameraNo and playType are optional and default to 1 and "1"; cameraNo arrives as a string,
     * so "2" selects camera 2, while a non-numeric value throws NumberFormatException before the
     * SDK is touched. The callback is kept by the new handler and is invoked on every matching
     * success or failure message, so it can fire more than once for a single call.
     */
    @UniJSMethod
    public void initStartRealPlay(JSONObject uniplugin, UniJSCallback callback) {

        System.out.println("初始化22");
        appKey = uniplugin.getString("appKey");
        accessToken = uniplugin.getString("accessToken");
        deviceSerial = uniplugin.getString("deviceSerial");
        deviceVerifyCode = uniplugin.getString("deviceVerifyCode");

        if (uniplugin.containsKey("cameraNo")) {
            cameraNo = Integer.parseInt(uniplugin.getString("cameraNo"));
        } else {
            cameraNo = 1;
        }
        if (uniplugin.containsKey("playType")) {
            playType = uniplugin.getString("playType");
        } else {
            playType = "1";
        }


        EZOpenSDK.showSDKLog(true); //true开启、false关闭SDK日志
        EZOpenSDK.enableP2P(true); //true开启、false关闭P2P模式
        //鹰视初始化应用秘钥
        EZOpenSDK.initLib(WXEnvironment.getApplication(), appKey);
        //every time you login,invoke function this

        EZOpenSDK.getInstance().setAccessToken(accessToken);

        // Comes after initLib and setAccessToken, so the player is created with the app key and
        // token just set.
        player = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);

        //you can get your error information by the messages from handler
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("消息111111111111");
                // Messages are filtered by the current playType, so a live-view code that arrives
                // while playType is "2" is ignored, and the other way round.
                if (playType.equals("1")) {
                    switch (msg.what) {
                        // 实时播放成功
                        case 102:
                            openPalyState = true;
                            openPalyStateCode = 102;
                            if (callback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", true);
                                jsonObject.put("code", 102);
                                jsonObject.put("message", "success");
                                callback.invoke(jsonObject);
                            }
                            break;
                        // 实时播放失败
                        case 103:
                            // The failure message carries an ErrorInfo in msg.obj; its errorCode
                            // becomes the reported code and the whole object is sent as message.
                            ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                            openPalyState = false;
                            openPalyStateCode = errorInfo.errorCode;
                            if (callback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", false);
                                jsonObject.put("code", errorInfo.errorCode);
                                jsonObject.put("message", errorInfo);
                                callback.invoke(jsonObject);
                            }
                            System.out.println("失败9999999999");
                            //process failed

                            break;
                        default:
                            break;
                    }
                }
                ;

                if (playType.equals("2")) {
                    switch (msg.what) {
                        // 回放成功
                        case 205:
                            System.out.println("回放成功");
                            openPalyState = true;
                            openPalyStateCode = 205;
                            if (callback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", true);
                                jsonObject.put("code", 205);
                                jsonObject.put("message", "success");
                                callback.invoke(jsonObject);
                            }

                            break;
                        // 回放失败
                        case 206:
                            System.out.println("回放失败");
                            System.out.println(msg.what);
                            System.out.println("回放失败");
                            openPalyState = false;
                            // Unlike the live-view failure, playback failure reports the fixed
                            // code 206 instead of the ErrorInfo code.
                            openPalyStateCode = 206;

                            ErrorInfo errorInfo1 = (ErrorInfo) msg.obj;
                            System.out.println(errorInfo1);
                            if (callback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", false);
                                jsonObject.put("code", 206);
                                jsonObject.put("message", errorInfo1);
                                callback.invoke(jsonObject);
                            }
                        default:
                            break;
                    }
                }
            }
        };


        // The handler, surface and verify code are all set on the player before either start call
        // below.
        player.setHandler(mHandler);
        player.setSurfaceHold(mRealPlaySh);
        player.setPlayVerifyCode(deviceVerifyCode);
        if (playType.equals("2")) {
            // The callback passed here is null, so the playback result reaches JS only through the
            // handler's callback; startTime and endTime are read from the same object.
            startPlayback(uniplugin, null);
        }
        if (playType.equals("1")) {
            System.out.println("播放: 11111111");
            player.startRealPlay();
            // Drops any still left by an earlier stopRealPlay so the live surface shows again.
            frameLayout.removeView(imageView);

        }

    }

    @UniJSMethod
    public void setMsgtype(String msgtype1) {
        msgtype = msgtype1;
    }

    @UniComponentProp(name = "devInfo")
    public void setDevInfo(JSONObject uniplugin) {
    }

    /**
     * Runs the device probe on its own thread so the JS call returns at once. The outcome goes to
     * JS as a "devstatecode" event whose detail.code holds the error code, or 0 when the probe
     * succeeds.
     */
    class MyDevStateThread extends Thread {

        @Override
        public void run() {
            // Reads deviceSerial and deviceType when the thread runs; a null getBaseException is
            // taken as success and reported as code 0.
            EZProbeDeviceInfoResult playInfoResult = EZOpenSDK.getInstance().probeDeviceInfo(deviceSerial, deviceType);
            BaseException e = playInfoResult.getBaseException();
            if (e == null) {
                System.out.println("状态: 11111111");
                System.out.println(playInfoResult.getBaseException());
                System.out.println("状态: 11111111");
                int errorCode = 0;
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> params = new HashMap<>();
                params.put("code", errorCode);
                map.put("detail", params);
                fireEvent("devstatecode", map);
            } else {

                Map<String, Object> map = new HashMap<>();
                Map<String, Object> params = new HashMap<>();
                params.put("code", e.getErrorCode());
                map.put("detail", params);
                fireEvent("devstatecode", map);

                System.out.println("状态: 222222222");
                System.out.println(e.getErrorCode());
                System.out.println("状态: 222222222");
                e.getErrorCode();
            }
        }
    }


    /**
     * Each call starts a new thread that reads the shared deviceType field, so a second call made
     * before the first thread runs can change the type that the first probe uses.
     */
    @UniJSMethod
    public void getdevState(String deviceType1) {
        deviceType = deviceType1;
        MyDevStateThread devStateThread = new MyDevStateThread();
        devStateThread.start();

    }


    /**
     * Reports only the boolean, not the code; it stays false until the first success message
     * arrives.
     */
    @UniJSMethod
    public JSONObject getPalyState() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("openPalyState", openPalyState);
        return jsonObject;
    }

    public RQYsPlay(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    /**
     * Called by the framework to build the view, which has to happen before initStartRealPlay
     * because that call passes mRealPlaySh to the player. The surface callbacks are empty, so
     * surface creation and destruction never start or stop the player.
     */
    @Override
    protected FrameLayout initComponentHostView(Context context) {
        mContext = context;
        frameLayout = new FrameLayout(context);

        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);

        surfaceView = new SurfaceView(context);
        frameLayout.addView(surfaceView);


        // The holder is taken only once per component, from the first SurfaceView built.
        if (mRealPlaySh == null) {
            mRealPlaySh = surfaceView.getHolder();
            mRealPlaySh.addCallback(
                    new SurfaceHolder.Callback() {

                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {

                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {

                        }
                    });
        }
        return frameLayout;
    }


    /**
     * Restarts live view on the existing player. With a callback, after 1000 ms it reports
     * whatever state and code the handler has stored by then; if no message has arrived yet, the
     * previous values are sent. new Handler() binds to the calling thread's looper, so the
     * caller's thread needs a Looper.
     */
    @UniJSMethod
    public void startRealPlay(UniJSCallback callback) {
        player.startRealPlay();
        if (callback != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs only when a callback is given; without one, the still from stopRealPlay
                    // stays over the surface.
                    frameLayout.removeView(imageView);

                    System.out.println(openPalyState);
                    JSONObject object = new JSONObject();
                    object.put("state", openPalyState);
                    object.put("code", openPalyStateCode);
                    callback.invoke(object);
                }

            }, 1000);
        }
    }

    /**
     * The last frame is grabbed before stopping so the view shows a still image. The still of an
     * earlier stop is removed first, so only one is ever shown.
     */
    @UniJSMethod
    public void stopRealPlay() {
        frameLayout.removeView(imageView);
        imageView = new ImageView(mContext);
        imageView.setImageBitmap(player.capturePicture());
        frameLayout.addView(imageView);
        player.stopRealPlay();
    }

    @UniJSMethod
    public void release() {
        // The field keeps the released player; a later initStartRealPlay creates a new one.
        player.release();
    }

    @UniJSMethod
    public void openSound() {
        System.out.println("声音点击111111111111");
        player.openSound();
    }

    @UniJSMethod
    public void closeSound() {
        player.closeSound();
    }

    /**
     * Mutes playback sound at once, then opens the talk channel 2000 ms later on the Timer's own
     * thread, so the call returns before talk starts; each call creates a new Timer.
     */
    @UniJSMethod
    public void startVoiceTalk() throws BaseException {
        player.closeSound();

        // 定时器对象
        Timer timer = new Timer();

        // 创建一个定时任务，设置延时为2秒（2000毫秒），然后执行一次
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //开启、关闭音频通道
                player.startVoiceTalk(true);
            }
        }, 2000);
    }

    @UniJSMethod
    public void setDisplayRegion() throws BaseException {

    }

    @UniJSMethod
    public void setVideoLevel(String value) throws BaseException {
        // The level arrives as a string, so "2" sends level 2; a non-numeric value throws before
        // the SDK call. Live view is then stopped and started again.
        int v = Integer.parseInt(value);
        EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, v);
        player.stopRealPlay();
        player.startRealPlay();
    }


    @UniJSMethod
    public void startVoiceTalk2() {
        //开启、关闭音频通道
        player.setVoiceTalkStatus(true);
    }

    @UniJSMethod
    public void startVoiceTalk3() {
        //开启、关闭音频通道
        player.setVoiceTalkStatus(true);
    }

    @UniJSMethod
    public void stopVoiceTalk() {
        player.stopVoiceTalk();
    }


    /**
     * Maps action "1" to START and "0" to STOP, and direction "0" to "3" to up, down, left and
     * right; speed defaults to 1. For example {"direction":"2","action":"1","speed":"3"} sends
     * Left START at speed 3. Any other action or direction leaves that value null. Every
     * Exception, including a null action or direction in the switch and a bad speed, is caught and
     * only printed.
     */
    public void controlPTZ(JSONObject uniplugin) throws BaseException {
        try {

            String direction = uniplugin.getString("direction");
            String action = uniplugin.getString("action");
            int speed = 1;
            if (uniplugin.containsKey("speed")) {
                speed = Integer.parseInt(uniplugin.getString("speed"));
            } else {
                speed = 1;
            }

            EZConstants.EZPTZAction action1 = null;
            switch (action) {
                case "0":
                    action1 = EZConstants.EZPTZAction.EZPTZActionSTOP;
                    break;
                case "1":
                    action1 = EZConstants.EZPTZAction.EZPTZActionSTART;
                    break;
            }

            EZConstants.EZPTZCommand direction1 = null;
            switch (direction) {
                case "0":
                    direction1 = EZConstants.EZPTZCommand.EZPTZCommandUp;
                    break;
                case "1":
                    direction1 = EZConstants.EZPTZCommand.EZPTZCommandDown;
                    break;
                case "2":
                    direction1 = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                    break;
                case "3":
                    direction1 = EZConstants.EZPTZCommand.EZPTZCommandRight;
                    break;
            }
            EZOpenSDK.getInstance()
                    .controlPTZ(deviceSerial, cameraNo, direction1, action1, speed);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }


    /**
     * Carries one command object to controlPTZ on its own thread, so the JS call does not wait for
     * the SDK.
     */
    class ControlPTZThread extends Thread {
        JSONObject controlPTZData = new JSONObject();

        public void setControlPTZData(JSONObject controlPTZData) {
            this.controlPTZData = controlPTZData;
        }

        @Override
        public void run() {
            try {
                controlPTZ(controlPTZData);
            } catch (BaseException e) {
                // controlPTZ catches every Exception itself, so this wrapping only meets its
                // declared throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes action "1" into the caller's own object before handing it over; a null object does
     * nothing. stopVontrolPTZ is the matching call that sends "0".
     */
    @UniJSMethod
    public void startControlPTZ(JSONObject uniplugin) throws BaseException {
        if (uniplugin != null) {
            ControlPTZThread controlPTZThread = new ControlPTZThread();
            System.out.println("操作qqqqqqqqqqqqq");
            uniplugin.put("action", "1");
            System.out.println(uniplugin);
            controlPTZThread.setControlPTZData(uniplugin);
            controlPTZThread.start();
        }
    }

    /**
     * Each call gets its own thread, so a start and a stop issued close together are not ordered,
     * and can reach the SDK either way round.
     */
    @UniJSMethod
    public void stopVontrolPTZ(JSONObject uniplugin) throws BaseException {
        if (uniplugin != null) {
            ControlPTZThread controlPTZThread = new ControlPTZThread();
            System.out.println("操作取消1111111111");
            uniplugin.put("action", "0");
            System.out.println(uniplugin);
            controlPTZThread.setControlPTZData(uniplugin);
            controlPTZThread.start();
        }
    }


    @UniJSMethod
    public void capturePicture() {
        player.capturePicture();
    }


/**
 * 录像 回放
 */


    @UniJSMethod
    public void pausePlayback() {
        player.pausePlayback();
    }

    @UniJSMethod
    public void resumePlayback() {
        player.resumePlayback();
    }

    @UniJSMethod
    public void stopPlayback() {
        // 本地录像播放状态下停止
        System.out.println("停止回放");
        player.stopPlayback();
    }

    /**
     * startTime and endTime are epoch milliseconds as decimal strings; a missing or non-numeric
     * value throws NumberFormatException. Each is split into calendar fields in the default time
     * zone and set into a fresh Calendar. Milliseconds are not copied, so a start ending in 250 ms
     * loses that part and keeps the fresh Calendar's millisecond value.
     */
    @UniJSMethod
    public void startPlayback(JSONObject jsonObject, UniJSCallback callback) {
        System.out.println("回放: " + jsonObject.getString("startTime"));
        Long startTime = Long.valueOf(jsonObject.getString("startTime"));
        System.out.println("时间戳int" + startTime);
        Long endTime = Long.valueOf(jsonObject.getString("endTime"));
        System.out.println("时间戳" + startTime + "结束" + endTime);


        Date date = new Date(startTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 从Calendar中获取年月日、小时、分钟和秒
        int year = calendar.get(Calendar.YEAR);
        // MONTH is zero-based and set below takes the same base, so the value passes through
        // unchanged; January prints as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        System.out.println("时间戳" + startTime + "年份" + year + "-" + month + "-" + day + "时分秒" + hour + "-" + minute + "-" + second);

        Date date2 = new Date(endTime);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        // 从Calendar中获取年月日、小时、分钟和秒
        int year2 = calendar2.get(Calendar.YEAR);
        int month2 = calendar2.get(Calendar.MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
        int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);
        int minute2 = calendar2.get(Calendar.MINUTE);
        int second2 = calendar2.get(Calendar.SECOND);

        Calendar beginTime = Calendar.getInstance();
        Calendar endTime1 = Calendar.getInstance();

        beginTime.set(year, month, day, hour, minute, second);
        endTime1.set(year2, month2, day2, hour2, minute2, second2);
        // The returned value is not used; the outcome arrives later as handler message 205 or 206.
        player.startPlayback(beginTime, endTime1);
        // The callback is invoked once, 1000 ms after the request, with the fields as they are
        // then: the playback result (205 or 206) once the handler has it.
        if (callback != null) {
            // Bound to the calling thread's looper, like the one in startRealPlay.
            Handler handler = new Handler();
            //设置回调
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    object.put("state", openPalyState);
                    object.put("code", openPalyStateCode);
                    callback.invoke(object);
                }
            }, 1000);
        }
    }

    @UniJSMethod
    public void fullScreen() {
    }

    @UniJSMethod
    public void fullScreen1() {
    }


    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The null check covers a component whose initStartRealPlay was never called.
        if (player != null) {
            player.release();
        }
    }

    /**
     * The window is fixed; month 10 is November because Calendar months start at 0. After the
     * search, playback starts over the same window, and BaseException is only printed. The search
     * blocks on the network, so it runs on the JS thread.
     */
    @UniJSMethod(uiThread = false)
    public void searchRecordFileFromDevice() throws BaseException {
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        // 设置开始和结束时间
        beginTime.set(2024, 10, 10, 10, 10, 10);
        endTime.set(2024, 10, 12, 10, 10, 10);

        System.out.println("aaaaaaaaaaaaaa");
        try {
            System.out.println("bbbbbbbbbbbbbbb");
            // Uses deviceSerial and cameraNo from the last initStartRealPlay, and the player must
            // already exist for the startPlayback below.
            List<EZDeviceRecordFile> list = EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, beginTime, endTime);
            System.out.println(list);
            System.out.println(player.startPlayback(beginTime, endTime));
            System.out.println("dddddddddd");
        } catch (BaseException e) {
            System.out.println("ccccccc");
            e.printStackTrace();
            System.out.println("ffffffff");
        }
    }

    @UniJSMethod
    public void searchRecordFileFromCloud() {
    }


}
