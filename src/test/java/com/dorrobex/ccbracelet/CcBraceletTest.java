/*
 * Drives the bracelet module through its page methods under Robolectric, with the devices to be
 * found set in the bracelet.devices property. Each call passes its JSON params in a fresh
 * UZModuleContext, lets the main looper run, and expects exactly one reply, so every assert
 * compares a whole reply string. The frames that connected calls are expected to return are a
 * command byte, the field bytes, and a last byte equal to the low byte of their sum.
 */
package com.dorrobex.ccbracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CcBraceletTest {

    private static final String BAND = "C4:7C:8D:6A:00:01";
    private CcBracelet module;

    @Before
    public void setUp() {
        // Entries are name,MAC,signal triples split by semicolons; the scan test expects only
        // SH09-A and I7PLUS back, so the MiBand entry checks that other names are left out.
        System.setProperty("bracelet.devices",
                "SH09-A," + BAND + ",-58;I7PLUS,C4:7C:8D:6A:00:02,-71;MiBand,C4:7C:8D:6A:00:03,-40");
        module = new CcBracelet(new UZWebView(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        // Cleared so the device list does not carry into other tests run in the same JVM.
        System.clearProperty("bracelet.devices");
    }

    /** Calls one method as the page does and returns its reply. */
    private String call(Consumer<UZModuleContext> method, String params) {
        UZModuleContext context = new UZModuleContext(params);
        method.accept(context);
        // Replies may be posted to the main looper, so without this idle the reply list could
        // still be empty when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, context.replies.size());
        return context.replies.get(0);
    }

    private void connect() {
        // Scanning comes first because connect before any scan is expected to answer code 1.
        call(module::jsmethod_scan, "{}");
        call(module::jsmethod_connect, "{\"peripheralUUID\":\"" + BAND + "\"}");
    }

    @Test
    public void scanFindsTheMatchingBraceletsUntilStopped() {
        assertEquals("success {\"status\":true,\"message\":\"This is bracelet scan !\"}", call(module::jsmethod_scan, "{}"));
        assertEquals("success {\"status\":true,\"message\":\"This is bracelet is scanning !\"}", call(module::jsmethod_isScan, "{}"));
        assertEquals("success {\"status\":true,\"message\":{\"" + BAND + "\":-58,\"C4:7C:8D:6A:00:02\":-71}}",
                call(module::jsmethod_getPeripheral, "{}"));
        call(module::jsmethod_stopScan, "{}");
        // After stopScan the found devices are expected to be dropped, so the map is empty rather
        // than the last results.
        assertEquals("success {\"status\":true,\"message\":{}}", call(module::jsmethod_getPeripheral, "{}"));
        assertEquals("success {\"status\":true,\"message\":\"This is bracelet is stop scan !\"}", call(module::jsmethod_isScan, "{}"));
    }

    private static String ok(String message) {
        return "success {\"status\":true,\"message\":\"" + message + "\"}";
    }

    @Test
    public void connectedCallsWriteFramesBuiltFromTheirValues() {
        connect();
        assertEquals(ok("This is bracelet is connect !"), call(module::jsmethod_isConnect, "{}"));
        assertEquals(ok("This is open the bluetooth notice !"), call(module::jsmethod_openDescriptor, "{}"));
        // Traced: 01, 1A=26 (2026 less 2000), 0C month, 0C day, 08 hour, 1E=30 minutes, 00
        // seconds, 16=22 and 07 for hourBegin and hourEnd; their sum 118 is 0x76.
        assertEquals(ok("011A0C0C081E00160776"),
                call(module::jsmethod_setDateTime, "{\"time\":\"2026-12-12 08:30:00\",\"hourBegin\":22,\"hourEnd\":7}"));
        // An empty time is now.
        assertTrue(call(module::jsmethod_setDateTime, "{\"time\":\"\"}").startsWith("success {\"status\":true,\"message\":\"01"));
        // 02, AF=175, 3C=60, 01, 1E=30; the sum 268 is 0x10C, so the last byte is 0C.
        assertEquals(ok("02AF3C011E0C"), call(module::jsmethod_setUserInfo, "{\"height\":175,\"weight\":60,\"sex\":1,\"age\":30}"));
        // The step goal 8000 is 0x001F40 in three bytes; 03+1F+40 = 0x62.
        assertEquals(ok("0300001F4062"), call(module::jsmethod_setTarget, "{\"goalStep\":8000}"));
        assertEquals(ok("0404"), call(module::jsmethod_getBattery, "{}"));
        assertEquals(ok("0505"), call(module::jsmethod_getActivityCount, "{}"));
        // 06+02+09 = 17, which is 0x11.
        assertEquals(ok("06020911"), call(module::jsmethod_getActivityData, "{\"serialNumber\":2,\"hour\":9}"));
        assertEquals(ok("0701020A"), call(module::jsmethod_getSleepData, "{\"serialNumber\":1,\"hour\":2}"));
        assertEquals(ok("This is bracelet disConnect !"), call(module::jsmethod_disConnect, "{}"));
        assertEquals(ok("This is bracelet is disconnect !"), call(module::jsmethod_isConnect, "{}"));
    }

    @Test
    public void errorCodesTellWhatIsMissing() {
        // Code 1 is expected while nothing has been scanned or connected.
        assertEquals("error {\"status\":false} {\"code\":\"1\"}", call(module::jsmethod_getBattery, "{}"));
        assertEquals("error {\"status\":false} {\"code\":\"1\"}", call(module::jsmethod_connect, "{\"peripheralUUID\":\"" + BAND + "\"}"));
        connect();
        assertEquals("error {\"status\":false} {\"code\":\"6\"}", call(module::jsmethod_setDateTime, "{\"time\":\"2000-13-xx\"}"));
        call(module::jsmethod_disConnect, "{}");
        // Code 2 is expected once scanned but with no connection; a second disConnect gets it too.
        assertEquals("error {\"status\":false} {\"code\":\"2\"}", call(module::jsmethod_getBattery, "{}"));
        assertEquals("error {\"status\":false} {\"code\":\"2\"}", call(module::jsmethod_disConnect, "{}"));
        // A MAC that no bracelet in range has links to nothing.
        call(module::jsmethod_connect, "{\"peripheralUUID\":\"00:00:00:00:00:00\"}");
        // 02+AA(170)+4B(75)+01+12(18) = 266, 0x10A, so the last byte is 0A.
        assertEquals("error {\"status\":false} {\"code\":\"2\"}", call(module::jsmethod_getHeart, "{}"));
    }

    @Test
    public void outOfRangeValuesAreReplacedAndHeartTypesMapped() {
        connect();
        // height 300 -> 170 (AA), weight 5 -> 75 (4B); sex and age default to 1 and 18.
        assertEquals(ok("02AA4B01120A"), call(module::jsmethod_setUserInfo, "{\"height\":300,\"weight\":5}"));
        // The bounds pass unchanged: 60 (3C) and 250 (FA).
        assertEquals(ok("023CFA01124B"), call(module::jsmethod_setUserInfo, "{\"height\":60,\"weight\":250}"));
        // getHeart swaps 0 and 1, any other type goes out as 2; no type is 1.
        assertEquals(ok("080008"), call(module::jsmethod_getHeart, "{\"type\":1}"));
        // The last byte is 08 plus the type byte sent: 08, 09 and 0A.
        assertEquals(ok("080109"), call(module::jsmethod_getHeart, "{\"type\":0}"));
        assertEquals(ok("08020A"), call(module::jsmethod_getHeart, "{\"type\":5}"));
        assertEquals(ok("080008"), call(module::jsmethod_getHeart, "{}"));
    }
}
