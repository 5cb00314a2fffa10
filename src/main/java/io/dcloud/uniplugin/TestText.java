/*
 * Builds the same surface-in-FrameLayout view as RQYsPlay, but with fixed device values and SDK
 * set-up done in the surface's surfaceCreated callback instead of from JS. clearTel creates the
 * player, wires it to a handler and the surface, and starts live view, so the other player methods
 * need clearTel first. PTZ moves run on worker threads with fixed commands, and
 * searchRecordFileFromDevice returns the records for today's 08:00 to 13:00 window.
 */
package io.dcloud.uniplugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.taobao.weex.WXEnvironment;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.Calendar;
import java.util.List;

public class TestText extends UniComponent<FrameLayout> {

    /**
     * Null until clearTel creates it; only onActivityDestroy checks for null.
     */
    EZPlayer player;

    private Handler mHandler = null;

    private SurfaceHolder mRealPlaySh;

    SurfaceHolder mHolder;

    public TestText(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    /**
     * SDK set-up runs in surfaceCreated, so it runs again each time the surface is recreated, and
     * it must have run before clearTel creates the player.
     */
    @Override
    protected FrameLayout initComponentHostView(Context context) {
        FrameLayout fl = new FrameLayout(context);


        SurfaceView surfaceView = new SurfaceView(context);
        fl.addView(surfaceView);


        if (mRealPlaySh == null) {
            mRealPlaySh = surfaceView.getHolder();
            mRealPlaySh.addCallback(
                    new SurfaceHolder.Callback() {

                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {

                            System.out.println("初始化预览111111111111");
                            EZOpenSDK.showSDKLog(true); //true开启、false关闭SDK日志
                            EZOpenSDK.enableP2P(true); //true开启、false关闭P2P模式
                            EZOpenSDK.initLib(WXEnvironment.getApplication(), "YOUR_APP_KEY");
                            //every time you login,invoke function this

                            EZOpenSDK.getInstance().setAccessToken("YOUR_ACCESS_TOKEN");
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {

                        }
                    });
        }
        return fl;
    }

    @UniJSMethod
    public void clearTel() {
        // Relies on surfaceCreated having already called initLib and setAccessToken.
        player = EZOpenSDK.getInstance().createPlayer("YOUR_DEVICE_SERIAL", 1);

        //you can get your error information by the messages from handler
        mHandler = new Handler(Looper.getMainLooper());
        player.setHandler(mHandler);
        player.setSurfaceHold(mRealPlaySh);
        player.setPlayVerifyCode("YOUR_VERIFY_CODE");

        startRealPlay();
        startRealPlay();
    }

    @UniComponentProp(name = "tel")
    public void setTel(String js) {
        System.out.println("传参111111111111");
        System.out.println("传参111111111111");

    }

    @UniJSMethod
    public void startRealPlay() {
        player.startRealPlay();
    }


    @UniJSMethod
    public void stopRealPlay() {
        player.stopRealPlay();
    }

    @UniJSMethod
    public void release() {
        player.release();
    }

    /**
     * Also turns the voice-talk status on, while closeSound only closes sound.
     */
    @UniJSMethod
    public void openSound() {
        System.out.println("点击111111111111");
        player.openSound();
        player.setVoiceTalkStatus(true);
    }

    @UniJSMethod
    public void closeSound() {
        player.closeSound();
    }


    @UniJSMethod
    public void startVoiceTalk() {
        player.startVoiceTalk();
    }

    @UniJSMethod
    public void startVoiceTalk1() {
        //开启、关闭音频通道
        player.startVoiceTalk(true);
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
     * Sends Up START at speed 2 to camera 1; the boolean result is only printed and any Exception
     * is caught and printed.
     */
    public void startControlPTZ1() throws BaseException {
        try {
            boolean controlPTZ = EZOpenSDK.getInstance().controlPTZ("YOUR_DEVICE_SERIAL", 1, EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART, 2);
            System.out.println(controlPTZ);
            System.out.println("111111111111");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }


    /**
     * Sends a down STOP at speed 0, which ends the movement.
     */
    public void startControlPTZ2() throws BaseException {

        try {
            boolean controlPTZ = EZOpenSDK.getInstance().controlPTZ("YOUR_DEVICE_SERIAL", 1, EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP, 0);
            System.out.println(controlPTZ);
            System.out.println("111111111111");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }


    /**
     * Moves startControlPTZ1 off the calling thread; its RuntimeException wrapping only meets the
     * declared throws clause, since the call catches every Exception itself.
     */
    class MyThread extends Thread {

        @Override
        public void run() {

            try {
                startControlPTZ1();
            } catch (BaseException e) {
                throw new RuntimeException(e);
            }
        }


    }


    class MyThread2 extends Thread {

        @Override
        public void run() {

            try {
                startControlPTZ2();
            } catch (BaseException e) {
                throw new RuntimeException(e);
            }
        }


    }

    /**
     * Each call starts a new thread that sends Up START, while the stop call sends Down STOP, a
     * different direction.
     */
    @UniJSMethod
    public void startControlPTZ() throws BaseException {

        MyThread myThread = new MyThread();
        myThread.start();
    }


    /**
     * Runs MyThread2, so this call issues the down STOP from startControlPTZ2.
     */
    @UniJSMethod
    public void stopVontrolPTZ() {
        MyThread2 myThread = new MyThread2();
        myThread.start();
    }


    @UniJSMethod
    public void capturePicture() {
        player.capturePicture();
    }

    @UniJSMethod
    public void startPlayback() {

    }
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

    }

    /**
     * The window runs from 08:00:00 to 13:00:00 today in the default time zone. The milliseconds
     * keep the value from getInstance(). The search blocks on the network, so it runs on the JS
     * thread, and the records found are returned.
     */
    @UniJSMethod(uiThread = false)
    public List<EZDeviceRecordFile> searchRecordFileFromDevice() throws BaseException {
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        // 设置开始和结束时间
        beginTime.set(Calendar.HOUR_OF_DAY, 8);
        beginTime.set(Calendar.MINUTE, 0);
        beginTime.set(Calendar.SECOND, 0);

        endTime.set(Calendar.HOUR_OF_DAY, 13);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.SECOND, 0);


        System.out.println(beginTime);
        // BaseException is not caught here, so a failed search leaves the JS call through that
        // exception.
        List<EZDeviceRecordFile> list = EZOpenSDK.getInstance().searchRecordFileFromDevice("YOUR_DEVICE_SERIAL", 1, beginTime, endTime);
        System.out.println(list);
        return list;
    }

    @UniJSMethod
    public void searchRecordFileFromCloud() {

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
        // The null check covers a component whose clearTel was never called.
        if (player != null) {
            player.release();
        }
    }
}
