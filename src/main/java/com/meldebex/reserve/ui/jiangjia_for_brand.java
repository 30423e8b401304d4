/*
 * Shows a brand picker for the price-cut search, built from a JSON brand index grouped under
 * letter headers, with an A–Z strip for jumping between groups. On resume, an empty list is first
 * filled from a response cached in shared preferences, then refreshed from the network; a failed
 * fetch retries every three seconds while the screen is open. Picking a real brand loads its
 * series into a sliding drawer. Picking the all-brands row or the drawer's all-series row resets
 * the stored search conditions and returns to the results screen. Picking a series hands it, with
 * the brand in the static field, to the series detail screen.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.VO.for_brand_VO;
import com.meldebex.reserve.VO.jiangjia_tiaojian_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.adapter.jiangjia_for_brand_Adapter;
import com.meldebex.reserve.adapter.jiangjia_series_list_Adapter;
import com.meldebex.reserve.data.Location;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jiangjia_for_brand extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Static, so the series detail screen and later clicks can read it; it stays null until a
	 * brand row is clicked, and it is cleared whenever the view is built.
	 */
	public static for_brand_VO brand_VO=null;
	ListView listView , seriesListView;
	LinearLayout loadLayout , sereisLoadLayout;

	MultiDirectionSlidingDrawer mDrawer;

	Location application;
	publicData pd;

	List<Object> viewDataList=new ArrayList<Object>();
	jiangjia_for_brand_Adapter Adapter;

	/**
	 * wordLen[i] holds the list position where letter 'A'+i starts; httpResolve fills it and
	 * onClick reads it.
	 */
	TextView wordTextView[]=new TextView[26];
	int wordLen[]=new int[26];
	/**
	 * Extra offset added to every letter jump; nothing in this class changes it from zero.
	 */
	int lookNum=0;


	/**
	 * Rows for the drawer: manufacturer header rows mixed with series rows, always led by a star
	 * header and an all-series row once loaded.
	 */
	List<Object> seriesViewDataList=new ArrayList<Object>();
	jiangjia_series_list_Adapter seriesAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_for_brand);
		initView();
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the back press first, so the first back closes it and the second
		// leaves the screen.
		if(mDrawer.isOpened()){
			mDrawer.animateClose();
		}else{
			jiangjia.backView(jiangjia_for_brand.this, jiangjia.jiangjia_resultID);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Adapter.notifyDataSetChanged();
		seriesAdapter.notifyDataSetChanged();
		if(!mDrawer.isOpened()) mDrawer.setVisibility(View.GONE);
		// Only an empty brand list triggers loading, so returning from the series screen keeps the
		// list already built.
		if(viewDataList.size()==0){
			loadLayout.setVisibility(View.VISIBLE);
			new setDataThread().execute("");
		}else{
			loadLayout.setVisibility(View.GONE);
		}

		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private void initView(){
		application=(Location) getApplication();
		listView=(ListView)findViewById(R.id.for_type_listView);
		loadLayout=(LinearLayout) findViewById(R.id.loading_back);

		// the A-Z index letters have consecutive view ids
		for(int i=0;i<26;i++){
			wordTextView[i]=(TextView)findViewById(R.id.TextViewA+i);
			wordTextView[i].setOnClickListener(this);
		}

		Adapter=new jiangjia_for_brand_Adapter(jiangjia_for_brand.this, viewDataList,1);
		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(this);

		pd=new publicData();

		initSeriesList();
	}
	private void initSeriesList(){
		mDrawer=(MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
		mDrawer.setVisibility(View.GONE);

		sereisLoadLayout=(LinearLayout) findViewById(R.id.jiangjia_series_list_loading_back);
		seriesListView=(ListView)findViewById(R.id.jiangjia_series_list_listView);

		brand_VO=null; //新页面的车系列表为空，尚未载入品牌
		seriesAdapter=new jiangjia_series_list_Adapter(jiangjia_for_brand.this, seriesViewDataList,1);
		seriesListView.setAdapter(seriesAdapter);
		seriesListView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int views=v.getId();
		// Only the 26 letter views fall in this id range; the letter is recovered from the id
		// offset, e.g. TextViewA+2 gives 'C' and a jump to wordLen[2].
		if(views>=R.id.TextViewA&&views<=R.id.TextViewZ){
			char ch=(char) ('A'+views-R.id.TextViewA);
			Toast.makeText(jiangjia_for_brand.this, ""+ch,Toast.LENGTH_SHORT).show();
			listView.setSelection(wordLen[views-R.id.TextViewA]+lookNum);
		}
		// Any click, letter or not, hides the drawer.
		mDrawer.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		int parentID=parent.getId();
		if(parentID==listView.getId()){
			for_brand_VO vo=(for_brand_VO) viewDataList.get(position);
			// Positions 0 and 1 are always the star header and the all-brands row, so only higher
			// positions are real brands.
			if(position>1){
				// Series are fetched again only for a different brand or when the earlier fetch
				// left no rows; re-clicking the same loaded brand just reopens the drawer.
				if(brand_VO==null||!brand_VO.getId().equals(vo.getId())||seriesViewDataList.size()==0){
					brand_VO=vo;
					seriesViewDataList.clear();
					seriesAdapter.notifyDataSetChanged();
					sereisLoadLayout.setVisibility(View.VISIBLE);
					new series_list_Thread().execute(vo.getId());
				}
				if(!mDrawer.isOpened()||mDrawer.getVisibility()==View.GONE){
					mDrawer.setVisibility(View.VISIBLE);
					mDrawer.animateOpen();
				}
			}else{
				// The all-brands row clears brand, series and model conditions to "0" with their
				// all labels, saves them and returns to results.
				brand_VO=vo;

				jiangjia_tiaojian_VO tiaojian_VO=pd.getJiangJia(jiangjia_for_brand.this);

				tiaojian_VO.setSid("0");
				tiaojian_VO.setCid("0");
				tiaojian_VO.setPid("0");

				tiaojian_VO.setSid_name("全部");
				tiaojian_VO.setCid_name("全部");
				tiaojian_VO.setPid_name("全部");

				pd.setJiangJia(jiangjia_for_brand.this, tiaojian_VO);

				jiangjia.backView(jiangjia_for_brand.this, jiangjia.jiangjia_resultID);
			}
		}else if(parentID==seriesListView.getId()){
			// As in the brand list, positions 0 and 1 are the star header and the all-series row.
			if(position>1){
				series_list_series_VO vo=(series_list_series_VO) seriesViewDataList.get(position);
				
				jiangjia_series_message.series_vo=vo;
				jiangjia_series_message.brand_VO=brand_VO;
				jiangjia_series_message.upData=true;
				jiangjia.openView(jiangjia_for_brand.this, jiangjia.jiangjia_series_messageID);
			}else{
				jiangjia_tiaojian_VO tiaojian_VO=pd.getJiangJia(jiangjia_for_brand.this);

				// The all-series row keeps the chosen brand as the only condition and resets
				// series and model.
				tiaojian_VO.setSid(brand_VO.getId());
				tiaojian_VO.setCid("0");
				tiaojian_VO.setPid("0");

				tiaojian_VO.setSid_name(brand_VO.getName());
				tiaojian_VO.setCid_name("全部");
				tiaojian_VO.setPid_name("全部");

				pd.setJiangJia(jiangjia_for_brand.this, tiaojian_VO);

				jiangjia.backView(jiangjia_for_brand.this, jiangjia.jiangjia_resultID);
			}
		}
	}

	/**
	 * Stores the raw brand response under one key, so setDataThread can show it at once on the
	 * next load.
	 */
	void setHttpCache(String result){
		SharedPreferences.Editor sharedata=getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		sharedata.putString("HTTP_Cache_BRAND", result);
		sharedata.commit();
	}
	String getHttpCache(){
		String result=null;
		try {
			SharedPreferences sharedata=getSharedPreferences("data", Context.MODE_PRIVATE);
			result=sharedata.getString("HTTP_Cache_BRAND", null);
		} catch (Exception e) {
		}
		return result;
	}
	private void httpResolve(String result) throws JSONException{
		// Throws on malformed text or a missing data object; the caller then shows the loader and
		// retries.
		JSONObject jb=new JSONObject(result).getJSONObject("data");
		viewDataList.clear();

		// The two fixed leading rows that onItemClick relies on: a star header at position 0 and
		// the all-brands row at position 1.
		for_brand_VO ov_a=new for_brand_VO();
		ov_a.setTitleWord(true);
		ov_a.setAlaf("★");
		viewDataList.add(ov_a);

		for_brand_VO ov_qb=new for_brand_VO();
		ov_qb.setId("0");
		ov_qb.setName("全部品牌");
		ov_qb.setAlaf("#");
		ov_qb.setTitleWord(false);
		viewDataList.add(ov_qb);

		for(char word='A';word<='Z';word++){
			// Recorded before the letter is looked up, so a letter absent from the data points at
			// the next present section. With three A brands, no B and some C brands: A=2, B=6,
			// C=6.
			wordLen[word-'A']=viewDataList.size();
			try {
				// getJSONArray throws for a missing letter, which the outer catch swallows so the
				// loop moves to the next letter.
				JSONArray aBrand=jb.getJSONArray(word+"");
				for_brand_VO ov=new for_brand_VO();
				try {
					ov.setTitleWord(true);
					ov.setAlaf(word+"");
					viewDataList.add(ov);

					for(int i=0;i<aBrand.length();i++){
						JSONObject logo=aBrand.getJSONObject(i);
						ov=new for_brand_VO();
						try {
							ov.setId(logo.getString("logoid"));
							ov.setName(logo.getString("logoname"));
							ov.setAlaf(logo.getString("alfa"));
							ov.setImgUrl(logo.getString("imgurl"));
							// Only the first brand under each letter is flagged, presumably for
							// the adapter's section layout.
							if(i==0){
								ov.setFirstAlaf(true);
							}
							ov.setTitleWord(false);
							viewDataList.add(ov);
						} catch (Exception e) {
							// A brand missing any field stops the rest of that letter's brands,
							// but earlier ones stay in the list.
							break;
						}
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Fetches the brand index over HTTP, rebuilds the list from it and caches it; it reschedules
	 * itself on failure.
	 */
	private class forBrandThread extends AsyncTask<String, Object, String>{
		/** 3秒后再请求一次(界面已关闭则不再请求) */
		private void retryLater(){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// The delayed retry is dropped once the activity is finishing, which ends the
					// retry chain.
					if(!isFinishing())
						new forBrandThread().execute("");
				}
			}, 3000);
		}
		@Override
		protected String doInBackground(String... arg0) {
			String result=null;
			try {
				// Spaces in the configured URL are percent-encoded before the request.
				String url=application.getFOR_BRAND().replaceAll(" ", "%20");
				String uname=public_http.MELDEBEX_USERNAME,
						pwd=public_http.MELDEBEX_PASSWORD;
				result=new public_http().commHTTPPostBlock(url, uname, pwd, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// A null result means the request threw or returned nothing; the loader stays up and
			// another attempt is scheduled.
			if(result==null){
				loadLayout.setVisibility(View.VISIBLE);
				retryLater();
			}else{
				//设置list数据
				try {
					httpResolve(result);
					setHttpCache(result);
				} catch (JSONException e) {
					loadLayout.setVisibility(View.VISIBLE);
					retryLater();
					e.printStackTrace();
				}
				loadLayout.setVisibility(View.GONE);
			}
			Adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	/**
	 * Reads the cached response off the main thread and shows it before the network refresh.
	 */
	private class setDataThread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... arg0) {
			String result=null;
			try {
				result=getHttpCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result==null){
				// No cache yet, so the network fetch is the only source.
				new forBrandThread().execute("");
			}else{
				try {
					httpResolve(result);
					// After showing cached data a fresh fetch still runs, and it replaces the list
					// and the cache when it succeeds.
					loadLayout.setVisibility(View.VISIBLE);
					new forBrandThread().execute("");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadLayout.setVisibility(View.GONE);
			}
			Adapter.notifyDataSetChanged();
		}
	}



	/** 车系列表	*****************************************************/
	private class series_list_Thread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... param) {
			String result="";
			try {
				// This one brand id is served from a bundled asset file instead of the network.
				if(param[0].equals("23")){
					result=application.getFromAssets("audi.txt");
				}else{
					String url=application.getSERIES_LIST()+"&sid="+param[0];
					url=url.replaceAll(" ", "%20");

					String uname=public_http.MELDEBEX_USERNAME,
							pwd=public_http.MELDEBEX_PASSWORD;
					result=new public_http().commHTTPPostBlock(url, uname, pwd, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			//resolve http result and setDataToList
			try {
				// Expects data.data to be an array of manufacturers, each with id, name and a
				// catelist of series holding cid, name and price.
				JSONObject dataObject=new JSONObject(result).getJSONObject("data");
				JSONArray dataArray=dataObject.getJSONArray("data");
				// The list is cleared only after both objects parse, so a bad response leaves the
				// previous rows unless the failure comes later in the loop.
				seriesViewDataList.clear();

				series_list_series_VO vo=new series_list_series_VO();
				vo.setChangshang(true);
				vo.setChangshangID("0");
				vo.setChangshangName("★");
				seriesViewDataList.add(vo);

				vo=new series_list_series_VO();
				vo.setChangshang(false);
				vo.setCid("0");
				vo.setName("全部");
				vo.setPrice("");
				seriesViewDataList.add(vo);

				for(int i=0;i<dataArray.length();i++){
					JSONObject seriesArrayObject=dataArray.getJSONObject(i);
					vo=new series_list_series_VO();
					vo.setChangshang(true);
					vo.setChangshangID(seriesArrayObject.getString("id"));
					vo.setChangshangName(seriesArrayObject.getString("name"));
					seriesViewDataList.add(vo);

					JSONArray seriesArray=seriesArrayObject.getJSONArray("catelist");
					for(int j=0;j<seriesArray.length();j++){
						JSONObject seriesObject=seriesArray.getJSONObject(j);
						vo=new series_list_series_VO();
						vo.setChangshang(false);
						vo.setCid(seriesObject.getString("cid"));
						vo.setName(seriesObject.getString("name"));
						vo.setPrice(seriesObject.getString("price"));
						seriesViewDataList.add(vo);
					}
				}
			} catch (Exception e) {
			}
			// The loader hides whether parsing succeeded or not; an empty drawer then lets the
			// next brand click fetch again.
			sereisLoadLayout.setVisibility(View.GONE);
			seriesAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
