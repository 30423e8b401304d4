/*
 * Shows a paged list of price-cut offers for the car series held in series_message.series_VO, in
 * the user's chosen city, fetched from a server 15 rows at a time. initView attaches a footer
 * holding a load-more button and a spinner, binds the adapter to viewDataList, and starts the
 * first jiangjia_listThread. Later pages come from the footer button or from an idle scroll
 * resting at the bottom, both through addMore. Each task reads the shared page counter in the
 * background, and onPostExecute appends the parsed rows, decides whether more pages exist and
 * refreshes the adapter. Tapping a row opens its detail page, and a row's inquiry button opens a
 * seller inquiry screen; both pass data through static fields on the target activity.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.Interface.onSeriesSellerXunClick;
import com.meldebex.reserve.VO.city_VO;
import com.meldebex.reserve.VO.series_jiangjia_VO;
import com.meldebex.reserve.adapter.series_jiangjia_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class series_jiangjia_jiangfu extends Activity implements OnClickListener, OnScrollListener, OnItemClickListener, onSeriesSellerXunClick{
	
	/**
	 * Public and static, so every instance shares it and other classes can set it; onResume clears
	 * it and reloads from page one.
	 */
	public static boolean cityChange = false;
	
	ListView listView;
	series_jiangjia_Adapter adapter;
	/**
	 * Backing list shared with the adapter; each entry is a series_jiangjia_VO, and list positions
	 * index it directly, with the footer lying just past its end.
	 */
	List<Object> viewDataList = new ArrayList<Object>();
	TextView noMessageTextView;
	/**
	 * page is the 1-based page last requested, and the background task reads it when building the
	 * URL; pageSize is both the requested size and the row count that means another page may
	 * follow.
	 */
	int page = 1, pageSize = 15;
	
	//底部pb和button
	Button listFootButton;
	ProgressBar listviewFootPB;
	LinearLayout listviewFootView;
	
	/**
	 * Bottom position and screen y recorded at the first idle stop at the list end; zero in both
	 * means nothing is recorded.
	 */
	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_jiangjia_message);
		initView();
	}
	
	private void initView(){
		noMessageTextView = (TextView) findViewById(R.id.nomessage_textView);
		noMessageTextView.setText("没有降价信息");
		listView = (ListView) findViewById(R.id.series_jiangjia_listView);
		initFoot();
		// The footer is attached before setAdapter, which older Android versions require for
		// ListView footers.
		addFootView();
		// Passing this lets the adapter's inquiry buttons call addXunClick with a row position.
		adapter = new series_jiangjia_Adapter(series_jiangjia_jiangfu.this, viewDataList, 1, this);
		listView.setAdapter(adapter);
		showPB();
		// The first load runs with page still at 1, so onPostExecute replaces the list.
		new jiangjia_listThread().execute("");
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//当城市发生了变化后，请求数据，重置所有信息
		if(cityChange){
			cityChange = false;
			viewDataList.clear();
			adapter.notifyDataSetChanged();
			page = 0;
			addMore();
		}
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//底部的footer不是数据项
		if (position >= viewDataList.size()) {
			return;
		}
		series_jiangjia_VO jiangjiaVO = (series_jiangjia_VO) viewDataList.get(position);
		// The URL reaches jiangjia_web through a static field, so it is set before startActivity.
		jiangjia_web.url = jiangjiaVO.getDetail_url();
		startActivity(new Intent(series_jiangjia_jiangfu.this, jiangjia_web.class));
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the footer button is registered with this listener, by showButton.
		if (id == listFootButton.getId()) {
			addMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//当不滚动时
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes the footer, so this holds when the footer row is the last visible
			// one.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				View lastVisibleItemView = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				lastVisibleItemView.getLocationOnScreen(location);
				int lastVisiblePositionYTemp = location[1];
				// Example: the first stop at the bottom compares against 0/0, so position and y
				// both differ; they are recorded and nothing loads. A second stop at the same
				// position and y, as when the user pulls again at the end, loads the next page.
				// Any other combination falls through and clears the record.
				if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != lastVisiblePositionYTemp) {
					getLastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = lastVisiblePositionYTemp;
					return;
				} else if (view.getLastVisiblePosition() == getLastVisiblePosition && lastVisiblePositionY == lastVisiblePositionYTemp) {
					addMore();
				}
			}
			// Reached on stops away from the bottom and after a load or mismatch, so the next
			// bottom stop starts over.
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}
	
	private void addMore(){
		noMessageTextView.setVisibility(View.GONE);
		// Incremented before the task starts, because the background thread reads this field when
		// it builds the URL.
		page = page + 1;
		showPB();
		new jiangjia_listThread().execute("");
	}
	
	private void initFoot(){
		listFootButton = new Button(series_jiangjia_jiangfu.this);
		listFootButton.setText(getResources().getString(R.string.click_scroll_updata_more));
		listFootButton.setBackgroundColor(getResources().getColor(R.color.alltransparent));
		
		listviewFootView = new LinearLayout(this);
		listviewFootPB = new ProgressBar(this);
		listviewFootPB.setIndeterminateDrawable(getResources().getDrawable(R.anim.image_progress));
		
		listviewFootView.setGravity(Gravity.CENTER);
		// Button and spinner share one footer row; showButton, showPB and removeFootView toggle
		// which one is visible.
		listviewFootView.addView(listFootButton);
		listviewFootView.addView(listviewFootPB);
	}
	
	/**
	 * Used after a full page or a failed load; it registers again the click listener that
	 * removeFootView clears.
	 */
	private void showButton(){
		listFootButton.setVisibility(View.VISIBLE);
		listviewFootPB.setVisibility(View.GONE);
		listFootButton.setOnClickListener(series_jiangjia_jiangfu.this);
	}
	
	private void showPB(){
		// Restores the load-more text, replacing the no-more text that removeFootView may have
		// set.
		listFootButton.setText(getResources().getString(R.string.click_scroll_updata_more));
		listFootButton.setVisibility(View.GONE);
		listviewFootPB.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Used when a page returns fewer than pageSize rows: it hides both footer controls and
	 * detaches the scroll listener so idle scrolls stop loading, while the footer row stays
	 * attached.
	 */
	private void removeFootView(){
		listFootButton.setVisibility(View.GONE);
		listviewFootPB.setVisibility(View.GONE);
		listFootButton.setText(getString(R.string.no_more));
		listFootButton.setOnClickListener(null);
		listView.setOnScrollListener(null);
	}
	
	private void addFootView(){
		// Adds the footer only once; if one is already attached it is just made visible.
		int i = listView.getFooterViewsCount();
		if(i > 0){
			listviewFootView.setVisibility(View.VISIBLE);
		}else{
			listView.addFooterView(listviewFootView);
		}
	}
	
	//进行询价按钮
	@Override
	public void addXunClick(int position) {
		// position indexes viewDataList; the series id and name come from
		// series_message.series_VO, and the product and seller come from the tapped row. All of
		// them are written into the static xunjia_seller.vo before the activity starts.
		series_jiangjia_VO jiangjiaVO = (series_jiangjia_VO) viewDataList.get(position);
		xunjia_seller.vo.setSeriesID(series_message.series_VO.getCid());
		xunjia_seller.vo.setSeriesName(series_message.series_VO.getName());
		xunjia_seller.vo.setPrdID(jiangjiaVO.getPrdid());
		xunjia_seller.vo.setPrdName(jiangjiaVO.getPrdname());
		xunjia_seller.vo.setSeller_id(jiangjiaVO.getSellerid());
		xunjia_seller.vo.setSeller_name(jiangjiaVO.getSellername());
		startActivity(new Intent(series_jiangjia_jiangfu.this, xunjia_seller.class));
	}
	
	private class jiangjia_listThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... params) {
			// If any step throws, the exception is printed and this initial value is returned;
			// onPostExecute sends anything that fails to parse to its error branch.
			String result = "";
			try {
				city_VO cityVO = new publicData().getPrdCity(series_jiangjia_jiangfu.this);
				
				// Series id, page, page size, city and province are appended to the base address;
				// the city comes from publicData.getPrdCity.
				String url = public_http.SERIES_JIANGJIA + "&cid=" +
								series_message.series_VO.getCid() + "&page=" + 
								page + "&pagesize=" + pageSize + 
								"&city=" + cityVO.getId() + "&province=" + 
								cityVO.getProvinceID();
				// This screen always sends sort value 1.
				url = url + "&sort=1";
				// Only spaces are escaped; replaceAll takes a regex, but a space has no special
				// meaning in one.
				url = url.replaceAll(" ", "%20");
				Log.e("", url);
				String username = public_http.MELDEBEX_USERNAME;
				String password = public_http.MELDEBEX_PASSWORD;
				// Blocking POST with the account constants from public_http, allowed here because
				// doInBackground runs off the UI thread.
				result = new public_http().commHTTPPostBlock(url, username, password, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Page 1 replaces earlier rows, for example after a city change; later pages
				// append.
				if (page == 1) {
					viewDataList.clear();
				}
				JSONObject jsonObject = new JSONObject(result);
				JSONObject obj = jsonObject.getJSONObject("data");
				JSONArray listArray = obj.getJSONArray("list");
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject o = listArray.getJSONObject(i);
					series_jiangjia_VO jiangjiaVO = new series_jiangjia_VO();
					// getString throws on a missing key, which skips the remaining rows, while
					// rows already added stay in the list.
					jiangjiaVO.setSignid(o.getString("signid"));
					jiangjiaVO.setCatesubclass(o.getString("catesubclass"));
					jiangjiaVO.setPrdid(o.getString("prdid"));
					jiangjiaVO.setPrdname(o.getString("prdname"));
					jiangjiaVO.setMsrp(o.getString("msrp"));
					jiangjiaVO.setAmount(o.getString("amount"));
					jiangjiaVO.setSaleprice(o.getString("saleprice"));
					jiangjiaVO.setRemaining_time(o.getString("remaining_time"));
					jiangjiaVO.setPrdpic(o.getString("prdpic"));
					jiangjiaVO.setSellerid(o.getString("sellerid"));
					jiangjiaVO.setSellername(o.getString("sellername"));
					jiangjiaVO.setProvinceName(o.getString("provinceName"));
					jiangjiaVO.setCityName(o.getString("cityName"));
					jiangjiaVO.setTelphone(o.getString("telphone"));
					jiangjiaVO.setDetail_url(o.getString("detail_url"));
					viewDataList.add(jiangjiaVO);
				}
				// Example: 15 rows means another page may exist, so the button shows, while 9 or 0
				// rows ends paging. A total divisible by 15 costs one extra request that returns 0
				// rows.
				if (listArray.length() == pageSize) {
					showButton();
				} else {
					removeFootView();
				}
				if (page == 1 && listArray.length() == 0)
					noMessageTextView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// A failed first page shows the empty label. If page 3 fails, page drops to 2, and
				// the next tap asks for 3 again.
				if (page == 1)
					noMessageTextView.setVisibility(View.VISIBLE);
				page--;	//请求失败不是没有更多: 按钮仍在，再点时请求这一页
				showButton();
				e.printStackTrace();
			}
			// Runs on both paths, so rows added before a parse error still appear.
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
	}

}
