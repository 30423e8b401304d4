/*
 * Shows two activities as tabs and switches between them with two custom buttons rather than the
 * tab indicators. onCreate builds the tabs first, then initView wires the buttons and clicks the
 * first one. Each click restyles the buttons through setTab and switches the tab host with a left
 * or right slide.
 */
package com.meldebex.reserve.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TabHost;

import com.meldebex.reserve.myView.AnimationTabHost;

public class select_bottom extends TabActivity implements View.OnClickListener {

	
	/**
	 * Tab positions follow the order of addTab in initTab: 0 is the first tab, and select_ID is
	 * 0+1 = 1 for the second.
	 */
	int for_brand_ID=0;
	int select_ID=for_brand_ID+1;
	
	AnimationTabHost tabHost;
	TabHost.TabSpec for_brandTab,selectTab;
	
	Button tab1Button,tab2Button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_bottom);
		initTab();
		initView();
	}

	private void initTab(){
		tabHost=(AnimationTabHost) findViewById(android.R.id.tabhost);
		for_brandTab=tabHost.newTabSpec("tab1");
		selectTab=tabHost.newTabSpec("tab2");
		// Passing an Intent to setContent makes the tab host run that activity inside the tab.
		for_brandTab.setIndicator("1").setContent(new Intent(this, for_brand.class));
		selectTab.setIndicator("2").setContent(new Intent(this, select_car_condition.class));
		tabHost.addTab(for_brandTab);
		tabHost.addTab(selectTab);
	}
	
	private void initView(){
		tab1Button=(Button) findViewById(R.id.center_Tab1_button);
		tab2Button=(Button) findViewById(R.id.center_Tab2_button);
		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);
		// Runs after the listeners are set, so onClick selects and highlights the first tab at
		// startup.
		tab1Button.performClick();
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==tab1Button.getId()){
			setTab(1);
			backView(for_brand_ID);
		}else if(id==tab2Button.getId()){
			setTab(2);
			openView(select_ID);
		}
	}
	
	/**
	 * Resets both buttons to the unpressed look, then highlights the one for index 1 or 2; any
	 * other index leaves both unpressed.
	 */
	void setTab(int index){
		tab1Button.setBackgroundResource(R.drawable.select_tab1);
		tab2Button.setBackgroundResource(R.drawable.select_tab2);
		tab1Button.setTextColor(getResources().getColor(R.color.select_tab_text_color));
		tab2Button.setTextColor(getResources().getColor(R.color.select_tab_text_color));
		switch (index) {
			case 1:
				tab1Button.setBackgroundResource(R.drawable.select_tab1_press);
				tab1Button.setTextColor(getResources().getColor(R.color.white));
				break;
			case 2:
				tab2Button.setBackgroundResource(R.drawable.select_tab2_press);
				tab2Button.setTextColor(getResources().getColor(R.color.white));
				break;
		}
	}

	/**
	 * Used for the second tab, so the new page slides in from the left-named push animations.
	 */
	void openView(int index){
	       Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
	       Animation out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
	       tabHost.setOpenAnimation(true, in, out);
	       tabHost.setCurrentTab(index);
	}
	
	/**
	 * Used when returning to the first tab, so the page slides the opposite way.
	 */
	void backView(int index){
	       Animation in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
	       Animation out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
	       tabHost.setOpenAnimation(true, in, out);
	       tabHost.setCurrentTab(index);
	}
	
}
