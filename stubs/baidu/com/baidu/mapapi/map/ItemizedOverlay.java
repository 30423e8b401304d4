// Stand-in for Baidu's map SDK ItemizedOverlay: a list of markers on a map that draws nothing.
// Subclasses override onTap(int) (a marker was tapped) and onTap(GeoPoint, MapView) (the map was tapped);
// tap(int) is what the map's touch would do on the index-th marker.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> {
	private List<Item> items = new ArrayList<Item>();

	/** defaultMarker: the markers' picture; mapView: the map it goes on (neither is used, nothing is drawn) */
	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** tap the index-th marker, as the map does when a touch lands on it */
	public boolean tap(int index) {
		return onTap(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
