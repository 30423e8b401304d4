// Stand-in for Baidu's location SDK BDLocationListener: what a LocationClient hands its positions to.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poi);
}
