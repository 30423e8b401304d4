/*
 * Keeps small pieces of app state in one private SharedPreferences file named "data" and adds a
 * few device, screen and dialer helpers. Saved series, saved sellers and the comparison list are
 * each kept as a JSON array string of objects with an "id", newest first. Every add, remove or
 * select method reads the current list through its matching get method, builds a new array,
 * commits it, and then raises a static flag. Because the flags are static, all instances share
 * them, and their values last only as long as the process. The last chosen city, the price-drop
 * search conditions and the price type are kept as plain string or int keys.
 */
package com.meldebex.reserve.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.meldebex.reserve.VO.city_VO;
import com.meldebex.reserve.VO.duibi_VO;
import com.meldebex.reserve.VO.jiangjia_tiaojian_VO;
import com.meldebex.reserve.myView.callToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances have no fields of their own, so any new publicData() reads and writes the same
 * preferences and static flags as every other instance.
 */
public class publicData {

	/**
	 * Four distinct int codes; getPrdPriceType falls back to 0, which equals TYPE_ID_PRICE.
	 */
	public static final int TYPE_ID_PRICE=0;
	public static final int TYPE_ID_LEVEL=1;
	public static final int TYPE_ID_PL=2;
	public static final int TYPE_ID_GB=3;

	public  String  getDevicemodel(){
		String modelStr = Build.MODEL;
		return modelStr;
	}
	public  String getVersion_release(){
		String version_release = Build.VERSION.RELEASE;
		return "android "+version_release;
	}
	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			// Flags 0 requests no extra package details; a lookup failure lands in the broad catch
			// and leaves versionName as "".
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or blank version becomes "", so callers never receive null and the
			// first-start keys below always get a string prefix.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public boolean getFirstStart(Context context) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// The key is prefixed with the version name, so the flag starts over after each version
		// change. Reading defaults to true and the same call immediately stores false, so only the
		// first call per version returns true; for version "2.1" the key is
		// "2.1_first_Menu_start".
		boolean first=sharedata.getBoolean(getAppVersionName(context)+"_first_Menu_start",true);
		sharedata.edit().putBoolean(getAppVersionName(context)+"_first_Menu_start", false).commit();
		return first;
	}
	public boolean getAppFirstStart(Context context) {
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// Same read-then-clear pattern as getFirstStart, but under its own key, so the menu flag
		// and the app flag are consumed independently.
		boolean first=sharedata.getBoolean(getAppVersionName(context)+"_first_APP_start",true);
		sharedata.edit().putBoolean(getAppVersionName(context)+"_first_APP_start", false).commit();
		return first;
	}

	//---------------------------------------------------------------------保存的车系--------------------------------------------------------------------------------------------//
	public static boolean newAddSave= true;
	/**
	 * The parameter shadows the static field, so the class-qualified name is needed to write the
	 * field instead of the parameter.
	 */
	public void setNewSeriesSave(boolean newAddSave) {
		publicData.newAddSave = newAddSave;
	}
	public boolean getNewSeriesSave(){
		return newAddSave;
	}
	/**
	 * Returns true once the new list is committed and false only when JSON handling throws. It
	 * never checks for duplicates, so adding the same id twice stores it twice.
	 */
	public boolean addSaveSeries(Context context,String id){
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		Editor editor=sharedata.edit();
		JSONArray array;
		try {
			// A missing, empty or unparsable stored value all come back as null, so the list
			// starts fresh and any corrupt stored text is overwritten.
			String saveArray=getSaveSeries(context);
			if(saveArray==null){
				array=new JSONArray();
			}else{
				array=new JSONArray(saveArray);
			}
			JSONArray newArray = new JSONArray();
			JSONObject object = new JSONObject();
			object.put("id", id);
			newArray.put(object);
			// Old entries are copied after the new one, so index 0 is always the newest; with
			// [{"id":"5"}] stored, adding "7" gives [{"id":"7"},{"id":"5"}].
			for(int i=0;i<array.length();i++){
				JSONObject savedObject=array.getJSONObject(i);
				newArray.put(savedObject);
			}
			editor.putString("save_series_json", newArray.toString());
			editor.commit();
			// The flag is raised only after the commit, so a reader that sees it will find the
			// updated list.
			setNewSeriesSave(true);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	} 
	/**
	 * Drops every entry whose id equals the argument, so duplicate copies all go. With no match,
	 * the same list is rewritten and the result is still true. An entry without "id" makes
	 * getString throw, and then nothing is written and false is returned.
	 */
	public boolean subSaveSeries(Context context,String id){
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		Editor editor=sharedata.edit();
		JSONArray array;
		try {
			String saveArray=getSaveSeries(context);
			if(saveArray==null){
				array=new JSONArray();
			}else{
				array=new JSONArray(saveArray);
			}
			JSONArray newArray = new JSONArray();
			for(int i=0;i<array.length();i++){
				JSONObject object = array.getJSONObject(i);
				String prdID= object.getString("id");
				if(!prdID.equals(id)){
					newArray.put(object);
				}
			}
			editor.putString("save_series_json", newArray.toString());
			editor.commit();
			setNewSeriesSave(true);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	} 
	/**
	 * Returns the raw stored string only when it parses as a non-empty array. The missing-key
	 * default fails to parse, so a list that was never saved also yields null.
	 */
	public String getSaveSeries(Context context){
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String prd= sharedata.getString("save_series_json", "");
		try {
			JSONArray array=new JSONArray(prd);
			if(array.length()==0){
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return prd;
	}
	//---------------------------------------------------------------------保存的车系--------------------------------------------------------------------------------------------//
	
	
	//---------------------------------------------------------------------保存的经销商--------------------------------------------------------------------------------------------//
	public static boolean newSellerSave= true;
	/**
	 * Static flag writer for the seller list, shared by all instances.
	 */
	public void setNewSellerSave(boolean Save) {
		publicData.newSellerSave = Save;
	}
	public boolean getNewSellerSave(){
		return newSellerSave;
	}
	/**
	 * Same prepend logic as addSaveSeries, but with key "save_seller_json" and flag newSellerSave.
	 */
	public boolean addSaveSeller(Context context,String id){  
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		Editor editor=sharedata.edit();
		JSONArray array;
		try {
			String saveArray=getSaveSeller(context);
			if(saveArray==null){
				array=new JSONArray();
			}else{
				array=new JSONArray(saveArray);
			}
			JSONArray newArray = new JSONArray();
			JSONObject object = new JSONObject();
			object.put("id", id);
			newArray.put(object);
			for(int i=0;i<array.length();i++){
				JSONObject savedObject=array.getJSONObject(i);
				newArray.put(savedObject);
			}
			// Logs the whole seller list each time an id is added.
			Log.e("经销商ID", newArray.toString());
			editor.putString("save_seller_json", newArray.toString());
			editor.commit();
			setNewSellerSave(true);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	} 
	/**
	 * Same filtering as subSaveSeries, on the seller key.
	 */
	public boolean subSaveSeller(Context context,String id){
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		Editor editor=sharedata.edit();
		JSONArray array;
		try {
			String saveArray=getSaveSeller(context);
			if(saveArray==null){
				array=new JSONArray();
			}else{
				array=new JSONArray(saveArray);
			}
			JSONArray newArray = new JSONArray();
			for(int i=0;i<array.length();i++){
				JSONObject object = array.getJSONObject(i);
				String prdID= object.getString("id");
				if(!prdID.equals(id)){
					newArray.put(object);
				}
			}
			editor.putString("save_seller_json", newArray.toString());
			editor.commit();
			setNewSellerSave(true);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	} 
	/**
	 * Same null-for-missing, empty or unparsable contract as getSaveSeries.
	 */
	public String getSaveSeller(Context context){
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String prd= sharedata.getString("save_seller_json", "");
		try {
			JSONArray array=new JSONArray(prd);
			if(array.length()==0){
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return prd;
	}
	//---------------------------------------------------------------------保存的经销商--------------------------------------------------------------------------------------------//
	
	
	//---------------------------------------------------------------------屏幕分辨率--------------------------------------------------------------------------------------------//
		public int dip2px(Context context, float dpValue) { 
			// Multiplies by the display density and adds 0.5 before the int cast truncates, so the
			// result rounds to the nearest pixel; at density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1,
			// which becomes 21.
			final float scale = context.getResources().getDisplayMetrics().density; 
			return (int) (dpValue * scale + 0.5f); }

		public int px2dip(Context context, float pxValue) { 
			final float scale = context.getResources().getDisplayMetrics().density; 
			// Inverse of dip2px with the same rounding; 45px at density 3.0 gives 15.0 + 0.5 =
			// 15.5, which becomes 15.
			return (int) (pxValue / scale + 0.5f); }
	//---------------------------------------------------------------------屏幕分辨率--------------------------------------------------------------------------------------------//

		
	//---------------------------------------------------------------------最后选择的城市--------------------------------------------------------------------------------------------//
	public static boolean selectPrdCity= false;
		/**
		 * Static and never persisted, so it reads false again after the process restarts, even
		 * though the city itself stays stored.
		 */
		public static void setSelectPrdCity(boolean selectPrdCity) {
			publicData.selectPrdCity = selectPrdCity;
		}
		public static boolean getSelectPrdCity() {
			return publicData.selectPrdCity;
		}
		/**
		 * Writes all four city fields in one commit, so getPrdCity sees them as a consistent set.
		 * A null vo throws before anything is written.
		 */
		public void setPrdCity(Context context,city_VO vo) {
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			Editor editor=sharedata.edit();
			editor.putString("prd_city_id", vo.getId());
			editor.putString("prd_city_name", vo.getName());
			editor.putString("prd_province_name", vo.getProvinceName());
			editor.putString("prd_province_id", vo.getProvinceID());
			setSelectPrdCity(true);
			editor.commit();
		}
		/**
		 * Each key falls back on its own; until setPrdCity has run, the result is 海淀区 in 北京 with
		 * ids "6" and "1".
		 */
		public city_VO getPrdCity(Context context){
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			String name= sharedata.getString("prd_city_name", "海淀区");
			String id= sharedata.getString("prd_city_id", "6");
			String p_id= sharedata.getString("prd_province_id", "1");
			String p_name= sharedata.getString("prd_province_name", "北京");
			city_VO vo=new city_VO();
			vo.setName(name);
			vo.setId(id);
			vo.setProvinceID(p_id);
			vo.setProvinceName(p_name); 
			return vo;
		}
	//---------------------------------------------------------------------最后选择的城市--------------------------------------------------------------------------------------------//
		
	//---------------------------------------------------------------------降价搜索具体条件--------------------------------------------------------------------------------------------//
		public static boolean JiangJiaUpData= true;
		/**
		 * Writes all twelve condition strings in one commit, then raises JiangJiaUpData so readers
		 * know the conditions changed.
		 */
		public void setJiangJia(Context context,jiangjia_tiaojian_VO vo) {
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			Editor editor=sharedata.edit();
			editor.putString("jiangjia_sid", vo.getSid());
			editor.putString("jiangjia_cid", vo.getCid());
			editor.putString("jiangjia_pid", vo.getPid());
			editor.putString("jiangjia_sid_name", vo.getSid_name());
			editor.putString("jiangjia_cid_name", vo.getCid_name());
			editor.putString("jiangjia_pid_name", vo.getPid_name()); 
			editor.putString("jiangjia_prov", vo.getProv());
			editor.putString("jiangjia_city", vo.getCity());
			editor.putString("jiangjia_prov_name", vo.getProv_name());
			editor.putString("jiangjia_city_name", vo.getCity_name()); 
			editor.putString("jiangjia_sort", vo.getSort());
			editor.putString("jiangjia_sort_name", vo.getSort_name()); 
			editor.commit();
			JiangJiaUpData=true;
		}
		/**
		 * Defaults apply per key: ids are "0", names are "全部" (all), and sort is "1" named "降幅"
		 * (size of the drop), so a fresh install gets an unfiltered search.
		 */
		public jiangjia_tiaojian_VO getJiangJia(Context context){
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			String sid= 	sharedata.getString("jiangjia_sid", "0");
			String cid= 	sharedata.getString("jiangjia_cid", "0");
			String pid=     sharedata.getString("jiangjia_pid", "0");
			String sid_name=sharedata.getString("jiangjia_sid_name", "全部");
			String cid_name=sharedata.getString("jiangjia_cid_name", "全部");
			String pid_name=sharedata.getString("jiangjia_pid_name", "全部"); 
			String prov=    sharedata.getString("jiangjia_prov", "0");
			String city=    sharedata.getString("jiangjia_city", "0");
			String prov_name= sharedata.getString("jiangjia_prov_name", "全部");
			String city_name=  sharedata.getString("jiangjia_city_name", "全部"); 
			String sort= 	   sharedata.getString("jiangjia_sort", "1");
			String sort_name=  sharedata.getString("jiangjia_sort_name", "降幅"); 
			jiangjia_tiaojian_VO vo=new jiangjia_tiaojian_VO();
			vo.setSid(sid);
			vo.setCid(cid);
			vo.setPid(pid);
			vo.setSid_name(sid_name); 
			vo.setCid_name(cid_name);
			vo.setPid_name(pid_name);
			vo.setProv(prov);
			vo.setCity(city);
			vo.setProv_name(prov_name); 
			vo.setCity_name(city_name);
			vo.setSort(sort);
			vo.setSort_name(sort_name);
			return vo;
		}
	//---------------------------------------------------------------------降价搜索具体条件--------------------------------------------------------------------------------------------//
		
	//---------------------------------------------------------------------车系对比车系选择--------------------------------------------------------------------------------------------//
		public static boolean newDBSave= true;
		/**
		 * Despite the parameter's name, only newDBSave changes; the series flag newAddSave is
		 * untouched.
		 */
		public void setNewDBSave(boolean newAddSave) {
			publicData.newDBSave = newAddSave;
		}
		public boolean getNewDBSave(){
			return newDBSave;
		}
		/**
		 * A null id returns false before storage is read. The new entry goes first, with its name
		 * and "select" set to false. Any exception, not only JSONException, gives false.
		 */
		public boolean addSaveDB(Context context,String id,String name){ 
			if(id==null) return false;
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			Editor editor=sharedata.edit();
			JSONArray array;
			try {
				String saveArray=getSaveDB(context);
				if(saveArray==null){
					array=new JSONArray();
				}else{
					array=new JSONArray(saveArray);
				}
				JSONArray newArray = new JSONArray();
				JSONObject object = new JSONObject();
				object.put("id", id);
				object.put("name", name);
				object.put("select", false);
				newArray.put(object);
				int len=array.length();
				// At most nine old entries are copied, so the list holds no more than ten. With
				// ten stored and a new id added, indexes 0 to 8 are kept and index 9 is dropped.
				if(len>=10) len=9;
				for(int i=0;i<len;i++){
					JSONObject savedObject=array.getJSONObject(i);
					String saveID= savedObject.getString("id");
					// When the id is already among the copied entries, the old copy is skipped, so
					// re-adding moves it to the front and resets its "select" to false.
					if(!saveID.equals(id)){
						newArray.put(savedObject);
					}
				}
				editor.putString("save_DB_json", newArray.toString());
				editor.commit();
				setNewDBSave(true);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		/**
		 * Same filtering as subSaveSeries, on "save_DB_json"; only JSONException is caught here.
		 */
		public boolean subSaveDB(Context context,String id){
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			Editor editor=sharedata.edit();
			JSONArray array;
			try {
				String saveArray=getSaveDB(context);
				if(saveArray==null){
					array=new JSONArray();
				}else{
					array=new JSONArray(saveArray);
				}
				JSONArray newArray = new JSONArray();
				for(int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					String prdID= object.getString("id");
					if(!prdID.equals(id)){
						newArray.put(object);
					}
				}
				editor.putString("save_DB_json", newArray.toString());
				editor.commit();
				setNewDBSave(true);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		} 
		/**
		 * Same null-for-missing, empty or unparsable contract as the other list getters.
		 */
		public String getSaveDB(Context context){
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			String prd= sharedata.getString("save_DB_json", "");
			try {
				JSONArray array=new JSONArray(prd);
				if(array.length()==0){
					return null;
				}
			} catch (Exception e) {
				return null;
			}
			return prd;
		}
		/**
		 * Keeps the order and count of the list and changes only the "select" value of entries
		 * whose id matches vo.getId(). With no match, the list is rewritten unchanged and true is
		 * still returned.
		 */
		public boolean setSaveDB(Context context,duibi_VO vo){
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			Editor editor=sharedata.edit();
			JSONArray array;
			try {
				String saveArray=getSaveDB(context);
				if(saveArray==null){
					array=new JSONArray();
				}else{
					array=new JSONArray(saveArray);
				}
				JSONArray newArray = new JSONArray();
				for(int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					String prdID= object.getString("id");
					if(prdID.equals(vo.getId())){
						object.put("select", vo.getSelect());
					}
					newArray.put(object);
				}
				editor.putString("save_DB_json", newArray.toString());
				editor.commit();
				setNewDBSave(true);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}
		

	//---------------------------------------------------------------------车系对比车系选择--------------------------------------------------------------------------------------------//
		/**
		 * 调用手机的拨号功能
		 * 号码中带有"转"字时, 拨打"转"之前的部分, 并以提示显示"转"之后的部分
		 * @param context 上下文对象
		 * @param phone 电话号码
		 */
		public void call(Context context,String phone){
			// "转" separates the main number from an extension; "123转45" dials "123" and shows "45"
			// in a toast. A null phone throws here.
			int index = phone.indexOf("转");
			if(index >= 0){
				String port = phone.substring(0, index);
				String showString = phone.substring(index + 1);
				// The toast is shown before the dialer opens, so the extension is visible while
				// the dialer comes up.
				callToast.makeText(context, showString, 1000).show();
				// ACTION_DIAL only opens the dialer with the number filled in and places no call,
				// so no call permission is needed.
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+port));
				// This flag is needed because the context may not be an Activity, and starting an
				// activity from such a context without it throws.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// Returning here keeps the plain-number branch below from opening a second dialer.
				return;
			}
			Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		//---------------------------------------------------------------------价格类型--------------------------------------------------------------------------------------------//

		public void setPrdPriceType(Context context,int id) {
			// Stores any int as given, with no check against the TYPE_ID constants.
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			Editor editor=sharedata.edit();
			editor.putInt("prd_price_type", id); 
			editor.commit();
		}
		public int getPrdPriceType(Context context){
			SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			// Falls back to 0 until a type has been stored.
			int id= sharedata.getInt("prd_price_type", 0);
			return id;
		}
}
