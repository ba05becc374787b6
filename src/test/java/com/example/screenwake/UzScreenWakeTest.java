/*
 * Tests the screen-wake module: demo shows a toast and switches L.isDebug on, and addScreenWake
 * leads, once the main looper runs, to the receiver starting AlarmSettingAgain as a new task. The
 * wake screen is expected to stay open with a held wake lock and lock-screen window flags while
 * the screen is off, to close when its wake view is touched, and to close at once when the screen
 * is on.
 */
package com.example.screenwake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UzScreenWakeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final UzScreenWake module = new UzScreenWake(new UZWebView(app));

    @Test
    public void demoToastsAndTurnsLoggingOn() {
        // Set false first so the later assert proves demo turned it on.
        L.isDebug = false;
        module.jsmethod_demo(new UZModuleContext("{}"));
        assertEquals("通", ShadowToast.getTextOfLatestToast());
        assertTrue(L.isDebug);
    }

    @Test
    public void addScreenWakeOpensTheWakeScreenThroughTheBroadcast() {
        module.jsmethod_addScreenWake(new UZModuleContext("{}"));
        // Nothing starts until the looper has delivered the broadcast to the receiver.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmSettingAgain.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void wakeScreenHoldsTheLockWhileTheScreenIsOffAndCloses() {
        // Screen off is what keeps the wake screen open; see the last test.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        ActivityController<AlarmSettingAgain> controller = Robolectric.buildActivity(AlarmSettingAgain.class).setup();
        AlarmSettingAgain screen = controller.get();
        assertFalse(screen.isFinishing());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        int flags = screen.getWindow().getAttributes().flags;
        int wanted = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        assertEquals(wanted, flags & wanted);
        long now = SystemClock.uptimeMillis();
        screen.findViewById(UZResourcesIDFinder.getResIdID("wake"))
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(screen.isFinishing());
        // Pausing the activity is expected to let go of the lock.
        controller.pause();
        assertFalse(lock.isHeld());
    }

    @Test
    public void wakeScreenClosesAtOnceWhenTheScreenIsOn() {
        // Robolectric's power manager reports the screen on unless told otherwise, so this screen
        // finishes during setup.
        AlarmSettingAgain screen = Robolectric.buildActivity(AlarmSettingAgain.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
