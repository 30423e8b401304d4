/*
 * Shows a side-by-side comparison of the two models held in the static two-slot vo array: it shows
 * their names, fetches the comparison from the server and lists it. A tap on a filled slot
 * deselects that model, saves it through publicData and shifts or clears the slots, then reloads.
 * A tap on an empty slot opens duibi_list. duibiThread parses the reply into two lists, all rows
 * and rows whose same value is 0, and starts one downImageThread per slot picture. The all and
 * same tabs switch which adapter the ListView shows.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.VO.duibi_VO;
import com.meldebex.reserve.VO.duibi_message_VO;
import com.meldebex.reserve.adapter.duibi_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class duibi extends Activity implements View.OnClickListener {
	/** 范围布局背景 */
	LinearLayout loadLayout;
	/** 图片 */
	ImageView leftImageView;
	/** 文本 */
	TextView titleTextView;
	/** 按钮 */
	Button rightButton;
	/** 第一个车型图片 */
	ImageView p1ImageView;
	/** 第一个车型文本 */
	TextView p1TextView;
	/** 第二个车型图片 */
	ImageView p2ImageView;
	/** 第二个车型文本 */
	TextView p2TextView;
	/** 第一个车型的范围布局 */
	RelativeLayout p1Layout;
	/** 第二个车型的范围布局 */
	RelativeLayout p2Layout;
	/** 全部文本 */
	TextView allTextView;
	/** 相似文本 */
	TextView sameTextView;
	/** 列表 */
	ListView listView;
	/** 列表集 */
	List<Object> viewDataList = new ArrayList<Object>();
	/** 相似列表集 */
	List<Object> sameViewDataList = new ArrayList<Object>();
	/** 两个车型的VO集 */
	public static duibi_VO[] vo;
	/** 适配器 */
	duibi_Adapter adapter,sameAdapter;
	/** 图片地址 */
	String[] imgURL = new String[2];
	/** 图片 */
	Bitmap[] img = new Bitmap[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.duibi);
		initView();
	}

	/** 初始化控件 */
	private void initView() {
		leftImageView = (ImageView) findViewById(R.id.title_left_ImageView);
		rightButton = (Button) findViewById(R.id.title_right_button);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		listView = (ListView) findViewById(R.id.duibi_listView);
		p1TextView = (TextView) findViewById(R.id.duibi_p1_textView);
		p2TextView = (TextView) findViewById(R.id.duibi_p2_textView);
		p1ImageView = (ImageView) findViewById(R.id.duibi_p1_imageView);
		p2ImageView = (ImageView) findViewById(R.id.duibi_p2_imageView);
		p1Layout = (RelativeLayout) findViewById(R.id.duibi_p1_RelativeLayout);
		p2Layout = (RelativeLayout) findViewById(R.id.duibi_p2_RelativeLayout);
		allTextView = (TextView) findViewById(R.id.duibi_all_textView);
		sameTextView = (TextView) findViewById(R.id.duibi_same_textView);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		// Each adapter is built once over a list that is later cleared and refilled in place, so
		// notifyDataSetChanged is enough to refresh it.
		adapter = new duibi_Adapter(this, viewDataList, 1);
		sameAdapter = new duibi_Adapter(this, sameViewDataList, 1);
		listView.setAdapter(adapter);
		titleTextView.setText("对比结果");
		leftImageView.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);
		// setData reads vo[0] and vo[1] at once, so the static vo must already hold two entries
		// before this activity is created.
		setData();
		p1Layout.setOnClickListener(this);
		p2Layout.setOnClickListener(this);
		allTextView.setOnClickListener(this);
		sameTextView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService calls are paired in onResume and onPause so the analytics session matches
		// the time the screen is in the foreground.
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
		if (vId == leftImageView.getId())
			onBackPressed();
		else if (vId == p1Layout.getId()) {
			// An id equal to the empty string marks an unfilled slot.
			if (vo[0].getId().equals(""))
				// 没有对比车型则跳转到到添加页面
				startActivity(new Intent(this, duibi_list.class));
			else {
				// 取消选择
				vo[0].setSelect(false);
				// 保存到本地
				new publicData().setSaveDB(this, vo[0]);
				// 把第二个车型置为第一个车型
				vo[0].setId(vo[1].getId());
				// Removing the first model moves the second into slot 0 and empties slot 1. For
				// example, slots (A, B) become (B, empty), and the next reload sends p2 as an
				// empty value.
				vo[0].setName(vo[1].getName());
				// 删除第二个车型
				vo[1].setId("");
				vo[1].setName("");
				// 修改车型为默认图片
				p2ImageView.setImageResource(R.drawable.noimg);
				// 加载数据
				setData();
			}
		} else if (vId == p2Layout.getId()) {
			if (vo[1].getId().equals(""))
				// 没有车型则跳转到选择页面
				startActivity(new Intent(this, duibi_list.class));
			else {
				// 取消选择
				vo[1].setSelect(false);
				// 保存到本地
				new publicData().setSaveDB(this, vo[1]);
				// 删除第二个车型
				vo[1].setId("");
				vo[1].setName("");
				// 修改车型为默认图片
				p2ImageView.setImageResource(R.drawable.noimg);
				// 加载数据
				setData();
			}
		} else if (vId == allTextView.getId()) {
			// Restyles the pair of tabs so the tapped one looks selected, then puts the full list
			// on the ListView.
			allTextView.setTextColor(getResources().getColor(R.color.more_line_text_color));
			allTextView.setBackgroundColor(getResources().getColor(R.color.select_tab_line));
			sameTextView.setTextColor(getResources().getColor(R.color.green));
			sameTextView.setBackgroundColor(getResources().getColor(R.color.alltransparent));
			listView.setAdapter(adapter);
		}else if(vId==sameTextView.getId()){
			sameTextView.setTextColor(getResources().getColor(R.color.more_line_text_color));
			sameTextView.setBackgroundColor(getResources().getColor(R.color.select_tab_line));
			allTextView.setTextColor(getResources().getColor(R.color.green));
			allTextView.setBackgroundColor(getResources().getColor(R.color.alltransparent));
			// Only rows whose same value is 0 are in sameViewDataList.
			listView.setAdapter(sameAdapter);
		}
	}

	/** 加载数据 */
	private void setData() {
		// The labels update at once, while the pictures and list rows wait for the reply.
		p1TextView.setText(vo[0].getName());
		p2TextView.setText(vo[1].getName());
		// 加载加载框
		loadLayout.setVisibility(View.VISIBLE);
		// 开始远程调用
		new duibiThread().execute("");
	}

	/** AsyncTask 远程调用 */
	private class duibiThread extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String res = null;
			try {
				// Both ids are appended even when one is empty, so the server is always sent p1
				// and p2.
				String url = public_http.DUIBI + "&p1=" + vo[0].getId()
						+ "&p2=" + vo[1].getId();
				// Only spaces are encoded. Other characters pass into the URL unchanged.
				url = url.replaceAll(" ", "%20");
				Log.e("", url);
				String username = public_http.MELDEBEX_USERNAME;
				String password = public_http.MELDEBEX_PASSWORD;
				// If the request throws, res stays null and onPostExecute's parse fails inside its
				// own try.
				res = new public_http().commHTTPPostBlock(url, username,
						password, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void onPostExecute(String result) {
			try {
				// The lists are cleared only after the reply parses, so a null or malformed reply
				// leaves the previous rows on screen.
				JSONObject object = new JSONObject(result);
				JSONArray array = object.getJSONArray("data");
				// 清空数据集
				viewDataList.clear();
				sameViewDataList.clear();
				for (int i = 0; i < array.length(); i++) {
					// Element 0 of data carries the two picture URLs. Every later element is a
					// section with a title, a same value and a plist of rows.
					if (i == 0) {
						object = array.getJSONObject(i).getJSONObject("img");
						imgURL[0] = object.getString("p1");
						imgURL[1] = object.getString("p2");
						// A URL equal to the text "null" means there is no picture, and the slot
						// falls back to the noimg drawable.
						if (!imgURL[0].equals("null"))
							// 请求图片
							new downImageThread().execute(0);
						else
							p1ImageView.setImageResource(R.drawable.noimg);
						if (!imgURL[1].equals("null"))
							// 请求图片
							new downImageThread().execute(1);
						else
							p2ImageView.setImageResource(R.drawable.noimg);
					} else {
						object = array.getJSONObject(i);
						// 赋值
						duibi_message_VO vo = new duibi_message_VO();
						vo.setTitle(object.getString("title"));
						vo.setSame(object.getInt("same"));
						// setFenlan(true) marks a section heading, and false marks the rows
						// beneath it. A heading enters the same list under the same rule as its
						// rows.
						vo.setFenlan(true);
						viewDataList.add(vo);
						if(vo.getSame()==0)
							sameViewDataList.add(vo);
						JSONArray jArray = object.getJSONArray("plist");
						Log.e("", vo.getTitle());
						// With data [img, {title T, same 0, plist of 2 rows with same 0 and 1}],
						// viewDataList gets 3 entries and sameViewDataList gets 2: the heading and
						// the first row.
						for (int j = 0; j < jArray.length(); j++) {
							object = jArray.getJSONObject(j);
							vo = new duibi_message_VO();
							vo.setTitle(object.getString("title"));
							vo.setP1(object.getString("p1"));
							vo.setP2(object.getString("p2"));
							vo.setSame(object.getInt("same"));
							vo.setFenlan(false);
							viewDataList.add(vo);
							if(vo.getSame()==0)
								sameViewDataList.add(vo);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 关闭加载框
			loadLayout.setVisibility(View.GONE);
			// 更新数据集
			adapter.notifyDataSetChanged();
			// This runs even after a parse failure, so the loading overlay is always hidden.
			sameAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		};
	}

	/** AsyncTask 下载图片 */
	private class downImageThread extends AsyncTask<Integer, Object, Integer> {
		@Override
		protected Integer doInBackground(Integer... arg0) {
			int ind;
			try {
				// The single argument is the slot index, 0 or 1, and it picks both the URL and the
				// img cell.
				String url = imgURL[arg0[0]];
				Bitmap imgbt = new public_http().getBitmap(url, duibi.this);
				if (imgbt != null) {
					img[arg0[0]] = imgbt;
					ind = arg0[0];
				} else
					ind = -1;
			} catch (Exception e) {
				e.printStackTrace();
				ind = -1;
			}
			return ind;
		}

		protected void onPostExecute(Integer result) {
			try {
				// A result of -1 means the download failed or returned no bitmap, and the
				// ImageView is left as it was.
				if (result == 0)
					p1ImageView.setImageBitmap(img[0]);
				else if (result == 1)
					p2ImageView.setImageBitmap(img[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		};
	}
}
