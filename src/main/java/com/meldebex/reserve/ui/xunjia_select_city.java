/*
 * Lets the user pick a province and then one of its cities from the bundled city.txt asset.
 * getDataThread reads the file in the background and parses it in onPostExecute into groupArray,
 * which holds the provinces, and childArray, which holds each province's cities at the same index.
 * A province tap opens the sliding drawer with that province's cities. A city tap writes the city
 * into xunjia_series.vo and xunjia_seller.vo, sets xunjia_series.upData and leaves. The back key
 * closes an open drawer before leaving.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.city_VO;
import com.meldebex.reserve.VO.province_VO;
import com.meldebex.reserve.adapter.jiangjia_city_Adapter;
import com.meldebex.reserve.adapter.jiangjia_provice_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.myView.MultiDirectionSlidingDrawer;
import com.meldebex.reserve.myView.MyProgressDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class xunjia_select_city extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	jiangjia_provice_Adapter adapter;
	jiangjia_city_Adapter city_Adapter;
	
	MultiDirectionSlidingDrawer mDrawer;
	
	List<Object> groupArray;
	/**
	 * childArray.get(i) holds the cities of groupArray.get(i); both lists are filled in the same
	 * loop pass, so their indexes stay aligned.
	 */
	List<List<Object>> childArray;
	
	ListView listView,cityListView;
	
	ImageView backImageView,rightImageView;
	TextView titleTextView;
	
	MyProgressDialog mpd;
	
	publicData pd;
	
	/**
	 * The asset is decoded as GBK; any other charset would garble the names.
	 */
	public static final String ENCODING = "GBK";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_city);
		
		mDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
		
		listView = (ListView) findViewById(R.id.jiangjia_loc_listView);
		cityListView = (ListView)findViewById(R.id.jiangjia_city_listView);
		
		backImageView = (ImageView) findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView) findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		
		mpd = MyProgressDialog.createDialog(this);
		
		rightImageView.setVisibility(View.GONE);
		
		backImageView.setOnClickListener(this);
		
		titleTextView.setText("选择城市");
		
		pd = new publicData();
		
		groupArray = new ArrayList<Object>();
		childArray = new ArrayList<List<Object>>();
		adapter = new jiangjia_provice_Adapter(this, groupArray,1);
		listView.setAdapter(adapter);
		
		// Hidden until the first province tap opens it.
		mDrawer.setVisibility(View.GONE);
		
		listView.setOnItemClickListener(this);
		cityListView.setOnItemClickListener(this);
		
		if(groupArray.size() == 0){
			mpd.show();
			new getDataThread().execute("");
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
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == backImageView.getId()){
			// Calls super directly, so the title-bar back arrow leaves even while the drawer is
			// open, unlike the back key.
			super.onBackPressed();
		}
	}
	@Override
	public void onBackPressed() {
		if(mDrawer.isOpened()){
			mDrawer.animateClose();
		}
		else{
			super.onBackPressed();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		int parentId = parent.getId();
		
		if(parentId == listView.getId()){
			if(!mDrawer.isOpened()){
				// The drawer starts out GONE, so it has to be made visible before it can animate
				// open.
				mDrawer.setVisibility(View.VISIBLE);
				mDrawer.animateOpen();
			}
			// A new adapter is built on every tap; position indexes childArray because it follows
			// the same order as groupArray.
			city_Adapter = new jiangjia_city_Adapter(this, childArray.get(position),1);
			cityListView.setAdapter(city_Adapter);
			city_Adapter.notifyDataSetChanged();
		}
		else if(parentId == cityListView.getId()){
			// Rows come from the adapter of the last province tapped; row 0 is always the added 全部
			// entry.
			List<Object> dataViewList  = city_Adapter.getViewDataList();
			city_VO cVo = (city_VO) dataViewList.get(position);
			
			// The same city object is written into both targets; only xunjia_series is flagged for
			// an update.
			xunjia_series.vo.setCity_VO(cVo);
			xunjia_series.upData = true;
			
			xunjia_seller.vo.setCity_VO(cVo);
			
			super.onBackPressed();
		}
	}

	private class getDataThread extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			result = getFromAssets("city.txt");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Expects
				// {"data":[{"provinceID","provinceNameC","t_sel_regionCity":[{"cityID","cityNameC","provinceID"}]}]}.
				JSONObject jsonObject = new JSONObject(result);
				JSONArray dataArray = jsonObject.getJSONArray("data");
				for(int i = 0;i<dataArray.length();i++){
					JSONObject provinceObject = dataArray.getJSONObject(i);
					
					province_VO pVo = new province_VO();
					pVo.setId(provinceObject.getString("provinceID"));
					pVo.setName(provinceObject.getString("provinceNameC"));
					groupArray.add(pVo);
					
					List<Object> cityViewData = new ArrayList<Object>();
					JSONArray cityArray = provinceObject.getJSONArray("t_sel_regionCity");
					
					// Before the province's own cities, a leading entry named 全部 with id "0" and
					// the province's id and name is added.
					city_VO cVo = new city_VO();
					cVo.setId("0");
					cVo.setName("全部");
					cVo.setProvinceID(pVo.getId());
					cVo.setProvinceName(pVo.getName());
					cityViewData.add(cVo);
					
					for(int j = 0;j<cityArray.length();j++){
						JSONObject cityObject = cityArray.getJSONObject(j);
						
						city_VO cVo1 = new city_VO();
						cVo1.setId(cityObject.getString("cityID"));
						cVo1.setName(cityObject.getString("cityNameC"));
						cVo1.setProvinceID(cityObject.getString("provinceID"));
						// The province id comes from the city's own field, while the name comes
						// from the enclosing province.
						cVo1.setProvinceName(pVo.getName());
						
						cityViewData.add(cVo1);
					}
					childArray.add(cityViewData);
				}
				
				
			} catch (JSONException e) {
				// On a parse error, the provinces read so far stay in the list, and the dialog is
				// still dismissed below.
				e.printStackTrace();
			}
			mpd.dismiss();
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	/**
	 * 从assets文件夹中获取文件并读取数据
	 */
	public String getFromAssets(String fileName) {
		String result = "";
		try {
			// Any failure to open or read the file leaves the result empty; new JSONObject then
			// throws JSONException, which onPostExecute catches.
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			in.close();
			// The whole buffer is decoded as GBK into one string.
			result = EncodingUtils.getString(buffer, ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
