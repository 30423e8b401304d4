/*
 * Holds id, name, pic and price as strings, cuxiao as an int that starts at 0, and img as a Bitmap
 * held in memory beside the pic string.
 */
package com.meldebex.reserve.VO;

import android.graphics.Bitmap;

public class seller_prd_chiled_VO {
	/**
	 * price is kept as text, so any arithmetic on it must parse it first.
	 */
	private String id,name,pic,price;
	private int cuxiao;
	private Bitmap img;
	public void setId(String id){
		this.id=id;
	}
	public String getId(){
		return id;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name;
	}
	public void setPic(String pic){
		this.pic=pic;
	}
	public String getPic(){
		return pic;
	}
	public void setPrice(String price){
		this.price=price;
	}
	public String getPrice(){
		return price;
	}
	public void setCuxiao(int cuxiao){
		this.cuxiao=cuxiao;
	}
	public int getCuxiao(){
		return cuxiao;
	}
	public void setImg(Bitmap img){
		this.img=img;
	}
	public Bitmap getImg(){
		return img;
	}
}
