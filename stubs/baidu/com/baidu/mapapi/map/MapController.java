// Stand-in for Baidu's map SDK MapController: keeps the center and zoom level it was given; moves no map.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private GeoPoint center;
	private int zoom;

	MapController() {
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getZoom() {
		return zoom;
	}
}
