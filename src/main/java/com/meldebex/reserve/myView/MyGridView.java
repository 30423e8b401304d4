/*
 * Combines full-height measuring with a hook that feeds every intercepted touch to a
 * GestureDetector supplied by the caller.
 */
package com.meldebex.reserve.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 显示全部条目高度的GridView, 可放在ScrollView或列表中<br>
 * setGestureDetector 后, 落在条目上的触摸也交给该手势检测(用于左右滑动翻页)
 */
public class MyGridView extends GridView {

	/**
	 * Null until setGestureDetector is called; while it is null, touches pass straight through.
	 */
	private GestureDetector gestureDetector;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	/**
	 * 由条目接收的触摸先经过这里; GridView自己接收的触摸由调用者的OnTouchListener处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			// The detector only observes; the return value still comes from GridView, so items
			// keep their taps and clicks.
			gestureDetector.onTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode lives in the top two bits of a spec, hence the shift; AT_MOST with this size
		// lets every row be measured at full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
