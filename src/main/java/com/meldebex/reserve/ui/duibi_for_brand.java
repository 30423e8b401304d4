/*
 * Shows car brands grouped under letters A to Z and, in a sliding drawer, the series of whichever
 * brand is tapped, then hands the chosen series on through static fields of duibi_series_message
 * before calling duibi_add_Bottom.openView. initView starts forBrandThread, which fetches the
 * brand JSON (a SharedPreferences cache entry is reused while under three days old), and
 * httpResolve flattens it into viewDataList while recording each letter's start row in wordLen for
 * the A–Z jump buttons. Tapping a brand runs series_list_Thread, which fills seriesViewDataList.
 * Logos and series pictures load lazily, one AsyncTask per visible row, and are drawn straight
 * into the row views once they arrive.
 */
package com.meldebex.reserve.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品牌页！
 * 
 * */

@SuppressLint("SimpleDateFormat")
public class duibi_for_brand extends Activity implements OnClickListener,
		OnScrollListener, OnItemClickListener {
	ListView listView;
	ListView seriesListView;
	LinearLayout loadLayout;
	for_brand_Adapter adapter;
	for_brand_series_list_Adapter seriesAdapter;
	/**
	 * firstdown and seriesFiresDown make onScroll start the first image pass only once per list
	 * fill. seriesFiresDown is cleared after each series load, so a newly loaded brand gets its
	 * own first pass.
	 */
	boolean firstdown, seriesFiresDown;
	publicData pd;
	MultiDirectionSlidingDrawer mDrawer;
	/**
	 * Static holder for the brand whose series are in the drawer. onItemClick compares ids against
	 * it so that tapping the same brand again does not refetch.
	 */
	public static for_brand_VO brand_VO = null;
	LinearLayout sereisLoadLayout;

	Location application;

	TextView[] wordTextView = new TextView[26];
	/**
	 * wordLen[i] is the row in viewDataList where letter i's section begins. For example, A is 2,
	 * because the "#" header and the hot-series entry fill rows 0 and 1.
	 */
	int[] wordLen = new int[26];
	/**
	 * Offset added to wordLen when jumping. It is only initialised here, so jumps land exactly on
	 * the section start.
	 */
	int lookNum = 0;

	List<Object> viewDataList = new ArrayList<Object>();
	List<Object> seriesViewDataList = new ArrayList<Object>();

	/**
	 * Cache timestamps are written and parsed with this one pattern, so both sides must keep using
	 * it.
	 */
	String dateType = "yyyy-MM-dd HH:mm:ss";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.for_brand);
		initView();
	}

	private void initView() {
		application = (Location) getApplication();
		listView = (ListView) findViewById(R.id.for_type_listView);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);

		for (int i = 0; i < 26; i++) {
			// Relies on TextViewA through TextViewZ having consecutive ids. onClick turns an id
			// back into a letter by the same offset.
			wordTextView[i] = (TextView) findViewById(R.id.TextViewA + i);
			wordTextView[i].setOnClickListener(this);
		}

		adapter = new for_brand_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);

		// 系列车
		initSeriesList();

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		// Starts the brand download. onPostExecute retries it every 3 seconds until a result
		// parses.
		new forBrandThread().execute("");
	}

	private void initSeriesList() {
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		mDrawer.setVisibility(View.GONE);

		sereisLoadLayout = (LinearLayout) findViewById(R.id.jiangjia_series_list_loading_back);
		seriesListView = (ListView) findViewById(R.id.jiangjia_series_list_listView);

		brand_VO = null; //新页面的车系列表为空，尚未载入品牌
		seriesAdapter = new for_brand_series_list_Adapter(this,
				seriesViewDataList, 1);
		seriesListView.setAdapter(seriesAdapter);
		seriesListView.setOnItemClickListener(this);
		seriesListView.setOnScrollListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning to the page hides the drawer unless it was left open.
		if (!mDrawer.isOpened())
			mDrawer.setVisibility(View.GONE);

		StatService.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// The id offset gives the letter and its wordLen slot, so TextViewA+2 becomes 'C' and
		// jumps to wordLen[2]. Before the data arrives, wordLen is all zero and every letter jumps
		// to the top.
		if (vId >= R.id.TextViewA && vId <= R.id.TextViewZ) {
			char wordChar = (char) ('A' + vId - R.id.TextViewA);
			Toast.makeText(this, wordChar + "", Toast.LENGTH_SHORT).show();
			listView.setSelection(wordLen[vId - R.id.TextViewA] + lookNum);
			// Waits briefly so the list has moved to the new position before startDownImg reads
			// the visible range.
			new selectListThread().execute("");
		}

		mDrawer.setVisibility(View.GONE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int vId = parent.getId();
		// Both lists share this listener and are told apart by the parent's id.
		if (vId == listView.getId()) {
			try {
				for_brand_VO oq = (for_brand_VO) viewDataList.get(position);
				// Only a different brand clears and reloads the series list. The same brand simply
				// reopens the drawer with its existing rows.
				if (brand_VO == null || !brand_VO.getId().equals(oq.getId())) {
					brand_VO = oq;
					// 清空list;
					seriesViewDataList.clear();
					seriesAdapter.notifyDataSetChanged();
					sereisLoadLayout.setVisibility(View.VISIBLE);

					new series_list_Thread().execute(oq.getId());
				}
				if (!mDrawer.isOpened() || mDrawer.getVisibility() == View.GONE) {
					mDrawer.setVisibility(View.VISIBLE);
					mDrawer.animateOpen();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		} else if (vId == seriesListView.getId()) {

			// The index is used directly, so this relies on the series list and its adapter
			// holding the same rows.
			series_list_series_VO series_VO = (series_list_series_VO) seriesViewDataList
					.get(position);
			duibi_series_message.series_vo = series_VO;
			duibi_series_message.upData = true;

			duibi_add_Bottom.openView(this, duibi_add_Bottom.duibi_prdID);
		}

	}

	// back if SlidingDrawer is closed!
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer, and only leaves the page when the drawer is already
		// closed.
		if (mDrawer.isOpened())
			mDrawer.animateClose();
		else
			super.onBackPressed();
	}

	/**
	 * The cache is keyed by URL, with the save time stored under the URL plus "date". A null
	 * response removes the key, as Android's putString does for null, so the next read misses.
	 */
	void setHttpCache(String url, String response) {
		SharedPreferences sharedata = this.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		Editor edit = sharedata.edit();
		edit.putString(url, response);
		edit.putString(url + "date", getDate());
		edit.commit();
	}

	String getHttpCache(String url) {
		SharedPreferences sharedata = this.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		String cacheResult = sharedata.getString(url, null);
		String cacheDate = sharedata.getString(url + "date", null);
		// A missing timestamp makes parsing fail, overDate returns true, and the cached text is
		// ignored.
		if (overDate(getDate(), cacheDate))
			cacheResult = null;
		return cacheResult;
	}

	String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat(dateType);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	boolean overDate(String currentDate, String cacheDate) {
		boolean overDate = true;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateType);
			java.util.Date currentDt = sdf.parse(currentDate);
			java.util.Date cacheDt = sdf.parse(cacheDate);

			// Elapsed time is converted to whole days, with truncation. For example, 2 days and 23
			// hours gives 2, which is still fresh, while 3 days gives 3, which is stale. abs makes
			// a timestamp in the future age the same way. Any parse failure leaves overDate true.
			long diff = (currentDt.getTime() - cacheDt.getTime()) / 86400000;
			long day = Math.abs(diff);
			Log.e("", "over date " + day + "///////////////");
			if (day < 3)
				overDate = false;
		} catch (Exception e) {
		}
		return overDate;
	}

	// 字母解析
	private void httpResolve(String result) throws JSONException {
		// Expects {"data":{"A":[...],"B":[...],...}}, with one brand array per letter.
		JSONObject jb = new JSONObject(result).getJSONObject("data");

		viewDataList.clear();
		// 添加 # 号和热门车系车系
		for_brand_VO oq;
		// Two fixed rows always come first: a "#" header and a "热门车系" entry with id "0".
		// series_list_Thread treats id "0" specially.
		oq = new for_brand_VO();
		oq.setTitleWord(true);
		oq.setAlaf("#");
		viewDataList.add(oq);

		oq = new for_brand_VO();
		oq.setId("0");
		oq.setName("热门车系");
		oq.setTitleWord(false);
		oq.setAlaf("#");
		oq.setImgUrl("   ");
		viewDataList.add(oq);

		for (char ch = 'A'; ch <= 'Z'; ch++) {
			// The offset is recorded before the letter is checked, so a letter with no array
			// points at the next section that does exist.
			wordLen[ch - 'A'] = viewDataList.size();
			// A missing letter key throws here and that section is skipped silently. A failure
			// partway through one brand leaves the rows already added for that letter in place.
			try {
				JSONArray aBrand = jb.getJSONArray(ch + "");
				oq = new for_brand_VO();

				oq.setTitleWord(true);
				oq.setAlaf(ch + "");
				viewDataList.add(oq);

				for (int i = 0; i < aBrand.length(); i++) {
					JSONObject logo = aBrand.getJSONObject(i);
					oq = new for_brand_VO();
					oq.setId(logo.getString("logoid"));
					oq.setName(logo.getString("logoname"));
					oq.setAlaf(logo.getString("alfa"));
					oq.setImgUrl(logo.getString("imgurl"));
					if (i == 0)
						oq.setFirstAlaf(true);
					oq.setTitleWord(false);
					viewDataList.add(oq);
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int vId = view.getId();
		if (vId == listView.getId()) {

			// Fires the first image pass as soon as the list has content and is at the top,
			// because no scroll-state change would otherwise start it.
			if (firstVisibleItem == 0 && !firstdown && totalItemCount > 1) {
				firstdown = true;
				startDownImg();
			}
		} else if (vId == seriesListView.getId()) {

			if (firstVisibleItem == 0 && !seriesFiresDown && totalItemCount > 1) {
				seriesFiresDown = true;
				startDownSeriesImg();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int vId = view.getId();
		if (vId == listView.getId()) {

			// When scrolling stops, visible logos start loading. The drawer is also hidden and
			// closed unless it is open and showing.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				startDownImg();

				if (!mDrawer.isOpened() || mDrawer.getVisibility() == View.GONE)
				{
					mDrawer.setVisibility(View.GONE);
					mDrawer.close();
				}
			}
		} else if (vId == seriesListView.getId()) {

			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				startDownSeriesImg();
			}
		}

	}

	private void startDownImg() {
		// Starts one row above the first visible row, and skips rows below 3 and header rows. Rows
		// that already have an image are filtered inside DownimageThread, so repeated scrolls
		// create tasks that simply return -1.
		for (int i = listView.getFirstVisiblePosition() - 1; i <= listView
				.getLastVisiblePosition(); i++) {
			// the first rows are the "#" header, the hot-series entry and the first letter header
			if (i < viewDataList.size() && i >= 3) {
				for_brand_VO oq = (for_brand_VO) viewDataList.get(i);
				if (!oq.getTitleWord()) {
					new DownimageThread().execute(i);
				}
			}
		}
	}

	private void updateView(int index, Bitmap bitmap) {
		try {
			int visiblePosition = listView.getFirstVisiblePosition();
			// The child index is the adapter position minus the first visible position. If the row
			// has scrolled away, the view is null and the exception is swallowed.
			View view = listView.getChildAt(index - visiblePosition);
			ImageView brand_LogoImage = (ImageView) view
					.findViewById(R.id.for_brand_logo_imageView);

			brand_LogoImage.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
	}

	// 品牌系列车 获得json 模块
	private void jsonJiexi(String result) throws Exception {
		// Flat format: {"data":[{cid,name,price,picNum,type},...]}. Every row is a series row.
		JSONObject job = new JSONObject(result);
		JSONArray data = job.getJSONArray("data");
		seriesViewDataList.clear();
		for (int i = 0; i < data.length(); i++) {
			JSONObject jobb = data.getJSONObject(i);
			series_list_series_VO series_VO = new series_list_series_VO();
			series_VO.setChangshang(false);
			series_VO.setCid(jobb.getString("cid"));
			series_VO.setName(jobb.getString("name"));
			series_VO.setPrice(jobb.getString("price"));
			series_VO.setPicNum(jobb.getString("picNum"));
			series_VO.setType(jobb.getString("type"));
			seriesViewDataList.add(series_VO);

		}
	}

	// 厂商标签
	void jsonSeries(String result) throws Exception {
		// Grouped format: {"data":{"data":[{id,name,catelist:[...]}]}}. Each manufacturer header
		// row is followed by its series rows.
		JSONObject job = new JSONObject(result);
		JSONObject jobdata = job.getJSONObject("data");
		JSONArray data = jobdata.getJSONArray("data");
		seriesViewDataList.clear();
		for (int i = 0; i < data.length(); i++) {
			JSONObject jobb = data.getJSONObject(i);
			series_list_series_VO series_VO;
			series_VO = new series_list_series_VO();
			series_VO.setChangshang(true);
			series_VO.setChangshangID(jobb.getString("id"));
			series_VO.setChangshangName(jobb.getString("name"));
			seriesViewDataList.add(series_VO);

			JSONArray seriesarr = jobb.getJSONArray("catelist");

			for (int j = 0; j < seriesarr.length(); j++) {
				JSONObject series = seriesarr.getJSONObject(j);
				series_VO = new series_list_series_VO();
				series_VO.setChangshang(false);
				series_VO.setCid(series.getString("cid"));
				series_VO.setName(series.getString("name"));
				series_VO.setPrice(series.getString("price"));
				series_VO.setPicNum(series.getString("picNum"));
				series_VO.setType(series.getString("type"));
				seriesViewDataList.add(series_VO);
			}
		}
	}

	/*
	 * 详细车型启动图片下载
	 */
	private void startDownSeriesImg() {
		try {
			// If the visible range outruns the list, get throws and the remaining rows are
			// skipped.
			for (int i = seriesListView.getFirstVisiblePosition(); i <= seriesListView
					.getLastVisiblePosition(); i++) {
				series_list_series_VO si = (series_list_series_VO) seriesViewDataList
						.get(i);
				if (!si.getChangshang()) {
					// Only series rows without a picture start a download. Manufacturer header
					// rows have none to load.
					if (si.getImg() == null) {
						new DownSeriesimageThread().execute(i);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 更新对应的图片
	 */
	private void updateSeriesView(int index, Bitmap bitmap) {
		try {
			int visiblePosition = seriesListView.getFirstVisiblePosition();
			View view = seriesListView.getChildAt(index - visiblePosition);
			ImageView series_group_LogoImage = (ImageView) view
					.findViewById(R.id.series_list_group_imageView);
			series_group_LogoImage.setImageBitmap(bitmap);

		} catch (Exception e) {
		}
	}

	// =============== 以下是异步方法 ==========----------------------------------

	// 以下是品牌页异步listview 数据
	private class forBrandThread extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			// Starts as "" so the catch block can still clear a cache key if reading the URL
			// fails.
			String uri = "";
			String result = null;
			try {
				uri = application.getFOR_BRAND();
				uri = uri.replaceAll(" ", "%20");
				result = getHttpCache(uri);
				if (result == null) {
					String username = public_http.MELDEBEX_USERNAME;
					String password = public_http.MELDEBEX_PASSWORD;
					result = new public_http().commHTTPPostBlock(uri, username,
							password, null);
					setHttpCache(uri, result);
				}
				// Only checks that a "data" object exists. Failure clears the cached entry and
				// returns null, which triggers a retry.
				new JSONObject(result).getJSONObject("data");
			} catch (Exception e) {
				setHttpCache(uri, null);
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				// Retries after 3 seconds, but not once the activity is finishing.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (!isFinishing())
							new forBrandThread().execute("");
					}
				}, 3000);
			} else {
				try {
					httpResolve(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadLayout.setVisibility(View.GONE);
			}
			// The list is refreshed in both branches. On failure the list is unchanged, since
			// httpResolve did not run.
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	private class selectListThread extends
			AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {

			try {
				// A fixed 100 ms pause is all this task does. Its only effect is to delay
				// startDownImg on the UI thread.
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

	private class series_list_Thread extends
			AsyncTask<String, Object, String> {
		String uri;

		@Override
		protected String doInBackground(String... params) {
			String result = "";

			uri = "";

			try {
				// brand "23" is read from a bundled asset file
				if (params[0].equals("23")) {

					result = application.getFromAssets("audi.txt");

				} else {

					uri = application.getSERIES_LIST() + "&sid=" + params[0];
					uri = uri.replaceAll(" ", "%20");

					result = getHttpCache(uri);
					// The hot-series id "0" is always fetched fresh and never written to the
					// cache. Every other brand reuses a cached response under three days old.
					if (result == null || params[0].equals("0")) {
						String username = public_http.MELDEBEX_USERNAME;
						String password = public_http.MELDEBEX_PASSWORD;
						result = new public_http().commHTTPPostBlock(uri,
								username, password, null);
						if (!params[0].equals("0"))
							setHttpCache(uri, result);
					}
				}

			} catch (Exception e) {
				setHttpCache(uri, null);
				e.printStackTrace();
				// Any failure yields "". Both parsers then throw before clearing, so the drawer
				// stays on the empty list that onItemClick already cleared.
				result = "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Tries the grouped format first and falls back to the flat one if it throws.
				jsonSeries(result);
			} catch (Exception e) {

				try {
					jsonJiexi(result);
				} catch (Exception ee) {
					ee.printStackTrace();
				}

				e.printStackTrace();
			}

			try {
				// Re-arms the first image pass so onScroll at the top loads pictures for the new
				// series.
				seriesFiresDown = false;
				sereisLoadLayout.setVisibility(View.GONE);
				seriesAdapter.notifyDataSetChanged();
			} catch (Exception e) {

			}

			super.onPostExecute(result);
		}
	}

	private class DownimageThread extends AsyncTask<Integer, Object, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			Integer index = -1;
			try {
				for_brand_VO oq = (for_brand_VO) viewDataList.get(params[0]);
				// Rows that already have a bitmap return -1, so no view update happens.
				if (oq.getImg() != null) {
					// image already loaded
				} else {// go down http img;
					String uri = oq.getImgUrl();
					Bitmap bitmap = new public_http().getBitmap(uri,
							duibi_for_brand.this);
					oq.setImg(bitmap);
					// Writes the updated object back at the same index in viewDataList.
					viewDataList.set(params[0], oq);
					index = params[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
				index = -1;
			}
			return index;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A negative index means the row was skipped or the download failed. Only rows still
			// on screen are redrawn.
			if (result >= 0) {
				if (result >= listView.getFirstVisiblePosition()
						&& result <= listView.getLastVisiblePosition()) {
					for_brand_VO oq = (for_brand_VO) viewDataList.get(result);
					updateView(result, oq.getImg());
				}
			}
			super.onPostExecute(result);
		}
	}

	// //////////////////异步加载详细车系列表的图片///////////////////
	private class DownSeriesimageThread extends
			AsyncTask<Integer, Object, Integer> {
		/**
		 * Kept so onPostExecute can check that the row at the index is still this object. If
		 * another brand's series replaced the list meanwhile, the bitmap is not drawn.
		 */
		series_list_series_VO soq;

		@Override
		protected Integer doInBackground(Integer... params) {
			Integer index = -1;
			try {
				soq = (series_list_series_VO) seriesViewDataList
						.get(params[0]);

				if (soq.getImg() != null) {
					// image already loaded
				} else {// go down http img;
					// The picture URL is built from SERIES_IMG_URL, the series cid and ".jpg".
					String uri = public_http.SERIES_IMG_URL + soq.getCid() + ".jpg";

					Bitmap bitmap = new public_http().getBitmap(uri,
							duibi_for_brand.this);
					soq.setImg(bitmap);
					index = params[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
				index = -1;
			}
			return index;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (result >= 0 && seriesViewDataList.get(result) == soq) {
					seriesViewDataList.set(result, soq);
					if (result >= seriesListView.getFirstVisiblePosition()
							&& result <= seriesListView
									.getLastVisiblePosition()) {
						series_list_series_VO oq = (series_list_series_VO) seriesViewDataList
								.get(result);
						updateSeriesView(result, oq.getImg());
					}
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
}
