/*
 * Runs as the app's Application. onCreate creates one location client and registers a listener
 * that turns each fix into a loc_VO and passes it to whichever onAddrChange was last given to
 * setChange. The class also builds three API addresses on the public_http.URL prefix and reads GBK
 * text files from assets.
 */
package com.meldebex.reserve.data;

import android.app.Application;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.meldebex.reserve.Interface.onAddrChange;
import com.meldebex.reserve.VO.loc_VO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 应用的Application: 品牌/车系接口地址, 读取assets文件, 百度定位
 */
public class Location extends Application {

	public static final String ENCODING = "GBK"; // assets下txt文件的汉字编码格式

	public LocationClient mLocationClient = null;
	public Vibrator mVibrator01;
	private onAddrChange change;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		// The client is only created and registered here, not started, so no fix arrives until
		// start() or requestLocation() is called on mLocationClient.
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	// 品牌列表
	public String getFOR_BRAND() {
		return public_http.URL + "?api=mobile.price_v3.brand&m=android";
	}

	// 品牌下的车系列表, 调用处拼接 &sid=
	public String getSERIES_LIST() {
		return public_http.URL + "?api=mobile.price_v3.cateList&m=android";
	}

	// 车系下按年款的车型列表, 调用处拼接 &cid=
	public String getSERIES_MESSAGE() {
		return public_http.URL + "?api=mobile.price_v3.prdListByYear&m=android";
	}

	/**
	 * 获取Assets下的txt文档(GBK编码)
	 * @param fileName
	 * @return 文件内容, 读取失败时为""
	 */
	public String getFromAssets(String fileName) {
		// The result stays empty if opening or reading throws, so callers can't tell a failed read
		// from an empty file.
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			result = new String(out.toByteArray(), ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 定位结果交给谁 */
	public void setChange(onAddrChange change) {
		// Only one receiver is kept: a later call replaces the earlier one, and passing null stops
		// delivery.
		this.change = change;
	}

	/**
	 * 定位结果: 经纬度交给setChange登记的onAddrChange
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive before setChange has been called are dropped, not queued.
			if (location == null || change == null) {
				return;
			}
			loc_VO vo = new loc_VO();
			vo.setLat(location.getLatitude());
			vo.setLon(location.getLongitude());
			change.addrChange(vo);
		}

		@Override
		public void onReceivePoi(BDLocation poi) {
		}
	}
}
