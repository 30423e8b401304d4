package com.meldebex.reserve.test;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Lets the framework's own TabActivity run, so that its tabs start their activities. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivityGroup {
}
