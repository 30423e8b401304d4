/*
 * Shows one dealer model's details and its parameter table. The caller sets the static prd_vo,
 * seller_VO, cId and cName first; setData copies prd_vo and seller_VO straight into the views, and
 * the news title decides which price block is visible. cp_listThread then fetches the parameters
 * for prd_vo's id and flattens them into prd_cp_VO rows for prd_cp_Adapter, with a heading row per
 * group followed by its items. The phone button dials the dealer, and the inquiry button copies
 * series, product and dealer into xunjia_seller.vo before opening xunjia_seller.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.prd_cp_VO;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.seller_prd_VO;
import com.meldebex.reserve.adapter.prd_cp_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class seller_prd_message extends Activity implements
		OnClickListener {


	ImageView backImageView;
	ImageView rightImageView;
	TextView titleTextView;
	
	TextView nameTextView,cpTextView,msrpTextView,saleTextView;
	TextView amountTextView, timeTextView,cuTextView;
	LinearLayout saleLayout,cuLayout;
	
	Button telButton,xunButton;
	
	TextView priceTextView,buyTextView,newsTextView;
	LinearLayout priceLayout;
	

	ListView listView;
	prd_cp_Adapter adapter;
	
	/**
	 * Row chosen on the previous screen; setData, onClick and the request URL dereference it, so
	 * it must be set before this activity starts.
	 */
	public static seller_prd_VO prd_vo;
	public static seller_VO seller_VO;
	
	/**
	 * Series id and name are kept only to pass into the inquiry form, since prd_vo carries no
	 * series.
	 */
	public static String cId;
	public static String cName;
	/**
	 * Rows shared with the adapter; onPostExecute clears and refills it on each reply.
	 */
	List<Object> viewDataList=new ArrayList<Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seller_prd_message);
		
		initView();
	}
	
	private void initView(){
		backImageView=(ImageView)findViewById(R.id.title_left_ImageView);
		rightImageView=(ImageView)findViewById(R.id.title_right_ImageView);
		titleTextView=(TextView)findViewById(R.id.title_textView);
		telButton=(Button)findViewById(R.id.seller_prd_message_tel_button);
		xunButton=(Button)findViewById(R.id.seller_prd_message__xun_button);
		nameTextView=(TextView)findViewById(R.id.seller_prd_message_name_textView);
		cpTextView=(TextView)findViewById(R.id.seller_prd_message_cp_textView);
		msrpTextView=(TextView)findViewById(R.id.seller_prd_message_msrp_textView);
		saleTextView=(TextView)findViewById(R.id.seller_prd_message_saleprice__textView);
		amountTextView=(TextView)findViewById(R.id.seller_prd_message_amount_textView);
		timeTextView=(TextView)findViewById(R.id.seller_prd_message_time_textView);
		saleLayout=(LinearLayout)findViewById(R.id.seller_prd_message_sale_LinearLayout);
		cuLayout=(LinearLayout)findViewById(R.id.seller_prd_message_cu_LinearLayout);
		cuTextView=(TextView)findViewById(R.id.seller_prd_message_cu_textView);
		
		priceLayout=(LinearLayout)findViewById(R.id.seller_prd_message_price_LinearLayout);
		priceTextView=(TextView)findViewById(R.id.seller_prd_message_price_textView);
		newsTextView=(TextView)findViewById(R.id.seller_prd_message_news_textView);
		buyTextView=(TextView)findViewById(R.id.seller_prd_message_buyprcie_textView);
		
		listView=(ListView)findViewById(R.id.seller_prd_message_listView);
		
		adapter=new prd_cp_Adapter(this,viewDataList,1);
		listView.setAdapter(adapter);
		
		rightImageView.setVisibility(View.INVISIBLE);
		backImageView.setOnClickListener(this);
		titleTextView.setText("经销车型");
		
		telButton.setOnClickListener(this);
		xunButton.setOnClickListener(this);
		
		setData();
		
		// Started after setData so the summary shows while the parameter request runs; this screen
		// has no loading layout.
		cp_listThread cp_listThread=new cp_listThread();
		cp_listThread.execute("");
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
		nameTextView.setText(prd_vo.getName());
		// Displacement and gearbox are joined with a comma, so 1.6L and MT show as 1.6L,MT.
		cpTextView.setText(prd_vo.getPailiang()+","+prd_vo.getBiansuxiang());
		msrpTextView.setText(prd_vo.getMsrp());
		saleTextView.setText(prd_vo.getPrice());
		amountTextView.setText(prd_vo.getLower());
		// time is an int, and the empty-string concatenation turns it into text, since setText
		// with a bare int would be taken as a resource id.
		timeTextView.setText(prd_vo.getTime()+"");
		telButton.setText(seller_VO.getTelephone());
		
		buyTextView.setText(prd_vo.getPre_buy_price());
		newsTextView.setText(prd_vo.getTitle());
		priceTextView.setText(prd_vo.getPrice());
		
		// A title of "" or the literal text null, which org.json getString returns for a JSON
		// null, counts as no news, so only the plain price block shows; otherwise the sale and cu
		// blocks show with the msrp struck through.
		if (prd_vo.getTitle().equals("null")||prd_vo.getTitle().equals("")) {
			saleLayout.setVisibility(View.GONE);
			cuLayout.setVisibility(View.GONE);
			priceLayout.setVisibility(View.VISIBLE);
		}
		else {
			cuLayout.setVisibility(View.VISIBLE);
			saleLayout.setVisibility(View.VISIBLE);
			priceLayout.setVisibility(View.GONE);
			// setFlags replaces the paint's whole flag set with the strike-through flag rather
			// than adding to it.
			msrpTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

		
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==backImageView.getId()) {
			onBackPressed();
		}
		else if (id==telButton.getId()) {
			new publicData().call(this, seller_VO.getTelephone());
		}
		else if (id==xunButton.getId()) {

			xunjia_seller.vo.setSeriesID(cId);
			xunjia_seller.vo.setSeriesName(cName);
			xunjia_seller.vo.setPrdID(prd_vo.getId());
			xunjia_seller.vo.setPrdName(prd_vo.getName());
			xunjia_seller.vo.setSeller_id(seller_VO.getId());
			xunjia_seller.vo.setSeller_name(seller_VO.getSellername());
			
			Intent intent=new Intent(this,xunjia_seller.class);
			startActivity(intent);
		}
	}
	


	
	private class cp_listThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			// Starts as an empty string, so a failed request reaches onPostExecute as "", whose
			// JSON parse throws into the catch.
			String rs = "";
			try {
				// Only the product id keys this request; spaces become %20.
				String url=(public_http.PRD_CP+"&pid="+prd_vo.getId()).replaceAll(" ", "%20");	
				Log.e("经销商车型参配", url);
				String uname=public_http.MELDEBEX_USERNAME;
				String pwd=public_http.MELDEBEX_PASSWORD;
				rs=new public_http().commHTTPPostBlock(url, uname, pwd, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rs;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				
				// Cleared first so a reply replaces the rows instead of appending; if parsing then
				// fails, the list stays empty or partly filled.
				viewDataList.clear();
				Log.e("", result);
				JSONObject json=new JSONObject(result);	
				JSONArray jsonArray = json.getJSONArray("data");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject dataObject=jsonArray.getJSONObject(i);
					prd_cp_VO vo=new prd_cp_VO();
					// A heading row has biaoti true and the group title, followed by one biaoti
					// false row per plist entry, so a group with two entries yields three rows in
					// order.
					vo.setBiaoti(true);
					vo.setTitle(dataObject.getString("title"));
					viewDataList.add(vo);
					Log.e("", vo.getTitle());
					JSONArray p1Array=dataObject.getJSONArray("plist");
					for (int j = 0; j < p1Array.length(); j++) {
						JSONObject object=p1Array.getJSONObject(j);
						// A fresh object for each item keeps every row distinct, because the list
						// holds references and the same variable is reused.
						vo=new prd_cp_VO();
						vo.setBiaoti(false);
						vo.setType(object.getString("title"));
						vo.setMessage(object.getString("p1"));
						viewDataList.add(vo);
						
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Placed after the catch so the adapter redraws even when parsing fails.
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
	}
	
	

}
