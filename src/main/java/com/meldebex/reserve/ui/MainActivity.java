/*
 * Builds the main screen as a TabActivity whose four tabs each run another activity, started
 * through an Intent. A bottom bar of four LinearLayouts, each with an icon and a label, is how the
 * user switches tabs. A click on one restyles the bar through setTabColor and selects the matching
 * tab through openView. initTab must run before initView, because initView ends by simulating a
 * click on the first button, and that click needs tabHost and its tabs in place.
 */
package com.meldebex.reserve.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.reserve.myView.AnimationTabHost;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements OnClickListener {

	TabHost.TabSpec for_brandTab;
	TabHost.TabSpec jiangjiaTab;

	TabHost.TabSpec saveTab;

	TabHost.TabSpec moreTab;
	LinearLayout tab1;
	LinearLayout tab2;
	LinearLayout tab3;
	LinearLayout tab4;
	ImageView tab1ImageView;
	ImageView tab2ImageView;
	ImageView tab3ImageView;
	ImageView tab4ImageView;
	TextView tab1TextView;
	TextView tab2TextView;
	TextView tab3TextView;
	TextView tab4TextView;

	AnimationTabHost tabHost;

	/**
	 * Tab indices 0 to 3, in the order initTab adds the tabs. setTabColor takes 1 to 4 instead, so
	 * onClick passes both numberings side by side.
	 */
	int select_bottom_ID = 0;
	int jiangjia_ID = select_bottom_ID + 1;
	int save_ID = jiangjia_ID + 1;
	int more_ID = save_ID + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initTab();
		initView();
	}

	private void initTab() {
		// The layout must declare an AnimationTabHost under android.R.id.tabhost, the id
		// TabActivity expects; any other TabHost class there makes this cast throw
		// ClassCastException.
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		for_brandTab = tabHost.newTabSpec("tab1");
		jiangjiaTab = tabHost.newTabSpec("tab2");
		saveTab = tabHost.newTabSpec("tab3");
		moreTab = tabHost.newTabSpec("tab4");

		for_brandTab.setIndicator("1").setContent(
				new Intent(this, select_bottom.class));
		jiangjiaTab.setIndicator("2").setContent(
				new Intent(this, jiangjia.class));
		saveTab.setIndicator("3").setContent(new Intent(this, save.class));
		moreTab.setIndicator("4").setContent(new Intent(this, more.class));

		// The add order fixes the indices the *_ID fields refer to and brings AnimationTabHost's
		// tab count to 4.
		tabHost.addTab(for_brandTab);
		tabHost.addTab(jiangjiaTab);
		tabHost.addTab(saveTab);
		tabHost.addTab(moreTab);
	}

	private void initView() {
		tab1 = (LinearLayout) findViewById(R.id.bottom_tab1_LinearLayout);
		tab2 = (LinearLayout) findViewById(R.id.bottom_tab2_LinearLayout);
		tab3 = (LinearLayout) findViewById(R.id.bottom_tab3_LinearLayout);
		tab4 = (LinearLayout) findViewById(R.id.bottom_tab4_LinearLayout);
		tab1ImageView = (ImageView) findViewById(R.id.tab1_imageView);
		tab2ImageView = (ImageView) findViewById(R.id.tab2_imageView);
		tab3ImageView = (ImageView) findViewById(R.id.tab3_imageView);
		tab4ImageView = (ImageView) findViewById(R.id.tab4_imageView);
		tab1TextView = (TextView) findViewById(R.id.tab1_textView);
		tab2TextView = (TextView) findViewById(R.id.tab2_textView);
		tab3TextView = (TextView) findViewById(R.id.tab3_textView);
		tab4TextView = (TextView) findViewById(R.id.tab4_textView);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		// Runs onClick for the first button, which highlights it and selects tab 0, so the bar and
		// the shown tab start in step.
		tab1.performClick();
	}

	@Override
	public void onClick(View v) {
		// Matches by view id, so the four layouts need distinct ids; a view matching none of them
		// falls through and changes nothing.
		if (v.getId() == tab1.getId()) {
			setTabColor(1);
			openView(select_bottom_ID);
		} else if (v.getId() == tab2.getId()) {
			setTabColor(2);
			openView(jiangjia_ID);
		} else if (v.getId() == tab3.getId()) {
			setTabColor(3);
			openView(save_ID);
		} else if (v.getId() == tab4.getId()) {
			setTabColor(4);
			openView(more_ID);
		}
	}

	/**
	 * Resets all four buttons to the normal background, icon and text color, then gives the button
	 * at position (1 to 4) the pressed look. Any other position leaves every button in the normal
	 * state.
	 */
	void setTabColor(int position) {
		tab1.setBackgroundColor(getResources().getColor(
				R.color.bottom_tab_color));
		tab2.setBackgroundColor(getResources().getColor(
				R.color.bottom_tab_color));
		tab3.setBackgroundColor(getResources().getColor(
				R.color.bottom_tab_color));
		tab4.setBackgroundColor(getResources().getColor(
				R.color.bottom_tab_color));

		tab1ImageView.setImageResource(R.drawable.tab1);
		tab2ImageView.setImageResource(R.drawable.tab2);
		tab3ImageView.setImageResource(R.drawable.tab3);
		tab4ImageView.setImageResource(R.drawable.tab4);

		tab1TextView.setTextColor(getResources().getColor(
				R.color.bottom_tab_text_color));
		tab2TextView.setTextColor(getResources().getColor(
				R.color.bottom_tab_text_color));
		tab3TextView.setTextColor(getResources().getColor(
				R.color.bottom_tab_text_color));
		tab4TextView.setTextColor(getResources().getColor(
				R.color.bottom_tab_text_color));

		switch (position) {
		case 1:
			tab1.setBackgroundColor(getResources().getColor(
					R.color.bottom_tab_press_color));
			tab1ImageView.setImageResource(R.drawable.tab1_press);
			tab1TextView.setTextColor(getResources().getColor(
					R.color.bottom_tab_text_press_color));
			break;
		case 2:
			tab2.setBackgroundColor(getResources().getColor(
					R.color.bottom_tab_press_color));
			tab2ImageView.setImageResource(R.drawable.tab2_press);
			tab2TextView.setTextColor(getResources().getColor(
					R.color.bottom_tab_text_press_color));
			break;
		case 3:
			tab3.setBackgroundColor(getResources().getColor(
					R.color.bottom_tab_press_color));
			tab3ImageView.setImageResource(R.drawable.tab3_press);
			tab3TextView.setTextColor(getResources().getColor(
					R.color.bottom_tab_text_press_color));
			break;
		case 4:
			tab4.setBackgroundColor(getResources().getColor(
					R.color.bottom_tab_press_color));
			tab4ImageView.setImageResource(R.drawable.tab4_press);
			tab4TextView.setTextColor(getResources().getColor(
					R.color.bottom_tab_text_press_color));
			break;
		default:
			break;
		}

	}

	/**
	 * Forwards to AnimationTabHost.setCurrentTab, which animates only if setOpenAnimation was
	 * called just before.
	 */
	void openView(int position) {
		tabHost.setCurrentTab(position);
	}

	/**
	 * Does exactly what openView does.
	 */
	void backView(int position) {
		tabHost.setCurrentTab(position);
	}

}
