// Stand-in for Baidu's location SDK LocationClient (the device's position finder).
// The position comes from the system property baidu.location = "lat,lon" or "lat,lon,address"
// (degrees, e.g. "39.915,116.404,北京市东城区"); start() and requestLocation() hand it to every
// registered listener, posted to the main looper, and do nothing while the property is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		report();
	}

	private void report() {
		String setting = System.getProperty("baidu.location");
		if (setting == null) {
			return;
		}
		String[] parts = setting.split(",", 3);
		final BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()), parts.length > 2 ? parts[2] : null);
		final List<BDLocationListener> to = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : to) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
