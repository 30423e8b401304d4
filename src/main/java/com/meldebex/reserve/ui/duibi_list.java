/*
 * Shows the saved list of cars to compare, lets the user mark at most two of them, and opens the
 * comparison screen with the two marked entries. Each resume reloads the list from
 * publicData.getSaveDB in a background task and rebuilds viewDataList, the same list the adapter
 * reads. Every selection change is written back through setSaveDB, so the stored flags match the
 * screen. The title button toggles the adapter's delete-edit mode, and the footer button opens
 * duibi_add_Bottom.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.duibi_VO;
import com.meldebex.reserve.adapter.duibi_list_Adapter;
import com.meldebex.reserve.data.publicData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class duibi_list extends Activity implements OnClickListener,OnItemClickListener {
	
	ListView listView;
	Button duibiButton,addButton,rightButton;
	ImageView leftImageView;
	TextView titleTextView;
	
	View footView;
	LayoutInflater inflater;
	
	duibi_list_Adapter adapter;
	
	/**
	 * Holds only duibi_VO entries and is the same instance passed to the adapter, so it is cleared
	 * and refilled in place rather than replaced.
	 */
	List<Object> viewDataList = new ArrayList<Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.duibi_list);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so entries added on the add screen appear on return.
		new getDataThread().execute("");
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void initView(){
		leftImageView = (ImageView)findViewById(R.id.title_left_ImageView);
		rightButton = (Button)findViewById(R.id.title_right_button);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		listView = (ListView)findViewById(R.id.duibi_list_listView);
		duibiButton = (Button)findViewById(R.id.duibi_list_duibi_button);
		
		inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.layout.duibi_list_foot, null);
		addButton = (Button)footView.findViewById(R.id.duibi_list_foot_add_button);
		
		// Added before setAdapter, which older Android versions require for footer views.
		listView.addFooterView(footView);
		adapter = new duibi_list_Adapter(this,viewDataList,1);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
		titleTextView.setText("车型对比");
		rightButton.setText("编辑");
		
		leftImageView.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		duibiButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==leftImageView.getId()){
			onBackPressed();
		}else if(v.getId()==rightButton.getId()){
			// setDelEdit flips the mode, and the label then follows the new state.
			adapter.setDelEdit();
			if(adapter.getDelEdit()){
				rightButton.setText("完成");
			}else{
				rightButton.setText("编辑");
			}
		}else if(v.getId()==duibiButton.getId()){
			// Exactly two entries must be marked; any other count only shows the toast.
			if(getSelectNum()==2){
				// Hands the pair to duibi through its static field rather than the Intent; the
				// loop keeps list order, so the earlier-listed entry lands in slot 0, and i2 stops
				// the copy at two slots.
				duibi.vo = new duibi_VO[2];
				int i2=0;
				for(int i=0,s=viewDataList.size();i<s;i++){
					duibi_VO vo = (duibi_VO)viewDataList.get(i);
					if(vo.getSelect()&&i2<2){
						duibi.vo[i2] = vo;
						i2++;
					}
				}
				startActivity(new Intent(this,duibi.class));
			}else{
				Toast.makeText(this, "请选择两款对比的车型", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId()==addButton.getId()){
			startActivity(new Intent(this,duibi_add_Bottom.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		duibi_VO vo = (duibi_VO)viewDataList.get(arg2);
		Log.e("select num ", "  "+getSelectNum());
		// at most two cars may be selected: drop the first selected one before adding another
		if(!vo.getSelect()&&getSelectNum()>=2){
			// For example, with A and B marked, tapping C first unmarks A, the first marked entry
			// in list order, and then marks C, leaving B and C.
			subSelect();
			Log.e("sub select num ", "  "+getSelectNum());
		}
		// Tapping an already marked entry just unmarks it and saves that.
		vo.setSelect(!vo.getSelect());
		new publicData().setSaveDB(this, vo);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Scans the whole list on each call, so the count always reflects the current flags.
	 */
	int getSelectNum(){
		int num = 0;
		for(int i=0,s=viewDataList.size();i<s;i++){
			duibi_VO vo = (duibi_VO)viewDataList.get(i);
			if(vo.getSelect()){
				num++;
			}
		}
		return num;
	}
	
	/**
	 * Unmarks only the first marked entry in list order and saves that change right away.
	 */
	void subSelect(){
		for(int i=0,s=viewDataList.size();i<s;i++){
			duibi_VO vo = (duibi_VO)viewDataList.get(i);
			if(vo.getSelect()){
				vo.setSelect(false);
				new publicData().setSaveDB(duibi_list.this, vo);
				break;
			}
		}
	}
	
	private class getDataThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			// Stays empty when reading fails; the parse in onPostExecute then throws before the
			// clear, so the old list is kept.
			String result = "";
			try{
				result = new publicData().getSaveDB(duibi_list.this);
			}catch(Exception e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				Log.e("", result);
				JSONArray array = new JSONArray(result);
				// Cleared only after the JSON parses; if a later object lacks a key, the entries
				// added so far remain.
				viewDataList.clear();
				for(int i=0,s=array.length();i<s;i++){
					JSONObject object = array.getJSONObject(i);
					duibi_VO vo = new duibi_VO();
					vo.setId(object.getString("id"));
					vo.setName(object.getString("name"));
					vo.setSelect(object.getBoolean("select"));
					viewDataList.add(vo);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Runs even after a parse error, so the view always redraws.
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
	}
}
