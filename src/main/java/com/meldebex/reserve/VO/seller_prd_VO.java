/*
 * Mutable holder for one product line, made of eight strings (id, name, msrp, price, pailiang,
 * biansuxiang, lower, title), a pre_buy_price string and two ints, cu and time. Every accessor
 * stores and returns values exactly as given.
 */
package com.meldebex.reserve.VO;

public class seller_prd_VO {
	/**
	 * msrp, price and lower are kept as text, so a caller has to parse them before any numeric
	 * comparison.
	 */
	String id,name,msrp,price,pailiang,biansuxiang,lower,title;
	/**
	 * cu and time default to 0 when unset, and no unit or range is applied to time here.
	 */
	int cu,time;
	/**
	 * pre_buy_price is a separate String. It starts null and is unrelated to price in this class.
	 */
	String pre_buy_price;
	public void setPre_buy_price(String pre_buy_price){
		this.pre_buy_price=pre_buy_price;
	}
	public String getPre_buy_price(){
		return pre_buy_price;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public void setCu(int cu){
		this.cu=cu;
	}
	public String getTitle(){
		return title;
	}
	public int getCu(){
		return cu;
	}
	public void setTime(int time){
		this.time=time;
	}
	public int getTime(){
		return time;
	}
	public void setLower(String lower){
		this.lower=lower;
	}
	public String getLower(){
		return lower;
	}
	public void setBiansuxiang(String biansuxiang){
		this.biansuxiang=biansuxiang;
	}
	public void setId(String id){
		this.id=id;
	}
	public void setMsrp(String msrp){
		this.msrp=msrp;
	}
	public void setName(String name){
		this.name=name;
	}
	public void setPailiang(String pailiang){
		this.pailiang=pailiang;
	}
	public void setPrice(String price){
		this.price=price;
	}
	public String getBiansuxiang(){
		return biansuxiang;
	}
	public String getId(){
		return id;
	}
	public String getMsrp(){
		return msrp;
	}
	public String getName(){
		return name;
	}
	public String getPailiang(){
		return pailiang;
	}
	public String getPrice(){
		return price;
	}
}
