// Stand-in for Baidu's location SDK LocationClientOption: keeps the settings it is given; the stand-in client uses none of them.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private String serviceName;
	private boolean poiExtraInfo;
	private String addrType;
	private int poiNumber;
	private boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
