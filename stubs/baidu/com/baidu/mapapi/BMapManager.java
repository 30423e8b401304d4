// Stand-in for Baidu's map SDK BMapManager: there is no map engine to start, so init/start/stop/destroy do nothing.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** key: the map key; listener: the SDK's general listener (unused, the app passes null) */
	public boolean init(String key, Object listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
