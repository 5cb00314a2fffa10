/*
 * Puts a SurfaceView in a FrameLayout and drives one EZPlayer from JS methods for live view,
 * sound, voice talk, capture and playback control. The SDK is set up in surfaceCreated. clearTel,
 * which builds the player on that surface's holder and starts live view, must therefore run once
 * the surface exists. PTZ commands and one voice-talk variant run on new Thread subclasses and
 * report only to stdout. The player is released by the JS release method or on activity destroy
 * when one exists.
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

/**
 * Uni component that hosts a SurfaceView for EZVIZ live view, talk, PTZ, capture and playback.
 * player is created only in clearTel, so every JS method that uses it throws NullPointerException
 * if called before clearTel.
 */
public class RQYsPaly extends UniComponent<FrameLayout> {

    public RQYsPaly(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
    SurfaceHolder mHolder;
    EZPlayer player;
    EZPlayer talk;
    /**
     * Main-looper handler created in clearTel and given to the player, so the player's messages
     * are delivered on the UI thread.
     */
    private Handler mHandler = null;
    /**
     * Holder of this component's SurfaceView, set once in initComponentHostView and handed to the
     * player in clearTel.
     */
    private SurfaceHolder mRealPlaySh;
    @Override
    protected FrameLayout initComponentHostView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        SurfaceView surfaceView = new SurfaceView(context);
        layout.addView(surfaceView);
        // The guard keeps the first holder and callback if the host view is built again; a
        // SurfaceView made on a later build gets no callback and is not the one the player draws
        // to.
        if (mRealPlaySh == null)
        {
            mRealPlaySh = surfaceView.getHolder();
            mRealPlaySh.addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    System.out.println("初始化预览111111111111");
                    // SDK setup runs each time the surface is created, which includes re-creation
                    // after the surface has been destroyed.
                    EZOpenSDK.showSDKLog(true);
                    EZOpenSDK.enableP2P(true);
                    EZOpenSDK.initLib(WXEnvironment.getApplication(), "YOUR_APP_KEY");
                    EZOpenSDK.getInstance().setAccessToken("YOUR_ACCESS_TOKEN");
                }


                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1,
                                           int i2) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }
            });
        }
        return layout;
    }
    @UniComponentProp(name = "tel")
    public void setTel(String tel) {
        System.out.println("传参111111111111");
        System.out.println("传参111111111111");
    }

    @UniJSMethod
    public void clearTel(){
        // Each call creates a new player and replaces the field, with channel argument 1 and the
        // shown serial literal.
        player = EZOpenSDK.getInstance().createPlayer("L47332901",1);
        mHandler = new Handler(Looper.getMainLooper());
        player.setHandler(mHandler);
        // Binds the player to the holder captured in initComponentHostView; if that holder was
        // never set, null is passed.
        player.setSurfaceHold(mRealPlaySh);
        player.setPlayVerifyCode("YOUR_VERIFY_CODE");
        startRealPlay();
        startRealPlay();

    }

    @UniJSMethod
    public void startRealPlay(){
        player.startRealPlay();
    }

    @UniJSMethod
    public void stopRealPlay(){
        player.stopRealPlay();
    }

    @UniJSMethod
    public void release(){
        player.release();
    }

    @UniJSMethod
    public void openSound(){
        System.out.println("声音点击111111111111");
        // Opening sound also sets voice-talk status to true.
        player.openSound();
        player.setVoiceTalkStatus(true);
    }

    @UniJSMethod
    public void closeSound(){
        player.closeSound();
    }
    /**
     * Runs only on MyThread10, which startVoiceTalk starts. It catches every exception and prints
     * its message, so a failure never reaches JS.
     */
    public  void  startVoiceTalk10() throws BaseException {
        try {
            player.startVoiceTalk(true);
            System.out.println("对讲1112221");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
    @UniJSMethod
    public  void  startVoiceTalk() throws BaseException {
        // Each call starts a new thread; nothing keeps or joins it, and the JS call returns at
        // once.
        MyThread10 mythread10 = new MyThread10();
        mythread10.start(); // 启动线程
    }
    @UniJSMethod
    public void startVoiceTalk0(){
        // Same call as startVoiceTalk10, but made directly on the calling thread with no catch.
        player.startVoiceTalk(true);
    }
    @UniJSMethod
    public void startVoiceTalk1(){
        // Passes false where startVoiceTalk0 passes true.
        player.startVoiceTalk(false);
    }
    @UniJSMethod
    public void startVoiceTalk2(){
        // Only sets voice-talk status; startVoiceTalk3 makes the identical call.
        player.setVoiceTalkStatus(true);
    }
    @UniJSMethod
    public void startVoiceTalk3(){
        player.setVoiceTalkStatus(true);
    }
    @UniJSMethod
    public void stopVoiceTalk(){
        player.stopVoiceTalk();
    }

    /**
     * Sends Up with the START action at speed 2 on channel 1 of the serial literal. The boolean
     * result is only printed, and any exception is caught and printed. Runs only on MyThread from
     * startControlPTZ.
     */
    public void  startControlPTZ1() throws BaseException {
        try {
            boolean response = EZOpenSDK.getInstance().controlPTZ(
                    "L47332901",
                    1,
                    EZConstants.EZPTZCommand.EZPTZCommandUp,
                    EZConstants.EZPTZAction.EZPTZActionSTART,
                    2);
            System.out.println(response);
            System.out.println("111111111111");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
    @UniJSMethod
    public void startControlPTZ() throws BaseException {
        // Each call starts a new thread and returns immediately. The paired stopVontrolPTZ sends
        // Down rather than Up.
        MyThread myThread = new MyThread();
        myThread.start(); // 启动线程

    }
    /**
     * Sends Down with the STOP action at speed 0. It runs only through MyThread2, which
     * stopVontrolPTZ starts.
     */
    public void  startControlPTZ2() throws BaseException {
        try {
            boolean response = EZOpenSDK.getInstance().controlPTZ(
                    "L47332901",
                    1,
                    EZConstants.EZPTZCommand.EZPTZCommandDown,
                    EZConstants.EZPTZAction.EZPTZActionSTOP,
                    0);
            System.out.println(response);
            System.out.println("111111111111");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
    @UniJSMethod
    public void stopVontrolPTZ(){
        MyThread2 myThread = new MyThread2();
        myThread.start(); // 启动线程
    }
    /**
     * Wraps BaseException in RuntimeException, which ends the thread uncaught. The called method
     * already catches Exception, so that path is not reached from there.
     */
    class  MyThread2 extends  Thread{
        public  void  run(){
            try {
                startControlPTZ2();
            } catch (BaseException e) {
                throw new RuntimeException(e);
            }
        }
    }
    class  MyThread extends  Thread{
        public  void  run(){
            try {
                startControlPTZ1();
            } catch (BaseException e) {
                throw new RuntimeException(e);
            }
        }
    }
    class  MyThread10 extends  Thread{
        public  void  run(){
            try {
                startVoiceTalk10();
            } catch (BaseException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @UniJSMethod
    public void capturePicture(){
        // Capture goes through the player, so clearTel must have run first.
        player.capturePicture();
    }
    /**
     * Runs on the JS thread, as the search blocks on the network, and returns the records found.
     */
    @UniJSMethod(uiThread = false)
    public List<EZDeviceRecordFile> searchRecordFileFromDevice() throws BaseException {
        // The window runs from 08:00:00 to 13:00:00 on the current date. Milliseconds keep
        // whatever getInstance gave, so the two bounds may differ from whole seconds.
        Calendar cStartTime=Calendar.getInstance();
        cStartTime.set(Calendar.HOUR_OF_DAY, 8); // 8点
        cStartTime.set(Calendar.MINUTE, 0);
        cStartTime.set(Calendar.SECOND, 0);
        Calendar cEndTime =Calendar.getInstance();
        cEndTime.set(Calendar.HOUR_OF_DAY, 13); // 13点
        cEndTime.set(Calendar.MINUTE, 0);
        cEndTime.set(Calendar.SECOND, 0);
        System.out.println(cStartTime);
        // Blocking SDK call on the JS thread; a BaseException propagates out of this method to its
        // caller.
        List<EZDeviceRecordFile> list = EZOpenSDK.getInstance().searchRecordFileFromDevice(
                "L47332901",
                1,
                cStartTime,
                cEndTime);
        System.out.println(list);
        return list;
    }
    @UniJSMethod
    public void searchRecordFileFromCloud(){
    }
    @UniJSMethod
    public void startPlayback(){
    }
    @UniJSMethod
    public void pausePlayback(){
        player.pausePlayback();
    }
    @UniJSMethod
    public void resumePlayback(){
        player.resumePlayback();
    }
    @UniJSMethod
    public void stopPlayback(){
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
        // The null check covers the case where clearTel never ran. release() does no such check.
        super.onActivityDestroy();
        if (player != null) {
            player.release();
        }
    }
}
