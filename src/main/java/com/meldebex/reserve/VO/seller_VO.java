/*
 * Mutable record for one seller entry. It holds text fields (id, names, pic, price, address,
 * brandname, telephone), three doubles (juli, lat, lon), three ints, two flags and an optional
 * Bitmap. Every accessor simply stores or returns its field with no conversion or checks. Callers
 * are therefore responsible for parsing price text and for setting lat and lon together.
 */
package com.meldebex.reserve.VO;

import android.graphics.Bitmap;

public class seller_VO {
	/**
	 * price is a String, not a number, so parse it before comparing or sorting by it.
	 */
	String id,sellername,pic,price,address,brandname;
	String sellernick,telephone;
	/**
	 * The doubles default to 0.0, so an unset position reads as lat 0, lon 0 rather than as
	 * absent.
	 */
	double juli,lat,lon;
	/**
	 * costatus, isbrand and jifen are ints with no range enforced here, and each defaults to 0.
	 */
	int costatus,isbrand,jifen;
	boolean save;
	/**
	 * save and save_select are separate flags with no shared logic, so setting one does not touch
	 * the other.
	 */
	boolean save_select;
	/**
	 * Holds the Bitmap reference directly. It starts null until setImg is called.
	 */
	Bitmap img;
	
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
	public void setBrandname(String brandname){
		this.brandname=brandname;
	}
	public String getBrandname(){
		return brandname;
	}
	public void setJuli(double juli){
		this.juli=juli;
	}
	public double getJuli(){
		return juli;
	}
	public void setJifen(int jifen){
		this.jifen=jifen;
	}
	public int getJifen(){
		return jifen;
	}
	public void setPic(String pic){
		this.pic=pic;
	}
	public String getPic(){
		return pic;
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
	public void setPrice(String price){
		this.price=price;
	}
	public void setAddress(String address){
		this.address=address;
	}
	public void setCostatus(int costatus){
		this.costatus=costatus;
	}
	public void setIsbrand(int isbrand){
		this.isbrand=isbrand;
	}
	public void setLat(double lat){
		this.lat=lat;
	}
	public void setLon(double lon){
		this.lon=lon;
	}
	public void setTelephone(String telephone){
		this.telephone=telephone;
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
	public int getIsbrand(){
		return isbrand;
	}
	public double getLat(){
		return lat;
	}
	public double getLon(){
		return lon;
	}
	public String getPrice(){
		return price;
	}
	public String getSellername(){
		return sellername;
	}
	public String getSellernick(){
		return sellernick;
	}
	public String getTelephone(){
		return telephone;
	}
}
