/*
 * Lets the user pick a province and then a city as the location filter, writing the choice into
 * the shared filter record from publicData and returning to the result view. On create, a
 * background task reads a GBK-encoded JSON asset and builds two parallel structures: a province
 * list that starts with a nationwide row, and one city list per real province, each starting with
 * an "all" row. Tapping a province opens the sliding drawer with that province's cities. Tapping
 * the first province row or any city stores the ids and names and calls jiangjia.backView.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.city_VO;
import com.meldebex.reserve.VO.jiangjia_tiaojian_VO;
import com.meldebex.reserve.VO.province_VO;
import com.meldebex.reserve.adapter.jiangjia_city_Adapter;
import com.meldebex.reserve.adapter.jiangjia_provice_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.myView.MultiDirectionSlidingDrawer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jiangjia_loc extends Activity  implements AdapterView.OnItemClickListener {
	/**
	 * Province rows for the left list; index 0 is the nationwide row added in onPostExecute, so
	 * province row n matches childArray entry n-1.
	 */
	private List<Object> groupArray;
	/**
	 * One city list per real province, in the same order the provinces were appended to
	 * groupArray.
	 */
	private List<List<Object>> childArray; 
	jiangjia_provice_Adapter adapter;
	ListView listView,cityListView;
	MultiDirectionSlidingDrawer mDrawer;
	jiangjia_city_Adapter city_Adapter;
	
	publicData  pd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_loc);
		
		mDrawer=(MultiDirectionSlidingDrawer) findViewById(R.id.drawer);

		listView=(ListView) findViewById(R.id.jiangjia_loc_listView);
		cityListView=(ListView) findViewById(R.id.jiangjia_city_listView);
		
		pd=new publicData();
		
		
		groupArray=new ArrayList<Object>();
		childArray= new ArrayList<List<Object>>();	
		// The adapter is given groupArray; rows only appear later, when onPostExecute appends to
		// that list and calls notifyDataSetChanged.
		adapter=new jiangjia_provice_Adapter(this,groupArray,1);	    
		 
		listView.setAdapter(adapter);
		
		// The drawer stays hidden until a province row other than the first is tapped.
		mDrawer.setVisibility(View.GONE);
		// Loading runs off the UI thread, so both lists are empty until it finishes.
		new getDataThread().execute("");
		
		
		// Both lists share this listener; onItemClick tells them apart by view id.
		listView.setOnItemClickListener(this);
		cityListView.setOnItemClickListener(this);
	}
	
	
	@Override
	public void onBackPressed() {
		// Back first closes an open city drawer and only returns to the result view when the
		// drawer is already closed.
		if (mDrawer.isOpened()) {
			mDrawer.animateClose();
		} else {
			jiangjia.backView(this, jiangjia.jiangjia_resultID);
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
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long arg3) {
		int adapterViewID=adapterView.getId();
		if (adapterViewID == listView.getId()) {
			// Row 0 is the nationwide entry: prov and city become "0", which
			// jiangjia_result.onResume shows as the nationwide label.
			if (position == 0) {
				jiangjia_tiaojian_VO Vo = pd.getJiangJia(jiangjia_loc.this);
				Vo.setProv("0");
				Vo.setCity("0");
				Vo.setProv_name("全部");
				Vo.setCity_name("全部");
				pd.setJiangJia(jiangjia_loc.this, Vo);
				
				jiangjia.backView(this, jiangjia.jiangjia_resultID);
			}else{
				// A tap while the drawer is open just swaps the city list shown.
				if (!mDrawer.isOpened()) {
					mDrawer.setVisibility(View.VISIBLE);
					mDrawer.animateOpen();				
				}
				// Shift by one because groupArray has the extra nationwide row at 0 and childArray
				// does not, e.g. tapping row 3 shows childArray.get(2), the cities of the third
				// real province.
				city_Adapter=new jiangjia_city_Adapter(this, childArray.get(position-1),1);
				cityListView.setAdapter(city_Adapter);
				city_Adapter.notifyDataSetChanged();
			}

		}else if (adapterViewID == cityListView.getId()) {
			// Rows come from the current city adapter, which belongs to the province tapped last.
			List<Object> dataViewList = city_Adapter.getViewDataList();
			city_VO cVo=(city_VO) dataViewList.get(position);
			
			// Read, change and save back, so brand, series and sort fields already in the record
			// are kept and only the four location fields change.
			jiangjia_tiaojian_VO Vo = pd.getJiangJia(jiangjia_loc.this);
			// For the leading "all" row, city id is "0" and the province id and name are the
			// province's, so the filter covers the whole province.
			Vo.setProv(cVo.getProvinceID());
			Vo.setCity(cVo.getId());
			Vo.setProv_name(cVo.getProvinceName());
			Vo.setCity_name(cVo.getName());
			pd.setJiangJia(jiangjia_loc.this, Vo);
			jiangjia.backView(this, jiangjia.jiangjia_resultID);
		}
		
	}
	
	
	// 数据加载
	private class getDataThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... params) {
			// If reading fails an empty string comes back, which makes the JSON parse throw in
			// onPostExecute.
			String result=getFromAssets("city.txt"); // city.txt文件 描述 当前手机可查询的城市
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Expected shape: {"data":[{provinceID, provinceNameC, t_sel_regionCity:[{cityID,
				// cityNameC, provinceID}]}]}.
				JSONObject jsonObject=new JSONObject(result);
				JSONArray dataArray=jsonObject.getJSONArray("data");
				
				// The nationwide row is matched by position 0 in onItemClick and has no city list.
				province_VO pVo0=new province_VO();
				pVo0.setId("0");
				pVo0.setName("全国");
				
				groupArray.add(pVo0);

				for(int ii=0;ii<dataArray.length();ii++){
					JSONObject provinceObject=dataArray.getJSONObject(ii);

					province_VO pVo=new province_VO();
					pVo.setId(provinceObject.getString("provinceID"));
					pVo.setName(provinceObject.getString("provinceNameC"));
					groupArray.add(pVo);// 省份
					
					List<Object> cityViewData=new ArrayList<Object>();
					
					JSONArray cityArray=provinceObject.getJSONArray("t_sel_regionCity");
					// Each city list starts with an "all" row that has id "0" and carries its
					// province's id and name.
					city_VO cVo0=new city_VO();
					cVo0.setId("0");
					cVo0.setName("全部");
					cVo0.setProvinceID(pVo.getId());
					cVo0.setProvinceName(pVo.getName());
					
					cityViewData.add(cVo0);
					
					for(int j=0;j<cityArray.length();j++){
						JSONObject cityObject=cityArray.getJSONObject(j);
						city_VO cVo=new city_VO();
						cVo.setId(cityObject.getString("cityID"));
						cVo.setName(cityObject.getString("cityNameC"));
						cVo.setProvinceID(cityObject.getString("provinceID"));
						// The province name comes from the parent entry because city objects carry
						// only provinceID.
						cVo.setProvinceName(pVo.getName());
						
						cityViewData.add(cVo);
					}// 城市
					childArray.add(cityViewData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after a parse error too, so rows added before the failure are still shown.
			adapter.notifyDataSetChanged();
		}
	}
	
	public static final String ENCODING = "GBK"; // 汉字编码格式
	/**
	 * Reads a whole asset file into one byte array and decodes it as GBK; any exception leaves the
	 * result as the empty string.
	 */
	public String getFromAssets(String fileName) {
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			//获取文件的字节数 
			int lenght = in.available();
			//创建byte数组
			byte[] buffer = new byte[lenght];
			//将文件中的数据读到byte数组中
			in.read(buffer);
			in.close();
			result = EncodingUtils.getString(buffer, ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
}
