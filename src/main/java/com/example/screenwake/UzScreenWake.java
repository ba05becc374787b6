/*
 * Module methods: demo shows a toast and turns logging on, while addScreenWake queues a broadcast
 * with action "com.fu" on a new Handler.
 */
package com.example.screenwake;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class UzScreenWake extends UZModule {

	private Handler mHandler;

	public UzScreenWake(UZWebView webView) {
		super(webView);

	}

	public void jsmethod_demo(UZModuleContext context) {
		Toast.makeText(mContext, "通", Toast.LENGTH_LONG).show();
		L.isDebug = true;
	}

	public void jsmethod_addScreenWake(UZModuleContext context) {

		mHandler = new Handler();
		if (mHandler != null) {
			// Even with a zero delay, the broadcast runs later from the handler's message queue,
			// not inside this call.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.fu");
					mContext.sendBroadcast(broadcastIntent);
					L.e("TAg", "广播已经发出");
				}
			}, 0);
		}

	}

}
