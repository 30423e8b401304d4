/*
 * Hosts five child activities as tabs of an animated tab host: a result tab plus brand, location,
 * type and series-message tabs. The three bottom layouts jump forward to tabs 1 to 3 with a
 * left-push animation, and the left title image acts as a back button that slides right. The tab
 * host and title images are static so openView, backView and seriesbackView can be called from
 * elsewhere, but they stay null until onCreate has run.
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
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.myView.AnimationTabHost;

public class jiangjia extends TabActivity implements View.OnClickListener{
	/**
	 * Tab indices, matching the order tabs are added in initTab: result 0, brand 1, location 2,
	 * type 3, series message 4.
	 */
	public static int jiangjia_resultID=0 , 
					  jiangjia_brandID=jiangjia_resultID+1 , 
					  jiangjia_locID=jiangjia_brandID+1 , 
					  jiangjia_typeID=jiangjia_locID+1 , 
					  jiangjia_series_messageID=jiangjia_typeID+1;
	
	public static AnimationTabHost tabHost;
	public static ImageView leftImageView , rightImageView;
	
	LinearLayout typeLayout1 , typeLayout2 , typeLayout3;
	
	TabHost.TabSpec jiangjia_resultTab , jiangjia_brandTab , jiangjia_locTab , jiangjia_typeTab , jiangjia_series_messageTab;
	TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia);

		// Both init methods use findViewById, so they must follow setContentView.
		initTab();
		initView();
	}

	private void initTab() {
		// The layout's tabhost view must be an AnimationTabHost, or this cast fails.
		tabHost=(AnimationTabHost) findViewById(android.R.id.tabhost);

		jiangjia_resultTab=tabHost.newTabSpec("tab1");
		jiangjia_brandTab=tabHost.newTabSpec("tab2");
		jiangjia_locTab=tabHost.newTabSpec("tab3");
		jiangjia_typeTab=tabHost.newTabSpec("tab4");
		jiangjia_series_messageTab=tabHost.newTabSpec("tab5");

		jiangjia_resultTab.setIndicator("1").setContent(new Intent(this,jiangjia_result.class));
		jiangjia_brandTab.setIndicator("2").setContent(new Intent(this,jiangjia_for_brand.class));
		jiangjia_locTab.setIndicator("3").setContent(new Intent(this,jiangjia_loc.class));
		jiangjia_typeTab.setIndicator("4").setContent(new Intent(this,jiangjia_type.class));
		jiangjia_series_messageTab.setIndicator("5").setContent(new Intent(this,jiangjia_series_message.class));

		// The addTab order fixes each tab's index and must stay in step with the ID constants.
		tabHost.addTab(jiangjia_resultTab);
		tabHost.addTab(jiangjia_brandTab);
		tabHost.addTab(jiangjia_locTab);
		tabHost.addTab(jiangjia_typeTab);
		tabHost.addTab(jiangjia_series_messageTab);
	}

	private void initView() {
		leftImageView=(ImageView) findViewById(R.id.title_left_ImageView);
		rightImageView=(ImageView) findViewById(R.id.title_right_ImageView);
		titleTextView=(TextView) findViewById(R.id.title_textView);
		
		titleTextView.setText("降价排行");
		// The back image is hidden on the root result tab until openView shows it.
		leftImageView.setVisibility(View.GONE);
		rightImageView.setVisibility(View.GONE);

		typeLayout1=(LinearLayout) findViewById(R.id.jiangjia_bottom_tab1_layout);
		typeLayout2=(LinearLayout) findViewById(R.id.jiangjia_bottom_tab2_layout);
		typeLayout3=(LinearLayout) findViewById(R.id.jiangjia_bottom_tab3_layout);

		typeLayout1.setOnClickListener(this);
		typeLayout2.setOnClickListener(this);
		typeLayout3.setOnClickListener(this);

		leftImageView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int v_ID=v.getId();
		// Layouts 1, 2 and 3 open the brand, location and type tabs.
		if(v_ID==typeLayout1.getId()){
			openView(jiangjia.this, jiangjia_brandID);
		}else if(v_ID==typeLayout2.getId()){
			openView(jiangjia.this, jiangjia_locID);
		}else if(v_ID==typeLayout3.getId()){
			openView(jiangjia.this, jiangjia_typeID);
		}else if(v_ID==leftImageView.getId()){
			// From the series tab (4), back goes to the brand tab (1) and keeps the back image;
			// from any other tab it returns to tab 0 and hides it.
			if(tabHost.getCurrentTab()==jiangjia_series_messageID)
				seriesbackView(jiangjia.this, jiangjia_brandID);
			else
				backView(jiangjia.this, jiangjia_resultID);
		}
	}

	
	/**
	 * The animations are set on the tab host before setCurrentTab, so the switch plays them.
	 */
	public static void openView(Context context , int id) {
		Animation inAnimation=AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		Animation outAnimation=AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		tabHost.setOpenAnimation(true, inAnimation, outAnimation);
		tabHost.setCurrentTab(id);
		leftImageView.setVisibility(View.VISIBLE);
	}

	public static void backView(Context context , int id) {
		Animation inAnimation=AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		Animation outAnimation=AnimationUtils.loadAnimation(context, R.anim.push_right_out);
		tabHost.setOpenAnimation(true, inAnimation, outAnimation);
		tabHost.setCurrentTab(id);
		// Hidden because the result tab is the root, with nothing to go back to.
		leftImageView.setVisibility(View.GONE);
	}
	/**
	 * Unlike backView, this leaves the back image visible, since the brand tab can still go back
	 * to the result tab.
	 */
	public static void seriesbackView(Context context , int id) {
		Animation inAnimation=AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		Animation outAnimation=AnimationUtils.loadAnimation(context, R.anim.push_right_out);
		tabHost.setOpenAnimation(true, inAnimation, outAnimation);
		tabHost.setCurrentTab(id);
	}
}
