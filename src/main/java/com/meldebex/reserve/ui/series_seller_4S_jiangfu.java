/*
 * Lists the dealers for the series in series_message.series_VO within the city stored by
 * publicData, and opens either a dealer's detail or the enquiry screen for that dealer. addMore
 * shows a progress footer and starts a background POST whose JSON reply replaces the static
 * viewDataList and refreshes the adapter. Other screens set cityChange so that onResume clears the
 * list and reloads it. An empty or unparseable reply shows a no-dealers message instead.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.Interface.onSeriesSellerXunClick;
import com.meldebex.reserve.VO.city_VO;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.adapter.series_seller_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class series_seller_4S_jiangfu extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,onSeriesSellerXunClick{

	ListView listView;
	series_seller_Adapter adapter;
	/**
	 * Static, so the list outlives this activity; it is the adapter's backing data, and every load
	 * clears it before filling it.
	 */
	public static List<Object> viewDataList = new ArrayList<Object>();
	
	/**
	 * Set elsewhere when the chosen city changes, and consumed once in onResume.
	 */
	public static boolean cityChange = false;
	
	LinearLayout listviewFootView;
	Button listFootButton;
	ProgressBar listviewFootPB;
	
	TextView noMessageTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_jiangjia_message);
		
		initView();
	}
	
	
	private void initView(){
		noMessageTextView = (TextView)findViewById(R.id.nomessage_textView);
		noMessageTextView.setText("该地区没有经销商信息");
		listView = (ListView)findViewById(R.id.series_jiangjia_listView);
		initFoot();
		addFootView();
		// The adapter receives this activity as its onSeriesSellerXunClick, so its enquiry buttons
		// call addXunClick with a row position.
		adapter = new series_seller_Adapter(this,viewDataList,1,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		addMore();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset first so that one change triggers one reload. The list is cleared and
		// the adapter notified before the new request, so stale dealers don't stay on screen.
		if(cityChange){
			cityChange = false;
			viewDataList.clear();
			adapter.notifyDataSetChanged();
			addMore();
		}
		// StatService.onResume and StatService.onPause are paired across the two lifecycle
		// methods.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		 StatService.onPause(this);
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == listFootButton.getId()){
			addMore();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (arg2 >= viewDataList.size()) return;	//底部的footer不是数据项
		// seller_message reads its dealer from the static vo, so vo is assigned before the
		// activity starts.
		seller_VO vo = (seller_VO)viewDataList.get(arg2);
		seller_message.vo = vo;
		startActivity(new Intent(this,seller_message.class));
	}
	
	
	
	
	/**
	 * 请求数据
	 */
	private void addMore(){
		// Each request first hides the message, makes sure the footer is attached, and swaps the
		// footer's button for the progress bar.
		noMessageTextView.setVisibility(View.GONE);
		addFootView();
		showPB();
		new jiangjia_listThread().execute("");
	}
	

	private class jiangjia_listThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... arg0) {
			try {
				city_VO city_VO = new publicData().getPrdCity(series_seller_4S_jiangfu.this);
				// The query carries the series cid, city id, province id and sellerType=1; spaces
				// are then replaced with %20 so the URL stays valid.
				String url = public_http.SERIES_SELLER + "&cid="+series_message.series_VO.getCid()+"&city="+city_VO.getId()+"&province="+city_VO.getProvinceID()+ "&sellerType=1";
				url = url.replaceAll(" ", "%20");
				Log.e("", url);
				
				String username = public_http.MELDEBEX_USERNAME;
				String password = public_http.MELDEBEX_PASSWORD;
				String httpresult = new public_http().commHTTPPostBlock(url,
						username, password, null);
				return httpresult;
			} catch (Exception e) {	
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Cleared before parsing so that a failed reply leaves an empty list rather than
				// the previous results.
				viewDataList.clear();
				JSONObject obj = new JSONObject(result);
				// Expects {"data":{"list":[...]}}. A missing key or a field of the wrong type
				// aborts the loop, keeping only the rows already added, and shows the message.
				JSONArray array = obj.getJSONObject("data").getJSONArray("list");
				for(int i = 0;i < array.length();i++){
					JSONObject jsonObject = array.getJSONObject(i);
					seller_VO vo = new seller_VO();
					vo.setId(jsonObject.getString("id"));
					vo.setSellernick(jsonObject.getString("sellernick"));
					vo.setSellername(jsonObject.getString("sellername"));
					vo.setPrice(jsonObject.getString("price"));
					vo.setTelephone(jsonObject.getString("telephone"));
					vo.setAddress(jsonObject.getString("address"));
					vo.setLon(jsonObject.getDouble("jingdu"));
					vo.setLat(jsonObject.getDouble("weidu"));
					vo.setCostatus(jsonObject.getInt("costatus"));
					vo.setIsbrand(jsonObject.getInt("isbrand"));
					vo.setPic(jsonObject.getString("pic"));
					vo.setBrandname(jsonObject.getString("signname"));
					// Jifen receives the row index, so the first dealer gets 0, the second 1, and
					// so on.
					vo.setJifen(i);
					viewDataList.add(vo);
					Log.e("name", vo.getSellername());
				}
				if(array.length() == 0){
					noMessageTextView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				noMessageTextView.setVisibility(View.VISIBLE);
			}
			// The footer is removed after every load, whether it succeeded or not; addMore
			// attaches it again on the next request.
			removeFootView();
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	/**
	 * 初始化底部按钮
	 */
	private void initFoot() {
		// The footer holds a button and a progress bar side by side; showPB and showButton toggle
		// which one is visible.
		listFootButton = new Button(this);
		listFootButton.setText(getResources().getString(
				R.string.click_scroll_updata_more));
		listFootButton.setBackgroundColor(getResources().getColor(
				R.color.alltransparent));

		listviewFootView = new LinearLayout(this);
		listviewFootPB = new ProgressBar(this);

		listviewFootPB.setIndeterminateDrawable(getResources().getDrawable(
				R.anim.image_progress));

		listviewFootView.setGravity(Gravity.CENTER);
		listviewFootView.addView(listFootButton);
		listviewFootView.addView(listviewFootPB);

	}

	/***
	 * 显示按钮
	 */
	private void showButton() {
		listFootButton.setVisibility(View.VISIBLE);
		listviewFootPB.setVisibility(View.GONE);

		listFootButton.setOnClickListener(this);
	}

	/***
	 * 显示进度条
	 */
	private void showPB() {
		listFootButton.setText(getResources().getString(
				R.string.click_scroll_updata_more));
		listFootButton.setVisibility(View.GONE);
		listviewFootPB.setVisibility(View.VISIBLE);
	}

	/***
	 * 移除底部视图
	 */
	private void removeFootView() {
		listView.removeFooterView(listviewFootView);
	}
	/**
	 * 添加底部视图
	 */
	private void addFootView() {
		// Re-adds the footer only if removeFootView took it off; otherwise it is just made visible
		// again, so the list never gets a second copy.
		int count = listView.getFooterViewsCount();
		/** 如果原先已经添加脚部，则修改底部的显示模式 **/
		if (count > 0) {
			listviewFootView.setVisibility(View.VISIBLE);
		} else {// 添加
			listView.addFooterView(listviewFootView);
		}

	}


	@Override
	public void addXunClick(int position) {
		// The position comes from the adapter callback and indexes viewDataList directly.
		// xunjia_seller reads the series and the dealer from its static vo, so vo is filled before
		// the activity starts.
		seller_VO vo = (seller_VO)viewDataList.get(position);
		
		xunjia_seller.vo.setSeriesID(series_message.series_VO.getCid());
		xunjia_seller.vo.setSeriesName(series_message.series_VO.getName());
		xunjia_seller.vo.setSeller_id(vo.getId());
		xunjia_seller.vo.setSeller_name(vo.getSellernick());
		startActivity(new Intent(this,xunjia_seller.class));
	}

}
