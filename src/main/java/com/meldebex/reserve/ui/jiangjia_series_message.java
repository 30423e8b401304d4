/*
 * Lists the models of one series, grouped under year headings, so the user can narrow the
 * price-cut filter to one model. Callers set the static series_vo, brand_VO and upData before this
 * screen resumes. onResume then clears the list and runs prdListThread, which fetches models for
 * series_vo's cid and fills viewDataList with a star header, an "all models" row, and a header row
 * per year followed by its models. Tapping a row writes brand, series and model ids and names into
 * the publicData filter record and returns to the result view; back returns to the brand view.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.for_brand_VO;
import com.meldebex.reserve.VO.jiangjia_tiaojian_VO;
import com.meldebex.reserve.VO.prd_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.adapter.jiangjia_series_message_Adapter;
import com.meldebex.reserve.data.Location;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class jiangjia_series_message extends Activity implements
	AdapterView.OnItemClickListener ,View.OnClickListener{
	private List<Object> viewDataList = new ArrayList<Object>();
	jiangjia_series_message_Adapter adapter;
	/**
	 * Static inputs set by another screen before upData is raised; read both when building the URL
	 * and when a row is tapped.
	 */
	public static series_list_series_VO series_vo=new series_list_series_VO();
	public static for_brand_VO brand_VO=new for_brand_VO();
	/**
	 * Cleared at once in onResume, so each raise yields exactly one fetch.
	 */
	public static boolean upData=false;
	ListView listView;
	LinearLayout loadLayout;

	/**
	 * The application object cast to Location, used here only for the base URL of the model list.
	 */
	Location application;

	publicData pd;
	
	int picNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_series_message);

		initView();
	}

	@Override
	public void onBackPressed() {
		jiangjia.seriesbackView(this, jiangjia.jiangjia_brandID);
	}

	private void initView() {
		application=(Location) getApplication();
		
		listView=(ListView) findViewById(R.id.series_message_listView);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		
		pd=new publicData();
		adapter=new jiangjia_series_message_Adapter(this, viewDataList,1);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		StatService.onResume(this);
		
		if(upData){
			upData=false;
			
			loadLayout.setVisibility(View.VISIBLE);
			
			viewDataList.clear();
			adapter.notifyDataSetChanged();
			new prdListThread().execute("");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View arg0) {
		// Any view that registers this listener acts as a back button.
		onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {	
		// Every row, header or model, is a prd_VO, so the cast holds for each position.
		prd_VO vo=(prd_VO) viewDataList.get(position);
		
		pd=new publicData();
		// Read, change and save back, so location and sort fields are kept; the "all models" row
		// writes pid "0", covering the whole series.
		jiangjia_tiaojian_VO Vo = pd.getJiangJia(this);
		Vo.setSid(brand_VO.getId());
		Vo.setCid(series_vo.getCid());
		Vo.setPid(vo.getPid());
		Vo.setSid_name(brand_VO.getName());
		Vo.setCid_name(series_vo.getName());
		Vo.setPid_name(vo.getPrdname());
		pd.setJiangJia(this, Vo);
		
		jiangjia.backView(this, jiangjia.jiangjia_resultID);
	}
	
	private class prdListThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Base URL from the application plus the series cid; spaces are turned into %20.
				String apiUrl = (application.getSERIES_MESSAGE()+"&cid="+series_vo.getCid()).replaceAll(" ", "%20");
				String username = public_http.MELDEBEX_USERNAME;
				String password = public_http.MELDEBEX_PASSWORD;

				public_http phttp = new public_http();
				String result = phttp.commHTTPPostBlock(apiUrl, username,
						password, null);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Expected shape: {"data":{"prdlist":[{"name":..., "list":[{pid, price,
				// prdname}]}]}}.
				JSONObject jsonObject=new JSONObject(result);
				JSONObject dataObject=jsonObject.getJSONObject("data");
				JSONArray dataArray=dataObject.getJSONArray("prdlist");
				
				// The star header and "all models" row are only added after the three lookups
				// above succeed, so a failed response leaves the list empty.
				prd_VO vo0=new prd_VO();
				vo0.setYear(true);
				vo0.setYearName("★");
				viewDataList.add(vo0);
				
				prd_VO vo1=new prd_VO();
				vo1.setPid("0");
				vo1.setPrdname("全部车型");
				viewDataList.add(vo1);
				
				for(int i=0;i<dataArray.length();i++){
					JSONObject object=dataArray.getJSONObject(i);
					
					// A year header row is flagged with setYear(true); the model rows under it
					// carry pid, price and name.
					prd_VO vo=new prd_VO();
					vo.setYear(true);
					vo.setYearName(object.getString("name"));
					viewDataList.add(vo);
					
					JSONArray array=object.getJSONArray("list");
					for(int j=0;j<array.length();j++){
						JSONObject subObject=array.getJSONObject(j);
						prd_VO vo2=new prd_VO();
						vo2.setPid(subObject.getString("pid"));
						vo2.setPrice(subObject.getString("price"));
						vo2.setPrdname(subObject.getString("prdname"));
						viewDataList.add(vo2);
					}
				}
				
			} catch (Exception e) {
			}
			// Runs whether or not parsing succeeded; after a failure partway through, the rows
			// added so far are shown.
			loadLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();

			
			super.onPostExecute(result);
		}
		
	}
	
}
