/*
 * Shows the sellers of one series in the currently stored city, loaded from the server in a single
 * background request. initView builds a footer holding a button and a progress bar, binds the
 * adapter to the static viewDataList and calls addMore. addMore shows the progress footer and
 * starts jiangjia_listThread, whose onPostExecute rebuilds the list from the JSON reply, removes
 * the footer and refreshes the adapter. When cityChange is set, the next onResume clears the list
 * and reloads it. A row tap hands the seller to seller_message through a static field, and the
 * adapter's addXunClick callback fills xunjia_seller.vo before starting xunjia_seller.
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

public class series_seller_other_jiangfu extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,onSeriesSellerXunClick{
	
	TextView noMessageTextView;
	ListView listView;
	
	ProgressBar listviewFootPB;
	Button listFootButton;
	LinearLayout listviewFootView;
	series_seller_Adapter adapter;
	
	/**
	 * Static, so the rows outlive the activity and are shared by every instance; the adapter reads
	 * this list directly, so each change must be followed by notifyDataSetChanged.
	 */
	public static List<Object> viewDataList = new ArrayList<Object>();
	
	/**
	 * Not set anywhere in this class; onResume reads it and resets it to force a reload.
	 */
	public static boolean cityChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_jiangjia_message);
		initView();
	}
	private void initView(){
		noMessageTextView = (TextView) findViewById(R.id.nomessage_textView);
		// addMore hides this text, and onPostExecute shows it again when the reply is empty or
		// cannot be parsed.
		noMessageTextView.setText("该地区没有经销商信息");
		listView = (ListView)findViewById(R.id.series_jiangjia_listView);
		// On older Android versions a footer can only be added before setAdapter, so the footer is
		// built and attached before the adapter is bound.
		initFoot();
		addFootView();
		// Passing this registers the activity as the onSeriesSellerXunClick callback, which is how
		// addXunClick gets called.
		adapter = new series_seller_Adapter(this, viewDataList,1,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		addMore();
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset first so that a later resume does not reload again, and the rows are
		// cleared before the request so the previous city's sellers are not shown while it runs.
		if(cityChange){
			cityChange = false;
			viewDataList.clear();
			adapter.notifyDataSetChanged();
			addMore();
		}
		StatService.onResume(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == listFootButton.getId()){
			addMore();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position >= viewDataList.size()) return;	//底部的footer不是数据项
		seller_VO vo = (seller_VO) viewDataList.get(position);
		// The seller is handed over through the static seller_message.vo field, not through the
		// Intent.
		seller_message.vo = vo;
		
		startActivity(new Intent(series_seller_other_jiangfu.this, seller_message.class));
	}
	private void addMore(){
		noMessageTextView.setVisibility(View.GONE);
		// After an earlier reply the footer has been removed, so addFootView re-attaches it;
		// otherwise it only makes it visible.
		addFootView();
		showPB();
		// The parameter array is never read by doInBackground.
		new jiangjia_listThread().execute(new String[]{""});
	}

	private void initFoot() {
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

	private void showButton() {
		listFootButton.setVisibility(View.VISIBLE);
		listviewFootPB.setVisibility(View.GONE);
		listFootButton.setOnClickListener(this);
	}

	private void showPB() {
		listFootButton.setText(getResources().getString(
				R.string.click_scroll_updata_more));
		listFootButton.setVisibility(View.GONE);
		listviewFootPB.setVisibility(View.VISIBLE);
	}

	private void removeFootView() {
		listView.removeFooterView(listviewFootView);
	}

	private void addFootView() {
		// Checking the count keeps repeated addMore calls from adding the same footer twice.
		int count = listView.getFooterViewsCount();
		if (count > 0) {
			listviewFootView.setVisibility(View.VISIBLE);
		} else
			listView.addFooterView(listviewFootView);
	}
	@Override
	public void addXunClick(int position) {

		// position is the adapter row index, so it must fall within viewDataList.
		seller_VO vo = (seller_VO) viewDataList.get(position);
		
		// The series comes from the static series_message.series_VO and the seller from the tapped
		// row.
		xunjia_seller.vo.setSeriesID(series_message.series_VO.getCid());
		xunjia_seller.vo.setSeriesName(series_message.series_VO.getName());
		xunjia_seller.vo.setSeller_id(vo.getId());
		xunjia_seller.vo.setSeller_name(vo.getSellernick());
		
		startActivity(new Intent(this, xunjia_seller.class));
		
	}
	private class jiangjia_listThread extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays empty when anything in the request throws; parsing an empty string fails, so
			// the no-data text is shown.
			String result = "";
			try {
				// The stored city supplies both the city id and the province id for the query,
				// alongside the series cid and a fixed sellerType=2.
				city_VO city_vo = new publicData().getPrdCity(series_seller_other_jiangfu.this);
				String url = public_http.SERIES_SELLER+"&cid="+series_message.series_VO.getCid()+"&city="+
							 city_vo.getId()+"&province="+city_vo.getProvinceID()+"&sellerType=2";
				// Spaces in the inserted values would break the URL, so they are replaced with %20
				// before sending.
				url = url.replaceAll(" ", "%20");
				Log.e("", url);
				String uname = public_http.MELDEBEX_USERNAME;
				String pwd = public_http.MELDEBEX_PASSWORD;
				public_http http = new public_http();
				result = http.commHTTPPostBlock(url, uname, pwd, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			try {
				// Each reply replaces the whole list rather than appending to it.
				viewDataList.clear();
				JSONObject json = new JSONObject(result);
				// Expects a reply of the form {"data":{"list":[...]}}; a missing key or a field of
				// the wrong type throws and jumps to the catch.
				JSONArray sellerArray = json.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < sellerArray.length(); i++) {
					JSONObject sellerObject = sellerArray.getJSONObject(i);
					
					seller_VO vo = new seller_VO();
					
					vo.setId(sellerObject.getString("id"));
					vo.setSellernick(sellerObject.getString("sellernick"));
					vo.setSellername(sellerObject.getString("sellername"));
					vo.setPrice(sellerObject.getString("price"));
					vo.setTelephone(sellerObject.getString("telephone"));
					vo.setAddress(sellerObject.getString("address"));
					vo.setLon(sellerObject.getDouble("jingdu"));
					vo.setLat(sellerObject.getDouble("weidu"));
					vo.setCostatus(sellerObject.getInt("costatus"));
					vo.setIsbrand(sellerObject.getInt("isbrand"));
					vo.setPic(sellerObject.getString("pic"));
					vo.setBrandname(sellerObject.getString("signname"));
					// Stores the row's position in reply order; for example, the third seller gets
					// 2.
					vo.setJifen(i);
					
					viewDataList.add(vo);

					
					Log.e("name",vo.getSellername());
				}
				if(sellerArray.length() ==0){
					noMessageTextView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// Rows parsed before the failing item stay in the list and are shown together with
				// the no-data text.
				noMessageTextView.setVisibility(View.VISIBLE);
			}
			// The footer is removed after every reply, so no more loading is offered until addMore
			// runs again.
			removeFootView();
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}

}
