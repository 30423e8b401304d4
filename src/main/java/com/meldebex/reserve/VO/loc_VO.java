/*
 * Holds one position as latitude and longitude doubles, both 0 until set; Location's listener
 * fills one per fix.
 */
package com.meldebex.reserve.VO;

public class loc_VO {
	private double lat,lon;
	public void setLat(double lat){
		this.lat=lat;
	}
	public double getLat(){
		return lat;
	}
	public void setLon(double lon){
		this.lon=lon;
	}
	public double getLon(){
		return lon;
	}
}
