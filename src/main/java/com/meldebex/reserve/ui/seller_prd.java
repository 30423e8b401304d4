/*
 * Shows one dealer's models within a single series. The dealer and the series come in through the
 * static seller_VO and C_Vo fields, which must be set before the activity starts, because initView
 * and the background request read them at once. onCreate binds the views, fills the header from
 * C_Vo, shows the loading layout and runs getDataThread. Its onPostExecute parses the reply into
 * seller_prd_VO rows, hides the loader and refreshes the adapter. A row tap hands that row, the
 * dealer and the series to seller_prd_message through its static fields, while the price button
 * and addXunClick fill xunjia_seller.vo and then open xunjia_seller.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.Interface.onSeriesSellerXunClick;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.seller_prd_VO;
import com.meldebex.reserve.VO.seller_prd_chiled_VO;
import com.meldebex.reserve.adapter.seller_prd_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class seller_prd extends Activity implements
		OnClickListener, OnItemClickListener, onSeriesSellerXunClick  {

	ImageView backImageView;
	ImageView rightImageView;
	TextView titleTextView;
	LinearLayout loadLayout;

	/**
	 * Set by the launching screen before startActivity; onClick, onItemClick, addXunClick and the
	 * request URL all read it without a null check.
	 */
	public static seller_VO seller_VO;
	/**
	 * Series being shown: its id keys the request as cid and is passed on as the series for every
	 * inquiry started here.
	 */
	public static seller_prd_chiled_VO C_Vo;
	
	TextView 	nameTextView,priceTextView;
	Button		callButton,priceButton;
	
	ImageView iconImageView;
	ListView  listView;
	
	seller_prd_Adapter adapter;
	
	/**
	 * Backing list shared with the adapter: onPostExecute appends seller_prd_VO rows on the UI
	 * thread, and onItemClick and addXunClick cast them back by position.
	 */
	List<Object> viewDataList=new ArrayList<Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seller_prd);
		
		initView();
		// The loader stays visible until onPostExecute hides it, whether or not parsing succeeds.
		loadLayout.setVisibility(View.VISIBLE);
		getDataThread getDataThread=new getDataThread();
		getDataThread.execute("");
	}
	
	private void initView(){
		backImageView=(ImageView)findViewById(R.id.title_left_ImageView);
		rightImageView=(ImageView)findViewById(R.id.title_right_ImageView);
		titleTextView=(TextView)findViewById(R.id.title_textView);
		loadLayout=(LinearLayout)findViewById(R.id.loading_back);
		
		rightImageView.setVisibility(View.INVISIBLE);
		backImageView.setOnClickListener(this);
		titleTextView.setText("经销车型");
		
		nameTextView=(TextView)findViewById(R.id.seller_prd_name_textView);
		priceTextView=(TextView)findViewById(R.id.seller_prd_price_textView);
		callButton  =(Button)findViewById(R.id.seller_prd_call_button);
		priceButton  =(Button)findViewById(R.id.seller_prd_prcie_button);
		iconImageView=(ImageView)findViewById(R.id.seller_prd_imageView);
		listView=(ListView)findViewById(R.id.seller_prd_listView);
		
		// Passing this as the last argument makes the activity the adapter's
		// onSeriesSellerXunClick listener, so per-row inquiry taps arrive at addXunClick.
		adapter = new seller_prd_Adapter(this,viewDataList,1,this);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		callButton.setOnClickListener(this);
		priceButton.setOnClickListener(this);
		
		// Runs only after the header views are bound, since setData writes into nameTextView,
		// priceTextView and iconImageView.
		setData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void setData(){
		nameTextView.setText(C_Vo.getName());
		priceTextView.setText(C_Vo.getPrice());
		// The image is optional; without a bitmap the layout's own image stays.
		if (C_Vo.getImg()!=null) {
			iconImageView.setImageBitmap(C_Vo.getImg());
		}
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==backImageView.getId()) {
			onBackPressed();
		}
		else if (id==callButton.getId()) {
			new publicData().call(this, seller_VO.getTelephone());
		}
		else if (id==priceButton.getId()) {
			// Series-level inquiry: only the series and dealer fields are written here, so any
			// product id or name already in the shared xunjia_seller.vo is not reset.
			xunjia_seller.vo.setSeriesID(C_Vo.getId());
			xunjia_seller.vo.setSeriesName(C_Vo.getName());
			xunjia_seller.vo.setSeller_id(seller_VO.getId());
			xunjia_seller.vo.setSeller_name(seller_VO.getSellername());
			
			Intent intent=new Intent(this,xunjia_seller.class);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		seller_prd_message.seller_VO=seller_VO;
		// arg2 indexes viewDataList directly, and the cast holds because onPostExecute adds only
		// seller_prd_VO objects.
		seller_prd_message.prd_vo=(seller_prd_VO)viewDataList.get(arg2);
		
		seller_prd_message.cId=C_Vo.getId();
		seller_prd_message.cName=C_Vo.getName();
		
		Intent intent=new Intent(this,seller_prd_message.class);
		startActivity(intent);
	}
	
	
	private class getDataThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			String rs = null;
			try {
				// Spaces become %20 so ids with spaces still form a usable URL; for example, a
				// seller id of 12 A is sent as 12%20A.
				String url =(public_http.SELLER_PRD+"&sellerid="+seller_VO.getId()+"&cid="+C_Vo.getId()).replaceAll(" ", "%20");
				Log.e("", url);
				String uname=public_http.MELDEBEX_USERNAME;
				String pwd=public_http.MELDEBEX_PASSWORD;
				// Blocking call made off the UI thread; if anything throws, rs stays null, the
				// JSON parse in onPostExecute throws, and the list is left unchanged.
				rs=new public_http().commHTTPPostBlock(url, uname, pwd, null);
			}catch(Exception e){
				e.printStackTrace();
			}
			return rs;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (result!=null) {
				Log.e("", result);
			}
			try {
				JSONObject json=new JSONObject(result);	
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject dataObject=jsonArray.getJSONObject(i);
					
					seller_prd_VO vo=new seller_prd_VO();
					
					vo.setId(dataObject.getString("id"));
					vo.setName(dataObject.getString("name"));
					vo.setPailiang(dataObject.getString("pailiang"));
					vo.setBiansuxiang(dataObject.getString("biansuxiang"));
					
					// cu picks the shown price: cu 1 takes saleprice, and any other value takes
					// price, so cu 0 with a price of 15.2 shows 15.2.
					JSONObject price_object=dataObject.getJSONObject("price");
					vo.setCu(price_object.getInt("cu"));
					if (vo.getCu()==1) {
						vo.setPrice(price_object.getString("saleprice"));
					}
					else {
						vo.setPrice(price_object.getString("price"));
					}
					vo.setMsrp(price_object.getString("msrp"));
					vo.setLower(price_object.getString("youhui"));
					vo.setPre_buy_price(price_object.getString("yugou"));
					vo.setTime(price_object.getInt("time"));
					
					JSONObject news = dataObject.getJSONObject("news");
					vo.setTitle(news.getString("title"));
					
					// A row missing any read key throws before this add, and the catch ends the
					// loop, so rows parsed earlier stay and later ones are dropped.
					viewDataList.add(vo);
					Log.e("", vo.getName());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Placed after the catch so the loader is hidden and the list redrawn even when
			// parsing fails partway.
			loadLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		
	}

	@Override
	public void addXunClick(int position) {
		seller_prd_VO vo=(seller_prd_VO) viewDataList.get(position);
		
		xunjia_seller.vo.setSeriesID(C_Vo.getId());
		xunjia_seller.vo.setSeriesName(C_Vo.getName());
		xunjia_seller.vo.setPrdID(vo.getId());
		xunjia_seller.vo.setPrdName(vo.getName());
		xunjia_seller.vo.setSeller_id(seller_VO.getId());
		xunjia_seller.vo.setSeller_name(seller_VO.getSellername());
		
		Intent intent=new Intent(this,xunjia_seller.class);
		startActivity(intent);
	}
	
	
}
