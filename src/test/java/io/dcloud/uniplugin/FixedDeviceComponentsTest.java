/*
 * Builds RQYsPaly and TestText with an SDK instance on the Robolectric application and null parent
 * and data, then shows each one's surface as ExampleHost does. It then checks live view from
 * clearTel, player release on destroy, the record-search window, and PTZ start and stop. Commands
 * that reach the SDK are read back from EZOpenSDK.getInstance().getReceived(). The PTZ test polls
 * that list with RQYsPlayTest.await before comparing, because those commands arrive after the
 * calls return.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.weex.WXEnvironment;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** RQYsPaly and TestText, each as the host creates it: the view made and its surface created. */
@RunWith(RobolectricTestRunner.class)
public class FixedDeviceComponentsTest {
    private RQYsPaly paly;
    private TestText text;

    @Before
    public void setUp() {
        WXEnvironment.setApplication(RuntimeEnvironment.getApplication());
        UniSDKInstance instance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        paly = new RQYsPaly(instance, null, null);
        text = new TestText(instance, null, null);
    }

    /**
     * Creates the component's view, fires surfaceCreated on any SurfaceView inside it, and returns
     * the received-command list that the caller then watches.
     */
    private static List<String> showSurface(UniComponent<?> component) {
        ExampleHost.createSurfaces(component.createView());
        return EZOpenSDK.getInstance().getReceived();
    }

    @Test
    public void clearTelStartsLiveViewOnTheFixedDevice() {
        showSurface(paly);
        paly.clearTel();
        showSurface(text);
        text.clearTel();
        // Each component's player must be playing after its own clearTel, with both surfaces shown
        // beforehand.
        for (EZPlayer player : new EZPlayer[] {paly.player, text.player}) {
            assertTrue(player.isPlaying());
        }
        assertEquals("L47332901", paly.player.getDeviceSerial());
        assertEquals("YOUR_DEVICE_SERIAL", text.player.getDeviceSerial());
    }

    @Test
    public void destroyReleasesThePlayer() {
        showSurface(text);
        // Destroy is called on TestText before clearTel has started anything and again afterwards.
        // The first call must not throw, and the second must still release the player that
        // clearTel started.
        text.onActivityDestroy();
        text.clearTel();
        text.onActivityDestroy();
        showSurface(paly);
        paly.clearTel();
        paly.onActivityDestroy();
        assertTrue(text.player.isReleased() && paly.player.isReleased());
    }

    @Test
    public void recordSearchReturnsTheMorningWindow() throws Exception {
        showSurface(paly);
        // Both components must report a first file running from hour 8 to hour 13 in the default
        // time zone. Only RQYsPaly's surface is shown, so TestText's search is exercised without
        // one.
        for (List<EZDeviceRecordFile> files : Arrays.asList(paly.searchRecordFileFromDevice(), text.searchRecordFileFromDevice())) {
            assertEquals(8, files.get(0).getStartTime().get(Calendar.HOUR_OF_DAY));
            assertEquals(13, files.get(0).getStopTime().get(Calendar.HOUR_OF_DAY));
        }
    }

    @Test
    public void ptzStopSendsStopAfterStart() throws Exception {
        List<String> received = showSurface(paly);
        paly.startControlPTZ();
        // Each step waits up to 5 s for the list to grow before sending the next command. Each
        // entry records serial, direction, action and speed: start goes Up at speed 2, and stop is
        // sent as Down with speed 0.
        RQYsPlayTest.await(() -> received.size() == 1);
        paly.stopVontrolPTZ();
        RQYsPlayTest.await(() -> received.size() == 2);
        assertEquals("[controlPTZ L47332901 EZPTZCommandUp EZPTZActionSTART 2, controlPTZ L47332901 EZPTZCommandDown EZPTZActionSTOP 0]",
                received.toString());

        // For TestText only the trailing action and speed of each entry are compared.
        List<String> textReceived = showSurface(text);
        text.startControlPTZ();
        RQYsPlayTest.await(() -> textReceived.size() == 1);
        text.stopVontrolPTZ();
        RQYsPlayTest.await(() -> textReceived.size() == 2);
        assertTrue(textReceived.get(0).endsWith("EZPTZActionSTART 2") && textReceived.get(1).endsWith("EZPTZActionSTOP 0"));
    }
}
