/*
 * Shows a product's parameter list. On creation it binds an adapter to an empty list and fetches
 * data in the background for the product held in prd_message.vo. The JSON reply is then flattened
 * into header rows and item rows. Page visibility is reported to the Baidu statistics service in
 * onResume and onPause.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.ui.R;
import com.meldebex.reserve.VO.prd_cp_VO;
import com.meldebex.reserve.adapter.prd_cp_Adapter;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class prd_cp extends Activity{
	ListView listView;
	prd_cp_Adapter adapter;
	/**
	 * Shared with the adapter; it is filled in place on the UI thread and the adapter is notified
	 * afterwards.
	 */
	List<Object> viewDataList = new ArrayList<Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prd_cp);
		initView();
	}

	private void initView() {
		listView = (ListView)findViewById(R.id.prd_cp_listView);
		adapter = new prd_cp_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);
		new cp_listThread().execute("");
	}

	private class cp_listThread extends AsyncTask<String, Object, String>{		//参数配置，获取详细说明
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String http = public_http.PRD_CP + "&pid=" + prd_message.vo.getId();
				
				// Spaces in the base URL or product id are percent-encoded so the request URL
				// stays valid.
				http = http.replaceAll(" ", "%20");
				Log.e("", http);
				String user_name = public_http.MELDEBEX_USERNAME;
				String user_pwd = public_http.MELDEBEX_PASSWORD;
				result = new public_http().commHTTPPostBlock(http, user_name, user_pwd,
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Clearing first means each run replaces the rows rather than appending to them.
				viewDataList.clear();
				Log.e("", result);
				JSONObject jo = new JSONObject(result);
				JSONArray ja = jo.getJSONArray("data");
				// Each group in data yields one header row (flag true, group title) followed by
				// one row per plist entry (flag false, type from its title, message from p1); two
				// groups of three entries give 8 rows.
				for(int a = 0;a<ja.length();a++){
					JSONObject joj = ja.getJSONObject(a);
					prd_cp_VO vo = new prd_cp_VO();
					vo.setBiaoti(true);
					vo.setTitle(joj.getString("title"));
					viewDataList.add(vo);
					Log.e("", vo.getTitle());
					JSONArray ajs = joj.getJSONArray("plist");
					for(int ass = 0;ass<ajs.length();ass++){
						JSONObject sv = ajs.getJSONObject(ass);
						prd_cp_VO cpVO = new prd_cp_VO();
						cpVO.setBiaoti(false);
						cpVO.setType(sv.getString("title"));
						cpVO.setMessage(sv.getString("p1"));
						viewDataList.add(cpVO);
					}
				}
				
			} catch (Exception e) {
			}
			// Runs even after a parse failure, so the list shows whatever rows were added before
			// it.
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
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
}
