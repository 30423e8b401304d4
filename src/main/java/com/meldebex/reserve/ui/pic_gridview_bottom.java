/*
 * Hosts four picture grids as tabs of a custom animated tab host, each tab starting its own grid
 * activity, and switches them from four custom buttons rather than the tab indicators. Tapping a
 * button recolours the buttons and changes tab, sliding one way when moving to a higher or equal
 * index and the other way when moving back.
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
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.myView.AnimationTabHost;

public class pic_gridview_bottom extends TabActivity implements View.OnClickListener{
	AnimationTabHost tabHost;
	ImageView leftImageView,rightImageView;
	TextView titleTextView;
	Button[] tabButton = new Button[4];
	public static series_list_series_VO series_VO;
	TabHost.TabSpec pic1_Tab,pic2_Tab,pic3_Tab,pic4_Tab;
	int[] pic_ID = new int[]{0,1,2,3};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pic_gridview_bottom);
		initTab();
		initView();
	}

	private void initTab() {
		tabHost = (AnimationTabHost)findViewById(android.R.id.tabhost);
		pic1_Tab = tabHost.newTabSpec("tab1");
		pic2_Tab = tabHost.newTabSpec("tab2");
		pic3_Tab = tabHost.newTabSpec("tab3");
		pic4_Tab = tabHost.newTabSpec("tab4");
		// The order of addTab below fixes tab indices 0 to 3, which setTabButton passes straight
		// to setCurrentTab, so button i always selects the i-th tab added here.
		pic1_Tab.setIndicator("1").setContent(new Intent(this, pic1_gridView.class));
		pic2_Tab.setIndicator("2").setContent(new Intent(this, pic2_gridView.class));
		pic3_Tab.setIndicator("3").setContent(new Intent(this, pic3_gridView.class));
		pic4_Tab.setIndicator("4").setContent(new Intent(this, pic4_gridView.class));
		tabHost.addTab(pic1_Tab);
		tabHost.addTab(pic2_Tab);
		tabHost.addTab(pic3_Tab);
		tabHost.addTab(pic4_Tab);
	}

	private void initView() {
		leftImageView = (ImageView)findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView)findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		tabButton[0] = (Button)findViewById(R.id.pic_tab_button1);
		tabButton[1] = (Button)findViewById(R.id.pic_tab_button2);
		tabButton[2] = (Button)findViewById(R.id.pic_tab_button3);
		tabButton[3] = (Button)findViewById(R.id.pic_tab_button4);
		// All four buttons share this activity as listener; onClick tells them apart by view id.
		for(int i=0;i<tabButton.length;i++){
			tabButton[i].setOnClickListener(this);
		}
		rightImageView.setVisibility(View.GONE);
		// series_VO is read here without a null check, so it must be assigned before this activity
		// is created; the series name is followed by a fixed label.
		titleTextView.setText(series_VO.getName()+"图片");
		leftImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int bid = v.getId();
		if(bid == leftImageView.getId()){
			onBackPressed();
		}else if(bid == tabButton[0].getId()){
			setTabButton(0);
		}else if(bid == tabButton[1].getId()){
			setTabButton(1);
		}else if(bid == tabButton[2].getId()){
			setTabButton(2);
		}else if(bid == tabButton[3].getId()){
			setTabButton(3);
		}
	}
	
	/**
	 * Resets every button to the white style, then marks button t green with white text, and picks
	 * the slide direction by comparing t with the current tab: from tab 2, tapping button 0 gives
	 * 2 > 0, so backView runs; tapping button 3, or button 2 again, runs openView.
	 */
	void setTabButton(int t){
		for(int i=0;i<tabButton.length;i++){
				tabButton[i].setBackgroundResource(R.drawable.series_tab_white);
				tabButton[i].setTextColor(getResources().getColor(R.color.more_line_text_color));
		}
		tabButton[t].setBackgroundResource(R.drawable.series_tab_green);
		tabButton[t].setTextColor(getResources().getColor(R.color.white));
		if(tabHost.getCurrentTab()>t){
			backView(t);
		}else{
			openView(t);
		}
	}
	
	void openView(int t){
		// Forward switch: the push_left pair is handed to the tab host before setCurrentTab, so
		// the change to tab t uses it.
		Animation openLeftToRightIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		Animation openLeftToRightOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		tabHost.setOpenAnimation(true, openLeftToRightIn, openLeftToRightOut);
		tabHost.setCurrentTab(t);
	}
	
	void backView(int t){
		// Backward switch: the push_right pair slides the content the opposite way from openView.
		Animation backLeftToRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		Animation backLeftToRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		tabHost.setOpenAnimation(true, backLeftToRightIn, backLeftToRightOut);
		tabHost.setCurrentTab(t);
	}
}
