/*
 * Shows the models of the series held in series_message.series_VO as a list fetched over HTTP and
 * grouped under title rows, with row actions to save a model for comparison or to request a price.
 * An AsyncTask runs the request off the main thread, then parses the JSON on the main thread into
 * viewDataList, which the adapter renders. A footer progress bar shows until the load ends. Saved
 * models live in the JSON array from publicData.getSaveDB, which both marks each row and drives
 * the count in the parent activity's title bar. Row data goes to the next activity through its
 * static fields before it starts.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.Interface.series_buy_db_Click;
import com.meldebex.reserve.VO.prd_list_VO;
import com.meldebex.reserve.adapter.series_buy_list_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class series_buy extends Activity implements
		OnItemClickListener, series_buy_db_Click,OnClickListener {


	series_buy_list_Adapter adapter;
	
	ListView listView;
	/**
	 * Flat row list shared with the adapter: each group adds one title row and then its model
	 * rows, so a list position maps straight to an index here.
	 */
	List<Object> viewDataList = new ArrayList<Object>();
	
	TextView numTextView;
	RelativeLayout duibiLayout;
	Button listFootButton;
	ProgressBar listviewFootPB;
	LinearLayout listviewFootView;
	
	TextView noMessageTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_buy);
		
		initView();
		
	}

	private void initView() {

		// These title-bar views are looked up in the parent activity's layout, so this activity
		// has to run embedded in a parent.
		numTextView = (TextView)getParent().findViewById(R.id.title_num_textView);
		duibiLayout = (RelativeLayout)getParent().findViewById(R.id.title_num_Layout);
		noMessageTextView = (TextView)findViewById(R.id.nomessage_textView);
		noMessageTextView.setText("没有在售车型");
		listView = (ListView) findViewById(R.id.series_buy_listView);
		// The footer is attached before the adapter is set, which older ListView versions require
		// for footers to appear.
		initFoot();
		addFootView();
		adapter = new series_buy_list_Adapter(this, viewDataList,1,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showPB();
		prd_listThread get_listThread = new prd_listThread();
		get_listThread.execute("");
		
		duibiLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		// Recounts saved models and redraws the rows each time the screen returns to the
		// foreground.
		setNum();
		adapter.notifyDataSetChanged();
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==duibiLayout.getId()) {
			Intent intent = new Intent(this,duibi_list.class);
			startActivity(intent);
		}
		
	}

	
	@Override
	public void addDBClick(int position) {
		prd_list_VO vo = (prd_list_VO) viewDataList.get(position);
		if (vo.getAddDuibi()) {
			// 取消收藏
			new publicData().subSaveDB(this, vo.getId());
		} else {
			// 收藏
			new publicData().addSaveDB(this, vo.getId(),
					series_message.series_VO.getName() + vo.getName());
		}
		// Runs after the storage change, so the count already reflects this model. The flag flip
		// below then makes the row match storage.
		setNum();
		vo.setAddDuibi(!vo.getAddDuibi());
		adapter.notifyDataSetChanged();
		
	}
	void setNum(){
		try {
			// The count is the length of the saved JSON array. Unreadable or missing data falls
			// into the catch and shows 0.
			JSONArray jsonArray = new JSONArray(new publicData().getSaveDB(this));
			numTextView.setText(jsonArray.length()+"");
		} catch (Exception e) {
			numTextView.setText("0");
		}
		
	}

	private class prd_listThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String rs = null;
			try {
				// Spaces are replaced by hand because the series id is appended raw to the query
				// string.
				String url = (public_http.PRD_LIST + "&cid=" + series_message.series_VO.getCid())
						.replaceAll(" ", "%20");
				Log.e("", url);
				String uname = public_http.MELDEBEX_USERNAME;
				String pwd = public_http.MELDEBEX_PASSWORD;
				rs = new public_http().commHTTPPostBlock(url, uname, pwd, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays null when the request throws. onPostExecute then fails inside its try and
			// shows the empty message.
			return rs;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.e("", result);
				JSONObject json = new JSONObject(result);
				JSONArray jsonArray = json.getJSONArray("data");
				// Each group yields a title row carrying its displacement and gearbox fields, then
				// one row per model, which copies those two fields from the title.
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject dataObject = jsonArray.getJSONObject(i);
					prd_list_VO title_vo = new prd_list_VO();
					title_vo.setTitle(dataObject.getString("title"));
					title_vo.setPailiang(dataObject.getString("pailiang"));
					title_vo.setBiansuxiang(dataObject.getString("biansuxiang"));
					title_vo.setIsTitle(true);
					viewDataList.add(title_vo);

					JSONArray listArray = dataObject.getJSONArray("list");
					for (int j = 0; j < listArray.length(); j++) {
						JSONObject object = listArray.getJSONObject(j);
						prd_list_VO vo = new prd_list_VO();
						
						vo.setIsTitle(false);
						vo.setId(object.getString("id"));
						vo.setName(object.getString("name"));
						vo.setMsrp(object.getString("msrp"));
						vo.setSellPrice(object.getString("sellprice"));
						
						// Marks models already in the saved list so the row shows its saved state.
						vo.setAddDuibi(setDuibi(vo.getId()));
						vo.setPailiang(title_vo.getPailiang());
						vo.setBiansuxiang(title_vo.getBiansuxiang());

						viewDataList.add(vo);
						
					}
				}
				// Equal sizes mean only title rows were added, so no model is on sale. For
				// example, 3 groups with empty lists give 3 rows.
				if (viewDataList.size()==jsonArray.length()) {
					
					noMessageTextView.setVisibility(View.VISIBLE);
				}
				
				
			} catch (Exception e) {
				noMessageTextView.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
			
			// The footer is removed whether the load succeeded or failed.
			removeFootView();
			adapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		prd_list_VO vo = (prd_list_VO) viewDataList.get(arg2);
		
		// These static fields are set before the start, because they are how the model and its
		// series reach the detail screen.
		prd_message.vo=vo;
		prd_message.series_VO=series_message.series_VO;

		Intent intent = new Intent(this, prd_message.class);
		startActivity(intent);
	}
	
	
	/**
	 * Scans the saved array in order for an entry whose id matches. Both a parse error and no
	 * match give false. Storage is reread on every call, once per model while loading.
	 */
	boolean setDuibi(String id) {
		try {
			JSONArray jsonArray2 = new JSONArray(new publicData().getSaveDB(this));
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject object2 = jsonArray2.getJSONObject(i);
				if (id.equals(object2.getString("id"))) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void initFoot() {

		listFootButton = new Button(this);
		listFootButton.setText(getResources().getString(R.string.click_scroll_updata_more));
		listFootButton.setBackgroundColor(getResources().getColor(R.color.alltransparent));

		listviewFootView = new LinearLayout(this);
		listviewFootPB = new ProgressBar(this);
		listviewFootPB.setIndeterminateDrawable(getResources().getDrawable(R.anim.image_progress));

		listviewFootView.setGravity(Gravity.CENTER);
		listviewFootView.addView(listFootButton);
		listviewFootView.addView(listviewFootPB);

	}

	private void showButton() {

		listFootButton.setVisibility(View.VISIBLE);
		listviewFootPB.setVisibility(View.GONE);

	}

	private void showPB() {
		listFootButton.setText(getResources().getString(R.string.click_scroll_updata_more));
		listFootButton.setVisibility(View.GONE);
		listviewFootPB.setVisibility(View.VISIBLE);
	}

	private void removeFootView() {

		listView.removeFooterView(listviewFootView);

	}

	private void addFootView() {
		
		// An already attached footer is shown again rather than added a second time.
		int count=listView.getFooterViewsCount();
		if (count>0) {
			listviewFootView.setVisibility(View.VISIBLE);
		}
		else {
			listView.addFooterView(listviewFootView);
		}
	}

	@Override
	public void addXunClick(int position) {
		prd_list_VO vo = (prd_list_VO) viewDataList.get(position);
		
		// Fills the request object held statically on xunjia_series with series, model and city
		// before launching it. upData is raised with it.
		xunjia_series.vo.setSeriesID(series_message.series_VO.getCid());
		xunjia_series.vo.setSeriesName(series_message.series_VO.getName());
		xunjia_series.vo.setPrdID(vo.getId());
		xunjia_series.vo.setPrdName(vo.getName());
		xunjia_series.vo.setCity_VO(new publicData().getPrdCity(this));
		
		xunjia_series.upData=true;
				
		Intent intent=new Intent(this,xunjia_series.class);
		startActivity(intent);
	}
	

}
