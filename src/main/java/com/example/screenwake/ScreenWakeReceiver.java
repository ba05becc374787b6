package com.example.screenwake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "com.fu" broadcast that addScreenWake sends and opens the wake screen.
 */
public class ScreenWakeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent wakeIntent = new Intent(context, AlarmSettingAgain.class);
		// A receiver's context is not an activity, so starting an activity from it needs a new
		// task.
		wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(wakeIntent);
	}

}
