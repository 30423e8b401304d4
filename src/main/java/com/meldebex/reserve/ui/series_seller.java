/*
 * Shows a two-tab screen where each tab hosts a seller-list activity, switched by custom buttons
 * rather than the tab indicators. A city button opens city selection, and onResume refreshes its
 * label from the stored city, so the label updates after returning. The map button hands the
 * visible tab's seller list to the map activity through static viewDataList fields before starting
 * it.
 */
package com.meldebex.reserve.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import com.meldebex.reserve.VO.city_VO;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.myView.AnimationTabHost;

import java.util.ArrayList;

public class series_seller extends TabActivity implements View.OnClickListener{

	
	AnimationTabHost tabHost;
	TabHost.TabSpec jiangfuTab,newTab;
	Button tabButton1,tabButton2;
	
	Button mapButton,cityButton;
	
	
	
	/**
	 * Tab indices follow addTab order in initTab, so 0 is the 4S tab and 1 is the other tab;
	 * reordering the addTab calls would break this mapping.
	 */
	int seller_4SID = 0,seller_otherID = seller_4SID + 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_seller);
		
		initTab();
		initView();
	}

	private void initTab(){
		// TabActivity looks up its host by the platform id android.R.id.tabhost, so the layout
		// must use that id on the AnimationTabHost.
		tabHost = (AnimationTabHost)findViewById(android.R.id.tabhost);
		
		jiangfuTab = tabHost.newTabSpec("tab1");
		newTab = tabHost.newTabSpec("tab2");
		
		jiangfuTab.setIndicator("1").setContent(new Intent(this,series_seller_4S_jiangfu.class));
		newTab.setIndicator("2").setContent(new Intent(this,series_seller_other_jiangfu.class));
		
		tabHost.addTab(jiangfuTab);
		tabHost.addTab(newTab);
	}
	
	private void initView(){
		tabButton1 = (Button)findViewById(R.id.series_seller_tab1_button);
		tabButton2 = (Button)findViewById(R.id.series_seller_tab2_button);
		
		cityButton = (Button)findViewById(R.id.series_seller_city_button);
		mapButton = (Button)findViewById(R.id.series_seller_mapshow_Button);
		
		tabButton1.setOnClickListener(this);
		tabButton2.setOnClickListener(this);
		
		cityButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		city_VO vo = new publicData().getPrdCity(this);
		// An id of "0" makes the label show the province name, otherwise the city name, with "▼"
		// appended in both cases.
		if(vo.getId().equals("0")){
			cityButton.setText(vo.getProvinceName() + "▼");
		}else{
			cityButton.setText(vo.getName() + "▼");
		}
		super.onResume();
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == tabButton1.getId()){
			setTabButton(1);
		}else if(id == tabButton2.getId()){
			setTabButton(2);
		}else if(id == cityButton.getId()){
			startActivity(new Intent(this,select_city.class));
		}else if(id == mapButton.getId()){
			// The map opens only when the current tab's list is non-empty, otherwise the click
			// does nothing; the list is copied into a new ArrayList, so later changes to that list
			// object leave the map's list unchanged.
			if(tabHost.getCurrentTab() == seller_4SID && series_seller_4S_jiangfu.viewDataList.size() > 0){
				map_seller_all.viewDataList = new ArrayList<Object>(series_seller_4S_jiangfu.viewDataList);
				startActivity(new Intent(this,map_seller_all.class));
			}else if(tabHost.getCurrentTab() == seller_otherID && series_seller_other_jiangfu.viewDataList.size() > 0){
				map_seller_all.viewDataList = new ArrayList<Object>(series_seller_other_jiangfu.viewDataList);
				startActivity(new Intent(this,map_seller_all.class));
			}
		}
			
	}

	
	void setTabButton(int id){
		// Both buttons are reset to the white style first, so only the chosen one ends up green;
		// an id other than 1 or 2 leaves both white and the tab unchanged.
		tabButton1.setBackgroundResource(R.drawable.series_buy_tab_white);
		tabButton2.setBackgroundResource(R.drawable.series_buy_tab_white);
		tabButton1.setTextColor(getResources().getColor(R.color.more_line_text_color));
		tabButton2.setTextColor(getResources().getColor(R.color.more_line_text_color));
		switch (id) {
		case 1:
			tabButton1.setBackgroundResource(R.drawable.series_buy_tab_green);
			tabButton1.setTextColor(getResources().getColor(R.color.white));
			openView(seller_4SID);
			break;
		case 2:
			tabButton2.setBackgroundResource(R.drawable.series_buy_tab_green);
			tabButton2.setTextColor(getResources().getColor(R.color.white));
			openView(seller_otherID);
			break;
		default:
			break;
		}
	}
	
	void openView(int id){
		tabHost.setCurrentTab(id);
	}
	/**
	 * Does the same as openView, setting the current tab by index.
	 */
	void backView(int id){
		tabHost.setCurrentTab(id);
	}
	
}
