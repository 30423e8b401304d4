// Stand-in for Baidu's location SDK BDLocation: a position found by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {
	/** the location type reported: a position found through the network */
	static final int NETWORK_LOCATION = 161;

	private double latitude;
	private double longitude;
	private String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** the address given with the position, or null */
	public String getAddrStr() {
		return addrStr;
	}

	/** always null: the setting names no province */
	public String getProvince() {
		return null;
	}

	/** always null: the setting names no city */
	public String getCity() {
		return null;
	}

	public int getLocType() {
		return NETWORK_LOCATION;
	}
}
