/*
 * Shows car brands grouped under letter headings A–Z, with a letter index that jumps to each
 * section, and a sliding drawer that lists the series of the tapped brand; tapping a series opens
 * series_message. forBrandThread loads the brand list and httpResolve flattens it into
 * viewDataList while recording each letter's start index in wordLen. A brand tap starts
 * series_list_Thread, which fills seriesViewDataList for the drawer. Both network loads keep their
 * response in SharedPreferences for up to three days (setHttpCache, getHttpCache, overDate). Logos
 * and series pictures are downloaded one AsyncTask per row, only for rows near the visible range,
 * after the first fill or when scrolling stops.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.for_brand_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.adapter.for_brand_Adapter;
import com.meldebex.reserve.adapter.for_brand_series_list_Adapter;
import com.meldebex.reserve.data.Location;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MultiDirectionSlidingDrawer;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class for_brand extends Activity implements OnClickListener,OnScrollListener,OnItemClickListener{
	/**
	 * Charset used by getFromAssets to turn asset bytes into text.
	 */
	public final static String ENCODING="GBK";
	ListView listView;
	LinearLayout loadLayout;
	Location application;
	publicData pd;
	TextView[] wordTextView=new TextView[26];
	/**
	 * Index in viewDataList where each letter's header row sits, filled by httpResolve; slot 0 is
	 * 'A'.
	 */
	int[] wordLen=new int[26];
	for_brand_Adapter adapter;
	/**
	 * Offset added to wordLen when jumping to a letter; nothing shown here changes it from 0.
	 */
	int lookNum=0;//可以显示出来的个数;
	List<Object> viewDataList=new ArrayList<Object>();
	/**
	 * Set once the brand list first reports rows, so the initial logo download in onScroll runs
	 * only once.
	 */
	boolean firstdown;
	String dateType="yyyy-MM-dd HH:mm:ss";//时间格式
	/**
	 * Brand whose series the drawer holds; it is static so it outlives a single instance, which is
	 * why initSeriesList resets it.
	 */
	public static for_brand_VO brand_VO=null;
	
	MultiDirectionSlidingDrawer mDrawer;
	ListView seriesListView;
	LinearLayout sereisLoadLayout;
	for_brand_series_list_Adapter seriesAdapter;
	List<Object> seriesViewDataList=new ArrayList<Object>();
	/**
	 * Cleared after every series load so the next onScroll with the list at the top downloads
	 * pictures for the new brand.
	 */
	boolean seriesFiresDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.for_brand);
		initView();
	}
	
	private void initView(){
		application=(Location) this.getApplication();
		listView=(ListView)this.findViewById(R.id.for_type_listView);
		loadLayout=(LinearLayout) this.findViewById(R.id.loading_back);
		for(int i=0;i<26;i++){
			// Relies on TextViewA to TextViewZ having consecutive ids; onClick uses the same
			// arithmetic to recover the letter.
			wordTextView[i]=(TextView)this.findViewById(R.id.TextViewA+i);
			wordTextView[i].setOnClickListener(this);
		}
		adapter=new for_brand_Adapter(this, viewDataList,1);
		listView.setAdapter(adapter);
		initSeriesList();
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		//加载数据
		new forBrandThread().execute("");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private void initSeriesList(){
		mDrawer = (MultiDirectionSlidingDrawer)this.findViewById(R.id.drawer);
		// The drawer stays hidden until a brand is tapped.
		mDrawer.setVisibility(View.GONE);
		sereisLoadLayout=(LinearLayout)this.findViewById(R.id.jiangjia_series_list_loading_back);
		seriesListView=(ListView)this.findViewById(R.id.jiangjia_series_list_listView);
		// Without this reset, tapping the brand selected by an earlier instance would skip the
		// fetch and show an empty drawer.
		brand_VO=null; //新页面的车系列表为空，尚未载入品牌
		seriesAdapter=new for_brand_series_list_Adapter(this, seriesViewDataList,1);
		seriesListView.setAdapter(seriesAdapter);
		seriesListView.setOnItemClickListener(this);
		seriesListView.setOnScrollListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// An unopened drawer is hidden again on return so its handle does not show over the brand
		// list.
		if(!mDrawer.isOpened()){
			mDrawer.setVisibility(View.GONE);
		}
		StatService.onResume(this);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Example: a tap on the third letter gives len 2 and w 'C', and the list scrolls to
		// wordLen[2], the 'C' header.
		if(id>=R.id.TextViewA && id<=R.id.TextViewZ){
			int len=id-R.id.TextViewA;
			char w='A';
			w=(char) (w+len);
			Toast.makeText(this, ""+w, Toast.LENGTH_SHORT).show();
			listView.setSelection(wordLen[len]+lookNum);
			// The delay lets the list lay out at its new position before startDownImg reads the
			// visible positions.
			new selectListThread().execute("");
		}
		mDrawer.setVisibility(View.GONE);
		
	}
	
	/**
	 * ListView 的单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		int id=arg0.getId();
		if(id==listView.getId()){
			try {
				for_brand_VO vo=(for_brand_VO) viewDataList.get(arg2);
				// The series are fetched again only for a different brand; the list is cleared
				// first so the previous brand's series never show under the new one.
				if(brand_VO==null || !brand_VO.getId().equals(vo.getId())){
					brand_VO=vo;
					seriesViewDataList.clear();
					seriesAdapter.notifyDataSetChanged();
					sereisLoadLayout.setVisibility(View.VISIBLE);
					new series_list_Thread().execute(vo.getId());
				}
				// The drawer opens on every brand tap, including a repeated tap on the same brand.
				if(!mDrawer.isOpened() || mDrawer.getVisibility()==View.GONE){
					mDrawer.setVisibility(View.VISIBLE);
					mDrawer.animateOpen();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(id==seriesListView.getId()){
			series_list_series_VO series_VO=(series_list_series_VO) seriesViewDataList.get(arg2);
			// The chosen series is passed to the next screen through a static field, not through
			// the Intent.
			series_message.series_VO=series_VO;
			startActivity(new Intent(this, series_message.class));
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and only leaves the screen when the drawer is already
		// closed.
		if(mDrawer.isOpened()){
			mDrawer.animateClose();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * 设置请求结果的缓存
	 * @param cacheName
	 * @param caheMessage
	 */
	 void setHttpCache(String cacheName,String caheMessage){
		// Each response is stored under its URL, and a second key (URL plus "date") holds the time
		// it was saved.
		SharedPreferences sp=this.getSharedPreferences("data", this.MODE_PRIVATE);
		SharedPreferences.Editor sharedata =sp.edit();
		sharedata.putString(cacheName, caheMessage);
		sharedata.putString(cacheName+"date", this.getDate());
		sharedata.commit();
	}
	/**
	 * 获取请求结果的缓存
	 * @param name
	 * @return
	 */
	 String getHttpCache(String name){
		SharedPreferences sp=this.getSharedPreferences("data", this.MODE_PRIVATE);
		String result =sp.getString(name, null);
		String data=sp.getString(name+"date", null);
		String dat=this.getDate();
		// An entry counts as stale when overDate says three or more days have passed; a missing
		// date also gives stale, because parsing null throws.
		boolean feg=overDate(dat, data);
		if(feg){
			result=null;
		}
		return result;
	}
	/**
	 * 获取系统当前的日期
	 * @return
	 */
	String getDate(){
		 SimpleDateFormat formatter=new SimpleDateFormat(dateType);
		 Date curDate=new Date(System.currentTimeMillis());
		 String str=formatter.format(curDate);
		 return str;
	}
	
	/**
	 * 判断是否超过了3天，3返回true ，否则返回false
	 * @param d1
	 * @param d2
	 * @return
	 */
	 boolean overDate(String d1,String d2){
		 // Starts as true, so any parse failure, such as a null or malformed date, counts as
		 // expired.
		 boolean result=true;
		 try {
			 SimpleDateFormat sdf =   new SimpleDateFormat(dateType );
			 Date date1=sdf.parse(d1);
			 Date date2=sdf.parse(d2);
			 long dat=date1.getTime()-date2.getTime();
			 // Integer division drops partial days: a gap of 2 days 23 hours gives 2 (still
			 // fresh), 72 hours gives 3 (expired).
			 long dd=dat/(1000*60*60*24);
			 dd=Math.abs(dd);
			 Log.e("", "over date "+dd+"///////////////");
			 if(dd<3){
				 result=false;
			 }
		} catch (Exception e) {
		}
		 return result;
	 }
	private void httpResolve(String result) throws JSONException{
		JSONObject jb=new JSONObject(result);
		jb=jb.getJSONObject("data");
		viewDataList.clear();
		// The list starts with a "#" header row followed by the hot-series entry, whose id "0"
		// series_list_Thread never caches.
		for_brand_VO vo=new for_brand_VO();
		vo.setTitleWord(true);
		vo.setAlaf("#");
		viewDataList.add(vo);
		//热门车系
		vo=new for_brand_VO();
		vo.setId("0");
		vo.setName("热门车系");
		vo.setTitleWord(false);
		vo.setAlaf("#");
		vo.setImgUrl("   ");
		viewDataList.add(vo);
		for(char kk='A';kk<='Z';kk++){
			// The start index is recorded before the letter is read, so a letter missing from the
			// response points at the next letter's header. Example: if "B" is absent, wordLen[1]
			// equals wordLen[2].
			wordLen[kk-65]=viewDataList.size();
			try {
				// Throws for a letter with no array, which the outer catch turns into skipping
				// that letter.
				JSONArray array=jb.getJSONArray(""+kk);
				vo=new for_brand_VO();
				try {
					vo.setTitleWord(true);
					vo.setAlaf(""+kk);
					viewDataList.add(vo);
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						vo=new for_brand_VO();
						vo.setId(obj.getString("logoid"));
						vo.setName(obj.getString("logoname"));
						vo.setAlaf(obj.getString("alfa"));
						vo.setImgUrl(obj.getString("imgurl"));
						// Marks the first brand under each letter.
						if(i==0)
							vo.setFirstAlaf(true);
						vo.setTitleWord(false);
						viewDataList.add(vo);
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int id=view.getId();
		if(id==listView.getId()){
			// Triggers the first logo download once rows exist; later downloads come from
			// onScrollStateChanged.
			if(firstVisibleItem==0 && !firstdown && totalItemCount>1){
				firstdown=true;
				startDownImg();
			}
		}else if(id==seriesListView.getId()){
			if(firstVisibleItem==0 && !seriesFiresDown && totalItemCount>1){
				seriesFiresDown=true;
				startDownSeriesImg();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int id=view.getId();
		if(id==listView.getId()){
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				startDownImg();
				// When scrolling stops, a drawer that is not open is hidden and fully closed.
				if(!mDrawer.isOpened() || mDrawer.getVisibility()==View.GONE){
					mDrawer.setVisibility(View.GONE);
					mDrawer.close();
				}
			}
		}else if(id==seriesListView.getId()){
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				startDownSeriesImg();
			}
		}
		
	}
	
	private void startDownImg(){
		// Starts one row above the first visible row, and the size check skips positions past the
		// end of the data.
		for(int i=listView.getFirstVisiblePosition()-1;i<=listView.getLastVisiblePosition();i++){
			if(i<viewDataList.size()){
				// Skips the first three rows, which begin with the "#" header and the hot-series
				// entry that has no real image URL.
				if(i<3)continue;
				for_brand_VO vo=(for_brand_VO) viewDataList.get(i);
				if(!vo.getTitleWord())
					new DownimageThread().execute(i);
			}
		}
	}
	
	/**
	 * 更新UI
	 * @param itemIndex
	 * @param bitmap
	 */
	private void updateView(int itemIndex,Bitmap bitmap){
		try {
			int visiblePosition = listView.getFirstVisiblePosition();
			// Turns the adapter position into a child index, since the ListView holds children
			// only for visible rows; a missing child throws and is ignored.
			View view = listView.getChildAt(itemIndex - visiblePosition);
			ImageView icon = (ImageView) view.findViewById(R.id.for_brand_logo_imageView);
			icon.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 后台下载图片的线程
	 */
	private class DownimageThread extends AsyncTask<Integer, Object, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				for_brand_VO vo=(for_brand_VO) viewDataList.get(params[0]);
				// Returns -1, meaning nothing to draw, when the logo was already loaded, so
				// repeated scroll stops do not download it again.
				if(vo.getImg()!=null)
					return -1;
				String imgurl = vo.getImgUrl();
				Bitmap img=new public_http().getBitmap(imgurl, for_brand.this);
				vo.setImg(img);
				viewDataList.set(params[0], vo);
				return params[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			if(result>=0){
				// Draws the bitmap only if the row is still on screen; the bitmap stays on the row
				// object either way.
				if(result>=listView.getFirstVisiblePosition() && result<=listView.getLastVisiblePosition()){
					for_brand_VO vo=(for_brand_VO) viewDataList.get(result);
					updateView(result, vo.getImg());
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * 左溢出品牌系列的请求数据
	 */
	private class series_list_Thread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... params) {
			String result="";
			String url="";
			try {
				// Brand id "23" is read from a bundled asset file instead of the network.
				if(params[0].equals("23"))
					result=application.getFromAssets("audi.txt");
				else{
					url = application.getSERIES_LIST();
					url+="&sid="+params[0];
					// Spaces are encoded so the URL can be sent, and the encoded URL is also the
					// cache key.
					url = url.replaceAll(" ", "%20");
					Log.e("", url);
					
		    		result=getHttpCache(url);
		    		// The hot-series entry (id "0") is fetched on every tap and never stored,
		    		// while other brands use the three-day cache.
		    		if(result==null || params[0].equals("0")){
		    			Log.e("", "null .............");
		    			String uname=public_http.MELDEBEX_USERNAME;
		    			String pwd=public_http.MELDEBEX_PASSWORD;
		    			result=new public_http().commHTTPPostBlock(url,uname,pwd, null);
		    			Log.e("", "null result");
		    			if(!params[0].equals("0"))
		    				setHttpCache(url, result);
		    		}
				}
				
			} catch (Exception e) {
				// Stores null under this URL and a new date, so the next lookup finds no body and
				// fetches again.
				setHttpCache(url, null);
				e.printStackTrace();
				result="";
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				Log.e("aaaaaaaaaaaaaaa", result);
				// The grouped format is tried first; if it fails, the flat format is parsed
				// instead.
				jsonSeries(result);
			} catch (Exception e) {
				try {
					jsonJiexi(result);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
			// Allows a new picture download for the new list once it is shown at the top.
			seriesFiresDown=false;
			sereisLoadLayout.setVisibility(View.GONE);
			seriesAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * 下载左溢出图片使用的
	 */
	private class DownSeriesimageThread extends AsyncTask<Integer, Object, Integer>{
		series_list_series_VO vo;
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				vo=(series_list_series_VO) seriesViewDataList.get(params[0]);
				if(vo.getImg()!=null)
					return -1;
				// The picture URL is built from the series cid, not taken from the response.
				String imgurl = public_http.SERIES_IMG_URL+vo.getCid()+".jpg";
				Bitmap img=new public_http().getBitmap(imgurl, for_brand.this);
				vo.setImg(img);
				return params[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			try {
				// The identity check drops the result if the list was cleared and refilled for
				// another brand during the download, because the index would then point at a
				// different series.
				if(result>=0 && seriesViewDataList.get(result)==vo){
					seriesViewDataList.set(result, vo);
					if(result>=seriesListView.getFirstVisiblePosition() && result<=seriesListView.getLastVisiblePosition()){
						series_list_series_VO vo=(series_list_series_VO) seriesViewDataList.get(result);
						updateSeriesView(result, vo.getImg());
					}
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 更新左溢出的图片
	 * @param itemIndex
	 * @param bitmap
	 */
	private void updateSeriesView(int itemIndex,Bitmap bitmap){
		try {
			int visiblePosition = seriesListView.getFirstVisiblePosition();
			View view = seriesListView.getChildAt(itemIndex - visiblePosition);
			ImageView icon = (ImageView) view.findViewById(R.id.series_list_group_imageView);
			icon.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取Assets下的txt文档
	 * @param fileName
	 * @return
	 */
	public String getFromAssets(String fileName){   
	    String result="";
	    try {   
	        InputStream in =getResources().getAssets().open(fileName);   
	        //获取文件的字节数   
	        int lenght = in.available();   
	        //创建byte数组   
	        byte[]  buffer = new byte[lenght];   
	        //将文件中的数据读到byte数组中   
	        in.read(buffer);   
	        result=EncodingUtils.getString(buffer, ENCODING);
	    }   
	    catch (Exception e) {
	        e.printStackTrace();   
	    }
	    return result;
	}
	/**
	 * json解析并显示左溢出的数据,不带标题的json
	 * @param result
	 * @throws Exception
	 */
	private void jsonJiexi(String result) throws Exception{
		// Flat format: "data" is an array of series, so every row is a plain series row with no
		// manufacturer header.
		JSONObject SHOP_CARS=new JSONObject(result);
		JSONArray ALL_SHOP_CARS=SHOP_CARS.getJSONArray("data");
		seriesViewDataList.clear();
		for(int j=0;j<ALL_SHOP_CARS.length();j++){
			JSONObject _SHOP_CARS=ALL_SHOP_CARS.getJSONObject(j);
			series_list_series_VO vo=new series_list_series_VO();
			vo.setChangshang(false);
			vo.setCid(_SHOP_CARS.getString("cid"));
			vo.setName(_SHOP_CARS.getString("name"));
			vo.setPrice(_SHOP_CARS.getString("price"));
			vo.setPicNum(_SHOP_CARS.getString("picNum"));
			vo.setType(_SHOP_CARS.getString("type"));
			seriesViewDataList.add(vo);
		}
	}
	
	
	
	/**
	 * json解析并显示左溢出的数据,带标题的json
	 * @param result
	 * @throws Exception
	 */
	void jsonSeries(String result) throws Exception{
		// Grouped format: data.data is an array of manufacturers, each added as a header row
		// followed by its "catelist" series.
		JSONObject SHOP_CARS=new JSONObject(result);
		SHOP_CARS=SHOP_CARS.getJSONObject("data");
		JSONArray ALL_SHOP_CARS=SHOP_CARS.getJSONArray("data");
		seriesViewDataList.clear();
		for(int i=0;i<ALL_SHOP_CARS.length();i++){
			JSONObject _SHOP_CARS_OBJ= ALL_SHOP_CARS.getJSONObject(i);
			series_list_series_VO vo=new series_list_series_VO();
			vo.setChangshang(true);
			vo.setChangshangID(_SHOP_CARS_OBJ.getString("id"));
			vo.setChangshangName(_SHOP_CARS_OBJ.getString("name"));
			seriesViewDataList.add(vo);
			JSONArray array=_SHOP_CARS_OBJ.getJSONArray("catelist");
			for(int j=0;j<array.length();j++){
				JSONObject _SHOP_CARS=array.getJSONObject(j);
				vo=new series_list_series_VO();
				vo.setChangshang(false);
				vo.setCid(_SHOP_CARS.getString("cid"));
				vo.setName(_SHOP_CARS.getString("name"));
				vo.setPrice(_SHOP_CARS.getString("price"));
				vo.setPicNum(_SHOP_CARS.getString("picNum"));
				vo.setType(_SHOP_CARS.getString("type"));
				seriesViewDataList.add(vo);
			}
		}
	}
	/**
	 * 开始下载左溢出的图片
	 */
	private void startDownSeriesImg(){
		try {
			for(int i=seriesListView.getFirstVisiblePosition();i<=seriesListView.getLastVisiblePosition();i++){
				series_list_series_VO vo=(series_list_series_VO) seriesViewDataList.get(i);
				// Manufacturer headers have no picture, and rows already loaded are skipped; an
				// index past the end of the data throws and ends the loop.
				if(!vo.getChangshang() && vo.getImg()==null)
					new DownSeriesimageThread().execute(i);
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 选择字母后的等待显示
	 */
	private class selectListThread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... params) {
			try {
				// Waits 100 ms for the list to settle after setSelection.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			startDownImg();
		}
	}
	
	/**
	 * 加载品牌列表的线程
	 */
	private class forBrandThread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			String url="";
			try {
				// Serves the cached brand list when it is fresh; otherwise posts the request and
				// caches the body.
				url = application.getFOR_BRAND();
				url = url.replaceAll(" ", "%20");
	    		result=getHttpCache(url);
	    		if(result==null){
	    			String uname=public_http.MELDEBEX_USERNAME;
	    			String pwd=public_http.MELDEBEX_PASSWORD;
	    			result=new public_http().commHTTPPostBlock(url,uname,pwd, null);
	    			setHttpCache(url, result);
	    		}
	    		// Checks the body for a "data" object so a malformed response is handled like a
	    		// failure: its cache entry is cleared and null is returned.
	    		new JSONObject(result).getJSONObject("data");
			} catch (Exception e) {
				setHttpCache(url, null);
				e.printStackTrace();
				result=null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result==null){
				// After a failed load, retries every 3 seconds until it succeeds or the activity
				// is finishing; the loading view stays until then.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if(!isFinishing())
							new forBrandThread().execute("");
					}
				}, 3000);
			}else{
				try {
					httpResolve(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadLayout.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			
			super.onPostExecute(result);
		}
	}
}
