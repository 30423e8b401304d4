/*
 * Replaces Activity.getParent() with the activity's own mParent field, so activities embedded in
 * an ActivityGroup or TabActivity see their host.
 */
package com.meldebex.reserve.test;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** An embedded activity's getParent() is its host, as on a device. */
@Implements(Activity.class)
public class ShadowRealActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		// mParent is private to Activity, hence the reflective read.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
