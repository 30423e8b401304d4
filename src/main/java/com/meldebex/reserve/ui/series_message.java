/*
 * Shows the detail screen for one series held in the static series_VO, with a header of name,
 * type, price, picture count and icon above a three-tab host. onCreate needs series_VO to be set
 * by the caller; it builds the tabs, then wires the views and selects the first tab. The static
 * tabHost and tab indices let the tab activities switch tabs through openView and backView. The
 * top-right icon toggles whether the series cid is in the saved list read from publicData. A
 * missing icon bitmap is downloaded in the background and cached on series_VO.
 */
package com.meldebex.reserve.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.AnimationTabHost;

import org.json.JSONArray;
import org.json.JSONObject;

public class series_message extends TabActivity implements View.OnClickListener{

	/**
	 * Set by the opening screen before this activity starts; the tab activities and other screens
	 * read the cid and name from it.
	 */
	public static series_list_series_VO series_VO;
	ImageView leftImageView;
	ImageView rightImageView;
	TextView titleTextView;
	/**
	 * Static so that openView and backView can switch tabs without a reference to this activity;
	 * it holds the host of the most recently created instance.
	 */
	public static AnimationTabHost tabHost;
	
	TabHost.TabSpec seriesBuy_Tab,series_jiangjiaTab,series_sellerTab;
	
	Button tab1Button,tab2Button,tab3Button;
	
	/**
	 * These are the indices 0, 1 and 2, in the order initTab adds the tabs. Each is derived from
	 * the one before it, so the declaration order here matters.
	 */
	public static int seriesBuyID = 0,seriesJiangjiaID = seriesBuyID + 1,seriesSellerID = seriesJiangjiaID + 1;
	TextView nameTextView,jibieTextView,priceTextView,picNumTextView;
	ImageView iconImageView;
	Button xunButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a series there is nothing to show, so the activity closes before any layout is
		// built.
		if(series_VO == null){
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_message);
		
		// initTab must run first because the simulated tab click in initView calls openView, which
		// uses tabHost.
		initTab();
		initView();
	}


	private void initTab(){
		tabHost = (AnimationTabHost)findViewById(android.R.id.tabhost);
		
		seriesBuy_Tab = tabHost.newTabSpec("tab1");
		series_jiangjiaTab = tabHost.newTabSpec("tab2");
		series_sellerTab = tabHost.newTabSpec("tab3");
		
		// Each tab's content is a separate activity; switching is driven by the tab buttons
		// through openView, not by these indicators.
		seriesBuy_Tab.setIndicator("1").setContent(new Intent(this,series_buy.class));
		series_jiangjiaTab.setIndicator("1").setContent(new Intent(this,series_jiangjia.class));
		series_sellerTab.setIndicator("1").setContent(new Intent(this,series_seller.class));
		
		tabHost.addTab(seriesBuy_Tab);
		tabHost.addTab(series_jiangjiaTab);
		tabHost.addTab(series_sellerTab);
		
	}
	
	private void initView(){
		
		leftImageView = (ImageView)findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView)findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		
		tab1Button = (Button)findViewById(R.id.series_message_tab_button1);
		tab2Button = (Button)findViewById(R.id.series_message_tab_button2);
		tab3Button = (Button)findViewById(R.id.series_message_tab_button3);
		
		nameTextView = (TextView)findViewById(R.id.series_message_name_textView);
		jibieTextView = (TextView)findViewById(R.id.series_message_jibie_textView);
		priceTextView = (TextView)findViewById(R.id.series_message_price_textView);
		iconImageView = (ImageView)findViewById(R.id.series_message_icon_imageView);
		xunButton = (Button)findViewById(R.id.series_message_xun_button);
		picNumTextView = (TextView)findViewById(R.id.series_message_picnum_textView);
		
		rightImageView.setImageResource(R.drawable.series_save_white);
		
		titleTextView.setText(series_VO.getName());
		
		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);
		tab3Button.setOnClickListener(this);
		xunButton.setOnClickListener(this);
		iconImageView.setOnClickListener(this);
	
		// Simulates a tap on the first button so the highlight and the current tab start as if the
		// user had chosen them; it depends on the listener set just above.
		tab1Button.performClick();
		
		setData();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == leftImageView.getId()){
			this.onBackPressed();
		}else if(id == rightImageView.getId()){
			// setSaveImg reports whether the cid is currently saved, so a saved series is removed
			// and an unsaved one is added; the second call repaints the icon from the updated
			// list.
			if(setSaveImg()){
				boolean result = new publicData().subSaveSeries(this, series_VO.getCid());
				Log.e("", result+"");
			}else{
				new publicData().addSaveSeries(this, series_VO.getCid());
			}
			
			setSaveImg();
		}else if(id == tab1Button.getId()){
			setTabButton(1);
			openView(this,seriesBuyID);
		}else if(id == tab2Button.getId()){
			setTabButton(2);
			openView(this, seriesJiangjiaID);
		}else if(id == tab3Button.getId()){
			setTabButton(3);
			openView(this, seriesSellerID);
		}else if(id == xunButton.getId()){
			// The xunjia_series screen reads the series, name and city from its static vo, and
			// upData tells it to refresh, so all of these are filled before startActivity.
			xunjia_series.vo.setSeriesID(series_VO.getCid());
			xunjia_series.vo.setSeriesName(series_VO.getName());
			xunjia_series.vo.setCity_VO(new publicData().getPrdCity(this));
			xunjia_series.upData = true;
			startActivity(new Intent(this,xunjia_series.class));
		}else if(id == iconImageView.getId()){
			// pic_gridview_bottom reads the series from its static field, so the field is assigned
			// before the activity starts.
			pic_gridview_bottom.series_VO = series_VO;
			startActivity(new Intent(this,pic_gridview_bottom.class));
		}
	}

	
	
	/**
	 * Resets all three buttons to the white background and default text colour, then highlights
	 * only the button numbered id (1 to 3); any other value leaves all three unhighlighted.
	 */
	public void setTabButton(int id){
		tab1Button.setBackgroundResource(R.drawable.series_tab_white);
		tab2Button.setBackgroundResource(R.drawable.series_tab_white);
		tab3Button.setBackgroundResource(R.drawable.series_tab_white);
		tab1Button.setTextColor(getResources().getColor(R.color.more_line_text_color));
		tab2Button.setTextColor(getResources().getColor(R.color.more_line_text_color));
		tab3Button.setTextColor(getResources().getColor(R.color.more_line_text_color));
		switch (id) {
		case 1:
			tab1Button.setBackgroundResource(R.drawable.series_tab_green);
			tab1Button.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			tab2Button.setBackgroundResource(R.drawable.series_tab_green);
			tab2Button.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			tab3Button.setBackgroundResource(R.drawable.series_tab_green);
			tab3Button.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}
	

	/**
	 * Both methods only select tab index id on the static host, so they act on whichever
	 * series_message was created last.
	 */
	public static void openView(Context context,int id){
		tabHost.setCurrentTab(id);
	}
	
	public static void backView(Context context,int id){
		tabHost.setCurrentTab(id);
	}
	
	
	private void setData(){
		nameTextView.setText(series_VO.getName());
		jibieTextView.setText("级别："+series_VO.getType());
		priceTextView.setText(series_VO.getPrice()+"万");
		picNumTextView.setText(series_VO.getPicNum()+"张图片");
		// A bitmap cached on series_VO by an earlier download is reused; otherwise it is fetched
		// in the background and shown when it arrives.
		if(series_VO.getImg() != null){
			iconImageView.setImageBitmap(series_VO.getImg());
		}else{
			new DownimageThread().execute(1);
		}
		setSaveImg();
	}
	
	/**
	 * Returns true and shows the red icon only when an entry's "id" in the saved JSON array equals
	 * the series cid; a null list, no match or any parse exception ends with the white icon and
	 * false.
	 */
	boolean setSaveImg(){
		try {
			String str = new publicData().getSaveSeries(this);
			if(str == null){
				rightImageView.setImageResource(R.drawable.series_save_white);
				return false;
			}
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Log.e("", obj.get("id") + "    " + series_VO.getCid());
				if(series_VO.getCid().equals(obj.get("id"))){
					rightImageView.setImageResource(R.drawable.series_save_red);
					Log.e("", "red...........");
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rightImageView.setImageResource(R.drawable.series_save_white);
		return false;
	}
	
	
	/**
	 * Downloads the series icon off the UI thread, and onPostExecute then shows it on the UI
	 * thread.
	 */
	private class DownimageThread extends AsyncTask<Integer, Object, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {
			try {
				// Checked again because the bitmap may have been set after the task was queued.
				if(series_VO.getImg() != null){
					return -1;
				}
				// The URL is the image base, then the cid, then ".jpg"; for example, cid "123"
				// gives SERIES_IMG_URL + "123.jpg".
				String url = public_http.SERIES_IMG_URL + series_VO.getCid() + ".jpg";
				Bitmap bm = new public_http().getBitmap(url, series_message.this);
				// Stored on the shared series_VO so that later screens and later openings reuse it
				// without downloading it again.
				series_VO.setImg(bm);
				return arg0[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The result code is not consulted; the icon changes only if a bitmap is now present
			// on series_VO.
			if(series_VO.getImg() != null){
				iconImageView.setImageBitmap(series_VO.getImg());
			}
			super.onPostExecute(result);
		}
	}

}
