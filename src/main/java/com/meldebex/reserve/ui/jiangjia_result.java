/*
 * Shows a paged list of price-cut offers matching the filter record from publicData, inside a
 * parent activity whose bottom tab labels it updates. onResume reloads from page 1 when
 * publicData.JiangJiaUpData is set or the list is empty. Further pages come from the footer button
 * or from scrolling to the end and stopping twice at the same spot. jiangjia_listThread builds the
 * query URL from the filter and current page, posts it with the account from public_http, and
 * appends parsed rows to viewDataList, which the adapter displays. A short page or a failed parse
 * turns the footer into a "no more" label and detaches the click and scroll listeners.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.Interface.onSeriesSellerXunClick;
import com.meldebex.reserve.VO.jiangjia_tiaojian_VO;
import com.meldebex.reserve.VO.series_jiangjia_VO;
import com.meldebex.reserve.adapter.series_jiangjia_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class jiangjia_result extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener ,onSeriesSellerXunClick{
	/**
	 * List given to the adapter; cleared on reload and appended to by each finished page.
	 */
	List<Object> viewDataList = new ArrayList<Object>();

	ListView listView;
	series_jiangjia_Adapter adapter;
	LinearLayout listviewFootView;
	Button listFootButton;
	ProgressBar listviewFootPB;
	publicData pd;

	TextView tab1TextView, tab2TextView, tab3TextView;
	ImageView tab3jiantouImageView;

	/**
	 * page is 1-based: addMore raises it before each load and a reload resets it to 1. pageSize
	 * goes into the URL and is compared with the returned row count to decide whether more pages
	 * exist.
	 */
	int page = 1;
	int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_result);

		initView();

	}

	private void initView() {
		// Tab labels are looked up in the parent activity's view, not in this screen's layout.
		tab1TextView = (TextView) getParent().findViewById(
				R.id.jiangjia_bottom_tab1_TextView);
		tab2TextView = (TextView) getParent().findViewById(
				R.id.jiangjia_bottom_tab2_TextView);
		tab3TextView = (TextView) getParent().findViewById(
				R.id.jiangjia_bottom_tab3_TextView);
		tab3jiantouImageView = (ImageView) getParent().findViewById(
				R.id.jiangjia_bottom_tab3_jiantou_imageView);

		listView = (ListView) findViewById(R.id.jiangjia_result_listView);

		initFoot();

		// The footer is attached before setAdapter, which older Android versions require for
		// addFooterView.
		addFootView();

		adapter = new series_jiangjia_Adapter(this, viewDataList,
				1,this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		pd = new publicData();
	}

	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		if (viewId == listFootButton.getId()) {
			addMore();
		} 
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Positions at or past the data size belong to the footer row, which has no data item.
		if (position >= viewDataList.size()) return;
		series_jiangjia_VO vo = (series_jiangjia_VO) viewDataList.get(position);
		// The detail URL is handed over through a static field of jiangjia_web rather than the
		// intent.
		jiangjia_web.url = vo.getDetail_url();
		Intent intent = new Intent(this, jiangjia_web.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		StatService.onResume(this);

		// Reloads when another screen has flagged a filter change or nothing has been loaded yet;
		// otherwise returning here keeps the current list.
		if (publicData.JiangJiaUpData || viewDataList.size() == 0) {
			try {
				jiangjia_tiaojian_VO Vo = pd.getJiangJia(this);
				// The stored sort is 1-based; subtracting one gives 0 for descending and 1 for
				// ascending, e.g. sort "2" gives 1 and the up arrow.
				int sortType = Integer.parseInt(Vo.getSort()) - 1;
				tab3TextView.setText(Vo.getSort_name());
				if (sortType == 1) { // 升序：1，降序：0
					tab3jiantouImageView.setImageResource(R.drawable.hui_up);
				} else {
					tab3jiantouImageView.setImageResource(R.drawable.hui_down);
				}
				// Location label: the city name if a city is set, else the province name, else
				// nationwide when both are "0"; the brand label below falls back from series to
				// brand name to the default in the same way.
				if (Vo.getCity().equals("0")) {
					if (Vo.getProv().equals("0"))
						tab2TextView.setText("全国");
					else
						tab2TextView.setText(Vo.getProv_name());
				} else
					tab2TextView.setText(Vo.getCity_name());
				if (Vo.getCid().equals("0")) {
					if (Vo.getSid().equals("0"))
						tab1TextView.setText("品牌");
					else
						tab1TextView.setText(Vo.getSid_name());
				} else
					tab1TextView.setText(Vo.getCid_name());
			} catch (Exception e) {
			}
			// Reached even if relabelling threw, e.g. on a non-numeric sort, since that catch is
			// empty.
			publicData.JiangJiaUpData = false;
			// Back to the first page; onPostExecute also clears the list when page is 1.
			page = 1;
			viewDataList.clear();
			adapter.notifyDataSetChanged();

			// The footer shows the spinner until the task finishes.
			showPB();
			new jiangjia_listThread().execute("");
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Last visible position and its screen Y from the previous idle stop at the list end; a load
	 * only starts when a second stop sees both unchanged.
	 */
	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Only acts when the last item, the footer counted in getCount, is visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// 拿到最后一个可视的View的Y坐标
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];

				// The first stop at the end records position and Y and returns early, skipping the
				// reset below.
				if (view.getLastVisiblePosition() != getLastVisiblePosition
						&& lastVisiblePositionY != y) {
					getLastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
					return;
				} else if (view.getLastVisiblePosition() == getLastVisiblePosition
						&& lastVisiblePositionY == y) {
					// Example: a stop at position 15 with Y 900 is recorded; a second stop at 15
					// and 900 lands here, then both values are reset to 0, so the next load again
					// needs two stops.
					addMore();

				}
			}
			// Reset after a load, after a mismatched pair, or when the list comes to rest away
			// from the end.
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	private void addMore() {
		// Raised before the task starts because the task reads page when building the URL.
		page++;
		showPB();
		new jiangjia_listThread().execute("");
	}

	
	// 创建ListView 的FootView
	private void initFoot() {
		// The footer is a centred row holding a "load more" button and a spinner, only one of
		// which is visible at a time.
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

	/**
	 * Also reattaches the click listener that removeFootView clears.
	 */
	private void showButton() {
		listFootButton.setVisibility(View.VISIBLE);
		listviewFootPB.setVisibility(View.GONE);
		listFootButton.setOnClickListener(this);
	}

	private void showPB() {
		// Resets the text so a later showButton shows "load more" again instead of "no more".
		listFootButton.setText(getResources().getString(
				R.string.click_scroll_updata_more));
		listFootButton.setVisibility(View.GONE);
		listviewFootPB.setVisibility(View.VISIBLE);
	}

	// 显示没有更多数据,关闭监听
	private void removeFootView() {
		// Keeps the footer in place but turns it into an inert "no more" label; removing the
		// scroll listener stops loads triggered by scrolling.
		showButton();
		listFootButton.setText(getString(R.string.no_more));
		listFootButton.setOnClickListener(null);
		listView.setOnScrollListener(null);
	}

	private void addFootView() {
		// The footer is added only once; if one is already attached it is just made visible.
		int count = listView.getFooterViewsCount();
		if (count > 0) {
			listviewFootView.setVisibility(View.VISIBLE);
		} else {
			listView.addFooterView(listviewFootView);
		}
	}

	// 加载数据
	private class jiangjia_listThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... arg0) {
			try {
				publicData pdata = new publicData();
				jiangjia_tiaojian_VO vo = pdata.getJiangJia(jiangjia_result.this);

				// Query from all filter fields plus paging; spaces in any value become %20, and no
				// other characters are escaped.
				String apiUrl = (public_http.SERIES_JIANGJIA
						+ "&sid=" + vo.getSid() + "&cid=" + vo.getCid()
						+ "&pid=" + vo.getPid() + "&page=" + jiangjia_result.this.page
						+ "&pagesize=" + jiangjia_result.this.pageSize + "&city=" + vo.getCity()
						+ "&province=" + vo.getProv() + "&sort=" + vo.getSort()).replaceAll(" ", "%20");

				Log.e("", apiUrl);
				String username = public_http.MELDEBEX_USERNAME;
				String password = public_http.MELDEBEX_PASSWORD;

				public_http phttp = new public_http();
				// Blocking post on the background thread; any exception returns "", which then
				// fails JSON parsing in onPostExecute.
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
				// For a first page the old rows are dropped; later pages are appended.
				if (jiangjia_result.this.page==1) {
					jiangjia_result.this.viewDataList.clear();
				}
				// Expected shape: {"data":{"list":[...]}}; each row must have every key read
				// below, or getString throws and the catch ends paging.
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				JSONArray listArray = dataObject.getJSONArray("list");
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject object = listArray.getJSONObject(i);
					series_jiangjia_VO vo = new series_jiangjia_VO();
					vo.setSignid(object.getString("signid"));
					vo.setCatesubclass(object.getString("catesubclass"));
					vo.setCatesub_name(object.getString("catesub_name"));
					vo.setPrdid(object.getString("prdid"));
					vo.setPrdname(object.getString("prdname"));
					vo.setMsrp(object.getString("msrp"));
					vo.setAmount(object.getString("amount"));
					vo.setSaleprice(object.getString("saleprice"));
					vo.setRemaining_time(object.getString("remaining_time"));
					vo.setPrdpic(object.getString("prdpic"));
					vo.setSellerid(object.getString("sellerid"));
					vo.setSellername(object.getString("sellername"));
					vo.setProvinceName(object.getString("provinceName"));
					vo.setCityName(object.getString("cityName"));
					vo.setTelphone(object.getString("telphone"));
					vo.setDetail_url(object.getString("detail_url"));

					viewDataList.add(vo);
				}
				// A full page suggests more rows: with pageSize 15, 15 rows show the button and 9
				// rows show "no more".
				if(listArray.length()==jiangjia_result.this.pageSize){
					showButton();
				}else{
					removeFootView();
				}
			} catch (Exception e) {
				removeFootView();
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	@Override
	public void addXunClick(int position) {
		// The position comes from the adapter callback and indexes viewDataList directly.
		series_jiangjia_VO vo=(series_jiangjia_VO) viewDataList.get(position);
		
		// The selection reaches xunjia_seller through its static vo, which is filled before the
		// activity starts.
		xunjia_seller.vo.setSeriesID(vo.getCatesubclass());
		xunjia_seller.vo.setSeriesName(vo.getCatesub_name());
		xunjia_seller.vo.setPrdID(vo.getPrdid());
		xunjia_seller.vo.setPrdName(vo.getPrdname());
		xunjia_seller.vo.setSeller_id(vo.getSellerid());
		xunjia_seller.vo.setSeller_name(vo.getSellername());
		Intent intent = new Intent(this, xunjia_seller.class);
		startActivity(intent);
	}
}
