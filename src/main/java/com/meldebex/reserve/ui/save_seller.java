/*
 * Shows the user's saved sellers as a list. On resume it reads the saved-seller JSON array that
 * publicData keeps. If that store was flagged as changed, or the list is still empty while the
 * store has entries, it joins the stored ids into a query and fetches the seller details on a
 * background task. The results then replace the contents of viewDataList, the list the adapter
 * draws from. Tapping a row passes its seller_VO to seller_message through a static field, and the
 * context menu entry removes that seller from both the store and the list.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.adapter.save_seller_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class save_seller extends Activity implements
		AdapterView.OnItemClickListener, View.OnCreateContextMenuListener{

	LinearLayout loadLayout;
	
	ListView listView;
	
	save_seller_Adapter  adapter;
	
	/**
	 * The adapter is given this same instance, and here it is only changed on the UI thread, each
	 * time followed by notifyDataSetChanged.
	 */
	List<Object> viewDataList = new ArrayList<Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_list);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView(){
		listView=(ListView) findViewById(R.id.save_list_listView);
		loadLayout=(LinearLayout) findViewById(R.id.loading_back);
		adapter=new save_seller_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		seller_VO vo=(seller_VO) viewDataList.get(position);
		// The seller is handed over through a static field set before startActivity, so the new
		// screen can read it when it starts.
		seller_message.vo=vo;
		startActivity(new Intent(save_seller.this, seller_message.class));
	}

	@Override
	public void onCreateContextMenu(ContextMenu conMenu, View view,
			ContextMenu.ContextMenuInfo info) {
		conMenu.add(0, 0, 0, "删除");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row, used directly as the index into viewDataList.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
		.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			seller_VO vo=(seller_VO) viewDataList.get(info.position);
			// The seller is removed from the persistent store first, then from the shown list, so
			// the row disappears without a refetch.
			new publicData().subSaveSeller(save_seller.this, vo.getId());
			viewDataList.remove(info.position);
			adapter.notifyDataSetChanged();
			break;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		// There are three cases. If the flag is set, reload. If the list is empty and the store
		// holds entries, load. Otherwise just hide the loading layout. On a first open with 3
		// stored sellers, the list is empty and the length is 3, so setData runs.
		if(new publicData().getNewSellerSave())
			setData();
		else if(viewDataList.size()==0){
			if(getIdListLen()>0)
				setData();
			else
				loadLayout.setVisibility(View.GONE);
		}else
			loadLayout.setVisibility(View.GONE);
		super.onResume();
		StatService.onResume(this);
	}

	private void setData(){
		// The flag is cleared before fetching, so a later resume does not fetch again. The list
		// stays empty with the loading layout shown until onPostExecute fills it.
		new publicData().setNewSellerSave(false);
		viewDataList.clear();
		adapter.notifyDataSetChanged();
		loadLayout.setVisibility(View.VISIBLE);
		new sellerListThread().execute("");
	}
	
	private String getIdList(){
		// This stays null if the store is not a valid JSON array, and becomes "" for an empty one.
		// Ids "12" and "40" give "12,40,".
		String str=null;
		try{
			JSONArray ja=new JSONArray(new publicData().getSaveSeller(this));
			str="";
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo=ja.getJSONObject(i);
				str=str+jo.getString("id")+",";
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return str;
	}
	
	private int getIdListLen(){
		int len=0;
		try {
			// Any exception is caught, so a missing or malformed store counts as zero entries.
			JSONArray ja=new JSONArray(new publicData().getSaveSeller(this));
			len=ja.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}
	
	private class sellerListThread extends AsyncTask<String, Object, Integer> {
		/**
		 * Rows are collected in this task-local list, so viewDataList is not touched off the UI
		 * thread until onPostExecute swaps them in.
		 */
		List<Object> list = new ArrayList<Object>();
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String url = public_http.SAVE_SELLER + "&sid="
						+ getIdList();
				url = url.replaceAll(" ", "%20");
				String unname = public_http.MELDEBEX_USERNAME;
				String pasword = public_http.MELDEBEX_PASSWORD;
				Log.e("series url", url);
				String str = new public_http().commHTTPPostBlock(url,
						unname, pasword, null);
				// The response must be an object with a "data" array. A missing field or parse
				// error jumps to the catch and returns -1, leaving only the entries parsed before
				// it.
				JSONObject jasonObject = new JSONObject(str);
				JSONArray jsonArray = jasonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jasonObject = jsonArray.getJSONObject(i);
					seller_VO vo = new seller_VO();
					vo.setId(jasonObject.getString("id"));
					vo.setSellernick(jasonObject.getString("sellernick"));
					vo.setSellername(jasonObject.getString("sellername"));
					vo.setTelephone(jasonObject.getString("telephone"));
					vo.setAddress(jasonObject.getString("address"));
					vo.setLon(jasonObject.getDouble("jingdu"));
					vo.setLat(jasonObject.getDouble("weidu"));
					vo.setCostatus(jasonObject.getInt("costatus"));
					vo.setIsbrand(jasonObject.getInt("isbrand"));
					vo.setPic(jasonObject.getString("pic"));
					vo.setBrandname(jasonObject.getString("signname"));
					list.add(vo);
				}
				return jsonArray.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// This runs on the UI thread and replaces the shown rows with whatever the task list
			// holds, even when result is -1.
			loadLayout.setVisibility(View.GONE);
			viewDataList.clear();
			viewDataList.addAll(list);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

}
