/*
 * Holds the choices for one request: series, seller, product and a city_VO reference, plus a sex
 * label with an int id and a jindianjia flag. The constructor gives the product fields empty
 * strings instead of null. The series, seller and city fields stay null until they are set.
 */
package com.meldebex.reserve.VO;

public class xunjia_VO {
	city_VO city_VO;
	String seriesID,seriesName,seller_id,seller_name,sex,prdName,prdID;
	int sexID;
	boolean jindianjia;
	/**
	 * Because of these defaults, getPrdName and getPrdID return an empty string rather than null
	 * before any product is set. The sex text and sexID start as a fixed pair.
	 */
	public xunjia_VO() {
		sex="先生";
		sexID=0;
		prdName="";
		prdID="";
		jindianjia=false;
	}
	public void setJindianjia(boolean jindianjia){
		this.jindianjia=jindianjia;
	}
	public boolean getJindianjia(){
		return jindianjia;
	}
	public void setSeller_id(String seller_id){
		this.seller_id=seller_id;
	}
	public void setSeller_name(String seller_name){
		this.seller_name=seller_name;
	}
	public String getSeller_id(){
		return seller_id;
	}
	public String getSeller_name(){
		return seller_name;
	}
	/**
	 * The city_VO is stored by reference, so later changes to that object are visible through this
	 * holder.
	 */
	public void setCity_VO(city_VO city_VO){
		this.city_VO=city_VO;
	}
	public city_VO getCity_VO(){
		return city_VO;
	}
	public void setPrdID(String prdID) {
		this.prdID = prdID;
	}

	public void setPrdName(String prdName) {
		this.prdName = prdName;
	}

	public String getPrdID() {
		return prdID;
	}

	public String getPrdName() {
		return prdName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSexID(int sexID) {
		this.sexID = sexID;
	}

	public String getSex() {
		return sex;
	}

	public int getSexID() {
		return sexID;
	}

	public void setSeriesID(String seriesID){
		this.seriesID=seriesID;
	}
	public void setSeriesName(String seriesName){
		this.seriesName=seriesName;
	}
	public String getSeriesID(){
		return seriesID;
	}
	public String getSeriesName(){
		return seriesName;
	}
}
