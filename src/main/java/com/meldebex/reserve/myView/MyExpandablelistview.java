/*
 * Measures with an AT_MOST height far beyond any screen, so the list sizes itself to all of its
 * rows and never scrolls on its own.
 */
package com.meldebex.reserve.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 显示全部条目高度的ExpandableListView, 可放在ScrollView中
 */
public class MyExpandablelistview extends ExpandableListView {

	public MyExpandablelistview(Context context) {
		super(context);
	}

	public MyExpandablelistview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by 2 is needed because a measure spec keeps its mode in the top two bits, so
		// the size must fit in the rest.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
