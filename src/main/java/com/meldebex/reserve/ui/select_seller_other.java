/*
 * Shows a list of sellers fetched from a remote service and lets the user toggle each one in or
 * out of the shared selection list xunjia_series.viewDataList. initView builds the list and starts
 * seller_listThread. Its background step posts the query, and onPostExecute parses the JSON into
 * viewDataList. Tapping a row adds or removes that seller in the shared list. setSelect re-derives
 * every row's save flag from that list on each tap and on resume, keeping the two lists in step.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.xunjia_seller_VO;
import com.meldebex.reserve.adapter.xunjia_seller_Adapter;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class select_seller_other extends Activity implements AdapterView.OnItemClickListener{

	ListView listView;
	xunjia_seller_Adapter adapter;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	List<Object> viewDataList=new ArrayList<Object>();
	MyProgressDialog pd;
	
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
		// The dialog shown here is dismissed only in onPostExecute, after a successful parse and
		// after a failed one alike.
		pd=MyProgressDialog.createDialog(select_seller_other.this);
		pd.show();
		listView = (ListView)findViewById(R.id.series_jiangjia_listView);
		adapter = new xunjia_seller_Adapter(select_seller_other.this, viewDataList, 1);
		listView.setAdapter(adapter);
		new seller_listThread().execute("");
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Linear match by id against the shared selection list; entries there are cast to seller_VO.
	 */
	private boolean getSellerSelect(String id){
		for(int i=0;i<xunjia_series.viewDataList.size();i++){
			seller_VO v = (seller_VO)xunjia_series.viewDataList.get(i);
			if(v.getId().equals(id)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns -1 when the id is absent; onItemClick checks getSellerSelect first, so it only
	 * removes at a found index.
	 */
	private int getSellerSelectLoc(String id){
		for(int i=0;i<xunjia_series.viewDataList.size();i++){
			seller_VO v = (seller_VO)xunjia_series.viewDataList.get(i);
			if(v.getId().equals(id)){
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		xunjia_seller_VO xun_vo=(xunjia_seller_VO)viewDataList.get(pos);
		
		if(getSellerSelect(xun_vo.getId())){
			xunjia_series.viewDataList.remove(getSellerSelectLoc(xun_vo.getId()));
		}else{
			seller_VO s_VO = new seller_VO();
			s_VO.setId(xun_vo.getId());
			s_VO.setSellername(xun_vo.getSellername());
			s_VO.setCostatus(xun_vo.getCostatus());
			
			// Keeps the shared list at five entries, newest first: with A,B,C,D,E selected,
			// tapping F drops E and yields F,A,B,C,D.
			if(xunjia_series.viewDataList.size()>=5)
				xunjia_series.viewDataList.remove(4);
			xunjia_series.viewDataList.add(0,s_VO);
			
		}
		xun_vo.setSave(!xun_vo.getSave());
		// setSelect recomputes every row's flag from the shared list, which also clears the flag
		// of a seller just evicted at index 4 if that seller is listed here.
		setSelect();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The shared list may change while this screen is paused, so the flags are refreshed on
		// each resume.
		setSelect();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void setSelect(){
		for(int j=0;j<viewDataList.size();j++){
			xunjia_seller_VO xun_vo=(xunjia_seller_VO)viewDataList.get(j);
			xun_vo.setSave(getSellerSelect(xun_vo.getId()));
		}
	}

	private class seller_listThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			String json="";
			try{
				// The query uses the product and the city and province held in xunjia_series.vo;
				// spaces are percent-encoded on the next line.
				String url = public_http.XUNJIA_SELLER_LIST+"&pid="+xunjia_series.vo.getPrdID()+"&city="+xunjia_series.vo.getCity_VO().getId()+"&province="
							+xunjia_series.vo.getCity_VO().getProvinceID()+"&sellerType=2";
				url=url.replaceAll(" ", "%20");
				Log.e("", url);
				final String uname = public_http.MELDEBEX_USERNAME;
				final String pwd = public_http.MELDEBEX_PASSWORD;
				json = new public_http().commHTTPPostBlock(url, uname,pwd, null);
			}catch(Exception e){
				e.printStackTrace();
			}
			// On any exception json stays empty, so onPostExecute fails to parse it and shows the
			// no-message text.
			return json;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// Cleared before parsing, so a parse failure leaves an empty list rather than
				// stale rows.
				viewDataList.clear();
				JSONObject jso = new JSONObject(result);
				JSONArray array = jso.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					JSONObject seller_JSO = array.getJSONObject(i);
					xunjia_seller_VO vo = new xunjia_seller_VO();
					vo.setId(seller_JSO.getString("id"));
					vo.setSellernick(seller_JSO.getString("sellernick"));
					vo.setSellername(seller_JSO.getString("sellername"));
					vo.setAddress(seller_JSO.getString("address"));
					vo.setCostatus(seller_JSO.getInt("costatus"));
					// Each new row starts with a save flag that already matches the shared
					// selection.
					vo.setSave(getSellerSelect(vo.getId()));
					vo.setJindianjia_status(seller_JSO.getInt("jingdianjia_status"));
					
					viewDataList.add(vo);
					Log.e("name", vo.getSellername());
				}
				// An empty data array and any parse error both reveal the no-message text; nothing
				// here hides it again.
				if(array.length()==0){
					noMessageTextView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				noMessageTextView.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
			pd.dismiss();
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		
	}
}
