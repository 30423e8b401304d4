// Stand-in for Baidu's stats SDK StatService: page starts and ends are recorded nowhere; both calls do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
