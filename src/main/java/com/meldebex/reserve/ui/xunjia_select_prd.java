/*
 * Lists the models of one series, grouped under year header rows, so the user can pick one. The
 * static series_ID and seller_ID are read when prdListThread builds its request. seller_ID chooses
 * both the endpoint used and whether the chosen model goes into xunjia_series.vo or
 * xunjia_seller.vo. The reply is flattened into viewDataList as a header row followed by its
 * models. Both statics are reset when the activity finishes.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.prd_VO;
import com.meldebex.reserve.adapter.jiangjia_series_message_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class xunjia_select_prd extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	jiangjia_series_message_Adapter adapter;
	ImageView backImageView,rightImageView;
	TextView titleTextView;
	LinearLayout loadLayout;
	ListView listView;
	
	private List<Object> viewDataList = new ArrayList<Object>();
	public static String series_ID;
	/**
	 * An empty string means no seller; it is compared with equals and only ever reset to "", never
	 * to null.
	 */
	public static String seller_ID = "";
	
	publicData pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xunjia_select_prd);
		initView();
	}
	private void initView(){
		listView = (ListView) findViewById(R.id.series_message_listView);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		pd = new publicData();
		
		backImageView = (ImageView) findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView) findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		
		adapter = new jiangjia_series_message_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		backImageView.setOnClickListener(this);
		rightImageView.setVisibility(View.INVISIBLE);
		
		titleTextView.setText("选择车型");
		
		loadLayout.setVisibility(View.VISIBLE);
		new prdListThread().execute("");
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == backImageView.getId()){
			onBackPressed();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Header rows are also prd_VO objects, so the cast succeeds for every row, including
		// headers.
		prd_VO vo = (prd_VO) viewDataList.get(position);
		
		// Only the series path sets upData.
		if(seller_ID.equals("")){
			xunjia_series.vo.setPrdID(vo.getPid());
			xunjia_series.vo.setPrdName(vo.getPrdname());
			xunjia_series.upData = true;
		}else{
			xunjia_seller.vo.setPrdID(vo.getPid());
			xunjia_seller.vo.setPrdName(vo.getPrdname());
		}
		
		onBackPressed();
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
		
		// The ids are reset only when finishing, not on an ordinary pause, so they survive while
		// another screen covers this one.
		if(isFinishing()){
			series_ID = "";
			seller_ID = "";
		}
	}
	private class prdListThread extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String url = "";
				// For example, with seller "12" and series "5" the URL is XUNJIA_SELLER_PRDLIST +
				// "&sellerid=12&cid=5".
				if(!seller_ID.equals("")){
					url = public_http.XUNJIA_SELLER_PRDLIST + "&sellerid=" + seller_ID+
							  "&cid="+series_ID;
				}
				else{
					url = public_http.XUNJIA_PRDLIST + "&cid="+series_ID;
				}
				
				// Spaces in the ids would break the URL, so they are replaced with %20 before
				// sending.
				url = url.replaceAll(" ", "%20");
				String uname = public_http.MELDEBEX_USERNAME;
				String pwd = public_http.MELDEBEX_PASSWORD;
				Log.e("series url",url);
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
				JSONObject jsonObject = new JSONObject(result);
				// Expects {"data":[{"name":...,"list":[{"id","title"}]}]}; each outer item becomes
				// one header row followed by its models.
				JSONArray dataArray = jsonObject.getJSONArray("data");
				for(int i = 0;i<dataArray.length();i++){
					JSONObject prdListObject = dataArray.getJSONObject(i);
					
					prd_VO vo = new prd_VO();
					
					// The year flag marks this row as a group header that carries only a name,
					// with no id or title.
					vo.setYear(true);
					
					vo.setYearName(prdListObject.getString("name"));
					
					viewDataList.add(vo);
					
					JSONArray prdArray = prdListObject.getJSONArray("list");
					for(int j = 0;j<prdArray.length();j++){
						JSONObject prdObject = prdArray.getJSONObject(j);
						
						prd_VO vo1 = new prd_VO();

						vo1.setPid(prdObject.getString("id"));
						vo1.setPrdname(prdObject.getString("title"));
						
						viewDataList.add(vo1);
					}
				}
				
			} catch (Exception e) {
				// On a parse error, the rows added so far stay, and the loading view is still
				// hidden below.
				e.printStackTrace();
			}
			
			loadLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}

}
