/*
 * Shows a paged list of car series that match the filter items held in the static
 * selectViewDataList, with one chip per filter above the list and two result counts. initView
 * builds the list footer, binds the adapter to viewArray and starts select_Result_Thread for page
 * 1. Each page result is appended to viewArray, and the footer then shows either a load-more
 * button or an end-of-list label. After each load and whenever scrolling stops, startDownImg
 * starts one DownSeriesimageThread per visible row that has no image yet. Each finished download
 * is drawn straight into its row if that row is still on screen. Settling twice at the bottom of
 * the list loads the next page.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.select_car_gridView_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.adapter.select_result_series_list_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车型筛选结果页
 *
 */
public class select_result extends Activity implements View.OnClickListener,AbsListView.OnScrollListener,android.widget.AdapterView.OnItemClickListener{
	
	RelativeLayout backLayout;
	ImageView leftImageView,rightImageView;
	LinearLayout selectLayout;
	TextView titleTextView;
	ListView listView;
	
	/**
	 * Read when the chips are built and again on every page request, so its contents at those
	 * moments decide the query; every element is cast to select_car_gridView_VO.
	 */
	public static List<Object> selectViewDataList = new ArrayList<Object>();
	
	/**
	 * One-based page number; incremented before each extra request and decremented again if that
	 * response cannot be parsed, so a retry asks for the same page.
	 */
	int page=1;
	int pageSize =10;
	//foot
	Button listFootButton;
	LinearLayout listviewFootView;
	ProgressBar listviewFootPB;
	/**
	 * Position and screen Y of the last row recorded at the previous idle stop at the bottom; both
	 * stay zero until the list first settles there.
	 */
	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	
	private List<Object> viewArray;
	select_result_series_list_Adapter adapter;
	
	/**
	 * Totals from the "cnum" and "pnum" fields of the latest response; they keep their old values
	 * if a response fails to parse.
	 */
	int seriesNum,prdNum;
	TextView seriesNumTextView,prdNumTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_result);
		initView();
	}

	private void initView() {
		leftImageView = (ImageView)findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView)findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		selectLayout = (LinearLayout)findViewById(R.id.select_result_select_LinearLayout);
		backLayout = (RelativeLayout)findViewById(R.id.select_result_back_layout);
		listView = (ListView)findViewById(R.id.select_result_listView);
		seriesNumTextView = (TextView)findViewById(R.id.select_result_series_num_textView);
		prdNumTextView = (TextView)findViewById(R.id.select_result_prdnum_textView);
		
		// The footer is attached before setAdapter, which older ListView versions require for
		// footers to show.
		initFoot();
		addFootView();
		
		// Wrapped as synchronized because image tasks read and replace its elements off the UI
		// thread.
		viewArray=Collections.synchronizedList(new ArrayList<Object>());
		adapter = new select_result_series_list_Adapter(select_result.this, viewArray, 1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		leftImageView.setOnClickListener(this);
		rightImageView.setVisibility(View.GONE);
		titleTextView.setText("筛选结果");
		
		addSelect();
		showPB();
		new select_Result_Thread().execute("");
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

	private LayoutInflater inflater;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// 点击的是底部加载栏
		if(pos>=viewArray.size())
			return;
		series_list_series_VO vo =(series_list_series_VO) viewArray.get(pos);
		// The selected series is passed through a static field of the detail screen, so it must be
		// set before the activity starts.
		series_message.series_VO =vo;
		
		startActivity(new Intent(select_result.this, series_message.class));
	}



	private void addSelect(){
		inflater=LayoutInflater.from(this);
		for(int i=0;i<selectViewDataList.size();i++){
			select_car_gridView_VO vo = (select_car_gridView_VO)selectViewDataList.get(i);
			View v = inflater.inflate(R.layout.select_result_top_button, null);
			Button b = (Button)v.findViewById(R.id.select_reuslt_top_button_button);
			b.setText(vo.getName());
			
			selectLayout.addView(v);
		}
	}
	
	//返回按钮
	public void backButton(View v){
		onBackPressed();
	}

	
	//click
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==listFootButton.getId()){//点击获取更多
			addMore();
		}else if(id==leftImageView.getId()){
			onBackPressed();
		}
	}
	
//	add more click
	private void addMore(){
		page++;
		showPB();
		new select_Result_Thread().execute("");
	}
	
	//=========================================获取车系列表线程============================	
	private class select_Result_Thread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			try{
				// Slots are 0 price, 1 level, 2 nation, 3 displacement; the PL and GB cases write
				// to slots 3 and 2, so the case order does not match the slot order.
				String typeArray[]=new String[4];
				for(int i=0;i<typeArray.length;i++){
					typeArray[i]="";
				}
				for(int i=0;i<selectViewDataList.size();i++){
					select_car_gridView_VO vo =(select_car_gridView_VO)selectViewDataList.get(i);
					switch (vo.getType()) {
					case publicData.TYPE_ID_PRICE://价格
						// Ids are shifted by one and joined with no separator: price ids 0 and 2
						// give "13".
						typeArray[0]+=(vo.getId()+1)+"";
						break;
					case publicData.TYPE_ID_LEVEL://级别
						typeArray[1]+=(vo.getId()+1)+"";
						break;
					case publicData.TYPE_ID_PL://排量
						typeArray[3]+=(vo.getId()+1)+"";
						break;
					case publicData.TYPE_ID_GB://国别
						typeArray[2]+=(vo.getId()+1)+"";
						break;
					}
				}
				String typeStr="";
				for(int i=0;i<typeArray.length;i++){
					// A category with no selection is sent as 0. With only price ids 0 and 2
					// selected the query is "&price=13&type=0&nation=0&pailiang=0".
					if(typeArray[i].length()==0)
						typeArray[i]="0";
					if(i==0){//价格
						typeStr+="&price="+typeArray[0];
					}else if(i==1){//类型
						typeStr+="&type="+typeArray[1];
					}else if(i==2){//国别
						typeStr+="&nation="+typeArray[2];
					}else if(i==3){//排量
						typeStr+="&pailiang="+typeArray[3];
					}
				}
				String url = public_http.SELECT_RESULT+typeStr+"&page="+page+"&pagesize="+pageSize;
				// Spaces are the only characters encoded before the request is sent.
				url=url.replaceAll(" ", "%20");
				final String uname = public_http.MELDEBEX_USERNAME;
				final String pwd = public_http.MELDEBEX_PASSWORD;
				Log.e("series url","" + url);
				String json = new public_http().commHTTPPostBlock(url, uname,pwd, null);
				return json;
			}catch(Exception e){
				e.printStackTrace();
			}
			// An empty string makes the JSONObject constructor in onPostExecute throw, so the
			// catch path runs.
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jso = new JSONObject(result);
				// All totals and rows are read from the nested "data" object.
				jso = jso.getJSONObject("data");
				seriesNum = jso.getInt("cnum");
				prdNum = jso.getInt("pnum");
				JSONArray array = jso.getJSONArray("list");
				for(int i=0;i<array.length();i++){
					JSONObject mJsonObject = array.getJSONObject(i);
					series_list_series_VO vo =new series_list_series_VO();
					vo.setCid(mJsonObject.getString("cid"));
					vo.setName(mJsonObject.getString("name"));
					vo.setPrice(mJsonObject.getString("price"));
					vo.setPicNum(mJsonObject.getString("picNum"));
					vo.setType(mJsonObject.getString("type"));
					
					viewArray.add(vo);
				}
				// A full page suggests more rows may follow. A shorter page ends paging: the
				// button turns into a label and the scroll listener is removed.
				if(array.length()==pageSize)
					showButton();
				else
					removeFootView();
			} catch (Exception e) {
				// Rows added before the failing one stay in the list; the button lets the user
				// request the same page again.
				page--;
				showButton();
			}
			seriesNumTextView.setText(seriesNum+"");
			prdNumTextView.setText(prdNum+"");
			adapter.notifyDataSetChanged();
			// Runs on every outcome, including failure, so images for rows already on screen are
			// still requested.
			startDownImg();
			super.onPostExecute(result);
		}
	}
//=========================================获取车系列表线程============================

//=========================================下载车系图片============================
	private class DownSeriesimageThread extends AsyncTask<Integer, Object, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// 系列列表图片
			try {
				series_list_series_VO vo = (series_list_series_VO) viewArray
						.get(params[0]);
				// Returning -1 marks "nothing to draw", and onPostExecute ignores it.
				if (vo.getImg() != null)
					return -1;
				String uRl = public_http.SERIES_IMG_URL + vo.getCid() + ".jpg";
				Bitmap b = new public_http().getBitmap(uRl, select_result.this);
				vo.setImg(b);
				// Stores the bitmap on the shared VO so later row redraws by the adapter can reuse
				// it.
				viewArray.set(params[0], vo);
				return params[0];
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (result >= 0) {
					// Rows scrolled off screen are skipped because they have no child view; their
					// images are picked up when the row is drawn again.
					if (result < listView.getFirstVisiblePosition()
							|| result > listView.getLastVisiblePosition())
						return;
					series_list_series_VO vo = (series_list_series_VO) viewArray
							.get(result);

					updateSeriesView(result, vo.getImg());
				}
			} catch (Exception ex) {
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * 把下载好的图片贴到界面上
	 */
	private void updateSeriesView(int index, Bitmap img) {
		try {

			int visibleFirstindex = listView.getFirstVisiblePosition();
			// getChildAt counts only visible children, so the list position is shifted by the
			// first visible one: position 12 with first visible 10 is child 2.
			View view = listView.getChildAt(index - visibleFirstindex);
			ImageView imgView = (ImageView) view
					.findViewById(R.id.series_list_group_imageView);
			imgView.setImageBitmap(img);
		} catch (Exception ex) {
		}

	}
	/**
	 * Set once by onScroll so the first-screen image load runs only one time.
	 */
	boolean	firstdown;
//	判断图片是否更新
	private void startDownImg() {
		for (int i = listView.getFirstVisiblePosition(); i <= listView
				.getLastVisiblePosition(); i++) {
			// The footer occupies the position after the last data row, so the loop stops there.
			if(i>=viewArray.size())
				return;
			series_list_series_VO vo = (series_list_series_VO) viewArray.get(i);
			// Rows whose getChangshang flag is true are not given an image download.
			if (vo.getChangshang())
				continue;
			new DownSeriesimageThread().execute(i);
		}
	}
//==========================================================
	int dip2px(float dpValue) {
		float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10dp at density 1.5 gives 15.5, which becomes
		// 15.
		return (int) (dpValue * scale + 0.5f);
	}
	private void initFoot(){
		 
		//initiate foot view
		listFootButton = new Button(this);
		listFootButton.setText(getResources().getString(R.string.click_scroll_updata_more));
		listFootButton.setBackgroundColor(getResources().getColor(R.color.alltransparent));
		// The button and progress bar share one centered footer; showButton and showPB switch
		// which one is visible.
		listviewFootView = new LinearLayout(this);
		listviewFootPB = new ProgressBar(this);
		listviewFootPB.setIndeterminateDrawable(getResources().getDrawable(R.anim.image_progress));
		listviewFootView.setGravity(Gravity.CENTER);
		listviewFootView.addView(listFootButton);
		listviewFootView.addView(listviewFootPB);
	}
	private void showButton(){
		listFootButton.setVisibility(View.VISIBLE);
		listviewFootPB.setVisibility(View.GONE);
		// Re-registered each time because removeFootView clears the listener.
		listFootButton.setOnClickListener(this);
	}
	private void showPB(){
		listFootButton.setText(getResources().getString(R.string.click_scroll_updata_more));
		listFootButton.setVisibility(View.GONE);
		listviewFootPB.setVisibility(View.VISIBLE);
	}
	private void removeFootView(){
		showButton();
		listFootButton.setText(getString(R.string.no_more));
		listFootButton.setOnClickListener(null);
		// Without the scroll listener, neither image loading on scroll nor the load-more-at-bottom
		// logic runs after the last page.
		listView.setOnScrollListener(null);
	}
	private void addFootView(){
		// Reuses an existing footer instead of adding a second one.
		int footNum = listView.getFooterViewsCount();
		if(footNum>0){
			listviewFootView.setVisibility(View.VISIBLE);
		}else{
			listView.addFooterView(listviewFootView);
		}
			
	}
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		// Fires once the list first reports more than one item while its first row is at the top,
		// for example after the first page arrives.
		if(arg1==0&&!firstdown&&arg3>1){
			firstdown=true;
			startDownImg();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState==SCROLL_STATE_IDLE){
			startDownImg();
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			//刷新成功后，List 会滚到最后一个，此处进行if判断，如果lsit滚到你认定的最后一个item了，执行刷新
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];
				// The first idle stop at the bottom only records the last row's position and Y and
				// returns, keeping them for the next stop.
				if (view.getLastVisiblePosition() != getLastVisiblePosition
						&& lastVisiblePositionY != y) {
					getLastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
						return;
				} else if (view.getLastVisiblePosition() == getLastVisiblePosition
						&& lastVisiblePositionY == y) {
					addMore();
				}
			}
			// The stored values are cleared after a load, and also when only one of the two values
			// matched, so the two-stop check starts again.
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}
}
