/*
 * Shows a two-tab screen for picking a car to compare: the first tab runs duibi_for_brand and the
 * second runs duibi_series_message. onCreate builds the tabs before it wires up the title bar. The
 * static tabHost is shared, so other screens can call openView or backView to switch tabs with a
 * left or right slide. Those calls need onCreate to have run first, because tabHost is only set
 * there.
 */
package com.meldebex.reserve.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.myView.AnimationTabHost;

public class duibi_add_Bottom extends TabActivity implements View.OnClickListener {
	/** Tab标签1 */
	TabHost.TabSpec for_brandTab;
	/** Tab标签2 */
	TabHost.TabSpec prdTab;
	/** Tab */
	@SuppressWarnings("deprecation")
	public static AnimationTabHost tabHost;
	/** 文本 */
	TextView titleTextView;
	/** 返回 */
	ImageView backImageView;
	/** 右边图标 */
	ImageView rightImageView;
	/** 品牌 */
	public static int duibi_brandID = 0;
	/** 车系 */
	public static int duibi_prdID = duibi_brandID + 1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.duibi_add_bottom);
		// Must run before anything uses tabHost, including the static openView and backView.
		initTab();
		initView();
	}

	/** 初始化控件 */
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView) findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		backImageView.setOnClickListener(this);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText("添加对比车型");
	}

	// 初始化标签切换view
	private void initTab() {
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);

		for_brandTab = tabHost.newTabSpec("tab1");
		prdTab = tabHost.newTabSpec("tab2");
		// 设置每一个tabView的标签，即显示的文本，和要跳转的目标Activity
		for_brandTab.setIndicator("1").setContent(
				new Intent(this, duibi_for_brand.class));
		// Tab indices follow addTab order, so the brand tab is 0 (duibi_brandID) and the series
		// tab is 1 (duibi_prdID).
		prdTab.setIndicator("2").setContent(
				new Intent(this, duibi_series_message.class));
		// 添加个tab切换到tabHost
		tabHost.addTab(for_brandTab);
		tabHost.addTab(prdTab);
	}

	@Override
	public void onClick(View v) {
		int vID = v.getId();
		if (vID == backImageView.getId())
			onBackPressed();
	}
	@Override
	public void onBackPressed() {
		// Example: on tab 1, back slides right to tab 0, and on tab 0, the default back closes the
		// activity.
		if(tabHost.getCurrentTab()==duibi_prdID)
			backView(this, duibi_brandID);
		else
		super.onBackPressed();
	}
	/** 切换页面-向左 */
	public static void openView(Context con, int tab) {
		// Left-moving animations are used for going forward, and backView uses the right-moving
		// pair for the same switch.
		Animation left_in = AnimationUtils.loadAnimation(con, R.anim.push_left_in);
		Animation left_out = AnimationUtils.loadAnimation(con, R.anim.push_left_out);
		tabHost.setOpenAnimation(true, left_in, left_out);
		tabHost.setCurrentTab(tab);
	}
	/** 切换页面-向右 */
	public static void backView(Context con, int tab) {
		Animation left_in = AnimationUtils.loadAnimation(con, R.anim.push_right_in);
		Animation left_out = AnimationUtils.loadAnimation(con,R.anim.push_right_out);
		tabHost.setOpenAnimation(true, left_in, left_out);
		tabHost.setCurrentTab(tab);
	}
}
