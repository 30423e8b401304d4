/*
 * Extends TabHost so a tab switch can play an exit animation on the outgoing page and an enter
 * animation on the incoming one. setOpenAnimation arms a one-shot flag with the two animations,
 * and the next setCurrentTab consumes it. addTab keeps the count that setCurrentTab uses in its
 * wrap-around checks.
 */
package com.meldebex.reserve.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TabHost;

/**
 * 自定义 {@link TabHost}<br>
 * 解决切换Tab的动画处理
 */
public class AnimationTabHost extends TabHost {
	/** 进入动画 */
	private Animation animationIn;
	/** 退出动画 */
	private Animation animationOut;
	/** 是否使用动画，切换一次后自动关闭 */
	private boolean isOpenAnimation = false;
	/** Tab总数 */
	private int mTabCount;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置开启，关闭动画
	 * 
	 * @param isOpen
	 *            {@link #isOpenAnimation}
	 * @param animationIn
	 *            {@link #animationIn}
	 * @param animationOut
	 *            {@link #animationOut}
	 */
	public void setOpenAnimation(boolean isOpen, Animation animationIn,
			Animation animationOut) {
		// Applies to the next setCurrentTab only, which clears the flag again.
		isOpenAnimation = isOpen;
		this.animationIn = animationIn;
		this.animationOut = animationOut;
	}

	/**
	 * 获取Tab个数
	 * 
	 * @return {@link #mTabCount}
	 */
	public int getTabCount() {
		return mTabCount;
	}

	@Override
	public void addTab(TabSpec tabSpec) {
		mTabCount++;
		super.addTab(tabSpec);
	}

	@Override
	public void setCurrentTab(int index) {
		// Read before super.setCurrentTab changes it. Every branch starts the same animation, so
		// it plays whenever index differs from this tab. With four tabs, 3 to 0 takes the first
		// branch and 1 to 2 the third. Reselecting plays nothing unless there is exactly one tab.
		int mCurrentTabID = getCurrentTab();
		// 当前页退出动画
		if (getCurrentView() != null && isOpenAnimation) {
			if (mCurrentTabID == mTabCount - 1 && index == 0) {
				getCurrentView().startAnimation(animationOut);
			} else if (mCurrentTabID == 0 && index == mTabCount - 1) {
				getCurrentView().startAnimation(animationOut);
			} else if (index > mCurrentTabID) {
				getCurrentView().startAnimation(animationOut);
			} else if (index < mCurrentTabID) {
				getCurrentView().startAnimation(animationOut);
			}
		}
		// Sits between the two blocks: before it getCurrentView is the outgoing page, after it the
		// incoming one.
		super.setCurrentTab(index);
		// 新页进入动画
		if (isOpenAnimation) {
			if (mCurrentTabID == mTabCount - 1 && index == 0) {
				getCurrentView().startAnimation(animationIn);
			} else if (mCurrentTabID == 0 && index == mTabCount - 1) {
				getCurrentView().startAnimation(animationIn);
			} else if (index > mCurrentTabID) {
				getCurrentView().startAnimation(animationIn);
			} else if (index < mCurrentTabID) {
				getCurrentView().startAnimation(animationIn);
			}
		}
		// Cleared even when nothing played, so each animated switch needs its own setOpenAnimation
		// call.
		isOpenAnimation = false;
	}
}
