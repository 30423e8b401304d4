/*
 * Hosts two child activities as tabs of an AnimationTabHost and switches between them with two
 * custom buttons under a titled header. onCreate drops the window title, inflates the layout, then
 * builds the tabs before wiring the views. Clicks reach onClick, which either goes back or passes
 * a button number to setTabButton. setTabButton restyles both buttons and selects the matching tab
 * index.
 */
package com.meldebex.reserve.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.reserve.myView.AnimationTabHost;

public class xunjia_select_seller extends TabActivity implements View.OnClickListener{

	TabHost.TabSpec ssssTab, otherTab;
	AnimationTabHost tabHost;
	
	ImageView backImageView,rightImageView;
	TextView titleTextView;
	Button tabButton1, tabButton2;
	/**
	 * Tab indices follow the order of addTab in initTab: 0 for the select_seller_ssss tab, 1 for
	 * the select_seller_other tab.
	 */
	int seller_ssss = 0;
	int seller_other = seller_ssss+1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xunjia_select_seller);

		initTab();
		initView();
	}
	private void initTab() {
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);

		ssssTab = tabHost.newTabSpec("tab1");
		otherTab = tabHost.newTabSpec("tab2");

		// Each tab's content is a whole activity started from an Intent rather than a view in this
		// layout.
		ssssTab.setIndicator("1").setContent(new Intent(this, select_seller_ssss.class));
		otherTab.setIndicator("2").setContent(new Intent(this, select_seller_other.class));

		tabHost.addTab(ssssTab);
		tabHost.addTab(otherTab);
	}
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView) findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);

		tabButton1 = (Button) findViewById(R.id.select_seller_tab1_button);
		tabButton2 = (Button) findViewById(R.id.select_seller_tab2_button);

		backImageView.setOnClickListener(this);
		rightImageView.setVisibility(View.INVISIBLE);

		titleTextView.setText("选择经销商");

		tabButton1.setOnClickListener(this);
		tabButton2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back check is separate from the tab checks; since the three views have distinct ids,
		// one click matches at most one branch.
		if (id == backImageView.getId()) {
			onBackPressed();
		}
		if (id == tabButton1.getId()) {
			setTabButton(1);
		} else if (id == tabButton2.getId()) {
			setTabButton(2);
		}
	}
	/**
	 * Both buttons are first reset to white, then only the chosen one turns green; for example i=2
	 * highlights button 2 and shows tab 1, while any other value leaves both white and the tab
	 * unchanged.
	 */
	void setTabButton(int i) {
		tabButton1.setBackgroundResource(R.drawable.series_buy_tab_white);
		tabButton2.setBackgroundResource(R.drawable.series_buy_tab_white);
		tabButton1.setTextColor(getResources().getColor(R.color.more_line_text_color));
		tabButton2.setTextColor(getResources().getColor(R.color.more_line_text_color));
		switch (i) {
		case 1:
			tabButton1.setBackgroundResource(R.drawable.series_buy_tab_green);
			tabButton1.setTextColor(getResources().getColor(R.color.white));
			openView(seller_ssss);
			break;
		case 2:
			tabButton2.setBackgroundResource(R.drawable.series_buy_tab_green);
			tabButton2.setTextColor(getResources().getColor(R.color.white));
			openView(seller_other);
			break;
		default:
			break;
		}
	}
	void openView(int i) {
		tabHost.setCurrentTab(i);
	}
	void backView(int i) {
		tabHost.setCurrentTab(i);
	}
}
