/*
 * A Handler that keeps only a weak reference to its activity, so queued messages do not keep that
 * activity alive.
 */
package com.prirelin.chronomaps.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ActivityHandler extends Handler {
	private final WeakReference<Activity> activityRef;

	public ActivityHandler(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		// Once the activity has been collected, the message is dropped here.
		if (activityRef.get() == null) {
			return;
		}
		
		super.handleMessage(msg);
	}
}
