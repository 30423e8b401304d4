/*
 * Keeps two image strings, small and large, along with a Bitmap slot for each and two flags,
 * inDown and bigInDown.
 */
package com.meldebex.reserve.VO;

import android.graphics.Bitmap;

public class pic_VO {
	String small,large;
	/**
	 * The Bitmaps start null and keep the exact references passed to the setters, so the holder
	 * and the caller share the same bitmap objects.
	 */
	Bitmap smallImg,largeImg;
	/**
	 * Both flags default to false and change only through their setters.
	 */
	boolean inDown,bigInDown;
	public void setInDown(boolean inDown) {
		this.inDown = inDown;
	}
	public void setBigInDown(boolean bigInDown) {
		this.bigInDown = bigInDown;
	}
	public boolean getInDown() {
		return inDown;
	}
	public boolean getBigInDown() {
		return bigInDown;
	}
	public void setSmall(String small) {
		this.small = small;
	}
	public void setLarge(String large) {
		this.large = large;
	}
	public String getSmall() {
		return small;
	}
	public String getLarge() {
		return large;
	}
	public void setSmallImg(Bitmap smallImg) {
		this.smallImg = smallImg;
	}
	public void setLargeImg(Bitmap largeImg) {
		this.largeImg = largeImg;
	}
	public Bitmap getSmallImg() {
		return smallImg;
	}
	public Bitmap getLargeImg() {
		return largeImg;
	}
}
