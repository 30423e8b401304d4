/*
 * Holder for one list entry with cid, name, price, type and picNum strings, a changshang flag with
 * its own ID and name strings, and an optional Bitmap. All accessors are plain pass-throughs.
 */
package com.meldebex.reserve.VO;

import android.graphics.Bitmap;

public class series_list_series_VO {
	/**
	 * picNum is a String, so a caller must parse it to get a count.
	 */
	String cid, name, price,changshangID,changshangName, type,picNum;
	/**
	 * changshang defaults to false and is not tied to changshangID or changshangName, so a caller
	 * can set those strings while the flag stays false.
	 */
	boolean changshang;
	/**
	 * img starts null until setImg supplies a Bitmap.
	 */
	Bitmap img;
	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}

	public void setType(String type){
		this.type=type;
	}

	public String getPicNum() {
		return picNum;
	}

	public String getType(){
		return type;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setChangshang(boolean changshang) {
		this.changshang = changshang;
	}

	public boolean getChangshang() {
		return changshang;
	}

	public void setChangshangID(String changshangID) {
		this.changshangID = changshangID;
	}

	public void setChangshangName(String changshangName) {
		this.changshangName = changshangName;
	}

	public String getChangshangID() {
		return changshangID;
	}

	public String getChangshangName() {
		return changshangName;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
