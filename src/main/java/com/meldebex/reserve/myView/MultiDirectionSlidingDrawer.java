/*
 * Lays out a handle and a content view along one axis. Closed shows only the handle at one edge;
 * open brings both in from that edge. The direction attribute fixes the axis and the edge.
 * onLayout places both children from mExpanded alone, and setExpanded flips that flag, asks for a
 * new layout and plays a translation from the old place to the new one. bottomOffset pushes the
 * closed handle past the edge, and topOffset leaves a gap before the open handle.
 */
package com.meldebex.reserve.myView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.meldebex.reserve.ui.R;

/**
 * 可从四个方向滑出的抽屉<br>
 * 两个子View由属性指定: my:handle 把手, my:content 内容; my:direction 滑出方向(rightToLeft 从右往左等)。
 * 关上时内容在边外, 只有把手在边上; 打开时把手和内容移入。
 * 打开/关上的状态立即生效, 动画只是从旧位置滑到新位置的显示效果。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	public static final int ORIENTATION_RTL = 0;
	public static final int ORIENTATION_BTT = 1;
	public static final int ORIENTATION_LTR = 2;
	public static final int ORIENTATION_TTB = 3;

	private static final int ANIMATION_DURATION = 250;

	private final int mHandleId;
	private final int mContentId;
	private View mHandle;
	private View mContent;

	private final boolean mVertical;
	/** 关上的一侧在右边/下边 */
	private final boolean mInvert;
	private final int mBottomOffset;
	private final int mTopOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;

	private boolean mExpanded = false;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		mVertical = direction == ORIENTATION_BTT || direction == ORIENTATION_TTB;
		// The default BTT gives both vertical and invert true; TTB is vertical but not inverted,
		// and LTR is neither.
		mInvert = direction == ORIENTATION_RTL || direction == ORIENTATION_BTT;
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// Both children are required, since measure and layout use them without null checks;
		// inflation fails if either can't be found.
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("MultiDirectionSlidingDrawer needs a child named by my:handle and one named by my:content");
		}
		// 点把手: 打开/关上
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With allowSingleTap false, taps on the handle change nothing.
				if (mAllowSingleTap) {
					setExpanded(!mExpanded, mAnimateOnClick);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (mVertical) {
			// Content fills the axis minus the handle and the top offset, and is never negative;
			// for example, height 800, handle 60 and topOffset 20 give 720.
			int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		} else {
			// The horizontal case applies the same rule to widths, still subtracting topOffset.
			int contentWidth = Math.max(0, width - mHandle.getMeasuredWidth() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int handleWidth = mHandle.getMeasuredWidth();
		int handleHeight = mHandle.getMeasuredHeight();
		int contentWidth = mContent.getMeasuredWidth();
		int contentHeight = mContent.getMeasuredHeight();
		if (mVertical) {
			int handleTop;
			int contentTop;
			if (mInvert) {
				// When open, the handle sits at topOffset with content right after it; for
				// example, 20 and 80, so the content ends at 800. When closed, the handle sits at
				// height minus its size plus bottomOffset, and the content lies past the edge.
				handleTop = mExpanded ? mTopOffset : height - handleHeight + mBottomOffset;
				contentTop = handleTop + handleHeight;
			} else {
				// Mirror case: the closed handle sits bottomOffset above the top, with content
				// above it off-screen. The open handle ends topOffset before the bottom, for
				// example at 720, with content from 0 to 720.
				handleTop = mExpanded ? height - handleHeight - mTopOffset : -mBottomOffset;
				contentTop = handleTop - contentHeight;
			}
			// The handle is centered across the axis, while the content starts at the left edge.
			int handleLeft = (width - handleWidth) / 2;
			mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
			mContent.layout(0, contentTop, contentWidth, contentTop + contentHeight);
		} else {
			int handleLeft;
			int contentLeft;
			if (mInvert) {
				handleLeft = mExpanded ? mTopOffset : width - handleWidth + mBottomOffset;
				contentLeft = handleLeft + handleWidth;
			} else {
				handleLeft = mExpanded ? width - handleWidth - mTopOffset : -mBottomOffset;
				contentLeft = handleLeft - contentWidth;
			}
			int handleTop = (height - handleHeight) / 2;
			mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
			mContent.layout(contentLeft, 0, contentLeft + contentWidth, contentHeight);
		}
	}

	/** 是否打开 */
	public boolean isOpened() {
		return mExpanded;
	}

	/** 关上(无动画) */
	public void close() {
		setExpanded(false, false);
	}

	/** 滑动打开 */
	public void animateOpen() {
		setExpanded(true, true);
	}

	/** 滑动关上 */
	public void animateClose() {
		setExpanded(false, true);
	}

	private void setExpanded(boolean expanded, boolean animate) {
		// An unchanged state returns early, so repeated calls play no animation.
		if (mExpanded == expanded) {
			return;
		}
		mExpanded = expanded;
		// Position changes only through the next layout, so the animation offsets each view from
		// where that layout will put it.
		requestLayout();
		invalidate();
		if (animate) {
			// 新位置已定, 动画从旧位置开始
			float sign = (mInvert == expanded) ? 1f : -1f;
			mHandle.startAnimation(slideFrom(sign));
			mContent.startAnimation(slideFrom(sign));
		}
	}

	/** 从开/关两个位置之间的距离(乘sign)处滑到0; 还没有布局过时按抽屉本身的大小算 */
	private Animation slideFrom(float sign) {
		int type;
		float distance;
		int size = mVertical ? getHeight() : getWidth();
		if (size > 0) {
			type = Animation.ABSOLUTE;
			int handleSize = mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
			// This is the gap between the open and closed handle positions; for example, 800 - 60
			// + 0 - 20 = 720, matching the onLayout trace.
			distance = size - handleSize + mBottomOffset - mTopOffset;
		} else {
			// Before the first layout the size is 0, so the offset is one whole parent size
			// instead.
			type = Animation.RELATIVE_TO_PARENT;
			distance = 1f;
		}
		Animation animation;
		if (mVertical) {
			animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					type, sign * distance, Animation.ABSOLUTE, 0);
		} else {
			animation = new TranslateAnimation(type, sign * distance, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		}
		animation.setDuration(ANIMATION_DURATION);
		return animation;
	}
}
