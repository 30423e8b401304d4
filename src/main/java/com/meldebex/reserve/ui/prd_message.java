/*
 * Shows one product of a series: a header filled from the static vo and series_VO, and a two-tab
 * host whose first tab shows prices and second shows parameters, switched by two custom buttons.
 * From the header the user can toggle the product in a stored comparison list, open that list,
 * pick a city, or start a price enquiry by filling xunjia_series's static vo. The series picture
 * is reused from series_VO when present, otherwise downloaded in the background and stored back
 * there. Both statics are read directly in initView, so they must be set before this activity
 * starts.
 */
package com.meldebex.reserve.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.VO.city_VO;
import com.meldebex.reserve.VO.prd_list_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.AnimationTabHost;

import org.json.JSONArray;

public class prd_message extends TabActivity implements View.OnClickListener{
	TabHost.TabSpec prdPrice_Tab,prdCP_Tab;
	Button tab1Button,tab2Button,cityButton,xunButton;
	/**
	 * Also read by prd_cp for the product id; its comparison flag is flipped here when the user
	 * toggles comparison.
	 */
	public static prd_list_VO vo;
	TextView nameTextView,msrpTextView,priceTextView,pailiangTextView,bsxTextView,
	duibiTextView,numTextView,titleTextView;
	ImageView iconImageView,backImageView,rightImageView;
	public static series_list_series_VO series_VO;
	/**
	 * Tab indices for the price and parameter tabs, matching the order of addTab in initTab (0,
	 * then 1).
	 */
	public static int prdPriceID = 0,prdCPID = prdPriceID + 1;
	RelativeLayout duibiLayout;
	/**
	 * Static and reassigned in every onCreate, so it refers to the tab host of the most recently
	 * created instance.
	 */
	public static AnimationTabHost tabHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prd_message);
		initTab();
		initView();
	}
	private void initTab() {
		tabHost = (AnimationTabHost)findViewById(android.R.id.tabhost);
		prdPrice_Tab = tabHost.newTabSpec("tab1");
		prdCP_Tab = tabHost.newTabSpec("tab2");
		prdPrice_Tab.setIndicator("1").setContent(new Intent(this, prd_price.class));
		prdCP_Tab.setIndicator("1").setContent(new Intent(this, prd_cp.class));
		tabHost.addTab(prdPrice_Tab);
		tabHost.addTab(prdCP_Tab);
		tab1Button = (Button)findViewById(R.id.prd_message_tab1_button);
		tab2Button = (Button)findViewById(R.id.prd_message_tab2_button);
		cityButton = (Button)findViewById(R.id.prd_message_city_Button);
		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);
		cityButton.setOnClickListener(this);
	}
	private void initView() {
		backImageView = (ImageView)findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView)findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		numTextView = (TextView)findViewById(R.id.title_num_textView);
		duibiLayout = (RelativeLayout)findViewById(R.id.title_num_Layout);
		nameTextView = (TextView)findViewById(R.id.prd_message_name_textView);
		msrpTextView = (TextView)findViewById(R.id.prd_message_msrp_textView);
		priceTextView = (TextView)findViewById(R.id.prd_message_price_textView);
		pailiangTextView = (TextView)findViewById(R.id.prd_message_pailiang_textView);
		bsxTextView = (TextView)findViewById(R.id.prd_message_bsx_textView);
		duibiTextView = (TextView)findViewById(R.id.prd_message_duibi_textView);
		iconImageView = (ImageView)findViewById(R.id.prd_message_icon_imageView);
		xunButton = (Button)findViewById(R.id.prd_message_xun_button);
		rightImageView.setVisibility(View.GONE);
		backImageView.setOnClickListener(this);
		duibiTextView.setOnClickListener(this);
		duibiLayout.setOnClickListener(this);
		xunButton.setOnClickListener(this);
		setData();
		setNum();
	}
	
	private void setData() {
		titleTextView.setText("车型信息");
		nameTextView.setText(vo.getName());
		msrpTextView.setText("指导价:" + vo.getMsrp());
		priceTextView.setText(vo.getSellPrice());
		pailiangTextView.setText("排量：" + vo.getPailiang());
		bsxTextView.setText("变速箱：" + vo.getBiansuxiang());
		// A cached bitmap is shown at once; otherwise the download task sets it when it finishes.
		if(series_VO.getImg() != null){
			iconImageView.setImageBitmap(series_VO.getImg());
		}else{
			new DownimageThread().execute(1);
		}
	}

	@Override
	public void onClick(View v) {
		int bid = v.getId();
		if(bid == backImageView.getId()){
			onBackPressed();
		}else if(bid == tab1Button.getId()){
			// The city button is visible only while the price tab is selected.
			setTabButton(1);
			cityButton.setVisibility(View.VISIBLE);
			openView(prdPriceID);
		}else if(bid == tab2Button.getId()){
			setTabButton(2);
			cityButton.setVisibility(View.GONE);
			openView(prdCPID);
		//--------------------城市选择----------------------
		}else if(bid == cityButton.getId()){
			startActivity(new Intent(this, select_city.class));
		//-------------------------------------------------
		}else if(bid == duibiTextView.getId()){
			// Toggles comparison: a product already added is removed from the saved list,
			// otherwise it is added under a label joining series_message's series name and the
			// product name; the flag is then flipped and setNum refreshes colour and count.
			if(vo.getAddDuibi()){
				new publicData().subSaveDB(this, vo.getId());
			}else{
				new publicData().addSaveDB(this, vo.getId(),series_message.series_VO.getName() + vo.getName());
			}
			vo.setAddDuibi(vo.getAddDuibi()?false:true);
			setNum();
		//--------------------点击对比------
		}else if(bid == duibiLayout.getId()){
			startActivity(new Intent(this, duibi_list.class));
		//---------------------点击询价------
		}else if(bid == xunButton.getId()){
			// Fills the enquiry's static vo with the series from series_message.series_VO, this
			// product and the stored city, and raises xunjia_series.upData before starting it.
			xunjia_series.vo.setSeriesID(series_message.series_VO.getCid());
			xunjia_series.vo.setSeriesName(series_message.series_VO.getName());
			xunjia_series.vo.setPrdID(vo.getId());
			xunjia_series.vo.setPrdName(vo.getName());
			xunjia_series.vo.setCity_VO(new publicData().getPrdCity(this));
			xunjia_series.upData = true;
			startActivity(new Intent(prd_message.this, xunjia_series.class));
		}
	}
	void setNum(){
		// Grey marks a product already in the comparison list, blue one that can still be added.
		if(vo.getAddDuibi()){
			duibiTextView.setTextColor(getResources().getColor(R.color.hui_line));
		}else{
			duibiTextView.setTextColor(getResources().getColor(R.color.blue));
		}
		try {
			// The count is the length of the JSON array held by publicData; if it does not parse,
			// 0 is shown.
			JSONArray ja = new JSONArray(new publicData().getSaveDB(this));
			numTextView.setText( ja.length() + "");
		} catch (Exception e) {
			numTextView.setText( "0");
		}
	}
	
	@Override
	protected void onResume() {
		// Re-read on every resume, including on return from select_city, so the label follows the
		// stored city; an id of "0" shows the province name instead of a city name.
		city_VO pCity = new publicData().getPrdCity(this);
		if(pCity.getId().equals("0")){
			cityButton.setText(pCity.getProvinceName() + "▼");
		}else{
			cityButton.setText(pCity.getName() + "▼");
		}
		super.onResume();
	}
	//-----------------------切换二级菜单-------------------
	public void setTabButton(int t) {
		tab1Button.setBackgroundResource(R.drawable.series_tab_white);
		tab2Button.setBackgroundResource(R.drawable.series_tab_white);
		tab1Button.setTextColor( getResources().getColor( R.color.more_line_text_color));
		tab2Button.setTextColor( getResources().getColor( R.color.more_line_text_color));
		switch(t){
		case 1:
			tab1Button.setBackgroundResource(R.drawable.series_tab_green);
			tab1Button.setTextColor( getResources().getColor(R.color.white));
			break;
		case 2:
			tab2Button.setBackgroundResource(R.drawable.series_tab_green);
			tab2Button.setTextColor( getResources().getColor( R.color.white));
			break;
		}
	}
	//------------------------向左切换------------------------
	void openView(int t){
		tabHost.setCurrentTab(t);
	}
	//-----------------------向右切换-------------------
	void backView(int t){
		tabHost.setCurrentTab(t);
	}
	//--------------------加载图片-----------------------
	private class DownimageThread extends AsyncTask<Integer, Object, Integer>{
		
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// Checked again in the background; if an image is already set, -1 is returned and
				// nothing is downloaded.
				if(series_VO.getImg() != null){
					return -1;
				}else{
					// The URL is the series image base plus the series cid and .jpg; storing the
					// bitmap on series_VO lets setData reuse it the next time this screen opens
					// for the same series.
					String http = public_http.SERIES_IMG_URL + series_VO.getCid() + ".jpg";
					Bitmap map = new public_http().getBitmap(http, prd_message.this);
					series_VO.setImg(map);
					return params[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failures return -1; onPostExecute ignores the code and only checks whether an
				// image was stored.
				return -1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			if(series_VO.getImg() != null){
				iconImageView.setImageBitmap(series_VO.getImg());
			}
			super.onPostExecute(result);
		}
	}
}
