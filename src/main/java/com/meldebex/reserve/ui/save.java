/*
 * Shows two tab pages, each an activity started by an Intent, inside an AnimationTabHost, and
 * drives them with two buttons. onCreate sets the layout, adds the tabs, then wires the buttons;
 * initView must follow initTab because its simulated click switches tabs. A click restyles both
 * buttons through setTab, then changes the host's current tab with a leftward slide for the second
 * tab or a rightward slide back to the first.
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

/**
 * 收藏界面主界面
 */
public class save extends TabActivity implements View.OnClickListener {
	/**
	 * These are tab indices: series_ID is 0 and seller_ID is 1, matching the order in which
	 * initTab adds the tabs.
	 */
	int series_ID = 0, seller_ID = series_ID + 1;

	Button tab1Button, tab2Button;

	AnimationTabHost tabHost;
	TabHost.TabSpec seriesTab, sellerTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save);

		initTab();

		initView();
	}

	private void initTab() {
		tabHost = (AnimationTabHost) this.findViewById(android.R.id.tabhost);

		seriesTab = tabHost.newTabSpec("tab1");
		sellerTab = tabHost.newTabSpec("tab2");

		seriesTab.setIndicator("1").setContent(
				new Intent(save.this, save_series.class));
		sellerTab.setIndicator("2").setContent(
				new Intent(save.this, save_seller.class));

		tabHost.addTab(seriesTab);
		tabHost.addTab(sellerTab);
	}

	private void initView() {

		tab1Button = (Button) this.findViewById(R.id.center_Tab1_button);
		tab2Button = (Button) this.findViewById(R.id.center_Tab2_button);

		tab1Button.setText("收藏的车系");// 0
		tab2Button.setText("收藏的商家");// 1

		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);

		// The simulated click selects the first tab and highlights its button at startup.
		tab1Button.performClick();
	}

	@Override
	public void onClick(View v) {
		final int buttonID = v.getId();

		if (buttonID == tab1Button.getId()) {
			// setTab takes 1-based button numbers, while the tab indices passed to setCurrentTab
			// are 0-based.
			setTab(1);
			backView(series_ID);
		} else if (buttonID == tab2Button.getId()) {
			setTab(2);
			openView(seller_ID);
		}
	}

	void setTab(int buttonID) {
		// Both buttons are reset to the unpressed style first, so only the chosen one ends up
		// highlighted.
		tab1Button.setBackgroundResource(R.drawable.select_tab1);
		tab2Button.setBackgroundResource(R.drawable.select_tab2);

		tab1Button.setTextColor(getResources().getColor(
				R.color.select_tab_text_color));
		tab2Button.setTextColor(getResources().getColor(
				R.color.select_tab_text_color));

		switch (buttonID) {
		case 1:
			tab1Button.setBackgroundResource(R.drawable.select_tab1_press);
			tab1Button.setTextColor(getResources()
					.getColor(R.color.white));
			break;
		case 2:
			tab2Button.setBackgroundResource(R.drawable.select_tab2_press);
			tab2Button.setTextColor(getResources()
					.getColor(R.color.white));
			break;
		}
	}

	void openView(int view) {
		Animation in = AnimationUtils.loadAnimation(save.this,
				R.anim.push_left_in);
		Animation out = AnimationUtils.loadAnimation(save.this,
				R.anim.push_left_out);

		// Fresh animations are loaded and handed to the host on every switch, before the tab
		// changes.
		tabHost.setOpenAnimation(true, in, out);
		tabHost.setCurrentTab(view);
	}

	void backView(int view) {
		Animation in = AnimationUtils.loadAnimation(save.this,
				R.anim.push_right_in);
		Animation out = AnimationUtils.loadAnimation(save.this,
				R.anim.push_right_out);

		tabHost.setOpenAnimation(true, in, out);
		tabHost.setCurrentTab(view);
	}

	
}
