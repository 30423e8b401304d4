/*
 * Mutable seller record with id, sellername, sellernick and address strings, two int statuses, two
 * boolean flags and an optional Bitmap. Everything is set and read through plain accessors.
 */
package com.meldebex.reserve.VO;

import android.graphics.Bitmap;

public class xunjia_seller_VO {
	String id,sellername,sellernick,address;
	/**
	 * costatus and jindianjia_status are independent ints that default to 0, and nothing here
	 * restricts their values.
	 */
	int costatus,jindianjia_status;
	boolean save;
	/**
	 * save_select is kept apart from save, so changing one never changes the other.
	 */
	boolean save_select;
	/**
	 * img stays null until setImg is called.
	 */
	Bitmap img;
	public void setJindianjia_status(int jindianjia_status){
		this.jindianjia_status=jindianjia_status;
	}
	public int getJindianjia_status(){
		return jindianjia_status;
	}
	public void setSave_select(boolean save_select){
		this.save_select=save_select;
	}
	public boolean getSave_select(){
		return save_select;
	}
	public void setImg(Bitmap img){
		this.img=img;
	}
	public Bitmap getImg(){
		return img;
	}
	public void setSave(boolean save){
		this.save=save;
	}
	public boolean getSave(){
		return save;
	}
	public void setId(String id){
		this.id=id;
	}
	public void setSellername(String sellername){
		this.sellername=sellername;
	}
	public void setSellernick(String sellernick){
		this.sellernick=sellernick;
	}
	public void setAddress(String address){
		this.address=address;
	}
	public void setCostatus(int costatus){
		this.costatus=costatus;
	}
	public String getAddress(){
		return address;
	}
	public int getCostatus(){
		return costatus;
	}
	public String getId(){
		return id;
	}
	public String getSellername(){
		return sellername;
	}
	public String getSellernick(){
		return sellernick;
	}
	
}
