/*
 * Drives RQYsPlay through live view, playback, stop and restart, sound, voice talk, PTZ, video
 * level, device-state probing, snapshot, release and record search. Every test starts from a fresh
 * component whose view has been created. Callback results are collected in results, and instance
 * events are collected in events as "type json". Main-looper work is advanced with idle, while
 * work on other threads is waited for with await. The lists are copy-on-write because entries may
 * be added from threads other than the test's.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RQYsPlayTest {
    private final List<JSONObject> results = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private RQYsPlay play;

    @Before
    public void setUp() {
        WXEnvironment.setApplication(RuntimeEnvironment.getApplication());
        UniSDKInstance instance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        instance.setEventListener((type, params) -> events.add(type + " " + JSON.toJSONString(params)));
        play = new RQYsPlay(instance, null, null);
        play.createView();
    }

    /**
     * These options are shared by every call. playType "1" gives live view and "2" gives playback.
     * Start and end are epoch milliseconds passed as strings, one hour apart: 1700000000000 to
     * 1700003600000.
     */
    private static JSONObject device(String playType) {
        JSONObject options = new JSONObject();
        options.put("appKey", "key");
        options.put("accessToken", "token");
        options.put("deviceSerial", "D1");
        options.put("deviceVerifyCode", "ABCDEF");
        options.put("playType", playType);
        options.put("startTime", "1700000000000");
        options.put("endTime", "1700003600000");
        return options;
    }

    /**
     * Runs initStartRealPlay, drains the tasks already due on the main looper, and returns the
     * newest result. If no callback arrived, get(-1) throws.
     */
    private JSONObject start(JSONObject options) {
        play.initStartRealPlay(options, data -> results.add((JSONObject) data));
        idle(0);
        return results.get(results.size() - 1);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Checks the condition up to 100 times, 50 ms apart (about 5 s), then asserts it once more.
     * FixedDeviceComponentsTest uses it as well.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void liveViewReportsSuccessOrWhatIsMissing() {
        // Full options give code 102 with message "success" and set openPalyState. Removing the
        // access token gives ErrorInfo.NO_ACCESS_TOKEN and turns openPalyState back off.
        assertEquals("{\"code\":102,\"state\":true,\"message\":\"success\"}", start(device("1")).toJSONString());
        assertTrue(play.getPalyState().getBooleanValue("openPalyState"));
        JSONObject noToken = device("1");
        noToken.remove("accessToken");
        JSONObject failure = start(noToken);
        assertFalse(failure.getBooleanValue("state"));
        assertEquals(ErrorInfo.NO_ACCESS_TOKEN, failure.getIntValue("code"));
        assertFalse(play.getPalyState().getBooleanValue("openPalyState"));
    }

    @Test
    public void playbackReportsItsCodeAndIsControlled() {
        // Playback reports 205 from the start and 205 again, without a message, from startPlayback
        // after a second of looper time. Pause, resume and stop then act on the same player.
        assertEquals(205, start(device("2")).getIntValue("code"));
        play.startPlayback(device("2"), data -> results.add((JSONObject) data));
        idle(1000);
        assertEquals("{\"code\":205,\"state\":true}", results.get(results.size() - 1).toJSONString());
        play.pausePlayback();
        assertTrue(play.player.isPaused());
        play.resumePlayback();
        assertFalse(play.player.isPaused());
        play.stopPlayback();
        assertFalse(play.player.isPlaying());

        JSONObject reversed = device("2");
        reversed.put("endTime", "1600000000000");
        play.startPlayback(reversed, data -> results.add((JSONObject) data));
        idle(1000);
        // An end time before the start produces two results. The second-to-last carries 206, and
        // the last is exactly {"code":206,"state":false}.
        assertEquals(206, results.get(results.size() - 2).getIntValue("code"));
        assertEquals("{\"code\":206,\"state\":false}", results.get(results.size() - 1).toJSONString());
    }

    @Test
    public void stopLeavesOneStillFrameAndRestartRemovesIt() {
        start(device("1"));
        // Stopping twice must not throw. Afterwards frameLayout holds two children, and restarting
        // through startRealPlay brings it back to one.
        play.stopRealPlay();
        play.stopRealPlay();
        assertFalse(play.player.isPlaying());
        assertEquals(2, play.frameLayout.getChildCount());
        play.startRealPlay(data -> results.add((JSONObject) data));
        idle(1000);
        assertEquals(1, play.frameLayout.getChildCount());
        assertEquals("{\"code\":102,\"state\":true}", results.get(results.size() - 1).toJSONString());
    }

    @Test
    public void soundOpensAndCloses() {
        start(device("1"));
        play.openSound();
        assertTrue(play.player.isSoundOpen());
        play.closeSound();
        assertFalse(play.player.isSoundOpen());
    }

    @Test
    public void voiceTalkStartsAfterSoundIsClosed() throws Exception {
        start(device("1"));
        play.openSound();
        // startVoiceTalk closes the sound at once, but talking begins later on another thread, so
        // it is still false right after the call and has to be awaited.
        play.startVoiceTalk();
        assertFalse(play.player.isSoundOpen());
        assertFalse(play.player.isTalking());
        await(play.player::isTalking);
        play.startVoiceTalk2();
        assertTrue(play.player.getTalkStatus());
        play.stopVoiceTalk();
        assertFalse(play.player.isTalking());
    }

    @Test
    public void ptzSendsDirectionActionAndSpeed() throws Exception {
        start(device("1"));
        List<String> received = EZOpenSDK.getInstance().getReceived();
        // Direction "7" must send nothing, so the only start recorded is direction "3" (Right) at
        // speed 2. The stop sent without a speed is recorded with speed 1.
        play.startControlPTZ(JSON.parseObject("{\"direction\":\"7\"}"));
        play.startControlPTZ(JSON.parseObject("{\"direction\":\"3\",\"speed\":\"2\"}"));
        await(() -> received.size() == 1);
        play.stopVontrolPTZ(JSON.parseObject("{\"direction\":\"3\"}"));
        await(() -> received.size() == 2);
        assertEquals("[controlPTZ D1 EZPTZCommandRight EZPTZActionSTART 2, controlPTZ D1 EZPTZCommandRight EZPTZActionSTOP 1]",
                received.toString());
    }

    @Test
    public void videoLevelRestartsTheStreamOrThrows() throws Exception {
        start(device("1"));
        // Level "2" is forwarded as setVideoLevel for D1 and leaves the player playing, while
        // level "3" throws BaseException straight out of setVideoLevel.
        play.setVideoLevel("2");
        assertEquals("[setVideoLevel D1 2]", EZOpenSDK.getInstance().getReceived().toString());
        assertTrue(play.player.isPlaying());
        assertThrows(BaseException.class, () -> play.setVideoLevel("3"));
    }

    @Test
    public void probeFiresDevStateCode() throws Exception {
        start(device("1"));
        // The probe answers asynchronously with a "devstatecode" event whose detail.code is 0 for
        // a known serial. After a start with an empty serial, it reports
        // ErrorInfo.NO_DEVICE_SERIAL instead.
        play.getdevState("camera");
        await(() -> events.size() == 1);
        JSONObject noSerial = device("1");
        noSerial.put("deviceSerial", "");
        start(noSerial);
        play.getdevState("camera");
        await(() -> events.size() == 2);
        assertEquals("[devstatecode {\"detail\":{\"code\":0}}, devstatecode {\"detail\":{\"code\":" + ErrorInfo.NO_DEVICE_SERIAL + "}}]",
                events.toString());
    }

    @Test
    public void snapshotThenRelease() {
        start(device("1"));
        // Release is called straight after the snapshot with no waiting, and must still leave the
        // player released.
        play.capturePicture();
        play.release();
        assertTrue(play.player.isReleased());
    }

    @Test
    public void destroyReleasesThePlayer() {
        // Destroy before any start must not throw; after a start it releases the player.
        play.onActivityDestroy();
        start(device("1"));
        play.onActivityDestroy();
        assertTrue(play.player.isReleased());
    }

    @Test
    public void recordSearchPlaysTheWindowBack() throws Exception {
        JSONObject reversed = device("2");
        reversed.put("endTime", "1600000000000");
        // A reversed window makes the start report 206. The record search then starts playback,
        // which reports 205 once the looper is drained and leaves the player playing.
        assertEquals(206, start(reversed).getIntValue("code"));
        play.searchRecordFileFromDevice();
        idle(0);
        assertEquals(205, results.get(results.size() - 1).getIntValue("code"));
        assertTrue(play.player.isPlaying());
    }
}
