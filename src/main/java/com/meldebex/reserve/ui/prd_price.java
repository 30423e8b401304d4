/*
 * Shows two tabs, each holding its own embedded activity, and switches between them with two
 * custom buttons instead of the tab indicators. A type button opens a dialog, and its label is
 * rebuilt whenever the activity resumes. The map button copies the seller of every price in the
 * current tab's static list into map_seller_all's static list, then launches that screen. onCreate
 * registers the activity as the address listener on the Application's Location object, then
 * configures and starts the shared location client. onDestroy stops the client and unregisters,
 * and each reported address is kept in the static loc_vo.
 */
package com.meldebex.reserve.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.Interface.onAddrChange;
import com.meldebex.reserve.VO.loc_VO;
import com.meldebex.reserve.VO.prd_price_VO;
import com.meldebex.reserve.data.Location;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.myView.AnimationTabHost;

import java.util.ArrayList;

public class prd_price extends TabActivity implements View.OnClickListener,
		onAddrChange {
	TabHost.TabSpec ssssTab, otherTab;
	AnimationTabHost tabHost;
	Button tab1Button, tab2Button, typeButton, mapShowButton;
	String[] typeArray;
	/**
	 * Index 0 and 1 match the order of the addTab calls in setTab, so reordering the tabs would
	 * break the button-to-tab mapping.
	 */
	int ssss_ID = 0, other_ID = ssss_ID + 1;
	Location location;
	/**
	 * Static, so other classes can read the last reported address without a reference to this
	 * activity.
	 */
	public static loc_VO loc_vo = new loc_VO();
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prd_price);
		setTab();
		initView();
	}

	@Override
	protected void onResume() {
		// Re-reads the stored type each time the activity returns, so the label follows changes
		// made while another screen was in front.
		setTypeButton();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Depends on initView having set mLocClient and location. Clearing the listener stops
		// Location from calling back into a destroyed activity.
		mLocClient.stop();
		location.setChange(null);
		super.onDestroy();
	}

	private void setTab() {
		tab1Button = (Button) findViewById(R.id.prd_price_tab1_button);
		tab2Button = (Button) findViewById(R.id.prd_price_tab2_button);
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		ssssTab = tabHost.newTabSpec("tab1");
		otherTab = tabHost.newTabSpec("tab2");
		// The indicators are placeholders, because tab1Button and tab2Button do the switching.
		ssssTab.setIndicator("1").setContent(
				new Intent(this, prd_price_ssss.class));
		otherTab.setIndicator("2").setContent(
				new Intent(this, prd_price_other.class));
		tabHost.addTab(ssssTab);
		tabHost.addTab(otherTab);
		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);
	}

	private void initView() {
		typeArray = getResources().getStringArray(R.array.prd_price_type);
		typeButton = (Button) findViewById(R.id.prd_price_type_button);
		mapShowButton = (Button) findViewById(R.id.prd_price_mapshow_Button);
		typeButton.setOnClickListener(this);
		mapShowButton.setOnClickListener(this);
		setTypeButton();
		// The cast only works if the app's Application class is Location. Otherwise it throws
		// ClassCastException.
		location = (Location) getApplication();
		location.setChange(this);
		mLocClient = location.mLocationClient;
		mVibrator01 = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		location.mVibrator01 = mVibrator01;
		// Options are applied before start so the first request already uses them.
		setLocationOption();
		mLocClient.start();
	}

	private Vibrator mVibrator01 = null;

	@Override
	public void onClick(View v) {
		int bid = v.getId();
		if (bid == typeButton.getId()) {
			startActivity(new Intent(this, transparent_dialog.class));
		} else if (bid == mapShowButton.getId()) {
			if (tabHost.getCurrentTab() == ssss_ID) {
				// An empty list does nothing, so no map screen opens.
				if (prd_price_ssss.viewDataList.size() > 0) {
					// A new list replaces any earlier contents. Sellers are added in price order,
					// and one seller repeated across prices appears repeatedly: three prices give
					// three entries.
					map_seller_all.viewDataList = new ArrayList<>();
					for (int a = 0; a < prd_price_ssss.viewDataList.size(); a++) {
						prd_price_VO vo = (prd_price_VO) prd_price_ssss.viewDataList
								.get(a);
						map_seller_all.viewDataList.add(vo.getSeller_VO());
					}
					startActivity(new Intent(prd_price.this,
							map_seller_all.class));
				}
			} else if (tabHost.getCurrentTab() == other_ID) {
				if (prd_price_other.viewDataList.size() > 0) {
					map_seller_all.viewDataList = new ArrayList<>();
					for (int a = 0; a < prd_price_other.viewDataList.size(); a++) {
						prd_price_VO vo = (prd_price_VO) prd_price_other.viewDataList
								.get(a);
						map_seller_all.viewDataList.add(vo.getSeller_VO());
					}
					startActivity(new Intent(prd_price.this,
							map_seller_all.class));
				}
			}
		} else if (bid == tab1Button.getId()) {
			setTabButton(1);
			openView(ssss_ID);
		} else if (bid == tab2Button.getId()) {
			setTabButton(2);
			backView(other_ID);
		}
	}

	/**
	 * Resets both buttons to the plain look, then highlights one. A value other than 1 or 2 leaves
	 * both plain.
	 */
	public void setTabButton(int t) {
		tab1Button.setBackgroundResource(R.drawable.series_buy_tab_white);
		tab2Button.setBackgroundResource(R.drawable.series_buy_tab_white);
		tab1Button.setTextColor(getResources().getColor(
				R.color.more_line_text_color));
		tab2Button.setTextColor(getResources().getColor(
				R.color.more_line_text_color));
		switch (t) {
		case 1:
			tab1Button
					.setBackgroundResource(R.drawable.series_buy_tab_green);
			tab1Button
					.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			tab2Button
					.setBackgroundResource(R.drawable.series_buy_tab_green);
			tab2Button
					.setTextColor(getResources().getColor(R.color.white));
			break;

		}
	}

	public void setTypeButton() {
		// The stored index must fall inside typeArray. For example, index 0 shows the first entry
		// followed by "▼".
		typeButton.setText(typeArray[new publicData()
				.getPrdPriceType(prd_price.this)] + "▼");
	}

	void openView(int t) {
		tabHost.setCurrentTab(t);
	}

	/**
	 * Does the same as openView.
	 */
	void backView(int t) {
		tabHost.setCurrentTab(t);
	}

	/* 获取位置 */

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		// Asks for up to 10 points of interest along with the full address.
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}

	@Override
	public void addrChange(loc_VO loc_vo) {
		// The parameter has the same name as the field, so the class qualifier is needed to store
		// into the static field.
		prd_price.loc_vo = loc_vo;

	}

}
