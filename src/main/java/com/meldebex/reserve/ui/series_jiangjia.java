/*
 * Shows a title-less screen whose two tabs each host a separate activity, with its own buttons
 * standing in for the tab indicators. A click on tab button 1 or 2 recolours both buttons and
 * switches the tab host to index 0 or 1 through setTabButton and openView. The city button opens
 * select_city, and onResume relabels it from the city that publicData returns.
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

public class series_jiangjia extends TabActivity implements View.OnClickListener{
	
	AnimationTabHost tabHost;
	TabHost.TabSpec jiangfuTab, newTab;
	
	/**
	 * These indices rely on the addTab order in initTab, where jiangfuTab is added first as index
	 * 0 and newTab second as index 1, so reordering those calls would make each button open the
	 * other tab.
	 */
	int jiangfu_ID = 0, new_ID = jiangfu_ID + 1;
	Button tabButton1, tabButton2, cityButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_jiangjia);
		initTab();
		initView();
	}
	
	//动画出现的tabhost
	private void initTab(){
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		jiangfuTab = tabHost.newTabSpec("tab1");
		newTab = tabHost.newTabSpec("tab2");
		
		jiangfuTab.setIndicator("1").setContent(new Intent(series_jiangjia.this, series_jiangjia_jiangfu.class));
		newTab.setIndicator("2").setContent(new Intent(series_jiangjia.this, series_jiangjia_new.class));
		tabHost.addTab(jiangfuTab);
		tabHost.addTab(newTab);
		
	}
	
	private void initView(){
		tabButton1 = (Button) this.findViewById(R.id.series_buy_tab1_button);
		tabButton2 = (Button) this.findViewById(R.id.series_buy_tab2_button);
		cityButton = (Button) this.findViewById(R.id.series_buy_city_button);
		tabButton1.setOnClickListener(this);
		tabButton2.setOnClickListener(this);
		cityButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		
		// The city is read again on every resume, including on return from select_city, so the
		// label is rebuilt each time the screen comes back.
		city_VO cityVO = new publicData().getPrdCity(this);
		
		// An id of "0" shows the province name, for example "ProvinceName▼"; any other id shows
		// the city's own name.
		if(cityVO.getId().equals("0")){
			cityButton.setText(cityVO.getProvinceName() + "▼");
		}else{
			cityButton.setText(cityVO.getName() + "▼");
		}
		super.onResume();
	}
	
	//onclick事件
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == tabButton1.getId()) {
			setTabButton(1);
		} else if(id == tabButton2.getId()){
			setTabButton(2);
		}else if(id == cityButton.getId()){
			startActivity(new Intent(this,select_city.class));
		}
	}

	//控制tabHost里的button动作
	void setTabButton(int id){
		
		// Both buttons are reset to white first, so after the switch at most one of them stays
		// green.
		tabButton1.setBackgroundResource(R.drawable.series_buy_tab_white);
		tabButton2.setBackgroundResource(R.drawable.series_buy_tab_white);
		
		tabButton1.setTextColor(getResources().getColor(R.color.more_line_text_color));
		tabButton2.setTextColor(getResources().getColor(R.color.more_line_text_color));
		
		// An id other than 1 or 2 leaves both buttons white and the current tab unchanged.
		switch (id) {
		case 1:
			tabButton1.setBackgroundResource(R.drawable.series_buy_tab_green);
			tabButton1.setTextColor(getResources().getColor(R.color.white));
			openView(jiangfu_ID);
			break;
		case 2:
			tabButton2.setBackgroundResource(R.drawable.series_buy_tab_green);
			tabButton2.setTextColor(getResources().getColor(R.color.white));
			openView(new_ID);
			break;
		default:
			break;
		}
	}

	void openView(int id){
		tabHost.setCurrentTab(id);
	}
	void backView(int id){
		tabHost.setCurrentTab(id);
	}
}
