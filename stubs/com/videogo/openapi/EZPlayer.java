// Stand-in for the EZVIZ SDK's player of one camera, with no real video. Results reach the handler
// as messages, as the real player's do: 102 live view started, 103 live view failed, 205 playback
// started, 206 playback failed; a failure carries an ErrorInfo in msg.obj. The player keeps its
// state for a test to read.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

import java.util.Calendar;

public class EZPlayer {
    private final EZOpenSDK mSdk;
    private final String mDeviceSerial;
    private Handler mHandler;
    private volatile boolean mPlaying, mPaused, mSoundOpen, mTalking, mTalkStatus, mReleased;

    EZPlayer(EZOpenSDK sdk, String deviceSerial) {
        mSdk = sdk;
        mDeviceSerial = deviceSerial;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The real player draws video onto this surface; here the holder is ignored and nothing is
     * drawn.
     */
    public void setSurfaceHold(SurfaceHolder holder) {
    }

    /**
     * The EZVIZ player uses this code to decrypt encrypted video; the stub ignores it.
     */
    public void setPlayVerifyCode(String verifyCode) {
    }

    public boolean startRealPlay() {
        ErrorInfo error = EZOpenSDK.isEmpty(mSdk.mAppKey) ? new ErrorInfo(ErrorInfo.NO_APP_KEY, "no app key")
                : EZOpenSDK.isEmpty(mSdk.mAccessToken) ? new ErrorInfo(ErrorInfo.NO_ACCESS_TOKEN, "no access token")
                : EZOpenSDK.isEmpty(mDeviceSerial) ? new ErrorInfo(ErrorInfo.NO_DEVICE_SERIAL, "no device serial")
                : null;
        mPlaying = error == null;
        send(mPlaying ? 102 : 103, error);
        return mPlaying;
    }

    public boolean startPlayback(Calendar begin, Calendar end) {
        mPlaying = begin.before(end);
        mPaused = false;
        send(mPlaying ? 205 : 206, mPlaying ? null : new ErrorInfo(ErrorInfo.BAD_PARAMETER, "the window ends before it begins"));
        return mPlaying;
    }

    private void send(int what, ErrorInfo error) {
        if (mHandler != null) {
            mHandler.obtainMessage(what, error).sendToTarget();
        }
    }

    public boolean stopRealPlay() {
        mPlaying = false;
        return true;
    }

    public void release() {
        mPlaying = false;
        mReleased = true;
    }

    public boolean openSound() {
        mSoundOpen = true;
        return true;
    }

    public boolean closeSound() {
        mSoundOpen = false;
        return true;
    }

    public boolean startVoiceTalk() {
        mTalking = true;
        return true;
    }

    public boolean startVoiceTalk(boolean isDeviceTalkBack) {
        return startVoiceTalk();
    }

    public void setVoiceTalkStatus(boolean talk) {
        mTalkStatus = talk;
    }

    public boolean stopVoiceTalk() {
        mTalking = false;
        return true;
    }

    public boolean pausePlayback() {
        mPaused = true;
        return true;
    }

    public boolean resumePlayback() {
        mPaused = false;
        return true;
    }

    public boolean stopPlayback() {
        mPlaying = false;
        mPaused = false;
        return true;
    }

    /** A plain grey frame while something plays; null otherwise. */
    public Bitmap capturePicture() {
        if (!mPlaying) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isSoundOpen() {
        return mSoundOpen;
    }

    public boolean isTalking() {
        return mTalking;
    }

    public boolean getTalkStatus() {
        return mTalkStatus;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
