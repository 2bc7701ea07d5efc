// Stand-in for the Google Analytics v2 tracker (not served by any registry): it records which
// activities are running and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
	private static final EasyTracker sInstance = new EasyTracker();
	private int mActivitiesActive;

	public static EasyTracker getInstance() {
		return sInstance;
	}

	public void activityStart(Activity activity) {
		mActivitiesActive++;
	}

	public void activityStop(Activity activity) {
		mActivitiesActive--;
	}
}
