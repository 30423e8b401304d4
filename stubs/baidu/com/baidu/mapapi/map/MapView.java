// Stand-in for Baidu's map SDK MapView: a plain ViewGroup (FrameLayout) that holds its overlays and child views; it draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private List<ItemizedOverlay<?>> overlays = new ArrayList<ItemizedOverlay<?>>();
	private MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** the map's overlays; the list itself, changes to it are the map's */
	public List<ItemizedOverlay<?>> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void destroy() {
	}

	/** A child view's place on the map: the point it points at, an offset in pixels and which of its corners or edges sits there. */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height, alignment);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
