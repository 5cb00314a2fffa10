/*
 * Exercises RQYsNetworkConfig's AP, smart-config and sound-wave set-ups, their stop calls, the
 * test functions and onActivityResult. Each start is given a collecting callback, the main looper
 * is moved past EZWiFiConfigManager.TIMEOUT_MS, and exactly one result must have arrived; its
 * "code" is what gets compared. Preconditions are switched on through Robolectric shadows between
 * calls: location permission for AP, a connected Wi-Fi network for smart config, and full music
 * volume for sound wave. The order of asserts inside each test therefore matters.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ezviz.sdk.configwifi.EZWiFiConfigManager;
import com.taobao.weex.WXEnvironment;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class RQYsNetworkConfigTest {
    /**
     * JUnit builds a new test object per method, so every test gets its own module and no session
     * carries over between tests.
     */
    private final RQYsNetworkConfig module = new RQYsNetworkConfig();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WXEnvironment.setApplication(app);
    }

    /**
     * A complete set of options for the given serial. An empty serial gives the no-device case,
     * and clearing the verify code gives the wrong-code case.
     */
    private static JSONObject options(String deviceSerial) {
        JSONObject options = new JSONObject();
        options.put("routerWifiSsid", "home");
        options.put("routerWifiPwd", "secret");
        options.put("deviceSerial", deviceSerial);
        options.put("deviceVerifyCode", "ABCDEF");
        options.put("deviceHotspotSsid", "EZVIZ_" + deviceSerial);
        options.put("deviceHotspotPwd", "EZVIZ_ABCDEF");
        return options;
    }

    /** Starts a set-up, lets the looper run past the stand-in's timeout, and returns the one code reported. */
    private static int code(BiConsumer<JSONObject, UniJSCallback> start, JSONObject options) {
        List<JSONObject> results = new ArrayList<>();
        start.accept(options, data -> results.add((JSONObject) data));
        // The clock is moved past the timeout before counting, so a session that both answered and
        // later timed out would show two results and fail here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EZWiFiConfigManager.TIMEOUT_MS + 100));
        assertEquals(1, results.size());
        // fastjson's getIntValue reads a missing code as 0.
        return results.get(0).getIntValue("code");
    }

    /** AP set-up without location permission, then with a wrong verify code, with no device, and with all well. */
    private void assertApCodes(BiConsumer<JSONObject, UniJSCallback> start, int... codes) {
        // The codes are used in order: [0] is checked before permission is granted. The permission
        // then stays granted for [1] with an empty verify code, [2] with an empty serial and [3]
        // with everything valid.
        assertEquals(codes[0], code(start, options("D1")));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject wrongCode = options("D1");
        wrongCode.put("deviceVerifyCode", "");
        assertEquals(codes[1], code(start, wrongCode));
        assertEquals(codes[2], code(start, options("")));
        assertEquals(codes[3], code(start, options("D1")));
    }

    @Test
    public void apSetUpReportsEachResultCode() {
        // AP results sit in the 100s: 102 without location permission, 103 for the verify code,
        // 101 for the serial, and 0 on success.
        assertApCodes(module::startAPConfig, 102, 103, 101, 0);
    }

    @Test
    public void smartConfigReportsEachResultCode() {
        // Smart config gives 202 while no Wi-Fi network is active. Once a connected Wi-Fi network
        // is shadowed, an empty serial gives 201 and valid options give 0.
        assertEquals(202, code(module::startSmartConfig, options("D1")));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(201, code(module::startSmartConfig, options("")));
        assertEquals(0, code(module::startSmartConfig, options("D1")));
    }

    @Test
    public void soundWaveReportsEachResultCode() {
        // Sound wave gives 302 at default volume. Once the music stream is at its maximum, an
        // empty serial gives 301 and valid options give 0.
        assertEquals(302, code(module::startSoundWaveConfig, options("D1")));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        assertEquals(301, code(module::startSoundWaveConfig, options("")));
        assertEquals(0, code(module::startSoundWaveConfig, options("D1")));
    }

    @Test
    public void stopAnswersAndSilencesTheSession() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Object> late = new ArrayList<>();
        // Each session is started with late::add and stopped at once; code passes null options
        // because the stop calls take only a callback. Every stop must answer 0, and the stopped
        // sessions must never call back, even with the clock moved past the timeout.
        module.startAPConfig(options(""), late::add);
        assertEquals(0, code((options, callback) -> module.stopAPConfig(callback), null));
        module.startSmartConfig(options(""), late::add);
        assertEquals(0, code((options, callback) -> module.stopSmartConfig(callback), null));
        module.startSoundWaveConfig(options(""), late::add);
        assertEquals(0, code((options, callback) -> module.stopSoundWaveConfig(callback), null));
        assertTrue(late.isEmpty());
    }

    @Test
    public void testFunctionsAnswer() {
        // The async test function runs the same four steps as AP set-up and reports 2, 3, 1 and 0.
        assertApCodes(module::testAsyncFunc, 2, 3, 1, 0);
        assertEquals("success", module.testSyncFunc().getString("code"));
    }

    @Test
    public void activityResultWithReplyIsLogged() {
        // Only REQUEST_CODE together with a "respond" extra logs under TestModule. A different
        // request code or a missing extra logs nothing there, so exactly one entry ending in the
        // reply is expected.
        module.onActivityResult(RQYsNetworkConfig.REQUEST_CODE, 0, new Intent().putExtra("respond", "done"));
        module.onActivityResult(RQYsNetworkConfig.REQUEST_CODE + 1, 0, new Intent().putExtra("respond", "other"));
        module.onActivityResult(RQYsNetworkConfig.REQUEST_CODE, 0, new Intent());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TestModule");
        assertEquals(1, logs.size());
        assertEquals("原生页面返回----done", logs.get(0).msg);
    }
}
