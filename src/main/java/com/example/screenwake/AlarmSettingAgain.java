package com.example.screenwake;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class AlarmSettingAgain extends Activity implements OnTouchListener {
	private PowerManager.WakeLock mWakelock;
	private LinearLayout wake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layoutId = UZResourcesIDFinder.getResLayoutID("activity_alarm");
		// A non-positive id means the layout resource was not found, so no content view is set and
		// the findViewById below then returns null.
		if (layoutId > 0) {
			setContentView(layoutId);
		}

		L.e("TAG", "c");
		wake = (LinearLayout) findViewById(UZResourcesIDFinder
				.getResIdID("wake"));

		wake.setOnTouchListener(this);

		wake();
		hideTitle();

	}

	private void wake() {
		PowerManager pm;
		pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired at once, so the screen wakes while the activity starts; acquireWakeLock reuses it.
		mWakelock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"SimpleTimer");
		mWakelock.acquire();
	}

	/** Lets the window show over the lock screen and turn the screen on. */
	private void hideTitle() {
		final Window window = getWindow();
		final WindowManager.LayoutParams attrs = window.getAttributes();
		// Changes the attributes object in place and never passes it back to setAttributes.
		attrs.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
	}

	private void acquireWakeLock() {
		// A new lock is made and acquired only when none exists; the one acquired in onCreate is
		// reused here, and every lock is released and cleared in onPause.
		if (null == mWakelock) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			mWakelock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					this.getClass().getCanonicalName());
			mWakelock.acquire();
		}
		boolean isScreenOn = ((PowerManager) getSystemService(POWER_SERVICE))
				.isScreenOn();
		if (isScreenOn) {
			// Finishes as soon as the screen is already on, so the wake lock acquired above is
			// held only while this activity is needed to wake the device.
			finish();
		}
	}

	private void releaseWakeLock() {
		// Checking isHeld first matters because release on a lock that is not held throws.
		if (null != mWakelock && mWakelock.isHeld()) {
			mWakelock.release();
			mWakelock = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();

		}
		// Any touch, not only ACTION_DOWN, closes the activity; returning true consumes the event.
		finish();
		return true;
	}

}
